package com.landaRen.sdk.platform.callback

import android.app.Activity
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.support.http.ProgressSubscriber

/**
 * Stores the account id and type in MDKConfig before handing a non-null result to call0.
 */
abstract class PhoneLoginEntityProgressSubscriber(val activity: Activity) : ProgressSubscriber<PhoneLoginEntity?>(activity) {
    override fun call(t: PhoneLoginEntity?) {
        // A null result stops here, so call0 is never invoked and MDKConfig is left unchanged.
        t ?: return
        val user = t.account.toAccount()
        MDKConfig.getInstance().accountId = user.uid
        MDKConfig.getInstance().accountType = user.type.toString()
        call0(t)
    }

    abstract fun call0(t: PhoneLoginEntity)
}
