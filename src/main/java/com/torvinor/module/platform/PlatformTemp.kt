package com.torvinor.module.platform

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.data.GameData

/**
 * 平台代码
 * 各平台继承此类并实现抽象接口
 */
abstract class PlatformTemp {

    /**
     * 获取账号名称
     *
     * @return 账号名称
     */
    open fun getAccountName(): String? {
        // The base version logs and returns an empty string, never null, so callers cannot tell a
        // missing account name from an empty one.
        ComboLog.i("getAccountName")
        // Overriding platforms may still return null, as the declared type allows.
        return ""
    }

    /**
     * 获取值为字符串的列表， 用来对应平台接口
     *
     * @return 函数名列表
     */
    open val callFuncName: List<String>?
        get() = null

    /**
     * 设置游戏资源文件传递的标记，在具体使用的时候，需要游戏和平台协商。
     *
     * @param type 游戏资源类型
     */
    open fun setGameResType(type: String?) {
        ComboLog.i("setGameResType")
    }

    /**
     * 设置接口环境
     *
     * @param env 环境代码
     */
    open fun setEnv(env: String) {
        ComboLog.i("setEnv")
    }

    /**
     * 打开网页论坛
     */
    open fun openForum() {
        ComboLog.i("openForum")
    }

    /**
     * 网页论坛判断
     *
     * @return 是否存在网页论坛
     */
    open fun hasForum(): Boolean {
        // The log tag reads "hasForm", so searching logs for "hasForum" will not find this call.
        ComboLog.i("hasForm")
        // False means no forum, so callers should not call openForum when the default is in place.
        return false
    }

    /**
     * 获取商品列表
     *
     * @param paramMap 返回参数
     */
    open fun getProductList(paramMap: Map<String, Any?>?) {
        ComboLog.i("getProductList")
    }

    /**
     * 获取二维码原始数据
     *
     * @return 二维码数据
     */
    open fun getQrRawData(): Map<String, Any?> {
        ComboLog.i("getQrRawData")
        // Returns a fresh empty map on each call, so callers get no shared state and no QR data
        // from the base class.
        return HashMap()
    }

    /**
     * 获取用户服务条款接口
     *
     * @param paramMap 返回参数
     */
    open fun getLoadUserAgreementResult(paramMap: Map<String?, Any?>?) {
        // The whole map, including null, is written to the log, so sensitive values in it appear
        // there too.
        ComboLog.i("getLoadUserAgreementResult paramMap $paramMap")
    }

    /**
     * 打开网页客服
     */
    open fun openCustomerService() {
        ComboLog.i("openCustomerService")
    }

    /**
     * 网页客服判断
     * @return  是否存在网页客服
     */
    open fun hasCustomerService(): Boolean {
        ComboLog.i("hasCustomerService")
        // Defaults to false, meaning no customer service unless a platform overrides this.
        return false
    }

    /**
     * 网页用户中心判断
     *
     * @return   是否存在网页用户中心
     */
    open fun hasUserCenter(): Boolean {
        ComboLog.i("hasUserCenter")
        return false
    }

    /**
     * 游戏退出
     */
    open fun exitGame() {
        ComboLog.i("exitGame")
    }

    /**
     * 打开网页用户中心
     */
    open fun openUserCenter() {
        ComboLog.i("openUserCenter")
    }

    /**
     * 注销登录类型，返回值具体参见：{@link LogoutInfo}
     */
    abstract val logoutType: Int

    /**
     * 退出类型，返回值具体参见：{@link ExitInfo}
     */
    abstract val exitType: Int

    // 创建订单特殊信息
    open val createOrderSpecialInfo: Map<String, Any?>?
        get() = null

    /**
     * 初始化平台sdk
     */
    abstract fun init()

    /**
     * 登录函数，该接口用于调用平台登录界面
     */
    abstract fun login()

    /**
     * 注销函数
     */
    abstract fun logout()

    /**
     * 退出界面
     */
    abstract fun exit()

