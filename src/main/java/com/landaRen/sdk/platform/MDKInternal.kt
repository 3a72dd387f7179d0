/*
 * Looks up the passport module by name through ModulesManager, and isOpenPassport builds on that
 * lookup to report whether the module is enabled. Each method first checks the shared m__m field.
 * If it reports a redirect for the method's index (0 for passportPlatform, 1 for isOpenPassport),
 * the method returns whatever invocationDispatch yields instead of running its body.
 */
package com.landaRen.sdk.platform

import com.torvinor.module.passport.platform.IPassportPlatformModuleInternal
import com.landaren.combo.framework.ModulesManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

/**
 * InternalAPI
 */
object MDKInternal {

    @JvmStatic
    fun isOpenPassport(): Boolean {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                return runtimeDirector
                    .invocationDispatch(
                        1,
                        null,
                        EmptyArray.EMPTY
                    ) as Boolean
            }
            return passportPlatform()?.isEnabled == true
        }


    @JvmStatic
    fun passportPlatform(): IPassportPlatformModuleInternal? {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return runtimeDirector
                .invocationDispatch(
                    0,
                    null,
                    EmptyArray.EMPTY
                ) as IPassportPlatformModuleInternal?
        }
        // Any Throwable raised while loading or casting the module yields null, and isOpenPassport
        // then reports false.
        return try {
            ModulesManager.loadModule("passport") as IPassportPlatformModuleInternal?
        } catch (e: Throwable) {
            null
        }
    }

    @JvmField
    var m__m: RuntimeDirector? = null
}
