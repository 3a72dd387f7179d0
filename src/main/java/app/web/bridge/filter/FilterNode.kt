/*
 * One link in a singly linked filter chain, where handle returns false to stop the call.
 * Implementers supply the mutable next property, which the default linkNext assigns.
 */
package app.web.bridge.filter

import app.web.bridge.JsMethod
import app.web.page.WebHost
import com.landaren.sora.web.core.bean.JSJsonParamsBean

/**
 * FilterChain的节点
 * 方法分发过程中对业务方法的通用过滤处理
 */
interface FilterNode {

    /**
     * @return true 继续执行方法调用 false 停止方法调用
     */
    fun handle(
        host: WebHost,
        params: JSJsonParamsBean,
        method: JsMethod
    ): Boolean

    fun linkNext(next: FilterNode) {
        this.next = next
    }

    var next: FilterNode?
}
