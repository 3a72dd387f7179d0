/*
 * Runs after the backend login succeeds. It sets the tracking user ids and reports device details
 * when a tracking app id is known. It then resets wallet readiness and passes a login track action
 * to runOrDefer. Finally it loads user info and announcements and schedules PostLoginDelayedTask 3
 * s later to finish setting up the page.
 */
package com.landaren.zennorio.main.page

import android.os.Build
import app.tracking.Tracking
import app.cloud.api.CloudApi
import app.zennorio.report.LoginSession
import app.zennorio.report.WalletData
import app.common.util.applySchedulers
import app.core.cloud.network.ApiClient
import com.torvinor.support.base.utils.DeviceUtils
import com.landaren.zennorio.bean.BaseBean
import com.landaren.zennorio.bean.DotMessageData
import com.landaren.zennorio.bean.GameLoginBean
import io.reactivex.functions.Consumer

/**
 * 登录成功回调
 */
class LoginSuccessConsumer(val handler: LoginStateHandler) : Consumer<BaseBean<GameLoginBean>> {
    override fun accept(baseBean: BaseBean<GameLoginBean>) {
        if (baseBean.data.newUser) Tracking.setUserId(LoginSession.userId)
        Tracking.setLoginUserId(LoginSession.userId)
        // The device report is skipped when the tracking app id is the literal "unknown"; both its
        // result and its errors are discarded.
        if ("unknown" != Tracking.getAppId()) {
            ApiClient.create(CloudApi::class.java)
                .reportDotMessage(
                    DotMessageData(
                        Tracking.getDeviceId(),
                        DeviceUtils.getMacAddress(),
                        Tracking.getAppId(),
                        Build.MODEL
                    )
                ).applySchedulers()
                .subscribe(IgnoreResultConsumer, ErrorLogConsumer)
        }
        WalletData.setReady(false)
        WalletData.runOrDefer(LoginTrackAction(this))
        handler.page.loadUserInfo()
        handler.page.fetchAnnouncements()
        handler.page.postDelayed(PostLoginDelayedTask(this), 3000L)
    }
}
