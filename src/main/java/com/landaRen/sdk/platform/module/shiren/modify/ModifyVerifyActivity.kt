/*
 * Shows the verification screen inside the shared SdkActivity host. navigate packs a VerifyConfig
 * into an Intent that names this class as the "model" and starts it for result with REQUEST_CODE.
 * init unpacks that config and installs a ModifyVerifyLayout built from it.
 */
package com.landaRen.sdk.platform.module.shiren.modify

import android.app.Activity
import android.content.Intent
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.BaseActivity
import java.io.Serializable

class ModifyVerifyActivity(sdkActivity: SdkActivity, intent: Intent) : BaseActivity(sdkActivity, intent) {
    /**
     * It is Serializable so it can travel in the Intent, and serialization fails at runtime unless
     * PhoneLoginEntity is serializable too.
     */
    data class VerifyConfig(
        val mobile: String,
        val email : String,
        var ticket: String,
        val entity: PhoneLoginEntity,
    ) : Serializable

    companion object {
        const val REQUEST_CODE = 679
        const val RESULT_VERIFY_OTHER_INVALID = 101

        fun navigate(context: Activity, config: VerifyConfig) {
            val it = Intent(context, SdkActivity::class.java)
            it.putExtra("model", "com.landaRen.sdk.platform.module.shiren.modify.ModifyVerifyActivity")
            it.putExtra("entity", config)
            context.startActivityForResult(it, REQUEST_CODE)
        }
    }

    init {
        // 参数处理
        val config = intent.extras?.getSerializable("entity") as VerifyConfig
        sdkActivity.setContentView(ModifyVerifyLayout(sdkActivity, config))
    }
}
