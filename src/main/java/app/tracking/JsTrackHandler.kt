/*
 * Serves the JavaScript bridge method "cgTrack": invoke() turns the page's payload into a tracker
 * event whose body combines wallet figures, a network state code and the session info with the
 * page's own fields, then sends it with a default emitter config. Each member first checks the
 * shared m__m RuntimeDirector by index and, when redirected, returns the dispatched result
 * instead.
 */
package app.tracking

import app.zennorio.report.WalletData
import app.common.util.AppUtil
import app.common.util.NetworkMonitor
import com.landaren.zennorio.commonlib.bean.CGJSJsonParamsBean
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.sora.tracker.entities.LogInfo
import com.landaren.sora.web.core.bean.JSJsonParamsBean
import com.landaren.sora.web.core.bean.toPayloadBean
import app.runtime.EmptyArray
import app.tracker.Tracker.EmitterConfig
import app.tracker.TrackerCore
import app.tracker.track
import app.web.page.WebHost
import app.web.bridge.JsMethod

class JsTrackHandler : JsMethod {

    /**
     * The single alias the bridge registers for this handler.
     */
    @JvmField
    val trackNames = arrayOf("cgTrack")

    override val aliases: Array<String> get() {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return runtimeDirector.invocationDispatch(0, this, EmptyArray.EMPTY) as Array<String>
        }
        return trackNames
    }

    /**
     * Keeps the interface's default unless index 2 is redirected; isLoginRequired does the same
     * with index 3.
     */
    override fun isSyncCall(): Boolean {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return runtimeDirector.invocationDispatch(2, this, EmptyArray.EMPTY) as Boolean
        }
        return super.isSyncCall()
    }

    override fun isLoginRequired(): Boolean {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            return runtimeDirector.invocationDispatch(3, this, EmptyArray.EMPTY) as Boolean
        }
        return super.isLoginRequired()
    }

    override fun invoke(host: WebHost, params: JSJsonParamsBean) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, host, params)
            return
        }
        // All names inside this block, such as actionId and trackData, come from the converted
        // CGJSJsonParamsBean.
        params.toPayloadBean(CGJSJsonParamsBean::class.java).run {
            TrackerCore.createBuilder().setLogInfo(LogInfo<Any>().also {
                it.actionId = actionId
                it.actionName = actionName
                // Default keys go in first, so a trackData entry with the same key, for example
                // "netState", replaces the computed value.
                it.cBody = mutableMapOf<String, Any?>(
                    // 时长
                    "leftFreeTime" to WalletData.getFreeTime(),
                    // 币
                    "coin1" to WalletData.getCoinCount(),
                    // 网络状态
                    "netState" to if (
                        NetworkMonitor.getNetworkType(AppUtil.getApplication()) == 1
                    ) {
                        // The network type is read up to three times: 1 gives 1, 4 gives 2, 6
                        // gives 3, and any other value, for example 0, gives 4.
                        1
                    } else if (
                        NetworkMonitor.getNetworkType(AppUtil.getApplication()) == 4
                    ) {
                        2
                    } else if (
                        NetworkMonitor.getNetworkType(AppUtil.getApplication()) == 6
                    ) {
                        3
                    } else {
                        4
                    },
                    // 会话
                    "session" to WalletData.getSessionInfo()
                ).apply {
                    // js 自定义上报内容
                    if (trackData.isNotEmpty()) putAll(trackData)
                }
            }).build().also {
                // Time is whole seconds as text, for example 1700000000123 ms becomes
                // "1700000000".
                it.eventTime = (System.currentTimeMillis() / 1000).toString()
            }.track(EmitterConfig())
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

}
