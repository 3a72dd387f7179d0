/*
 * Handles the pushPage bridge call by converting its params into a CGJSJsonParamsBean and asking
 * NativePageRouter to open that payload's page in the host activity.
 */
package app.web.jsbridge

import app.zennorio.report.NativePageRouter
import app.web.bridge.JsMethod
import app.web.page.WebHost
import com.landaren.zennorio.commonlib.bean.CGJSJsonParamsBean
import com.landaren.sora.web.core.bean.JSJsonParamsBean
import com.landaren.sora.web.core.bean.toPayloadBean

class PushPageBridge : JsMethod {

    private val actions = arrayOf(BridgeActions.pushPage)

    /**
     * Returns the same one-element array each time, so pushPage is this handler's only action
     * name.
     */
    override val aliases: Array<String> get() = actions

    override fun invoke(host: WebHost, params: JSJsonParamsBean) {
        val payloadBean = params.toPayloadBean(CGJSJsonParamsBean::class.java)
        NativePageRouter.tryOpen(host.getActivity(), payloadBean.page)
    }
}
