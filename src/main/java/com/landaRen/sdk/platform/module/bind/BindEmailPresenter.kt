/*
 * Runs the email-bind check. checkEmail rejects an empty address, packs any supplied MMT key,
 * geetest values and ali data into an MMTEntity, and calls BindEmailModel.checkAccount. If the
 * server says an MMT is required, startMMT requests one and passes it to the activity's startMMT.
 * Otherwise the email and its exist flag go to BindManager.bindEmailSinglePwd. Both requests use a
 * ProgressSubscriber that shows the phone_message_request text, and each subscription is added to
 * compositeSubscription.
 */
package com.landaRen.sdk.platform.module.bind

import android.text.TextUtils

import com.landaRen.sdk.platform.common.mvp.BaseMvpPresenter
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.CheckAccountEntity
import com.landaRen.sdk.platform.entity.CreateMMTEntity
import com.landaRen.sdk.platform.entity.MMTEntity
import com.landaRen.support.http.ProgressSubscriber
import com.landaRen.support.utils.ToastUtils

class BindEmailPresenter(activity: BindEmailActivity) :
    BaseMvpPresenter<BindEmailActivity, BindEmailModel>(activity, BindEmailModel()) {
    fun checkEmail(
        email: String?, mmt_key: String? = null,
        geetestChallenge: String? = null,
        geetestValidate: String? = null,
        geetestSeccode: String? = null,
        aliData: String? = null
    ) {
        // A null or empty email shows the email_empty toast and sends no request.
        if (TextUtils.isEmpty(email)) {
            ToastUtils.show(
                mActivity.sdkActivity.getApplicationContext(),
                MDKTools.getString("email_empty")
            )
            return
        }
        val mmtData = MMTEntity()
        if (!TextUtils.isEmpty(mmt_key)) {
            mmtData.key = mmt_key!!
        }
        // The three geetest values are copied only when the challenge is non-empty. The non-null
        // assertions then require validate and seccode to be passed as well, or the call throws a
        // NullPointerException.
        if (!TextUtils.isEmpty(geetestChallenge)) {
            mmtData.geetestChallenge = geetestChallenge!!
            mmtData.geetestValidate = geetestValidate!!
            mmtData.geetestSeccode = geetestSeccode!!
        }
        if (!TextUtils.isEmpty(aliData)) {
            mmtData.aliData = aliData!!
        }
        // The subscription is kept in compositeSubscription together with the presenter's other
        // requests.
        compositeSubscription.add(
            mModel.checkAccount(
                email!!, MDKConfig.getInstance().gameConfig.deviceId,
                mmtData
            ).subscribe(object : ProgressSubscriber<CheckAccountEntity>(
                mActivity.sdkActivity
            ) {
                override fun getNoticeText(): String {
                    return MDKTools.getString("phone_message_request")
                }

                public override fun call(data: CheckAccountEntity) {
                    // mmtRequred takes precedence: when it is set, exist is ignored and no bind
                    // starts. A challenge is requested instead.
                    if (data.mmtRequred) {
                        startMMT()
                    } else {
                        val isExist = data.exist
                        BindManager.getInstance().bindEmailSinglePwd(email, isExist)
                    }
                }
            })
        )
    }

    /**
     * Requests a new MMT. The "2" passed here is ignored by BindEmailModel.createMMT, which builds
     * its own body.
     */
    fun startMMT() {
        compositeSubscription.add(
            mModel.createMMT("2").subscribe(object :
                ProgressSubscriber<CreateMMTEntity?>(mActivity.sdkActivity) {
                override fun getNoticeText(): String {
                    return MDKTools.getString("phone_message_request")
                }

                public override fun call(data: CreateMMTEntity?) {
                    // A null response ends the flow without showing any challenge.
                    if (data == null) {
                        return
                    }
                    // Geetest challenges go to the activity as type 1 with the JSON from
                    // toGeeJson. Any other challenge goes as type 2 with mmtData.aliScene, which
                    // must be non-null or the call throws.
                    if (data.isGee) {
                        mActivity.startMMT(1, data.toGeeJson())
                    } else {
                        mActivity.startMMT(2, null, data.mmtData?.aliScene!!)
                    }
                }
            })
        )
    }
}
