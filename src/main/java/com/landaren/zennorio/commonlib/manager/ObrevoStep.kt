package com.landaren.zennorio.commonlib.manager

/**
 * The step strings keep the snake_case spelling, while OBREVO_GAME_ERROR reports a failed start
 * under a name unlike START_GAME.
 */
enum class ObrevoStep(val step : String) {


    //开始游戏
    START_GAME("start_game"),

    //游戏开始成功通告
    START_GAME_SUCCESS("start_game_success"),

    //游戏开始失败通告
    OBREVO_GAME_ERROR("obrevo_game_error"),

    //重连成功
    RECONNECT_SUCCESS("reconnect_success"),

    //Welink码率配置变更
    SET_BITRATE("set_bitrate"),

    //向游戏发送消息
    SEND_MSG_TO_GAME("send_msg_to_game"),

    //游戏主动向App发布消息
    GAME_SEND_MSG_TO_APP("game_send_msg_to_app"),

    //服务器节点获取成功
    GET_NODE_SUCCESS("get_node_success"),

    //退出游戏
    EXIT_GAME("exit_game"),

    //暂停游戏
    PAUSE_GAME("pause_game"),

    //恢复游戏
    RESUME_GAME("resume_game"),

    //服务器节点获取失败
    GET_NODE_ERROR("get_node_error"),

    //切换清晰度
    CHOICE_BITRATE("choice_bitrate"),

    ;
}
