/*
 * Names the steps of a cloud game session, such as node lookup, launch, bitrate changes,
 * messaging, pause, resume and exit, each with a lowercase code.
 */
package com.landaren.zennorio.commonlib.manager

/**
 * Each step string equals its entry name in lower case.
 */
enum class ZennoRioStep(val step: String) {
    /**
     * 开始游戏
     */
    START_GAME("start_game"),

    /**
     * 开始游戏成功
     */
    START_GAME_SUCCESS("start_game_success"),

    /**
     * 游戏异常
     */
    GAME_ERROR("game_error"),

    /**
     * 重连成功
     */
    RECONNECT_SUCCESS("reconnect_success"),

    /**
     * 修改码率
     */
    SET_BITRATE("set_bitrate"),

    /**
     * App向游戏内发送消息
     */
    SEND_MSG_TO_GAME("send_msg_to_game"),

    /**
     * 游戏内向App发送消息
     */
    GAME_SEND_MSG_TO_APP("game_send_msg_to_app"),

    /**
     * 获取节点成功
     */
    GET_NODE_SUCCESS("get_node_success"),

    /**
     * 退出游戏
     */
    EXIT_GAME("exit_game"),

    /**
     * 暂停游戏
     */
    PAUSE_GAME("pause_game"),

    /**
     * 恢复游戏
     */
    RESUME_GAME("resume_game"),

    /**
     * 获取节点时发生的异常
     */
    GET_NODE_ERROR("get_node_error"),

    /**
     * 选择码率
     */
    CHOICE_BITRATE("choice_bitrate")

    /**
     * No two entries share a step code, so a code maps back to at most one entry.
     */
    ;

}
