/*
 * Serves as a no-argument Unit action that, unless slot 0 is redirected, logs the passport number
 * string resource as an error.
 */
package com.landaren.zennorio.ui

import app.common.util.AppUtil
import app.log.Logger
import app.runtime.EmptyArray
import com.landaRen.cloudgames.yt.R
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object PassportNumberAction : Function0<Unit> {

    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    override fun invoke() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(
                0, this, *EmptyArray.EMPTY
            )
        } else {
            // This is the confirm action of the destroy-account dialog in
            // PassportSecurityActivity.
            Logger.error(AppUtil.getString(R.string.zennorio_passport_number))
        }
    }

}
