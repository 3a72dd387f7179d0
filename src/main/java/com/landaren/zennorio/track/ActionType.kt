/*
 * Enumerates the tracked player actions, each pairing an integer actionId with a camel-case
 * actionName event string. The hundreds digit groups them: 1xx for account, app lifecycle, game
 * launch and download, 3xx for settings, 4xx for dialogs and prompts, 5xx for banners and
 * pictures.
 */
package com.landaren.zennorio.track

/**
 * Ids are grouped by range but not declared in numeric order, so never rely on ordinal or
 * declaration order to find an id.
 */
enum class ActionType(val actionId:Int,val actionName:String) {

    /*****登录注册*******/
    REGISTER(101,"playerRegister"),//注册成功
    LOGIN(102,"playerAppLogin"),//登录
    LOGOUT(103,"playerAppLogout"),//登出
    FOREGROUND(104,"playerAppOpen"),//打开app
    BACKGROUND(105,"playerAppClose"),//关闭app

    /*****引导链路*******/
    START_GAME(106,"playerStartGame"),
    ENTER_GAME(107,"playerEnterGame"),
    QUIT_GAME(108,"playerQuitGame"),
    NET_STATE(109,"playerNetState"),
    PLAYER_START_GAME_FAILED(110, "playerStartGameFailed"),
    PLAYER_ON_LINE(111, "PlayerOnLine"),
    /****设置相关*****/
    GAME_BALL_SETTING(301, "playerGameSetting"),
    PLAYER_SETTING_START(304, "playerSettingStart"),
    MOBILE_SETTING_INFO_CHANGE(303, "playerMobileSettingInfoChange"),
    PLAYER_SETTING_INFO_SUMMARY(305, "playerSettingInfoSummary"),
    /**
     * PLAYER_GET_REWARD takes 302 even though it is declared after 305.
     */
    PLAYER_GET_REWARD(302, "playerGetReward"),
    /******排队弹窗***/
    PLAYER_IN_LINE(402,"playerInLine"),
    PLAYER_LEFT_LINE(403,"playerLeftLine"),
    RE_SPEED_TEST(404,"playerReSpeedTest"),
    /*******游戏提示框******/
    IS_CONTINUE_GAME(405,"playerIsContinueGame"),
    TIME_OUT_CHOICE(406, "playerTimeOutChoice"),
    NET_OUT_CHOICE(407,"playerNetOutChoice"),
    /*******更新弹窗********/
    UPDATE_SHOW(408, "playerUpdateShow"),
    UPDATE_FAILED(409, "playerUpdateFailed"),
    /*******充值弹窗********/
    PLAYER_RECHARGE(412,"playerRecharge"),
    /*******下载安装********/
    DOWNLOAD_START(112, "playerDownloadStart"),
    /**
     * Continues the 1xx range after 111, so ids 112 to 114 belong with the login and launch ids,
     * even though they are declared after the 4xx constants.
     */
    DOWNLOAD_FINISH(113, "playerDownloadFinish"),
    INSTALL_FINISH(114, "playerInstallFinish"),
    /*******节点选择********/
    NODE_CHOICE_START(410, "playerNodeChoiceStart"),
    NODE_CHOICE_END(411, "playerNodeChoiceEnd"),
    /*******轮播图********/
    IN_GAME_BANNER(501, "playerIngameBanner"),
    /**
     * This constant sits under the banner heading, but it takes 413, the next 4xx id after
     * PLAYER_RECHARGE at 412.
     */
    COST_NOTICE_START(413,"playerCostNoticeStart"),
    COST_NOTICE_END(414,"playerCostNoticeEnd"),

    NETWORK_NOTICE_START(415,"playerNetworkNoticeStart"),
    NETWORK_NOTICE_END(416,"playerNetworkNoticeEnd"),
    /*******游戏内无操作、图片保存********/
    PLAYER_NO_ACTION_START(417, "playerNoActionStart"),
    PLAYER_NO_ACTION_END(418, "playerNoActionEnd"),
    /**
     * Id 419 falls between the 417/418 pair and the 420/421 pair.
     */
    PLAYER_NO_ACTION_OUT_KNOCK_WINDOW(419, "playerNoActionOutKnockWindow"),
    PLAYER_NO_GAME_ACTION_START(420, "playerNoGameActionStart"),
    PLAYER_NO_GAME_ACTION_END(421, "playerNoGameActionEnd"),
    /**
     * Resumes the 5xx range after IN_GAME_BANNER at 501, so the picture ids run from 502 to 504.
     */
    PICTURE_DOWNLOAD_START(502, "playerPictureDownloadStart"),
    PICTURE_DOWNLOAD_END(503, "playerPictureDownloadEnd"),
    PICTURE_SAVE_END(504, "playerPictureSaveEnd");
}
