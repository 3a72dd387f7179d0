/*
 * Runs an identity-verification screen inside an SDK host activity, reading the login entity
 * passed in the intent and showing a layout with name and ID fields, agreement links and verify,
 * back and cancel actions. On verify it checks the agreement box, asks for camera permission, then
 * calls startVerify. startVerify fetches a ticket and then a token from RealPeopleService and
 * hands the token to TrackerCore with the callback built in init. The ticket saved in
 * realPeopleTicket and the orientation saved in originOrt are read again in that callback's
 * onFinish. Results from other screens come back through onActivityResult, and permission results
 * are forwarded to PermissionUtils.
 */
package com.landaRen.sdk.platform.module.shiren

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Handler
import android.text.TextUtils
import app.sdk.identity.IdentityCallback
import app.sdk.identity.IdentityConfig
import app.sdk.identity.TrackerCore
import com.alibaba.security.realidentity.RPResult
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.trace.MDKTracker
import com.torvinor.support.base.utils.PermissionUtils
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.torvinor.module.platform.zxing.view.TwoBottomBtnDialog
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.entity.RealPersonEntity
import com.landaRen.sdk.platform.module.BaseActivity
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.other.LoginSuccessTipsManager
import com.landaRen.sdk.platform.module.shiren.modify.ModifyRealPeopleActivity
import com.landaRen.sdk.platform.module.web.WebManager
import com.landaRen.support.http.ProgressSubscriber
import com.landaRen.support.utils.ToastUtils

/**
 * All setup happens in the constructor: it reads the entity, builds and shows the layout,
 * initialises TrackerCore and wires every layout action.
 */
