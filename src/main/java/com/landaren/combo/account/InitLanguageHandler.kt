/*
 * Intercepts invocations on their way to processing. Any method other than "set_language" is
 * processed unchanged. For set_language, the language passed on is the caller's only when the game
 * biz is "nap_cn", otherwise "zh-cn". Afterwards the language is pushed to the notice module's
 * font name and to MultiRegionManager.
 */
package com.landaren.combo.account

import android.app.Application
import com.landaRen.support.utils.FontNameUtils
import com.landaren.combo.base.Invocation
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.language.MultiRegionManager

internal class InitLanguageHandler(private val context: Application) :
    (Invocation) -> Unit {

    override fun invoke(invocation: Invocation) {
        if (invocation.invokePath.methodName != "set_language") {
            invocation.process(invocation.invokePath)
            return
        }
        invocation.process(
            invocation.newInvokePath(
                params = if ("nap_cn" == SDKInfo.gameBiz()) {
                    invocation.invokePath.params
                } else {
                    "zh-cn"
                }
            )
        )

        // These steps run only after processing and read invocation.invokePath.params, not the
        // value chosen above. The notice step is skipped when noticeInternal returns null.
        ComboInternal.noticeInternal()
            ?.setLanguage(FontNameUtils.getInternalLangName(invocation.invokePath.params))
        MultiRegionManager.setLanguage(
            context,
            invocation.invokePath.params
        ) { _, _ -> }
    }
}
