/*
 * Activity-backed variant in which the UIStack entry is removed when onDestroyed fires, not when
 * closeUI runs. closeUI only runs onDestroy and close, which posts closeActivity to the UI thread.
 * startActivity tags each launched intent with this event's id.
 */
package com.landaren.combo.plugin.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.landaRen.support.utils.LogUtils

abstract class BaseActivityComboUIEvent<T : IUILifecycle>(interfaceId: String) :
    AbstractComboUIEvent<T>(interfaceId) {

    var activity: Activity? = null
    override fun close() {
        // Closing is posted to the UI thread with the activity captured before it is cleared
        activity?.apply {
            runOnUiThread {
                closeActivity(this)
            }
        }
        // Cleared at once, so a second close call finds no activity and posts nothing.
        activity = null
    }

    override fun closeUI() {
        getLifecyclePresenter().onDestroy()
        close()
    }

    abstract fun closeActivity(activity: Activity)

    override fun onDestroyed() {
        if (getLifecyclePresenter().needTraceUIStack()) {
            LogUtils.i("UIStack log remove $interfaceId")
            UIStack.remove(this)
        }
        activityLikeListener?.onDestroyed()
    }

    fun startActivity(context: Context?, intent: Intent) {
        if (context != null) {
            // Written under the key interface_id; a null context skips the launch and only logs an
            // error.
            intent.putExtra("interface_id", interfaceId)
            context.startActivity(intent)
        } else {
            LogUtils.e("can not show ${intent.component?.className} because of null context")
        }
    }
}
