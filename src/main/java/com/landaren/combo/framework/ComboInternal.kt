/*
 * Routes string-named calls from the native side to registered modules and sends their results
 * back over the transfer bridge. Asynchronous calls run through an ordered invoke-interceptor
 * chain whose built-in last link looks up the module dispatcher. Results come back through a
 * separate callback-interceptor chain whose built-in last link serializes them to JSON and sends
 * them. invokeReturn skips the chain and returns the dispatcher's string directly. Before either
 * path, the launch module may answer with a mock result instead. The accessors at the end fetch
 * modules from ModulesManager by key and cast them to their interfaces.
 */
package com.landaren.combo.framework

import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.base.ICallbackInterceptor
import com.landaren.combo.base.IInvokeInterceptor
import com.landaren.combo.base.Invocation
import com.landaren.combo.base.InvokePath
import com.landaren.combo.base.InvokeResult
import com.landaren.combo.bridge.TransferBridgeFactory
import com.landaren.combo.interf.IAdReportInternal
import com.landaren.combo.interf.IAttributionModuleInternal
import com.landaren.combo.interf.IChannelModule
import com.landaren.combo.interf.IDnsModuleInternal
import com.landaren.combo.interf.IHotfixModuleInternal
import com.landaren.combo.interf.IInfoModule
import com.landaren.combo.interf.IInitDispatchModule
import com.landaren.combo.interf.ILaunchModuleInternal
import com.landaren.combo.interf.INoticeInternal
import com.landaren.combo.interf.IPayPlatformModuleInternal
import com.landaren.combo.interf.IPerformanceReportModuleInternal
import com.landaren.combo.interf.IPushModuleInternal
import com.landaren.combo.interf.IShareModule
import com.landaren.combo.interf.IUAModuleInternal
import com.landaren.combo.interf.IWaterMarkModuleInternal
import com.landaren.combo.interf.IWebViewModule
import org.json.JSONObject

internal object ComboInternal {

    /**
     * Starts with the dispatching interceptor, and registration always inserts before the last
     * slot, so the dispatcher stays at the tail.
     */
    private val invokeInterceptors: ArrayList<IInvokeInterceptor> = ArrayList()
    /**
     * Internal because DefaultInvokeCallback starts this chain at index 0; the sending interceptor
     * added in init stays last.
     */
    internal val callbackInterceptors: ArrayList<ICallbackInterceptor> = ArrayList()

    init {
        // Terminal invoke link: it does nothing further with the invocation. If the module name
        // has no dispatcher, it only logs and the call is dropped, so no callback is ever sent.
        invokeInterceptors.add(object : IInvokeInterceptor {
            override fun intercept(invocation: Invocation) {
                val module = invocation.invokePath
                val dispatcher = ModulesManager.dispatchers()[module.moduleName]
                if (dispatcher == null) {
                    LogUtils.e("combo_invoke cannot found module:${module.moduleName}")
                }

                dispatcher?.invoke(
                    method = module.methodName,
                    rawParams = module.params,
                    index = module.index
                )
            }
        })

        // Terminal callback link. Plain-text results put the raw string (or "" for null) under
        // "data". Otherwise "data" holds a JSON string built from ret, msg and data, so the
        // receiver must parse that field a second time.
        callbackInterceptors.add(object : ICallbackInterceptor {
            override fun intercept(invokeResult: InvokeResult) {
                val callbackJson = JSONObject()
                callbackJson.putOpt("index", invokeResult.invokeIndex)
                if (invokeResult.returnCode == InvokeResult.PLAIN_TEXT_RESULT) {
                    callbackJson.putOpt("data", invokeResult.data ?: "")
                } else {
                    // A null data value is replaced by a bare object so the map never carries a
                    // null under "data".
                    val innerData = hashMapOf<String, Any?>(
                        "ret" to invokeResult.returnCode,
                        "msg" to invokeResult.returnMessage,
                        "data" to (invokeResult.data ?: Any())
                    )
                    callbackJson.putOpt("data", GsonUtils.toString(innerData))
                }

                TransferBridgeFactory.loadITransferBridge().sendMessage(
                    "MiHoYoSDK",
                    "OnGetInvokeResponse",
                    callbackJson.toString()
                )
            }
        })
    }

    // 处理native的调用
    fun invoke(name: String?, params: String?, index: Int) {
        if (name == null) {
            LogUtils.e("combo_invoke invoke name == null")
            return
        }

        // This name is exempt from mocking so it always reaches its real handler. For any other
        // name, if the launch module wants to mock it, its reply is sent straight to the bridge
        // and the interceptors never run; a missing mock reply becomes "".
        if ((name != "launch_enable_all_auto_test")) {
            launchInternal()?.let {
                if (it.needMockFunction(name)) {
                    val result = launchInternal()?.mockFunctionDueAutoTest(name, index, false) ?: ""
                    TransferBridgeFactory.loadITransferBridge().sendMessage(
                        "MiHoYoSDK",
                        "OnGetInvokeResponse",
                        result
                    )
                    return
                }
            }
        }

        // A null params string becomes "", and the index is carried along so the eventual callback
        // can be matched to this call.
        val invocation = Invocation(
            invokePath = InvokePath.fromPath(name, params ?: "", index),
            interceptors = invokeInterceptors,
            0
        )
        LogUtils.d("combo_invoke invoke: $name[$params] $index")
        // Only the first link is called here; any later links, including the dispatcher at the
        // tail, are reached from inside the chain.
        invokeInterceptors[0].intercept(invocation)
    }

