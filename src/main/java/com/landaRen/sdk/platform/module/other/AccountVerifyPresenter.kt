/*
 * Runs the two-step code verification for AccountVerifyActivity. getCode first passes a
 * man-machine check, then requests a code with preGrant and keeps the returned ticket; grant sends
 * that ticket with the typed code, stores the new game token on currentAccount and in the
 * database, then calls the activity's verifySuccess. The ticket field is the state linking the
 * steps: it is cleared when a code request fails, so grant refuses to run until one has succeeded.
 */
package com.landaRen.sdk.platform.module.other

import android.text.TextUtils
import com.torvinor.module.platform.trace.MDKTracker
import com.landaRen.sdk.platform.common.mvp.BaseMvpPresenter
import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.ManMachineVerify
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.GrantEntity
import com.landaRen.sdk.platform.entity.PreGrantEntity
import com.landaRen.support.http.ProgressSubscriber
import com.landaRen.support.utils.ToastUtils

class AccountVerifyPresenter(activity: AccountVerifyActivity) :
    BaseMvpPresenter<AccountVerifyActivity, AccountVerifyModel>(activity, AccountVerifyModel()) {

    var ticket = ""

    fun getCode(phoneNumber: String, way: String, isAccountVerify: Boolean = false) {
        MDKTracker.traceVerify(1, 9)
        ManMachineVerify.verify(
            mActivity.sdkActivity,
            "/device/api/preGrantByTicket",
            "device_grant",
            null,
            phoneNumber,
            null,
            object : ManMachineVerify.MMVerifyCallback {
                override fun passed(header: String?) {
                    // Only the passed callback continues, forwarding the check's header to
                    // preGrant.
                    realGetCode(way, isAccountVerify, header)
                }
            })
    }


    private fun realGetCode(way: String, isAccountVerify: Boolean, header: String?) {
        // isAccountVerify picks the device grant ticket from tempAccount instead of
        // currentAccount.
        mModel.preGrant(
            MDKConfig.getInstance().gameConfig.deviceId,
            way,
            if (isAccountVerify) MDKConfig.getInstance().tempAccount.deviceGrantTicket
            else MDKConfig.getInstance().currentAccount.deviceGrantTicket, header
        )
            .subscribe(object : ProgressSubscriber<PreGrantEntity>(mActivity.sdkActivity) {
                override fun call(t: PreGrantEntity?) {
                    // A null response leaves ticket unchanged and starts no countdown.
                    t ?: return
                    ticket = t.ticket
                    mActivity.getCodeSuccess()
                    MDKTracker.traceVerify(1, 10)
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    ticket = ""
                    MDKTracker.traceVerify(1, 11)
                }
            }).also { compositeSubscription.add(it) }
    }

    fun grant(type: Int, code: String?) {
        // The ticket check runs first, so when both ticket and code are empty only the no_captcha
        // message shows.
        if (TextUtils.isEmpty(ticket)) {
            ToastUtils.show(
                mActivity.sdkActivity.applicationContext,
                MDKTools.getString("no_captcha")
            )
            return
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(mActivity.sdkActivity, MDKTools.getString("captcha_empty"))
            return
        }
        MDKTracker.traceVerify(1, 12)
        // code is non-null here because TextUtils.isEmpty treats null as empty.
        mModel.grant(ticket, code!!)
            .subscribe(object : ProgressSubscriber<GrantEntity>(mActivity.sdkActivity) {
                override fun call(t: GrantEntity?) {
                    t ?: return
                    // The token is saved before verifySuccess, which copies currentAccount.token
                    // into the login entity.
                    MDKConfig.getInstance().currentAccount.token = t.gameToken
                    DBManager.getInstance().saveOrUpdate(MDKConfig.getInstance().currentAccount)
                    mActivity.verifySuccess()
                    MDKTracker.traceVerify(1, 13)
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    MDKTracker.traceVerify(1, 14)
                }
            })
    }
}
