/*
 * Implements SdkHolderService with default behavior that does nothing, and registers it against
 * that interface through @ServiceImpl. Each method first checks the companion field m__m. If m__m
 * is set and isRedirect returns true for the shared key plus that method's own integer index, the
 * call goes to invocationDispatch with this and the arguments, and the result is cast to the
 * method's return type. Otherwise the method either returns nothing or returns a fixed fallback:
 * "Noop", false, 0, an empty string, null, or the input array. The indices run from 0 to 38, one
 * per method, and do not follow declaration order. m__m is the only state, so the fallback path
 * needs no particular call order.
 */
package com.landaren.zennorio.interfaces.sdkholder

import android.app.Application
import android.widget.FrameLayout
import androidx.lifecycle.ViewModel
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray
import app.base.module.api.annotation.ServiceImpl
import patch.PatchDialogConfig
import cloudsdk.ErrorCodeMapper
import com.sytarix.bridge.listener.WLCGResultListener
import com.sytarix.gamesdk.listener.WLPluginUpdateListener
import com.sytarix.gamesdk.listener.WLPluginInstallListener
import java.io.File

/**
 * The class has no instance fields, so every instance behaves alike; the only shared mutable state
 * is the single m__m field in the companion.
 */
@ServiceImpl(SdkHolderService::class)
class WlSdkHolderServiceNoop : SdkHolderService {

    // RUN-FIELD-INJECT IGNORE START
    companion object {
        // Set by the hotfix runtime, which finds it by this name
        @JvmField
        var m__m: RuntimeDirector? = null
    }
    // RUN-FIELD-INJECT IGNORE END

    override fun providerName(): String {
        // m__m is read again on every call, so setting or clearing it changes which branch runs
        // from the next call on; the key and this method's index 1 are checked as a pair.
        return if (m__m != null && (m__m!!.isRedirect("515ea0d3", 1))) {
            // The EMPTY spread forwards no arguments besides this; the cast to String throws if
            // dispatch returns null or a non-String value.
            m__m!!.invocationDispatch("515ea0d3", 1, this, *EmptyArray.EMPTY) as String
        } else {
            "Noop"
            
        }
    }

    /**
     * The fallback stores nothing from application, so no later method depends on sdkInit having
     * run first.
     */
    override fun sdkInit(application: Application) {
        if (m__m != null && (m__m!!.isRedirect("515ea0d3", 2))) {
            m__m!!.invocationDispatch("515ea0d3", 2, this, application)
        } else {
            //no op
        }
    }

    /**
     * In the fallback, callback is never invoked, so a caller waiting on WLPluginInstallListener
     * gets no result at all.
     */
    override fun sdkInitWhenLaunch(callback: WLPluginInstallListener?) {
        if (m__m != null && (m__m!!.isRedirect("515ea0d3", 3))) {
            m__m!!.invocationDispatch("515ea0d3", 3, this, callback)
        } else {
            //no op
        }
    }

    /**
     * All four values go to dispatch unchanged and in parameter order; the fallback discards them.
     */
    override fun setSdkRuntimeEnvironment(platform: Int, env: Int, userId: String, deviceId: String) {
        if (m__m != null && (m__m!!.isRedirect("515ea0d3", 4))) {
            m__m!!.invocationDispatch("515ea0d3", 4, this, platform, env, userId, deviceId)
        } else {
            //no op
        }
    }

    /**
     * init uses index 0 while providerName uses 1, so each index belongs to its method rather than
     * to its position in the file.
     */
    override fun init(viewModel: ViewModel, transNo: String) {
        if (m__m != null && (m__m!!.isRedirect("515ea0d3", 0))) {
            m__m!!.invocationDispatch("515ea0d3", 0, this, viewModel, transNo)
        } else {
            //do nothing
        }
    }

    override fun startGame(surfaceView: FrameLayout, gameData: String) {
        if (m__m != null && (m__m!!.isRedirect("515ea0d3", 5))) {
            m__m!!.invocationDispatch("515ea0d3", 5, this, surfaceView, gameData)
        } else {
            
            //do nothing
        }
    }

