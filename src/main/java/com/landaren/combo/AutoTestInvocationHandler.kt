/*
 * Wraps an object in a dynamic proxy over the interfaces its class declares directly, then answers
 * every proxied call with a fixed value chosen by the method's return type. The proxied call never
 * reaches the wrapped object. For other return types it returns null, after completing any
 * account, UA or share callbacks passed as arguments.
 */
package com.landaren.combo

import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IChannelModule
import com.landaren.combo.interf.IShareModule
import com.landaren.combo.interf.IUAModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * mObject supplies only the class loader and the interface list for the proxy.
 */
class AutoTestInvocationHandler(@JvmField val mObject: Any) : InvocationHandler {
    fun getProxyInstance(): Any {
        val M = m__m
        // With no redirect for index 0, the proxy sends every call to invoke below.
        return if (M != null && M.isRedirect(0)) M.invocationDispatch(
            0,
            this,
            EmptyArray.EMPTY
        ) else Proxy.newProxyInstance(
            mObject.javaClass.classLoader,
            mObject.javaClass.interfaces,
            this
        )
    }

    override fun invoke(proxy: Any?, method: Method?, args: Array<Any>?): Any? {
        val M = m__m
        // Matches on the return type's name, so a method returning Boolean gets false and one
        // returning int gets 0. A boxed java.lang.Long falls through to the else case.
        return if (M != null && M.isRedirect(1)) M.invocationDispatch(1, this, arrayOf<Any?>(
            proxy,
            method,
            args
        )
        ) else when (method?.returnType?.name) {
            "com.landaren.combo.interf.IChannelModule\$LogoutType" -> IChannelModule.LogoutType.LOGOUT_TYPE_OPEN_DIALOG
            "com.landaren.combo.interf.IChannelModule\$ExitType" -> IChannelModule.ExitType.EXIT_TYPE_OPEN_DIALOG
            "java.lang.String" -> ""
            "boolean", "java.lang.Boolean" -> false
            "int", "java.lang.Integer" -> 0
            "long" -> 0L
            "float" -> 0f
            "java.util.Map" -> emptyMap<Any, Any>()
            else -> {
                // A method with no parameters has null args and simply returns null.
                args?.forEach {
                    // Each argument gets at most one callback, taken from the first type it
                    // matches in this order.
                    if (it is IAccountModule.IResultCallback) {
                        it.onResult("")
                    } else if (it is IUAModule.IUACallback) {
                        it.onSkip("autotest")
                    } else if (it is IShareModule.IShareCallback) {
                        it.onShareResult(0, "share succeed")
                    }
                }
                null
            }
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

}
