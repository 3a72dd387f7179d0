/*
 * Shows a picker for saved accounts. Init reports "player_show" and stores the login_status flag,
 * then reads the first stored account. If there is none, the activity finishes; otherwise it
 * builds a SelectLayout for that account and wires its three listeners. The drop-down arrow opens
 * a popup list of accounts sorted by login time. Other login starts phone or account login,
 * depending on the init config. The login button passes currentAccount to the presenter's
 * startVerify. Adapter callbacks let the user switch accounts or delete one after confirming. The
 * popup and its list are created on first use and reused until onDestroy.
 */
package com.landaRen.sdk.platform.module.login

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.adapter.SelectAdapter
import com.landaRen.sdk.platform.common.mvp.BaseMvpActivity
import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.torvinor.module.platform.zxing.view.TwoBottomBtnDialog
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.Icon
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.sdk.platform.module.login.view.SelectLayout
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaRen.support.utils.ScreenUtils

class SelectUiActivity(sdkActivity: SdkActivity, intent: Intent) :
    BaseMvpActivity<SelectUiPresenter>(sdkActivity) {

    var mLayout: SelectLayout? = null
    private var data: MutableList<Account>? = null

    /**
     * The login button sends this account to verification. Selecting an entry in the list changes
     * it, and deleting the current account changes it through compareCurrent.
     */
    var currentAccount: Account? = null
    private var list: RecyclerView? = null
    private var window: PopupWindow? = null

    private var delShowDialog: TwoBottomBtnDialog? = null

    override fun getPresenter(): SelectUiPresenter {
        return SelectUiPresenter(this)
    }

    init {
        MDKTools.analysisReport("player_show")
        // This is written before the account check, so the flag is true even when the activity
        // finishes for lack of accounts.
        PreferenceTools.saveBoolean(sdkActivity, "login_status", true)
        val account = DBManager.getInstance().first

        if (account == null) { //检测现存账号
            finish()
        } else {
            // The adapter is given this same mutable list, so the removeAt in the delete callback
            // is what the list shows after notifyDataSetChanged.
            data = DBManager.getInstance().getAllByLoginTime()
            currentAccount = account
            LogUtils.d("account:$account")

            val accountStr = account.getTipsAccount(true)
            val isAuto = account.getLoginNotice()
            val icon = account.getIcon()

            mLayout = SelectLayout(sdkActivity, accountStr, isAuto, icon)

            sdkActivity.setContentView(mLayout)

            mLayout?.setRightClickListener {
                showPopupwindow()
                // The arrow points up while the popup is open, and the popup's dismiss listener
                // switches it back to down.
                mLayout?.changeRightIcon(Icon.getIconPath("sdk/image/mdk/normal/select_up.png"))

            }
            mLayout?.setOtherLoginListener {
                //其他登录
                if (MDKConfig.getInstance().getInitConfig().isNormal()) {
                    LoginManager.getInstance().phoneLogin(null)
                } else {
                    LoginManager.getInstance().accountLogin(null)
                }
                // The stored account is cleared only after the other login flow has been started.
                LoginManager.getInstance().clearAccount()

            }
            mLayout?.setLoginListener {
                //自动登录
                mPresenter.startVerify(currentAccount)
            }

            val lp = sdkActivity.window.attributes

            // This moves the dialog window's vertical offset to 43 design units, converted to
            // pixels for this screen.
            lp.y = ScreenUtils.getDesignPx(sdkActivity, 43f)
            sdkActivity.window.attributes = lp
        }

    }

    // Created after the account list has been loaded above
    private val adapter = SelectAdapter(sdkActivity.applicationContext, data, {
            account->
        currentAccount = account
        mLayout?.update(account)
        window?.dismiss()
    }) { index, account ->
        delShowDialog = TwoBottomBtnDialog(sdkActivity, {
            // Only result 1 deletes the account; any other result leaves the database and the list
            // unchanged.
            if (it == 1) {
                DBManager.getInstance().deleteById(account.getId())
                data?.removeAt(index)

                list?.adapter?.notifyDataSetChanged()
                // This runs after the database delete, so DBManager's first account can no longer
                // be the deleted one.
                compareCurrent(account)
                delShowDialog?.dismiss()
            }
        }, MDKTools.getString("delete_account_notice"), MDKTools.getString("cancel"), MDKTools.getString("ensure"))
        delShowDialog?.show()
    }

    /**
     * This matters only when the deleted account has the same uid as currentAccount. In that case
     * the next first account from DBManager replaces it. If none remains, the same phone or
     * account login choice as "other login" is started; otherwise the layout is refreshed to show
     * the new account.
     */
    private fun compareCurrent(account: Account) {
        if (currentAccount?.getUid() == account.getUid()) {
            currentAccount = DBManager.getInstance().first
            if (currentAccount == null) {
                if (MDKConfig.getInstance().getInitConfig().isNormal()) {
                    LoginManager.getInstance().phoneLogin(null)
                } else {
                    LoginManager.getInstance().accountLogin(null)
                }
            } else {
                mLayout?.update(currentAccount!!)
            }
        }
    }

    private fun showPopupwindow() {
        // If the popup is already showing, a repeated tap does nothing.
        if (window != null && window!!.isShowing) {
            return
        }

        if (list == null) {
            list = RecyclerView(sdkActivity)
            list?.layoutManager = LinearLayoutManager(sdkActivity)
            list?.adapter = adapter
        }

        if (window == null) {
            // The popup is as wide as the layout's select area and is focusable, so touching
            // outside it dismisses it.
            window = PopupWindow(
                list, mLayout!!.getSelectWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT, true
            )
            window?.setBackgroundDrawable(ColorDrawable(Color.WHITE));
            window?.setOnDismissListener {
                mLayout?.changeRightIcon(Icon.getIconPath("sdk/image/mdk/normal/select_down.png"))
            }
        }

        // The popup opens directly below the layout's selectView.
        window?.showAsDropDown(mLayout!!.selectView)
    }

    override fun onDestroy() {
        super.onDestroy()
        delShowDialog?.dismiss()
        window?.dismiss()
        // After this the popup is null, so a later showPopupwindow would build a new one while
        // reusing the existing list.
        window = null

    }
}