    /**
     * The fallback shows nothing and drops code, message and detail, including a null message or
     * detail.
     */
    override fun showErrorCode(code: Int, message: String?, detail: String?) {
        if (m__m != null && (m__m!!.isRedirect("515ea0d3", 6))) {
            m__m!!.invocationDispatch("515ea0d3", 6, this, code, message, detail)
        } else {
            //do nothing
        }
    }

    override fun reconnect() {
        if (m__m != null && (m__m!!.isRedirect("515ea0d3", 7))) {
            m__m!!.invocationDispatch("515ea0d3", 7, this, *EmptyArray.EMPTY)
        } else {
            //do nothing
        }
    }

    override fun simulateTap() {
        if (m__m != null && (m__m!!.isRedirect("515ea0d3", 8))) {
            m__m!!.invocationDispatch("515ea0d3", 8, this, *EmptyArray.EMPTY)
        } else {
            //do nothing
        }

    }

    /**
     * fps goes through with no range check, so values such as 0 or -1 reach dispatch unchanged.
     */
    override fun setFps(fps: Int) {
        if (m__m != null && (m__m!!.isRedirect("515ea0d3", 9))) {
            m__m!!.invocationDispatch("515ea0d3", 9, this, fps)
        } else {
            //do nothing
        }

    }

    /**
     * The fallback reports false, meaning the policy is not applied; a dispatched result must be a
     * non-null Boolean or the cast throws.
     */
    override fun setQosPolicy(policy: Int): Boolean {
        return if (m__m != null && (m__m!!.isRedirect("515ea0d3", 10))) {
            m__m!!.invocationDispatch("515ea0d3", 10, this, policy) as Boolean
        } else {
            //do nothing
            false
        }
    }

    override fun setBitrate(bitrate: Int, mode: Int) {
        if (m__m != null && (m__m!!.isRedirect("515ea0d3", 11))) {
            m__m!!.invocationDispatch("515ea0d3", 11, this, bitrate, mode)
        } else {
            //do nothing
        }
    }

    override fun switchDataRetransmission(enabled: Boolean) {
        if (m__m != null && (m__m!!.isRedirect("515ea0d3", 12))) {
            m__m!!.invocationDispatch("515ea0d3", 12, this, enabled)
        } else {
            //do nothing
        }
    }

    override fun openAutoReconnectServer(enabled: Boolean) {
        if (m__m != null && (m__m!!.isRedirect("515ea0d3", 13))) {
            m__m!!.invocationDispatch("515ea0d3", 13, this, enabled)
        } else {
            //do nothing
        }
    }

    override fun setVideoScreen(screen: Int) {
        if (m__m != null && (m__m!!.isRedirect("515ea0d3", 14))) {
            m__m!!.invocationDispatch("515ea0d3", 14, this, screen)
        } else {
            //do nothing
        }
    }

    override fun openSensor(enabled: Boolean) {
        if (m__m != null && (m__m!!.isRedirect("515ea0d3", 15))) {
            m__m!!.invocationDispatch("515ea0d3", 15, this, enabled)
        } else {
            //do nothing
        }
    }

    override fun switchForwardErrorCorrection(enabled: Boolean) {
        if (m__m != null && (m__m!!.isRedirect("515ea0d3", 16))) {
            m__m!!.invocationDispatch("515ea0d3", 16, this, enabled)
        } else {
            //do nothing
        }
    }

    /**
     * The fallback version code is 0, so any check against a positive minimum code treats the
     * plugin as older.
     */
    override fun getGamePluginSDKVersionCode(): Int {
        return if (m__m != null && (m__m!!.isRedirect("515ea0d3", 17))) {
            m__m!!.invocationDispatch("515ea0d3", 17, this, *EmptyArray.EMPTY) as Int
        } else {
            //do nothing
            0
        }
    }

    override fun getSdkVer(): String {
        return if (m__m != null && (m__m!!.isRedirect("515ea0d3", 18))) {
            m__m!!.invocationDispatch("515ea0d3", 18, this, *EmptyArray.EMPTY) as String
        } else {
            //do nothing
            ""
        }
    }

