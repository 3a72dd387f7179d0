/*
 * Passes the first input field's text to onEncryptedGameData when the SDK holder service is a
 * BaseSdkHolder.
 */
package com.landaren.zennorio.debug

import com.landaren.gamecloud.playcenter.third.BaseSdkHolder
import sdk.SdkHolder
import toast.ToastHolder
import tracker.ActivityTracker

object SdkHolderInputCallback : Function1<List<String>, Unit> {

    override fun invoke(num: List<String>) {
        // An empty list or any error from onEncryptedGameData ends in a toast asking to check the
        // input.
        try {
            (SdkHolder.getSdkHolderService() as? BaseSdkHolder)?.apply {
                onEncryptedGameData(num[0])
            }
        } catch (e: Exception) {
            ToastHolder.show(ActivityTracker.getCurrentActivity(), "请检查输入是否合法")
        }
    }
}
