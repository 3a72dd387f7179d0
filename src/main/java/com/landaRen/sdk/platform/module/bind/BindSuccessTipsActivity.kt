/*
 * Shows a confirmation screen after binding, with the phone extra inserted into the localized
 * success message. The guest_id, aid and token extras are read once into fields, with missing
 * values becoming empty strings. Both the OK and close buttons pass these three values to
 * BindManager.callback and finish the host. Only the order of those two steps differs between the
 * buttons.
 */
package com.landaRen.sdk.platform.module.bind

import android.content.Intent
import android.view.View
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.module.BaseActivity
import com.landaRen.sdk.platform.module.other.view.GuestBindTipsLayout

class BindSuccessTipsActivity(sdkActivity: SdkActivity, intent: Intent) : BaseActivity(sdkActivity) {

    val mLayout: GuestBindTipsLayout = GuestBindTipsLayout(sdkActivity)
    var guestId: String  =""
    var aid : String = ""
    var token:String = ""
    init {
        guestId = intent.getStringExtra("guest_id") ?: ""
        aid  = intent.getStringExtra("aid") ?: ""
        token = intent.getStringExtra("token") ?: ""
        sdkActivity.setContentView(mLayout)
        // If the phone extra is missing, String.format inserts the text "null" into the message.
        var  tips=String.format(MDKTools.getString("tips_bind_success"), intent.getStringExtra("phone"))
        mLayout.setTipsText(tips)
        mLayout.setButtonText(MDKTools.getString("tips_ok"))
        mLayout.setClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // OK finishes before the callback, while close below calls back first and then
                // finishes.
                mSdkActivity.finish()
                BindManager.instance.callback( guestId, aid, token)
            }
        })
        mLayout.setCloseListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                BindManager.instance.callback( guestId, aid, token)
                mSdkActivity.finish()

            }

        })
    }

    /**
     * Returning true for every back press marks it as intercepted, leaving the two buttons as the
     * paths that reach BindManager.callback.
     */
    override fun interceptBackPressed(): Boolean {
        return true
    }


}