    /**
     * 支付函数
     *
     * @param amount         充值数额
     * @param gameProductId  商品id
     * @param productName    商品名称
     * @param productDesc    商品描述
     * @param expand         透传参数
     * @param orderId        订单号
     * @param currency       币种
     * @param foreignSerial
     * @param encodeOrder
     * @param gameData       角色数据
     */
    abstract fun pay(
        amount: Int?, gameProductId: String?, productName: String?, productDesc: String?, expand: String?, orderId: String?,
        currency: String?, foreignSerial: String?, encodeOrder: String?, gameData: GameData
    )

    // 获取AI数据
    open fun getAiData(callback: PlatformSimpleCallback<Map<String, Any>?, Any?>) {
        // Completes at once with a null result rather than never calling back, so waiting callers
        // always resume; the second type parameter is unused here.
        callback.onSuccess(null)
    }


    /**
     * AI数据时长，默认返回-1
     */
    open val aiTime: Int
        get() = -1

    /**
     * app初始化，平台可使用Application相关信息接入SDK
     *
     * @param app Application对象
     */
    open fun appOnCreate(app: Application) {
        // Only logs; a platform that needs Application setup must override this.
        ComboLog.i("appOnCreate")
    }

    /**
     * attachBaseContext application初始化方法
     * @param context   上下文
     */
    open fun attachBaseContext(context: Context) {
        ComboLog.i("attachBaseContext")
    }

    /**
     * OnNewIntent
     * @param intent
     */
    open fun onNewIntent(intent: Intent?) {
        ComboLog.i("onNewIntent")
    }

    /**
     * 启动
     */
    open fun onStart() {
        ComboLog.i("onStart")
    }

    /**
     * 重启
     */
    open fun onRestart() {
        ComboLog.i("onRestart")
    }

    /**
     *  创建角色
     *  @param data 角色数据
     *
     */
    open fun onCreateRole(data: GameData) {
        // The role data is logged through its toString, so every field it prints ends up in the
        // log.
        ComboLog.i("onCreateRole data:$data")
    }

    /**
     * 角色升级
     * @param data 角色数据
     */
    open fun onLevelUp(data: GameData) {
        ComboLog.i("onLevelUp data:$data")
    }

    /**
     * 进入游戏
     * @param data 角色数据
     */
    open fun onEnterGame(data: GameData) {
        ComboLog.i("onEnterGame data:$data")
    }


    /**
     * ActivityResult
     * @param requestCode
     * @param resultCode
     * @param data
     */
    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Result codes are only logged here; a platform that starts its own activities must
        // override this to see their results.
        ComboLog.i("onActivityResult")
    }


    /**
     * RequestPermissionsResult
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    open fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {
        // Both arrays may be null and are not read by the base version.
        ComboLog.i("onRequestPermissionsResult")
    }

    /**
     * ConfigurationChanged
     * @param newConfig
     */
    open fun onConfigurationChanged(newConfig: Configuration?) {
        ComboLog.i("onConfigurationChanged")
    }

    /**
     * 返回事件
     */
    open fun onBackPressed() {
        ComboLog.i("onBackPressed")
    }


    /**
     * 销毁事件
     */
    open fun onDestroy() {
        ComboLog.i("onDestroy")
    }

    /**
     * 保存状态
     *
     * @param outState
     */
    open fun onSaveInstanceState(outState: Bundle?) {
        ComboLog.i("onSaveInstanceState")
    }

    /**
     * 暂停事件
     */
    open fun onPause() {
        ComboLog.i("onPause")
    }

    /**
     * 停止事件
     */
    open fun onStop() {
        ComboLog.i("onStop")
    }

    /**
     * 游戏进入前台
     */
    open fun onAppForward() {
        ComboLog.i("onAppForward")
    }

    /**
     * 游戏进入后台
     */
    open fun onAppBackground() {
        ComboLog.i("onAppBackground")
    }

    /**
     * 恢复事件
     */
    open fun onResume() {
        ComboLog.i("onResume")
    }
}
