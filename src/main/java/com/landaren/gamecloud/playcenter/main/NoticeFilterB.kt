/*
 * A predicate that returns true only for notices that are MainActivity.RemainingTimeNotice,
 * including its subclasses.
 */
package com.landaren.gamecloud.playcenter.main

/**
 * 筛选剩余时间类通知
 */
internal object NoticeFilterB : (MainActivity.NoticeParams) -> Boolean {
    override fun invoke(notice: MainActivity.NoticeParams): Boolean {
        return notice is MainActivity.RemainingTimeNotice
    }
}
