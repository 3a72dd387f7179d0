/*
 * Declares the game announcement module: setting notice URLs, showing popup notices and image
 * popups, closing notices and toggling in-game ones, and registering listeners for show and close
 * events. showPopNotice and showPopImage return a status string, whereas showPopImageWithoutReturn
 * takes the same params and returns nothing.
 */
package com.landaren.combo.interf

/**
 * 游戏公告模块
 */
interface INoticeModule : IComboModuleInterfaceRoot, IGameLifecycle {

    /**
     * 设置公告展示的URL
     * @param url
     */
    fun setNoticeUrl(url: String?)

    /**
     * 展示公告弹窗
     * @return NOTICE_SHOWED or NOTICE_READY
     */
    fun showPopNotice():String

    /**
     * 展示海外图片宣传弹窗
     * @return NOTICE_SHOWED or NOTICE_READY
     */
    fun showPopImage(params:String?):String

    /**
     * 展示海外图片宣传弹窗
     */
    fun showPopImageWithoutReturn(params: String?)

    /**
     * 关闭公告弹窗
     * @param interfaceParams 拉去公告信息
     */
    fun closeNotice(interfaceParams: String?)


    /**
     * 展示游戏内公告
     * @param show
     */
    fun showNotice(show:Boolean)

    /**
     * String operation names for the notice features, including ENTER_GAME and START_SERVICE.
     */
    object InvokeName {
        const val SHOW_NOTICE = "show_notice"
        const val CLOSE_NOTICE = "close_notice"
        const val SET_NOTICE_URL = "set_notice_url"
        const val SHOW_POP_NOTICE = "show_pop_notice"
        const val SHOW_POP_IMAGE = "show_pop_image"
        const val ENTER_GAME = "enter_game"
        const val START_SERVICE = "start_service"
    }

    /**
     * Listener called through onShow and onClose when an announcement appears or closes.
     */
    interface IOnAnnouncementEvent {
        fun onShow()
        fun onClose()
    }
    fun registerOnAnnouncementEvent(event: IOnAnnouncementEvent)
    fun unregisterOnAnnouncementEvent(event: IOnAnnouncementEvent)

    /**
     * Takes a concrete HashMap rather than a Map, and reports through IAnnouncementHandler with
     * nullable event strings.
     */
    fun showAnnouncementWithSpecificParams(isShow: Boolean, params: HashMap<String, String>, handler: IAnnouncementHandler)

    interface IAnnouncementHandler {
        fun onEvent(event: String?)
    }
}
