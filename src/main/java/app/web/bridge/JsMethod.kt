/*
 * Contract for a web-callable action run against a WebHost; isSyncCall, false by default, makes
 * HttpsDomainFilter check the calling page's domain.
 */
package app.web.bridge

import app.web.page.WebHost
import com.landaren.sora.web.core.bean.JSJsonParamsBean

/**
 * Web页JS交互方法
 */
interface JsMethod {

    val aliases: Array<String>

    fun isSyncCall(): Boolean = false

    fun isLoginRequired(): Boolean = false

    fun invoke(host: WebHost, params: JSJsonParamsBean)

}
