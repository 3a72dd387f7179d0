/*
 * Parses the two size-dialog fields as Int and passes them to MiHoYoCloudMainActivity.updateSize.
 */
package com.landaren.zennorio.debug

import com.landaren.zennorio.main.MiHoYoCloudMainActivity
import toast.ToastHolder
import tracker.ActivityTracker

object SizeInputCallback : Function1<List<String>, Unit> {

    override fun invoke(num: List<String>) {
        try {
            // Other activities are skipped; ["1080","1920"] gives updateSize(1080, 1920), first
            // field first.
            if (ActivityTracker.getCurrentActivity() is MiHoYoCloudMainActivity) {
                (ActivityTracker.getCurrentActivity() as MiHoYoCloudMainActivity).updateSize(
                    num[0].toInt(), num[1].toInt()
                )
            }
        } catch (e: Exception) {
            // Non-numeric or missing input lands here: a toast, then updateSize() with no
            // arguments.
            ToastHolder.show(ActivityTracker.getCurrentActivity(), "请检查输入是否合法")
            (ActivityTracker.getCurrentActivity() as MiHoYoCloudMainActivity).updateSize()
        }
    }
}
