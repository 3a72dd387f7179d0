/*
 * Shows the safety-check screen inside the shared SdkActivity host. navigate starts SdkActivity
 * for a result, naming this class under "model" and passing a VerifyConfig under "entity". The
 * init block reads that config back and hands it to a SafetyVerifyLayout, which it sets as the
 * content view.
 */
package com.landaRen.sdk.platform.module.realname.modify

import android.app.Activity
import android.content.Intent
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.BaseActivity
import java.io.Serializable

class SafetyVerifyActivity(sdkActivity: SdkActivity, intent: Intent) : BaseActivity(sdkActivity, intent) {
    companion object {
        fun navigate(context: Activity, config: VerifyConfig) {
            val intent = Intent(context, SdkActivity::class.java)
            intent.putExtra("model", SafetyVerifyActivity::class.java.name)
            intent.putExtra("entity", config)
            // The caller receives requestCode in its result callback and can use it to match this
            // screen's outcome.
            context.startActivityForResult(intent, requestCode)
        }

        const val requestCode = 666
        const val RESULT_VERIFY_OTHER_INVALID = 101
    }

    /**
     * Serializable so the whole config, with its PhoneLoginEntity, can travel as an intent extra.
     */
    data class VerifyConfig(
        val mobile: String,
        val email: String,
        var ticket: String,
        val entity: PhoneLoginEntity
    ) : Serializable

    init {
        val config: VerifyConfig =
            (intent.extras?.getSerializable("entity") ?: throw NullPointerException("null cannot be cast to non-null type com.landaRen.sdk.platform.module.realname.modify.SafetyVerifyActivity.VerifyConfig")) as VerifyConfig
        val view = SafetyVerifyLayout(sdkActivity, config)
        sdkActivity.setContentView(view)
    }
}
