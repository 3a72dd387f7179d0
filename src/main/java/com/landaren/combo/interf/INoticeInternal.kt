package com.landaren.combo.interf

/**
 * Internal extension of the notice module with logout, server and URL controls.
 */
interface INoticeInternal : INoticeModule {
    /**
     * 登出
     */
    fun logout()

    /**
     * 升级提示
     * @param serverId 需告知升级的区服ID
     */
    fun levelUp(serverId: String?)


    /**
     * 设置背景音乐音量
     * @param volume  0.0~1.0
     */
    fun setVolume(volume: String?)

    /**
     * 设置公告活动图的开关
     * @param isEnable
     */
    fun setPicSwitch(isEnable: String?)

    /**
     * 设置公告展示的区服ID
     * @param serverId
     */
    fun setServerID(serverId: String?)

    /**
     * 设置公告展示的URL
     * @param url
     */
    fun setUrls(url: String?)
}
