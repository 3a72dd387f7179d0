/*
 * Gives the host app a single entry point to the payment SDK, passing each call on to
 * LasionConfig, CallerInfo, CashierConfig or PreloadConfig. init stores the WeChat app id, game
 * business id and environment, and through LasionConfig also starts logging and event tracking.
 * The setters record game, user and device details, configCashier and setFontPath shape the
 * cashier, and startPay opens it for one order with a result callback. The preload pair starts and
 * clears a web cashier that is set up ahead of payment.
 */
package com.landaren.sdk.payplatform

import android.app.Activity
import android.content.Context
import com.landaren.sdk.payplatform.caller.CallerInfo
import com.landaren.sdk.payplatform.caller.LasionCallBack
import com.landaren.sdk.payplatform.caller.LasionEnv
import com.landaren.sdk.payplatform.caller.LasionOrderInfo
import com.landaren.sdk.payplatform.cashier.CashierConfig
import com.landaren.sdk.payplatform.cashier.preload.PreloadConfig

object Lasion {

    /**
     * 初始化SDK
     * @param context 上下文内容
     * @param weChatAppId 微信AppId,支付宝支付可不填
     * @param gameBiz 游戏业务id
     * @param env 当前环境
     */
    fun init(
        context: Context,
        weChatAppId: String,
        gameBiz: String,
        env: LasionEnv = LasionEnv.PROD
    ) {
        LasionConfig.init(context, weChatAppId, gameBiz, env)
    }

    /**
     * 设置游戏信息
     */
    fun setGameInfo(
        gameCpsId: String,
        gameChannelId: String,
        gameSubChannelId: String,
        gameMode: Int = 2
    ) {
        // gameMode is 2 when the caller leaves it out, and the value is passed on without any
        // check.
        CallerInfo.setGameInfo(gameCpsId,gameChannelId,gameSubChannelId,gameMode)
    }

    /**
     * 设置用户信息
     * @param roleId 角色id
     * @param accountId 账户id
     * @param accountType 账户类型
     * @param channelId 渠道 id
     */
    fun setUserInfo(
        roleId: String,
        accountId: String,
        accountType: String,
        channelId: String
    ) {
        CallerInfo.setUserInfo(roleId,accountId,accountType,channelId)

    }

    /**
     * 设置设备信息
     * @param deviceId 设备id
     * @param deviceFp 设备Fp
     * @param deviceName 设备名
     */
    fun setDeviceInfo(deviceId: String,deviceFp: String,deviceName: String) {
        CallerInfo.setDeviceInfo(deviceId,deviceFp,deviceName)

    }

    /**
     * Only cashierModelId is required; the defaults give non-debug mode, log level 3, zh-cn text,
     * automatic orientation, a full sheet rather than a half sheet, and no dark mode.
     */
    fun configCashier(
        cashierModelId: String,
        debugMode: Boolean = false,
        loglevel: Int = 3,
        currentLang: String = "zh-cn",
        autoChangeOrientation: Boolean = true,
        isHalfSheet: Boolean = false,
        supportDarkMode: Boolean = false
    ) {
        CashierConfig.setConfig(
            cashierModelId,
            debugMode,
            loglevel,
            currentLang,
            autoChangeOrientation,
            isHalfSheet,
            supportDarkMode
        )
    }

    fun setFontPath(fontPath: String) {
        CashierConfig.setFontPath(fontPath)
    }

    /**
     * @param activity
     * @param jwtToken 必传
     * @param payLifeCycleId 必传
     * @param payCallBack
     */
    fun startPay(
        activity: Activity,
        jwtToken: String,
        payLifeCycleId: String,
        lasionOrderInfo: LasionOrderInfo,
        payCallBack: LasionCallBack
    ) {
        // jwtToken and payLifeCycleId are passed straight through without any check here, so empty
        // strings reach CashierConfig unchanged.
        CashierConfig.openCashier(activity, jwtToken, payLifeCycleId, lasionOrderInfo, payCallBack)
    }

    // =============== web预拉起 开始 ===============
    fun startWebPreload(
        context: Context
    ) {
        PreloadConfig.startPreloadWebCashier(context)
    }

    fun clearPreloadWeb() {
        PreloadConfig.clearPreloadWeb()
    }
    // =============== web预拉起 结束 ===============

}
