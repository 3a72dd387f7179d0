/*
 * Declares the init-time setters for volume, device ID, environment and language, with string
 * operation names for each in InvokeName.
 */
package com.landaren.combo.interf

interface IInitDispatchModule: IComboModuleInterfaceRoot {

    object InvokeName{
        const val SET_VOLUME = "set_volume"
        /**
         *  不兼容插件协议
         *  使用说明：当前方法与回调不兼容插件协议 ，如果回调需要返回数据
         * {"data":"data"}
         */
        const val SET_DEVICE_ID = "set_device_id"
        const val SET_ENV = "set_env"
        const val SET_ENV_AND_GAMEBIZ = "set_env_and_gamebiz"
        const val SET_LANGUAGE = "set_language"
    }

    fun setVolume(volume:String?)
    fun setDeviceId(value:String?)
    fun setEnvironmentForInit(value:String?)
    fun setLanguageForInit(value: String?)
    /**
     * Unlike the other setters, this one takes a non-null Int and String, so callers must supply
     * both values.
     */
    fun setEnvironmentAndGameBizForInit(bitValue:Int, environment:String)
}
