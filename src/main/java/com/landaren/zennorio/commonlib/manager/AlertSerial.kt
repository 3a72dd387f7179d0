/*
 * Gives each dialog kind a distinct integer serial, from 1 to 4.
 */
package com.landaren.zennorio.commonlib.manager

/** 对话框序列号
 *
 */
enum class AlertSerial(val serial: Int) {

    /** 游戏内异常弹窗
     *
     */
    GAME_EXCEPTION_ERROR(1),

    /** 游戏启动弹窗
     *
     */
    LAUNCH_GAME_ERROR(2),

    /** 云游戏支付弹窗
     *
     */
    CLOUD_GAME_PAY_ERROR(3),

    /** 云游戏排队弹窗
     *
     */
    CLOUD_GAME_ENQUEUE_ERROR(4)

    /**
     * Serials are set explicitly, so reordering the entries leaves them unchanged.
     */
    ;

}
