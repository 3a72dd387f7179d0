/*
 * Declares the download module contract: string operation names in InvokeName plus methods to
 * create, pause, restart and delete download tasks, run or stop a live session, control cellular
 * use, notifications, progress and concurrency, and list unfinished tasks. Every parameter here is
 * a nullable String, even for counts and on/off flags, so implementations receive these values as
 * text and must cope with null.
 */
package com.landaren.combo.interf

interface IDownloadModule:IComboModuleInterfaceRoot {
    /**
     * String operation names for the download features; several match methods below, such as
     * CREATE_DOWNLOAD_TASKS and createDownloadTasks.
     */
    object InvokeName {
        const val PAUSE_ALL_DOWNLOAD_TASK:String = "pause_all_download_task"
        const val RESTART_ALL_DOWNLOAD_TASK:String = "restart_all_download_task"
        const val CREATE_DOWNLOAD_TASKS: String = "create_download_tasks"
        const val PAUSE_DOWNLOAD_TASKS: String = "pause_download_tasks"
        const val RESTART_DOWNLOAD_TASKS: String = "restart_download_tasks"
        const val DELETE_DOWNLOAD_TASKS: String = "delete_download_tasks"
        const val START_LIVE: String = "start_live"
        const val STOP_LIVE: String = "stop_live"
        const val ALLOW_CELLULAR_DOWNLOAD: String = "allow_cellular_download"
        const val UPDATE_PROGRESS: String = "update_progress"
        const val SET_MAX_CONCURRENT_COUNT: String = "set_max_concurrent_count"
        const val GET_UNFINISHED_DOWNLOAD_TASKS: String = "get_unfinished_download_tasks"
        const val ALLOW_NOTIFICATION: String = "allow_notification"
        const val SHOW_START_DOWNLOAD_NOTICE: String = "show_start_download_notice"
        const val SHOW_DOWNLOAD_FINISH_NOTICE: String = "show_download_finish_notice"
        const val ENABLE: String = "enable"
        const val SET_NOTIFICATION_CONTENT: String = "set_notification_content"
        const val SET_NOTIFICATION_DOWNLOAD_CONTENT: String = "set_notification_download_content"
    }
    fun pauseAllDownloadTask()
    fun restartAllDownloadTask()
    fun createDownloadTasks(tasks: String?)
    fun pauseDownloadTasks(tasks: String?)
    fun restartDownloadTasks(tasks: String?)
    fun deleteDownloadTasks(tasks: String?)
    fun startLive(json: String?)
    fun stopLive()
    fun allowCellularDownload(taskIds: String?)
    fun updateProgress(progress: String?)
    /**
     * The concurrency limit arrives as a nullable String, not an Int, so it has to be parsed and
     * may be null or not a number.
     */
    fun setMaxConcurrentCount(count: String?)
    fun allowNotification(value: String?)
    fun showDownloadStartNotice(content: String?)
    fun showDownloadFinishNotice(content: String?)
    fun enable(enable: String?)
    fun setFinishNoticeContent(content: String?)
    fun setDownloadingNoticeContent(content: String?)
    /**
     * Unlike the other methods, this one returns a non-null String.
     */
    fun getUnfinishedTasks(): String
}
