package com.landaren.zennorio.interfaces.sdkholder

import android.app.Application
import android.widget.FrameLayout

import androidx.annotation.Keep
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel

import java.io.File

import patch.PatchDialogConfig

import cloudsdk.ErrorCodeMapper
import com.sytarix.bridge.listener.WLCGResultListener
import com.sytarix.gamesdk.listener.WLPluginUpdateListener
import com.sytarix.gamesdk.listener.WLPluginInstallListener

/**
 * Kept from shrinking because implementations are looked up by this interface name at run time.
 */
@Keep
interface SdkHolderService : LifecycleObserver {

    /**
     * 获取sdk内核实现厂商名称
     *
     * @return 厂商名称
     */
    fun providerName(): String

    /**
     * init zennoRioSDK
     * @param config  接入配置信息
     */
    fun init(viewModel:androidx.lifecycle.ViewModel,config: String)

    /**
     * SDK在开始云游戏时可做初始化工作
     */
    fun sdkInitWhenLaunch(callback: WLPluginInstallListener?)

    /**
     * SDK的初始化
     * @param application 应用实例
     */
    fun sdkInit(application: Application)

    /**
     * 获取 SDK 的版本号
     */
    fun getSdkVer(): String

    /**
     * start game
     * @param storeContainer    container of zennoRio view
     * @param userConfig   user identity info
     */
    fun startGame(storeContainer: FrameLayout, userConfig: String)

    /**
     * 设置SDK运行时环境
     */
    fun setSdkRuntimeEnvironment(chan: Int, appId: Int, ids: String, args: String)

    /**
     * switch Data Retransmission
     */
    fun switchDataRetransmission(isOpen: Boolean)

    /**
     * switch ForwardErrorCorrection
     */
    fun switchForwardErrorCorrection(isOpen: Boolean)

    /**
     * reconnect to zennoRio service
     */
    fun reconnect()

    /**
     * set fps
     *
     * @param fps
     */
     fun setFps(fps: Int)

     /**
      * set video screen size
      */
     fun setVideoScreen(size: Int)

     /**
      * openSuperResolution
      */
     fun openSuperResolution(isOpen: Boolean)

     /**
      * openSensor
      */
     fun openSensor(isOpen: Boolean)

     /**
      * set custom sensor parameter for nonstandard device
      *
      * @param yParam     custom pitch parameter
      * @param xParam     custom roll parameter
      */
     fun setCustomSensorParameter(
         yParam: Double,
         xParam: Double
     )

     /**
      * 缓冲时设置不断线
      */
     fun noOperationEnd()

    /**
     * keep Alive For Game
     *
     */
    fun keepAliveForGame()

    /**
     * 重连 auto=true 自动重连 auto=false 马上重连
     */
    fun openAutoReconnectServer(auto: Boolean)

    /**
     * Two bitrate values are passed separately; their units and ranges are set by the provider.
     */
    fun setBitrate(inCBitrate: Int, bBitrate: Int)

    /**
     * Returns whether the provider accepted the given policy value.
     */
    fun setQosPolicy(policy: Int): Boolean

    /**
     * 获取推流解码类型
     */
    fun getMediaCodecType(): Int

    /**
     *
     * @return exdata
     */
    fun getExtData(): String

    /**
     *
     * @return bizdata
     */
    fun getBizData(): String

    /**
     * Takes candidate resolutions and returns the subset this provider supports.
     */
    fun filterResolution(resolution: IntArray): IntArray

    fun uninstallPlugin()

    fun sendMsgToGame(msg: String?)

    /**
     * The flags argument defaults to 0, so callers can pass only the exit type.
     */
    fun exitGame(exitType: Int, flags: Int = 0)

    fun showErrorCode(i: Int, event: String?, extra: String?)

    fun obtainErrorCodeMapper(): ErrorCodeMapper?

    fun rollbackSdk(url: String, callback: WLPluginUpdateListener)

    /**
     * The signature string travels with the download url so the provider can check the package
     * before installing it.
     */
    fun updateSdk(url: String, sign: String, callback: WLPluginUpdateListener)

    fun getCloudSdkPatchDialogConfig(): PatchDialogConfig?

    fun getNodeList(gameId: String, callback: WLCGResultListener)

    fun sendEditMsgToGame(msg:String,isDelete:Boolean)

    /**
     * Meant to be called after canCloudSdkPatchAlert has returned true.
     */
    fun showCloudSdkPatchDialogCallback();

    fun canCloudSdkPatchAlert():Boolean;

    fun simulateTap()

    fun getGamePluginSDKVersionCode():Int;

    /**
     * Installs a plugin from a local file, unlike updateSdk which starts from a url; the result is
     * reported through the callback.
     */
    fun updatePlugin(file: File, v: Long, m:String, callback: WLPluginUpdateListener)
}
