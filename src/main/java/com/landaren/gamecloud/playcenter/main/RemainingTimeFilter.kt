/*
 * A filter function for NoticeParams that keeps only MainActivity.RemainingTimeNotice instances
 * and rejects every other notice type.
 */
package com.landaren.gamecloud.playcenter.main

/**
 * 筛选剩余时间类通知
 */
internal object RemainingTimeFilter : (MainActivity.NoticeParams) -> Boolean {
    override fun invoke(notice: MainActivity.NoticeParams): Boolean {
        return notice is MainActivity.RemainingTimeNotice
    }
}
