/*
 * Lets a guest user log in with an email account or finish registering one, then binds the guest
 * to that account. login checks the input and runs ManMachineVerify, then realLogin calls the
 * model. On success, realLogin stores the result as MDKConfig's tempAccount and sends the user to
 * device verification, safe-phone binding, real-name entry or startBinding. finish takes the same
 * result after registration. startBinding and goRealName both read tempAccount, so it must be set
 * before they run. sendCaptcha and startMMT get the email captcha and the man-machine challenge,
 * and every request is added to compositeSubscription.
 */
package com.landaRen.sdk.platform.module.bind

import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.callback.BindSafePhoneCallback
import com.landaRen.sdk.platform.callback.PhoneLoginEntityProgressSubscriber
import com.landaRen.sdk.platform.config.ManMachineVerify
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.sdk.platform.entity.CreateMMTEntity
import com.landaRen.sdk.platform.entity.LoginEntity
import com.landaRen.sdk.platform.entity.MMTEntity
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.init.InitManager
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.support.http.ProgressSubscriber
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.utils.ToastUtils
import org.json.JSONObject

/**
 * Every request is made through mModel, which is cast to BindEmailSinglePwdModel at each call.
 */
class BindEmailSinglePwdPresenter(activity: BindEmailSinglePwdActivity) :
  BaseRegisterEmailPresenter<BindEmailSinglePwdActivity>(activity, BindEmailSinglePwdModel()) {

  /**
   * If the account is already real-named, binding starts at once. Otherwise the real-name flow is
   * opened with the credentials, this account's uid and token, and this activity's class name, so
   * that flow knows where to come back to.
   */
  private fun goBindOrRealName(
    loginEntity: LoginEntity, account: Account,
    email: String?, password: String?
  ) {
    if (loginEntity.isRealName) {
      MDKTools.analysisReport("guest_email_registered_success")
      startBinding()
    } else {
      val intent = Intent()
      intent.putExtra("username", email)
      intent.putExtra("password", password)
      intent.putExtra("uid", account.uid)
      intent.putExtra("token", account.token)
      intent.putExtra("bind_single_type", true)
      RealNameManager.getInstance().open(
        BindEmailSinglePwdActivity::class.java.name, intent,
        3
      )
    }
  }

  /**
   * Same real-name launch as goBindOrRealName, but uid and token come from MDKConfig's
   * tempAccount, so that must already be set, as finish does.
   */
  private fun goRealName(email: String?, password: String?) {
    val intent = Intent()
    intent.putExtra("username", email)
    intent.putExtra("password", password)

    val tempAccount = MDKConfig.getInstance().tempAccount
    intent.putExtra("uid", tempAccount.uid)
    intent.putExtra("token", tempAccount.token)
    intent.putExtra("bind_single_type", true)
    RealNameManager.getInstance().open(
      BindEmailSinglePwdActivity::class.java.name, intent,
      3
    )
  }

  /**
   * The aliSceneId is the header produced by ManMachineVerify in login.
   */
  private fun realLogin(email: String?, password: String?, aliSceneId: String) {
    val observable = (mModel as BindEmailSinglePwdModel).login(email, password, aliSceneId)
    val subscription = observable.subscribe(
      object : PhoneLoginEntityProgressSubscriber(mActivity.sdkActivity) {
        override fun call0(parentEntity: PhoneLoginEntity) {
          val logionEntity = parentEntity.account
          val account = logionEntity.toAccount()
          account.loginAccount = email
          account.type = 2
          // The temporary account is stored before any branch, because startBinding and goRealName
          // both read it from MDKConfig.
          MDKConfig.getInstance().tempAccount = account
          // When device grant is required, no binding or real-name step runs here. Login
          // verification gets the credentials, the bind_single_type flag and back_model, which
          // names this activity as the one to return to.
          if (parentEntity.isDeviceGrantRequired) {
            val intent = Intent()
            intent.putExtra(
              "back_model",
              BindEmailSinglePwdActivity::class.java.name
            )
            intent.putExtra("username", email)
            intent.putExtra("password", password)
            intent.putExtra("bind_single_type", true)
            LoginManager.getInstance().startLoginVerify(
              mActivity.sdkActivity,
              logionEntity.verifyMobile,
              logionEntity.verifyType,
              !TextUtils.isEmpty(logionEntity.mobile),
              !TextUtils.isEmpty(logionEntity.safeMobile),
              intent,
              parentEntity
            )
          } else {
            if (parentEntity.isSafeMobileRequired) {
              // The layout is hidden while the safe-phone binding runs, and both callbacks show it
              // again.
              mActivity.mLayout?.visibility = View.GONE
              BindManager.getInstance().bindSafePhone(object :
                BindSafePhoneCallback {
                override fun onSuccess() {
                  // The flow moves on only after the safe phone is bound; onFailed just restores
                  // the layout.
                  goBindOrRealName(logionEntity, account, email, password)
                  mActivity.mLayout?.visibility = View.VISIBLE
                }

                override fun onFailed() {
                  mActivity.mLayout?.visibility = View.VISIBLE
                }
              }, account.uid, account.token, account.email)
            } else {
              goBindOrRealName(logionEntity, account, email, password)
            }
          }
        }

        override fun getNoticeText(): String {
          return MDKTools.getString("phone_message_request")
        }
      }
    )
    // The subscription is tracked with the presenter's other requests in compositeSubscription.
    compositeSubscription.add(subscription)
  }

  /**
   * Completes registration of a new email account. Unlike realLogin, it has no device-grant or
   * safe-phone branch: it stores tempAccount, then binds or opens real-name depending on
   * isRealName.
   */
  override fun finish(email: String?, password: String?, parentEntity: PhoneLoginEntity) {
    val account = parentEntity.account.toAccount()
    account.loginAccount = email
    account.type = 2
    MDKConfig.getInstance().tempAccount = account
    MDKTools.analysisReport("guest_email_unregistered_success")
    val logionEntity = parentEntity.account
    if (logionEntity.isRealName) {
      startBinding()
    } else {
      goRealName(email, password)
    }
  }

  /**
   * Checks run in order and stop at the first failure: empty email, empty password, then a
   * password shorter than 6 characters (for example "12345" fails). The !! below cannot throw,
   * because a null password already returned at the empty check.
   */
  fun login(email: String?, password: String?) {
    if (TextUtils.isEmpty(email)) {
      ToastUtils.show(mActivity.sdkActivity.applicationContext,
        MDKTools.getString("username_empty"))
      return
    }
    if (TextUtils.isEmpty(password)) {
      ToastUtils.show(mActivity.sdkActivity.applicationContext,
        MDKTools.getString("password_empty"))
      return
    }
    if (password!!.length < 6) {
      ToastUtils.show(mActivity.sdkActivity.applicationContext,
        MDKTools.getString("invaild_password"))
      return
    }
    // The verification result is passed on as the header that realLogin sends as aliSceneId.
    ManMachineVerify.verify(
      mActivity.sdkActivity, "/shield/api/login", "login",
      null, null, email
    ) { header -> realLogin(email, password, header) }
  }

  fun sendCaptcha(
      email: String?,
      mmtKey: String?,
      geetestChallenge: String?,
      geetestValidate: String?,
      geetestSeccode: String?
  ) {
    if (TextUtils.isEmpty(email)) {
      ToastUtils.show(mActivity.sdkActivity.applicationContext,
        MDKTools.getString("email_empty"))
      return
    }
    // Verification data is attached only when mmtKey and all three geetest values are non-empty.
    // If any one is missing, mmtEntity is null and the captcha is requested without it.
    val mmtEntity: MMTEntity? = if (TextUtils.isEmpty(mmtKey) || StringUtils.isEmpty(geetestChallenge, geetestValidate, geetestSeccode)) {
      null
    } else {
      MMTEntity().apply { key=mmtKey!!;this.geetestChallenge=geetestChallenge!!;this.geetestValidate=geetestValidate!!;this.geetestSeccode = geetestSeccode!! }
    }
    val observable= (mModel as BindEmailSinglePwdModel)
        .sendEmailCaptcha("regist",email!!,mmtEntity)
    val subscription =
        observable.subscribe(object : ProgressSubscriber<Any>(mActivity.sdkActivity) {
          override fun call(`object`: Any?) {
            ToastUtils.show(
                mActivity.sdkActivity.applicationContext, String.format(
                MDKTools.getString("send_mail_success"), email
            )
            )
            // Lets the activity react to the sent captcha once the toast shows the address.
            mActivity.getCaptchaSuccess()
          }
        })
    compositeSubscription.add(subscription)
  }

  /**
   * Builds the bind request from MDKConfig: guest_id comes from currentAccount, aid and token from
   * tempAccount, and device and region from gameConfig. The map is then signed with completeSign.
   */
  fun startBinding() {
    val map = HashMap<String, Any?>()
    val guestAccount = MDKConfig.getInstance().currentAccount
    map["guest_id"] = guestAccount.uid
    val gameConfig = MDKConfig.getInstance().gameConfig
    map["device"] = gameConfig.deviceId
    val account = MDKConfig.getInstance().tempAccount
    map["aid"] = account.uid
    val gameConfig1 = MDKConfig.getInstance().gameConfig
    map["region"] = gameConfig1.region
    val account1 = MDKConfig.getInstance().tempAccount
    map["token"] = account1.token
    val params = HttpCompleteUtils.completeSign(map)
    val observable = (mModel as BindEmailSinglePwdModel).bind(params)
    val subscription = observable.subscribe(
      object : ProgressSubscriber<Any>(mActivity.sdkActivity) {
        override fun call(o: Any) {
          // guestId, aid and token are read before temp2Current. After that call, currentAccount
          // is the account saved to the database and checked below.
          val guestId = MDKConfig.getInstance().currentAccount.uid
          val aid = MDKConfig.getInstance().tempAccount.uid
          val token = MDKConfig.getInstance().tempAccount.token
          MDKConfig.getInstance().temp2Current()
          DBManager.getInstance().saveOrUpdate(MDKConfig.getInstance().currentAccount)
          DBManager.getInstance().deleteGuest()
          mActivity.sdkActivity.finish()
          // The bind and real-name callbacks fire only when the current account has a non-empty
          // mobile or identityCard.
          if (!TextUtils.isEmpty(MDKConfig.getInstance().currentAccount.mobile)
          ) {
            InitManager.getInstance().callBindCallback(aid)
          }
          if (!TextUtils.isEmpty(MDKConfig.getInstance().currentAccount.identityCard)
          ) {
            InitManager.getInstance().callRealNameCallback(aid)
          }
          BindManager.getInstance().bindSuccessTips(MDKConfig.getInstance().currentAccount.loginAccount, guestId, aid, token)
          MDKTools.analysisReport("guest_email_bind")
        }

        override fun getNoticeText(): String {
          return MDKTools.getString("bind_request")
        }

        // A failed bind clears tempAccount before the default error handling runs.
        override fun onError(e: Throwable?) {
          MDKConfig.getInstance().tempAccount = null
          super.onError(e)
        }
      }
    )
    compositeSubscription.add(subscription)
  }

  /**
   * Requests a man-machine verification and opens the matching challenge.
   */
  fun startMMT(email: String?) {
    // The empty-email check uses the username_empty message, the same one login shows.
    if (TextUtils.isEmpty(email)) {
      ToastUtils.show(mActivity!!.sdkActivity!!.applicationContext, MDKTools.getString("username_empty"))
      return
    }
    val observable=
      (mModel as BindEmailSinglePwdModel).createMMT("2")
    val subscription = observable.subscribe(
      object : ProgressSubscriber<CreateMMTEntity>(mActivity.sdkActivity) {
        override fun call(mmtEntity: CreateMMTEntity?) {
          // A null result stops here without opening any challenge.
          if (mmtEntity==null) {
            return;
          }
          // isGee selects the GEE challenge with its JSON. Otherwise the ALI challenge gets the
          // scene id from mmtData, and the !! throws if it is absent.
          if (mmtEntity!!.isGee) {
            mActivity.startMMT(TYPE_GEE,mmtEntity!!.toGeeJson())
          } else {
            mActivity.startMMT(TYPE_ALI,null,mmtEntity.mmtData?.aliScene!!)
          }
        }
      }
    )
    compositeSubscription.add(subscription)
  }

  /**
   * Forwards only the type, JSON and scene id to the activity; email and pwd are not used.
   */
  override fun startMMT(type: Int, geeTestJson: JSONObject?, aliSceneId: String,email:String,pwd:String) {
    mActivity.startMMT(type,geeTestJson,aliSceneId)
  }


  /**
   * Challenge type codes that the presenter passes to the activity's startMMT.
   */
  companion object {
    const val TYPE_GEE: Int = 1
    const val TYPE_ALI: Int = 2
  }
}
