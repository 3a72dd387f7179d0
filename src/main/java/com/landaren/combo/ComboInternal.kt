/*
 * Cross-module lookup of the "user_agreement" module, cast to its internal interface, or null when
 * it is not registered.
 */
package com.landaren.combo

import com.landaren.combo.interf.IUAModuleInternal

/**
 * 业务模块间会通过此方式进行相互调用的提供方法类
 *
 */
object ComboInternal {


    fun uaInternal(): IUAModuleInternal? {
        return ModulesManager.loadModule("user_agreement") as IUAModuleInternal?
    }


}
