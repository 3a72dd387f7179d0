package app.tracking

import android.content.Context
import app.zennorio.report.WalletData
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.CommonTrackBodyInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.sora.tracker.entities.LogInfo
import app.tracker.Tracker.EmitterConfig
import app.tracker.TrackerCore
import app.tracker.track

@JvmField
var m__m: RuntimeDirector? = null

/**
 * 上报事件
 *
 * @param type 事件的 ID 和名字
 * @param context Activity 或者 Fragment 等的上下文
 * @param isBackground 事件上下文时应用是否在后台
 */
fun trackAction(type: ActionType, context: Context, isBackground: Boolean = false) {
    // Redirects use index 0 for this function, 1 for trackActionWithBody and 2 for
    // buildCommBodyInfo, all through the file-level m__m. A null receiver is passed because these
    // are top-level functions.
    val runtimeDirector: RuntimeDirector? = m__m
    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
        runtimeDirector.invocationDispatch(0, null, type, context, isBackground)
        return
    }
    // The body always carries the wallet's free time and coin count.
    return trackActionWithBody(type, buildCommBodyInfo(context), isBackground)
}

/**
 * 上报事件
 *
 * @param type 事件的 ID 和名字
 * @param cBody 事件携带的数据
 * @param isBackground 事件上下文时应用是否在后台
 */
fun <T : CommonTrackBodyInfo> trackActionWithBody(
    type: ActionType,
    cBody: T? = null,
    isBackground: Boolean = false
) {
    val runtimeDirector: RuntimeDirector? = m__m
    if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
        runtimeDirector.invocationDispatch(1, null, type, cBody, isBackground)
        return
    }
    TrackerCore.createBuilder()
        .setLogInfo(LogInfo<Any>().also {
            it.actionId = type.actionId
            it.actionName = type.actionName
            // The body is attached only when one is given. With null, the event carries only the
            // action ID and name.
            cBody?.let { body -> it.cBody = body }
        }).build().also {
            // Event time is in whole seconds, as a string. For example, 1700000000999 ms becomes
            // "1700000000".
            it.eventTime = (System.currentTimeMillis() / 1000).toString()
        }.track(EmitterConfig().also {
            it.background = isBackground
        })
}

/**
 * 构建通用上报内容
 */
fun buildCommBodyInfo(context: Context): CommonTrackBodyInfo {
    val runtimeDirector: RuntimeDirector? = m__m
    if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
        return runtimeDirector.invocationDispatch(2, null, context) as CommonTrackBodyInfo
    }
    return CommonTrackBodyInfo(
        leftFreeTime = WalletData.getFreeTime(),
        coin1 = WalletData.getCoinCount(),
    )
}

/**
 * Reports an action with its body, as [trackActionWithBody] does. Every caller passes
 * `toBus = false`; the flag is not used further.
 */
fun <T : CommonTrackBodyInfo> counterActionWithBody(
    trackActionType: ActionType,
    toBus: Boolean = false,
    actionBody: T? = null
) {
    trackActionWithBody(trackActionType, actionBody)
}