class FaceVerifyActivity(sdkActivity: SdkActivity, intent: Intent) :
    BaseActivity(sdkActivity, intent) {
    companion object {
        val BIND_REALPEOPLE_OPT = "BindRealperson"

        val VERIFY_REALPEOPLE_OPT = "VerifyRealperson"

        /**
         * The "model" extra carries this class name so the SdkActivity opened here can build this
         * screen. The "entity" extra is what init casts back to PhoneLoginEntity, so it must
         * always be set.
         */
        fun navigate(entity: PhoneLoginEntity) {
            val activity = MDKConfig.getInstance().activity
            val intent = Intent(activity, SdkActivity::class.java)
            intent.putExtra("model", FaceVerifyActivity::class.java.name)
            intent.putExtra("entity", entity)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            MDKConfig.getInstance().activity.startActivity(intent)
        }
    }

    private val faceVerifyLayout: FaceVerifyLayout

    private val phoneLoginEntity: PhoneLoginEntity

    private var mainHandler: Handler? = null

    private val CAMERA_REQUEST_CODE = 205

    /**
     * The default is overwritten in init before any orientation change, so resumeOrientation
     * always restores the value captured there.
     */
    private var originOrt = 3

    /**
     * Stays empty until the ticket callback in startVerify stores one. onFinish skips the
     * wait-result navigation while it is empty.
     */
    private var realPeopleTicket = ""

    private var rpConfig: IdentityConfig

    init {
        // The intent must carry "entity". If the extra is missing, the null result cannot be cast
        // to the non-null type and construction throws.
        this.phoneLoginEntity =
            intent.extras?.getSerializable("entity") as PhoneLoginEntity
        // A null real name or ID card becomes "". The last flag is true only when
        // realNameOperation equals BIND_REALPEOPLE_OPT.
        faceVerifyLayout =
             FaceVerifyLayout(
                sdkActivity,
                this.phoneLoginEntity.account.realName ?: "",
                this.phoneLoginEntity.account.identityCard ?: "",
                TextUtils.equals(BIND_REALPEOPLE_OPT, this.phoneLoginEntity.realNameOperation)
            )
        // This must be captured before changeOrientation can force portrait, or the restore in
        // onFinish would bring back portrait.
        originOrt = sdkActivity.requestedOrientation
        TrackerCore.init(sdkActivity)
        rpConfig =
            IdentityConfig.Builder().setEnableFace(false).setEnableVoice(true).build()

        sdkActivity.setContentView(faceVerifyLayout)
        MDKTracker.traceRealPeople(1)
        // Bound to the main looper so the delayed failure and cancel toasts are posted on the UI
        // thread.
        mainHandler = Handler(sdkActivity.mainLooper)

        this.faceVerifyLayout.setActionListener(object :
            FaceVerifyLayout.ActionListener {
            override fun onHelp() {
                MDKTracker.traceRealPeople(14)
                WebManager.getInstance().load(MdkDomain.webShirenHelp, null, null, 2, "", false)
            }

            override fun onShowUserAgreement() {
                WebManager.getInstance()
                    .load(MdkDomain.webShirenUserAgreement, null, null, 2, "", false)
            }

            override fun onShowMinorPrivacy() {
                WebManager.getInstance()
                    .load(MdkDomain.webShirenMinorPrivacy, null, null, 2, "", false)
            }

            override fun onShowFaceAgreement() {
                WebManager.getInstance()
                    .load(MdkDomain.webShirenFaceAgreement, null, null, 2, "", false)
            }

            override fun onShowRule() {
                MDKTracker.traceRealPeople(13)
                WebManager.getInstance().load(MdkDomain.webShirenRule, null, null, 2, "", false)
            }

            override fun onModify() {
                ModifyRealPeopleActivity.navigate(mSdkActivity, phoneLoginEntity)
            }

            override fun onVerify(name: String?, number: String?) {
                // Nothing is traced or requested until the agreement box is ticked, so a click
                // without it only shows a toast.
                if (!faceVerifyLayout.isAgreementChecked) {
                    ToastUtils.show(
                        sdkActivity.applicationContext,
                        MDKTools.getString("read_user_agreement_first")
                    )
                    return
                }
                MDKTracker.traceRealPeople(3)
                // onFailure is empty, so a denied camera permission ends the flow here with no
                // message from this class.
                callPermission(object : PermissionUtils.RequestPermissionResultCallback {
                    override fun onSuccess() {
                        startVerify(phoneLoginEntity, object : IdentityCallback() {
                            // Orientation is restored first on every outcome, because startVerify
                            // forced portrait just before TrackerCore.start.
                            override fun onFinish(rpResult: RPResult, code: String, msg: String) {
                                resumeOrientation()
                                ComboLog.i("RPVerify onFinish $rpResult $code $msg")
                                if (rpResult == RPResult.AUDIT_PASS) {
                                    MDKTracker.traceRealPeople(5)
                                    // The ticket was stored in startVerify before TrackerCore ran,
                                    // so it is normally set here. The empty check only stops
                                    // navigation without an error toast.
                                    if (!TextUtils.isEmpty(realPeopleTicket)) {
                                        WaitResultActivity.navigate(
                                            mSdkActivity,
                                            realPeopleTicket,
                                            getAction()
                                        )
                                    }
                                } else if (rpResult == RPResult.AUDIT_NOT) {
                                    // For AUDIT_NOT, "3101" records trace 8 before the shared
                                    // failure path. "-1" takes the cancel path instead: trace 7,
                                    // then the cancel toast 500 ms later. Any other code, and any
                                    // other result, falls into the shared failure path.
                                    when (code) {
                                        "3101" -> {
                                            MDKTracker.traceRealPeople(8)
                                            rpVerifyFailed()
                                        }
                                        "-1" -> {
                                            rpVerifyCancel()
                                        }
                                        else -> {
                                            rpVerifyFailed()
                                        }
                                    }
                                } else {
                                    rpVerifyFailed()
                                }
                            }
                        })
                    }

                    override fun onFailure() {}
                })
            }

            override fun onBack() {
                showBackDialog()
            }

            override fun onCancel() {
                showCancelDialog()
            }
        })
    }

    override fun interceptBackPressed(): Boolean {
        showBackDialog()
        // Returning true tells the host the back press was handled, so only the confirm dialog
        // appears.
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // PermissionUtils gets every result first so it can deal with returns from its own
        // screens, such as the settings page.
        PermissionUtils.onActivityResult(sdkActivity, requestCode, resultCode, data)
        // Only result codes 100 and 101 act for request 677. Any other code is ignored.
        if (requestCode == 677) {
            when (resultCode) {
                // 用户过实名且验证成功
                100 -> {
                    verifySucceed()
                }
                101 -> {
                    rpVerifyFailed()
                }
            }
        }
        if (requestCode == 678) {
            if (resultCode == 100) {
                // Missing extras become empty strings, so updateUserInfo always gets non-null
                // values.
                val userName: String = data?.extras?.getString("user_name") ?: ""
                val userId: String = data?.extras?.getString("user_id") ?: ""
                faceVerifyLayout.updateUserInfo(userName, userId)
            }
        }
    }

    /**
     * Asks for CAMERA under request code 205. It passes the tip text and the go-to-settings dialog
     * texts, and the given callback receives the outcome through onRequestPermissionsResult.
     */
    internal fun callPermission(callback: PermissionUtils.RequestPermissionResultCallback) {
        callback.apply {
            PermissionUtils.requestPermission(
                sdkActivity,
                PermissionUtils.RequestPermissionParam(
                    CAMERA_REQUEST_CODE,
                    Manifest.permission.CAMERA,
                    callback,
                    PermissionUtils.TipsUIParam(
                        MDKTools.getString("real_people_request_camera_tip")
                    ),
                    PermissionUtils.GotoSettingUIParam(
                        "",
                        MDKTools.getString("real_people_setting_camera_tip"),
                        MDKTools.getString("combo_platform_cancel"),
                        MDKTools.getString("combo_qrcode_goto_setting")
                    )
                )
            )
        }
    }

    /**
     * Runs two steps in a row. The ticket request's callback stores the ticket and then subscribes
     * to requestRealPerson with that ticket and the entity's realNameOperation. TrackerCore starts
     * only once a non-empty token arrives, so the callback's onFinish is never reached when either
     * request fails.
     */
    internal fun startVerify(phoneLoginEntity: PhoneLoginEntity, callback: IdentityCallback) {
        RealPeopleService.requestTicket(
            sdkActivity,
            phoneLoginEntity.account.uid,
            phoneLoginEntity.account.token,
            getAction()
        )
        { ticket ->
            realPeopleTicket = ticket
            RealPeopleService.requestRealPerson(
                ticket,
                phoneLoginEntity.realNameOperation
            )
                .subscribe(
                    object : ProgressSubscriber<RealPersonEntity>(sdkActivity) {
                        override fun call(response: RealPersonEntity?) {
                            // isEmpty covers both a null response and a null or empty token. In
                            // that case the screen stays in its current orientation and only a
                            // failure toast is shown.
                            if (TextUtils.isEmpty(response?.token)) {
                                ComboLog.w("requestRealPerson token is empty!")
                                ToastUtils.show(
                                    sdkActivity.applicationContext,
                                    MDKTools.getString("real_people_verify_fail")
                                )
                                return
                            }
                            // Portrait is forced right before the SDK UI starts. It is undone by
                            // resumeOrientation in onFinish.
                            changeOrientation()
                            MDKTracker.traceRealPeople(4)
                            TrackerCore.start(sdkActivity, response?.token, rpConfig, callback)
                        }

                        override fun onError(e: Throwable?) {
                            ComboLog.w("requestRealPerson err! ${e?.message}")
                            // The failure is only logged here; the error is then handed to
                            // ProgressSubscriber's own handling.
                            super.onError(e)
                        }
                    }
                )

        }
    }

    /**
     * Only an exact match with VERIFY_REALPEOPLE_OPT gives "verify_realperson".
     * BIND_REALPEOPLE_OPT, null or any other value gives "bind_realperson".
     */
    internal fun getAction(): String {
        return if (TextUtils.equals(
                VERIFY_REALPEOPLE_OPT,
                phoneLoginEntity.realNameOperation
            )
        ) {
            "verify_realperson"
        } else {
            "bind_realperson"
        }
    }

    internal fun changeOrientation() {
        // The orientation is set only when it differs, which avoids a redundant request to the
        // activity.
        if (sdkActivity.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            sdkActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    internal fun resumeOrientation() {
        if (sdkActivity.requestedOrientation != originOrt) {
            sdkActivity.requestedOrientation = originOrt
        }
    }

    /**
     * Both this and rpVerifyCancel record trace 7 and differ only in the toast text. The toast
     * waits 500 ms on mainHandler, for example after orientation has been restored in onFinish.
     */
    internal fun rpVerifyFailed() {
        MDKTracker.traceRealPeople(7)
        mainHandler?.postDelayed({
            ToastUtils.show(
                sdkActivity.applicationContext,
                MDKTools.getString("real_people_verify_fail")
            )
        }, 500)
    }

    internal fun rpVerifyCancel() {
        MDKTracker.traceRealPeople(7)
        mainHandler?.postDelayed({
            ToastUtils.show(
                sdkActivity.applicationContext,
                MDKTools.getString("real_people_verify_cancel")
            )
        }, 500)
    }

    /**
     * Reached from request 677 with result 100. It reports a login result with the entity's uid
     * and token, shows the stored tips, then closes the host activity.
     */
    private fun verifySucceed() {
        ToastUtils.show(
            sdkActivity.applicationContext,
            MDKTools.getString("real_people_verify_success")
        )
        LoginManager.getInstance().loginResult(phoneLoginEntity.account.uid, phoneLoginEntity.account.token, false)
        LoginSuccessTipsManager.getInstance().showOld()
        sdkActivity.finish()
    }

    /**
     * Ends the same way as verifySucceed but without a toast, recording trace 12. Login therefore
     * completes without verification when the user chooses this from the cancel dialog.
     */
    private fun verifyCancel() {
        MDKTracker.traceRealPeople(12)
        LoginManager.getInstance().loginResult(phoneLoginEntity.account.uid, phoneLoginEntity.account.token, false)
        LoginSuccessTipsManager.getInstance().showOld()
        sdkActivity.finish()
    }

    /**
     * Trace 9 is recorded as soon as the dialog shows, whatever the user picks. Only button 2
     * acts: with an empty backModel it opens the login UI without finishing this activity,
     * otherwise it finishes the activity.
     */
    internal fun showBackDialog() {
        TwoBottomBtnDialog(
            sdkActivity,
            object : TwoBottomBtnDialog.OnClick {
                override fun onClick(btnNum: Int) {
                    when (btnNum) {
                        2 -> {
                            MDKTracker.traceRealPeople(10)
                            if (TextUtils.isEmpty(backModel)) {
                                LoginManager.getInstance().showLoginUI()
                            } else {
                                sdkActivity.finish()
                            }
                        }
                    }
                }
            }, MDKTools.getString("real_people_back_tip"),
            MDKTools.getString("ensure_back"),
            MDKTools.getString("real_people_continue_verify")
        ).show()
        MDKTracker.traceRealPeople(9)
    }

    /**
     * Only button 1 acts; it calls verifyCancel, which finishes the activity. Trace 11 is recorded
     * whenever the dialog is shown.
     */
    internal fun showCancelDialog() {
        TwoBottomBtnDialog(
            sdkActivity,
            object : TwoBottomBtnDialog.OnClick {
                override fun onClick(btnNum: Int) {
                    when (btnNum) {
                        1 -> {
                            verifyCancel()
                        }
                    }
                }
            },
            MDKTools.getString("real_people_anti_addiction_tip"),
            MDKTools.getString("back"),
            MDKTools.getString("continue_login")
        ).show()
        MDKTracker.traceRealPeople(11)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>?,
        grantResults: IntArray?
    ) {
        // Forwarding lets PermissionUtils match request code 205 and call the callback passed in
        // callPermission.
        PermissionUtils.onRequestPermissionsResult(
            sdkActivity,
            requestCode,
            permissions,
            grantResults
        )
    }
}