    /**
     * The inner return 0 leaves the function directly, which gives the same result as a bare 0 as
     * the if-expression value.
     */
    override fun getMediaCodecType(): Int {
        return if (m__m != null && (m__m!!.isRedirect("515ea0d3", 19))) {
            m__m!!.invocationDispatch("515ea0d3", 19, this, *EmptyArray.EMPTY) as Int
        } else {
            //do nothing
            return 0
        }
    }

    /**
     * The fallback is an empty string rather than null, so callers need no null check but cannot
     * tell empty data from absent data.
     */
    override fun getBizData(): String {
        return if (m__m != null && (m__m!!.isRedirect("515ea0d3", 20))) {
            m__m!!.invocationDispatch("515ea0d3", 20, this, *EmptyArray.EMPTY) as String
        } else {
            //do nothing
            ""
        }
    }

    override fun getExtData(): String {
        return if (m__m != null && (m__m!!.isRedirect("515ea0d3", 21))) {
            m__m!!.invocationDispatch("515ea0d3", 21, this, *EmptyArray.EMPTY) as String
        } else {
            //do nothing
            ""
        }
    }

    /**
     * In the fallback, params is ignored and getNodeListCallback is never called, so no node list
     * is ever delivered.
     */
    override fun getNodeList(params: String, getNodeListCallback: WLCGResultListener) {
        if (m__m != null && (m__m!!.isRedirect("515ea0d3", 22))) {
            m__m!!.invocationDispatch("515ea0d3", 22, this, params, getNodeListCallback)
        } else {
            //do nothing
        }
    }

    /**
     * The four arguments go to dispatch in declaration order, with md5 as a Long; the fallback
     * never calls updatePluginCallback.
     */
    override fun updatePlugin(
        patch: File,
        md5: Long,
        patchInfo: String,
        updatePluginCallback: WLPluginUpdateListener
    ) {
        if (m__m != null && (m__m!!.isRedirect("515ea0d3", 23))) {
            m__m!!.invocationDispatch(
                "515ea0d3",
                23,
                this,
                patch,
                md5,
                patchInfo,
                updatePluginCallback
            )
        } else {
            //do nothing
        }
    }

    /**
     * There is no plugin state here, so the fallback is a no-op even if no install happened
     * before.
     */
    override fun uninstallPlugin() {
        if (m__m != null && (m__m!!.isRedirect("515ea0d3", 24))) {
            m__m!!.invocationDispatch("515ea0d3", 24, this, *EmptyArray.EMPTY)
        } else {
            //do nothing
        }
    }

    /**
     * Like updatePlugin, workPath, updateFile and the callback are forwarded in order, and the
     * fallback never calls the callback.
     */
    override fun updateSdk(workPath: String, updateFile: String, updatePluginCallback: WLPluginUpdateListener) {
        if (m__m != null && (m__m!!.isRedirect("515ea0d3", 25))) {
            m__m!!.invocationDispatch(
                "515ea0d3",
                25,
                this,
                workPath,
                updateFile,
                updatePluginCallback
            )
        } else {
            //do nothing
        }
    }

    /**
     * The fallback reports neither success nor failure to updatePluginCallback for the rollback.
     */
    override fun rollbackSdk(workPath: String, updatePluginCallback: WLPluginUpdateListener) {
        if (m__m != null && (m__m!!.isRedirect("515ea0d3", 26))) {
            m__m!!.invocationDispatch("515ea0d3", 26, this, workPath, updatePluginCallback)
        } else {
            //do nothing
        }
    }

    /**
     * A false fallback means no patch alert; showCloudSdkPatchDialogCallback and
     * getCloudSdkPatchDialogConfig likewise do nothing or return null.
     */
    override fun canCloudSdkPatchAlert(): Boolean {
        return if (m__m != null && (m__m!!.isRedirect("515ea0d3", 27))) {
            m__m!!.invocationDispatch("515ea0d3", 27, this, *EmptyArray.EMPTY) as Boolean
        } else {
            //do nothing
            false
        }
    }

