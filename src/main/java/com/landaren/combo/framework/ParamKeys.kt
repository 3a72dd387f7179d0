package com.landaren.combo.framework

/**
 * 通用的参数 key
 */
object ParamKeys {
    /*
     * 全局通用字段，请优先使用
     */
    object Common {
        const val GUEST = "guest" // 是否为游客模式
        const val UID = "uid" // 玩家信息 uid
        const val TOKEN = "token" // 玩家信息 token
        const val LANGUAGE = "language" // SDK 设置语言
        const val COUNTRY_CODE = "country_code" // 国家码
        const val CHANNEL_ID = "channel_id" // 渠道id
        const val DATA = "data" // data json 字段
        const val MSG = "msg" // msg json 字段
        const val RET = "ret" // ret json 字段
        const val FUNC_NAME = "funcName"
        const val APP_ID = "app_id" // 游戏 appid
        const val GAME_BIZ = "game_biz" // 游戏 biz
        const val CLIENT_TYPE = "client_type" // 游戏 clientType
        const val ENV = "env"
    }
}
