/*
 * Routes calls arriving from a web page to JsMethod handlers by name. There are two sources of
 * handlers. One is a map built lazily, on the first lookup, by creating one instance of each class
 * in handlerClasses through its no-argument constructor. The other is a stack per alias of
 * handlers registered by hand, where the latest registration sits on top. handleJsMethod picks the
 * lookup key and prefers the default handler. It then lets the optional interceptor veto the call,
 * or answers the page callback with NOT_FOUND when nothing matches. Because methodMap reads
 * handlerClasses only once, addHandlerClass has effect only before the first handleJsMethod.
 */
package com.landaren.sora.web.core.bridge

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.common.util2.JsonUtils
import app.log.Logger
import app.web.page.WebHost
import app.web.bridge.JsMethod
import app.web.bridge.filter.FilterNode
import app.web.bridge.handlers.ClosePageHandler
import app.web.bridge.handlers.ShowToastHandler
import f.n.h.e.a.bridge.WebBridge
import com.landaren.sora.web.core.bean.JSJsonParamsBean
import java.util.Stack

/**
 *
 * 所有扩展的jsbridge方法实现
 */
object JsBridgeMethodImpl {

    //栈结构可支持同一alias的JsMethod重复注册与反注册
    val handlerStacks = mutableMapOf<String, Stack<JsMethod>>()

    //注册JsMethod
    fun <T : JsMethod> registerJsMethod(handler: T) {
        // push returns the pushed handler, which is non-null, so the branch runs only when no
        // stack exists yet for this alias; it then creates the stack and pushes.
        handler.aliases.forEach {
            if (handlerStacks[it]?.push(handler) == null) {
                handlerStacks[it] = Stack<JsMethod>()
                handlerStacks[it]?.push(handler)
            }
        }
    }

    //反注册JsMethod
    fun <T : JsMethod> unregisterJsMethod(handler: T) {
        handler.aliases.forEach {
            // Pops whatever is on top of each alias stack, not necessarily this handler, so
            // registrations per alias must be undone in reverse order; popping an empty
            // java.util.Stack throws EmptyStackException.
            handlerStacks[it]?.pop()
        }
    }

    //支持在指定的生命周期内销毁订阅
    fun <T : JsMethod> registerJsMethodWithAutoDispose(
        lifecycleOwner: LifecycleOwner,
        handler: T
    ) {
        // The observer is added before registering, and on ON_DESTROY it pops the handler's
        // aliases through unregisterJsMethod.
        lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                unregisterJsMethod(handler)
            }
        })
        registerJsMethod(handler)
    }

    //调用JsMethod前的拦截器
    var interceptor: FilterNode? = null

    //默认的几个实现类
    private val handlerClasses = arrayListOf<Class<out JsMethod>>().apply {
        this.add(ClosePageHandler::class.java)
        this.add(ShowToastHandler::class.java)
    }

    /**
     * Duplicate classes are ignored.
     */
    fun addHandlerClass(handler: Class<out JsMethod>) {
        if (handlerClasses.contains(handler)) {
            return
        }
        handlerClasses.add(handler)
    }

    /**
     * If two classes share an alias, the class added later overwrites the earlier entry.
     */
    private val methodMap: Map<String, JsMethod> by lazy {
        val mAll = mutableMapOf<String, JsMethod>()
        handlerClasses.forEach {
            val jsMethodInstance = it.newInstance()
            jsMethodInstance.aliases.forEach {
                Logger.instance.debug("JsBridgeMethodImpl methodMap key:${it}")
                mAll[it] = jsMethodInstance
            }
        }
        mAll
    }

    //处理web端传过来的JS方法
    fun handleJsMethod(webHost: WebHost, params: JSJsonParamsBean) {
        Logger.instance.debug("methodMap : method:${params.method} type:${params.type}")
        //兼容处理：优先使用方法名进行查找,方法名为空时使用type
        val useMethodName = if (params.method.isNotBlank()) {
            params.method
        } else if (params.type.isNotBlank()) {
            params.type
        } else {
            ""
        }

        //默认的JsMethod优先于手动注册的JsMethod
        var jsMethod = handlerStacks.get(useMethodName)?.let {
            // A stack emptied by unregistering counts as having no registration.
            if (it.size == 0) null else handlerStacks.get(useMethodName)?.peek()
        }
        val defaultMethod = methodMap[useMethodName]
        // A default handler for the same alias replaces whatever was found in the stacks.
        if (defaultMethod != null) {
            jsMethod = defaultMethod
        }

        if (jsMethod != null) {
            // With no interceptor the method runs; an interceptor returning false suppresses it.
            if (interceptor?.handle(webHost, params, jsMethod) ?: true) {
                jsMethod.invoke(webHost, params)
            }
        } else {
            // The web callback receives retcode 404 with an empty message and data.
            val ret = WebViewJsCallbackBean()
            ret.retcode = WebCallbackRetCode.NOT_FOUND.code
            WebBridge.instance.callWebMethod(
                webHost.getWebPage(),
                params.callback,
                JsonUtils.gson.toJson(ret)
            )
        }
    }

    //清理jsmethods
    fun clearJsMethods() {
        // Only the registered stacks are cleared; default handlers in methodMap stay available.
        handlerStacks.clear()
    }

}