    override fun showCloudSdkPatchDialogCallback() {
        if (m__m != null && (m__m!!.isRedirect("515ea0d3", 28))) {
            m__m!!.invocationDispatch("515ea0d3", 28, this, *EmptyArray.EMPTY)
        } else {
            //do nothing
        }
    }

    /**
     * The cast is to a nullable type, so dispatch may return null without throwing; the fallback
     * returns null for no config.
     */
    override fun getCloudSdkPatchDialogConfig(): PatchDialogConfig? {
        return if (m__m != null && (m__m!!.isRedirect("515ea0d3", 29))) {
            m__m!!.invocationDispatch("515ea0d3", 29, this, *EmptyArray.EMPTY) as PatchDialogConfig?
        } else {
            //do nothing
            null
        }
    }

    override fun keepAliveForGame() {
        if (m__m != null && (m__m!!.isRedirect("515ea0d3", 30))) {
            m__m!!.invocationDispatch("515ea0d3", 30, this, *EmptyArray.EMPTY)
        } else {
            //do nothing
        }
    }

    /**
     * x and y go to dispatch as given, with no clamping or scaling.
     */
    override fun setCustomSensorParameter(x: Double, y: Double) {
        if (m__m != null && (m__m!!.isRedirect("515ea0d3", 31))) {
            m__m!!.invocationDispatch("515ea0d3", 31, this, x, y)
        } else {
            //do nothing
        }
    }

    override fun sendMsgToGame(msg: String?) {
        if (m__m != null && (m__m!!.isRedirect("515ea0d3", 32))) {
            m__m!!.invocationDispatch("515ea0d3", 32, this, msg)
        } else {
            //do nothing
        }
    }

    override fun sendEditMsgToGame(info: String, isShow: Boolean) {
        if (m__m != null && (m__m!!.isRedirect("515ea0d3", 33))) {
            m__m!!.invocationDispatch("515ea0d3", 33, this, info, isShow)
        } else {
            //do nothing
        }
    }

    /**
     * Neither exitType nor timeout is checked, and the fallback returns at once without waiting
     * for any timeout.
     */
    override fun exitGame(exitType: Int, timeout: Int) {
        if (m__m != null && (m__m!!.isRedirect("515ea0d3", 34))) {
            m__m!!.invocationDispatch("515ea0d3", 34, this, exitType, timeout)
        } else {
            //do nothing
        }
    }

    override fun noOperationEnd() {
        if (m__m != null && (m__m!!.isRedirect("515ea0d3", 35))) {
            m__m!!.invocationDispatch("515ea0d3", 35, this, *EmptyArray.EMPTY)
        } else {
            //do nothing
        }
    }

    /**
     * Like the dialog config, a null from dispatch is allowed; the fallback's null means no mapper
     * is available.
     */
    override fun obtainErrorCodeMapper(): ErrorCodeMapper? {
        return if (m__m != null && (m__m!!.isRedirect("515ea0d3", 36))) {
            m__m!!.invocationDispatch("515ea0d3", 36, this, *EmptyArray.EMPTY) as ErrorCodeMapper?
        } else {
            //do nothing
            null
        }
    }

    /**
     * This is the only method whose fallback depends on its input: resolution is passed through
     * unfiltered.
     */
    override fun filterResolution(resolution: IntArray): IntArray {
        return if (m__m != null && (m__m!!.isRedirect("515ea0d3", 37))) {
            m__m!!.invocationDispatch("515ea0d3", 37, this, resolution) as IntArray
        } else {
            // The same array instance comes back, not a copy. For example, [1920, 1080] returns as
            // that very array, so later changes by the caller affect both references.
            resolution
            
        }
    }

    /**
     * Index 38 is the highest; together with init at 0, the indices 0 through 38 cover all 39
     * overrides once each.
     */
    override fun openSuperResolution(enabled: Boolean) {
        if (m__m != null && (m__m!!.isRedirect("515ea0d3", 38))) {
            m__m!!.invocationDispatch("515ea0d3", 38, this, enabled)
        } else {
            //do nothing
        }
    }


}
