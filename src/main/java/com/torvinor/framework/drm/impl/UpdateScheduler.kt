/*
 * Keeps DrmManager.config refreshed from the server by pulling it on one shared background thread
 * at a fixed interval. The handler and its thread live in the companion, so later instances reuse
 * them and only reset the timer. Each pull is asynchronous and replaces the config only when the
 * response carries a vals map.
 */
package com.torvinor.framework.drm.impl

import android.os.Handler
import android.os.HandlerThread
import com.torvinor.framework.drm.DrmManager
import com.torvinor.framework.utils.ComboLog
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaRen.support.utils.GsonUtils
import app.runtime.EmptyArray

class UpdateScheduler {

    init {
        // The first instance starts the thread. The handler callback pulls, then schedules the
        // next message time milliseconds later (300000, five minutes), whether or not the request
        // succeeds.
        if (UpdateScheduler.workHandler == null) {
            Handler(HandlerThread(WORK_THREAD_NAME).apply { start() }.looper) {
                pullGrayConfig()
                workHandler?.sendEmptyMessageDelayed(MSG_PULL_CONFIG, time)
                return@Handler true
            }.apply {
                workHandler = this
                sendEmptyMessage(MSG_PULL_CONFIG)
            }
            ComboLog.i("DrmManager:startPullConfig")
        } else {
            workHandler!!.run {
                // Clearing the pending message before sending a new one keeps a single pull cycle
                // running instead of adding a second one.
                removeMessages(MSG_PULL_CONFIG)
                sendEmptyMessage(MSG_PULL_CONFIG)
            }
            ComboLog.i("DrmManager:restartPullConfig")
        }
    }

    private fun pullGrayConfig() {
        val argsForPullGrayConfig = EmptyArray.EMPTY
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, argsForPullGrayConfig)
            return
        }
        ComboLog.i("DrmManager:pullGrayConfig")
        ComboNetClient.default().requestWithUrlId("comboDrmSwitch").withRequestConfig {
            it.sortQueries(
                "biz_key" to SDKInfo.gameBiz(),
                "client_type" to SDKInfo.clientType.toString()
            )
        }.enqueue(object : ComboResponseCallback<Any>() {
            override fun onSuccess(response: Any?) {
                // The response is parsed as JSON through its toString. If it lacks vals, the
                // existing config stays; otherwise vals replaces the whole map rather than merging
                // into it.
                val data = response?.run { GsonUtils.toMaps<Any>(toString()) } ?: null
                data?.get("vals")?.also { config ->
                    DrmManager.config = config as Map<String, Any>
                    ComboLog.i("pullGrayConfig success")
                }
            }

            override fun onFailure(code: Int, e: Throwable) {
                ComboLog.i("pullGrayConfig failure:$code ${e.message}")
            }

        })
    }

    companion object {
        private const val MSG_PULL_CONFIG = 0xCC02
        private const val WORK_THREAD_NAME = "drm_switch_update"
        private var workHandler: Handler? = null
        private var time = 300000L
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
