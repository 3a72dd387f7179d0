/*
 * Public entry points that hand out module interfaces, each of which may be null.
 */
package com.landaren.combo

import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IAttributionModule
import com.landaren.combo.interf.INoticeModule
import com.landaren.combo.interf.IUAModule

/**
 * 外部业务通过方法调用模块提供的方法
 *
 */
object MHYCombo {

    fun accountModule(): IAccountModule? {
        return try {
            // Loads the account class by name and instantiates it. A missing class, a failed
            // construction or a failed cast all return null.
            val clazz = javaClass.classLoader?.loadClass(
                "com.torvinor.module.platform.AccountModule"
            ) ?: throw RuntimeException("cannot find mdk module")

            clazz.newInstance() as IAccountModule
        } catch (e: Exception) {
            null
        }
    }



    fun uaModule(): IUAModule? {
        return ComboInternal.uaInternal()
    }

    /**
     * Delegates to the ComboInternal in the framework package, not the one in this package.
     */
    fun noticeModule(): INoticeModule? {
        return com.landaren.combo.framework.ComboInternal.noticeInternal()
    }

    fun attributionModule(): IAttributionModule? {
        return com.landaren.combo.framework.ComboInternal.attributionInternal()
    }


}
