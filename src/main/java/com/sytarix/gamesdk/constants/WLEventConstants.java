package com.sytarix.gamesdk.constants;

/**
 * Keys and values for the cloud game event broadcast: the action name, then type, code and message
 * extras.
 */
public class WLEventConstants {

    /**
     * 云游戏广播的 action
     */
    public static final String ACTION = "wlcg_event_action";

    /**
     * 广播 action 中的 type
     */
    public static final String TYPE = "wlcg_event_type";

    /**
     * 广播 action 中的 code， 比如 错误码
     */
    public static final String CODE = "wlcg_event_code";

    /**
     * 广播 action 中的 信息
     */
    public static final String MSG = "wlcg_event_info";

    /**
     * 广播 action 中的 安装类型
     */
    public static final int TYPE_INSTALL = 100;

    /**
     * 广播 action 中的 更新类型
     */
    public static final int TYPE_UPDATE = 200;

    /**
     * 广播 action 中的 安装成功
     */
    public static final int CODE_INSTALL_SUCCESS = 110;

    /**
     * 广播 action 中的 安装失败
     */
    public static final int CODE_INSTALL_FAIL = 120;

    /**
     * 广播 action 中的 安装失败，重试
     */
    public static final int CODE_INSTALL_FAIL_RETRY = 121;

    /**
     * 广播 action 中的 更新成功
     */
    public static final int CODE_UPDATE_SUCCESS = 210;

    /**
     * 广播 action 中的 更新失败
     */
    public static final int CODE_UPDATE_FAIL = 220;

    /**
     * No doc comment; it sits next to CODE_UPDATE_FAIL as a separate update-failure code.
     */
    public static final int CODE_UPDATE_FAIL_SELF = 221;

    /**
     * 广播 action 中的 跳过更新
     */
    public static final int CODE_UPDATE_SKIPED = 225;

    /**
     * 广播 action 中的 增量补丁包更新成功
     */
    public static final int CODE_UPDATE_WITHPATCH_SUCCESS = 260;

    /**
     * 增量补丁包更新失败
     */
    public static final int CODE_UPDATE_WITHPATCH_FAIL = 270;

    /**
     * 增量补丁包更新失败, 尝试全量
     */
    public static final int CODE_UPDATE_WITHPATCH_FAIL_TRYWHOLE = 271;

    /**
     * 增量补丁包更新失败，全量尝试成功
     */
    public static final int CODE_UPDATE_WITHPATCH_FAIL_TRYWHOLE_SUCCESS = 272;

    /**
     * 增量补丁包更新失败，全量尝试也失败
     */
    public static final int CODE_UPDATE_WITHPATCH_FAIL_TRYWHOLE_FAIL = 273;

    /**
     * 广播 action 中的 重置成功
     */
    public static final int CODE_UPDATE_RESET_SUCCESS = 233;

    /**
     * 广播 action 中的 重置失败
     */
    public static final int CODE_UPDATE_RESET_FAIL = 234;

    /**
     * 广播 action 中的 没有调用sdk的初始化方法
     */
    public static final int CODE_NOT_CALL_SDKINIT = 6020;

    /**
     * 广播 action 中的 上报插件更新事件
     */
    public static final int CODE_REPORT_PLUGIN_UPDATE_EVENT = 300;

    /**
     * Kept for compatibility; it is marked deprecated.
     */
    @Deprecated
    public static final String MIHOYO_CHANNEL = "mihoyo";
}