    /**
     * [invokeFuncName] 执行的方法
     * [params] 参数
     */
    fun invokeReturn(invokeFuncName: String?, params: String?): String {

        if (invokeFuncName == null) {
            LogUtils.e("combo_invoke invoke name == null")
            // The "-10" error code is a JSON string, not a number, in this and the missing-module
            // reply below.
            return "{\"ret\":\"-10\",\"msg\":\"no such method: ${invokeFuncName} found in combo.\"}"
        }

        if (invokeFuncName != "launch_enable_all_auto_test") {
            launchInternal()?.let {
                if (it.needMockFunction(invokeFuncName)) {
                    // When the mock reply is null, "" is returned instead of falling through to
                    // the real dispatcher.
                    launchInternal()?.mockFunctionDueAutoTest(invokeFuncName, isInvokeReturn = true)?.apply {
                        return this
                    }
                    return ""
                }
            }
        }
        // Here params may stay null, unlike in invoke, where null becomes "".
        val invokePath = InvokePath.fromPath(invokeFuncName, params)

        val dispatcher = ModulesManager.dispatchers()[invokePath.moduleName]

        if (dispatcher == null) {
            LogUtils.e("combo_invoke cannot found module:${invokePath.moduleName}")
            return "{\"ret\":\"-10\",\"msg\":\"no such method: ${invokeFuncName} found in combo.cannot found module ${invokePath.moduleName}\"}"
        }

        return dispatcher.invokeReturn(
            method = invokePath.methodName,
            rawParams = invokePath.params
        )
    }

    fun registerInvokeInterceptor(interceptor: IInvokeInterceptor) {
        // Inserting at size - 1 keeps registration order ahead of the default. For example, [A, D]
        // plus B gives [A, B, D]. This relies on init having added the default, so size is never
        // 0.
        invokeInterceptors.add(invokeInterceptors.size - 1, interceptor)
    }

    fun registerInvokeInterceptor(interceptor: (Invocation) -> Unit) {
        invokeInterceptors.add(invokeInterceptors.size - 1, object : IInvokeInterceptor {
            override fun intercept(invocation: Invocation) {
                interceptor.invoke(invocation)
            }
        })
    }

    fun registerCallbackInterceptor(interceptor: ICallbackInterceptor) {
        callbackInterceptors.add(callbackInterceptors.size - 1, interceptor)
    }

    fun registerCallbackInterceptor(interceptor: (InvokeResult) -> Unit) {
        callbackInterceptors.add(callbackInterceptors.size - 1, object : ICallbackInterceptor {
            override fun intercept(invokeResult: InvokeResult) {
                interceptor.invoke(invokeResult)
            }
        })
    }

    /**
     * This accessor and the other two with non-null casts throw if the module is missing. The
     * accessors using "as T?" return null when the module is missing but throw on a type mismatch.
     */
    fun initDispatchModule(): IInitDispatchModule {
        return ModulesManager.loadModule("all") as IInitDispatchModule
    }

    fun pushInternal(): IPushModuleInternal? {
        return ModulesManager.loadModule("push") as IPushModuleInternal?
    }

    fun uaInternal(): IUAModuleInternal? {
        return ModulesManager.loadModule("user_agreement") as IUAModuleInternal?
    }

    fun accountChannelInternal(): IChannelModule {
        return ModulesManager.loadModule("login") as IChannelModule
    }

    fun launchInternal(): ILaunchModuleInternal? {
        return ModulesManager.loadModule("launch") as ILaunchModuleInternal?
    }

    fun info(): IInfoModule {
        return ModulesManager.loadModule("info") as IInfoModule
    }

    fun shareInternal(): IShareModule? {
        return ModulesManager.loadModule("share") as IShareModule?
    }

    fun webViewInternal(): IWebViewModule? {
        return ModulesManager.loadModule("webview") as IWebViewModule?
    }

    fun noticeInternal(): INoticeInternal? {
        return ModulesManager.loadModule("notice") as INoticeInternal?
    }

    fun payPlatformInternal(): IPayPlatformModuleInternal? {
        return ModulesManager.loadModule("pay") as IPayPlatformModuleInternal?
    }

    fun performanceModule(): IPerformanceReportModuleInternal? {
        // The safe cast "as?" returns null on either a missing module or the wrong type.
        return ModulesManager.loadModule("performanceReport") as? IPerformanceReportModuleInternal
    }

    fun waterMarkModuleInternal(): IWaterMarkModuleInternal? {
        return ModulesManager.loadModule("watermark") as IWaterMarkModuleInternal?
    }

    fun attributionInternal(): IAttributionModuleInternal? {
        return ModulesManager.loadModule("attribution") as IAttributionModuleInternal?
    }

    fun hotfixInternal(): IHotfixModuleInternal? {
        return ModulesManager.loadModule("hotfix") as IHotfixModuleInternal?
    }

    fun adReportInternal(): IAdReportInternal? {
        return ModulesManager.loadModule("ad") as? IAdReportInternal
    }

    fun dnsInternal(): IDnsModuleInternal? {
        return ModulesManager.loadModule("net") as? IDnsModuleInternal
    }

}
