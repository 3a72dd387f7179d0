/*
 * Routes notice calls from other modules and from the host, and ties notice dialogs and the local
 * server to the app lifecycle. moduleCall and invoke dispatch by function name to the
 * NoticeHandler and NoticePicHandler singletons and ignore unknown names. Cached dialogs flagged
 * true in NoticeHandler.dialogCache are hidden when the app goes to the background and shown again
 * on resume. The server is stopped in the background and on destroy, and started again when the
 * app returns to the foreground.
 */
package com.torvinor.module.notice

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import com.torvinor.framework.base.BaseModule
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.utils.ComboLog
import com.torvinor.support.basewebview.WebViewVolume
import com.torvinor.support.localhttp.LocalHttpManager
import com.landaren.combo.base.annotations.DeprecatedComboModule

/**
 * 公告模块
 * 管理公告的生命周期
 *
 */
@DeprecatedComboModule(dispatchPath = "notice", moduleName = "NoticeModule")
object NoticeModule : BaseModule() {


    override fun attachBaseContext(context: Context, params: String?) {
        NoticeHandler.getInstance().attachBaseContext(context);
    }


    override fun setDevParams(params: String) {

    }

    override fun moduleCall(fromModuleName: String, funcName: String, params: String?) {
        when (funcName) {
            "level_up" -> {
                NoticeHandler.getInstance().clearAuthKey()
            }
            "enter_game" -> {
                // On entering the game the pop-up notice check runs at once; when picture notices
                // are on, it runs only after downloadPic calls back.
                if (NoticePicHandler.getInstance().isOpen) {
                    NoticePicHandler.getInstance().downloadPic {
                        NoticeHandler.getInstance().hasPopNotice()
                    }
                }else{
                    NoticeHandler.getInstance().hasPopNotice()
                }
            }
            "logout" -> {
                // Logout clears the whole cached auth key map, while level_up goes through
                // clearAuthKey.
                NoticeHandler.getInstance().cacheAuthKeyMap.clear()
            }
            "set_urls" -> {
                NoticeHandler.getInstance().initUrl(params)
            }
            "set_pic_switch" -> {
                // String.toBoolean ignores case, so "TRUE" turns pictures on, and null or any
                // other text turns them off.
                NoticePicHandler.getInstance().isOpen = (params?.toBoolean() ?: false)
            }
            "set_game_config" -> {
                NoticeHandler.getInstance().setGameConfig(params)
            }
            "set_server_id" -> {
                NoticeHandler.getInstance().setServerId()
            }

        }

    }

    /**
     * No module call returns a value; the answer is always an empty string.
     */
    override fun moduleCallReturn(funcName: String, params: String?): String? {
        return ""
    }

    override fun invoke(funcName: String, params: String?) {
        ComboLog.i("invoke : funcName-->$funcName , params-->$params")
        when(funcName){
            "notice_show_notice"->{
                NoticeHandler.getInstance().open()
            }
            "notice_close_notice"->{
                NoticeHandler.getInstance().closeNotice()
            }
            "notice_set_notice_url"->{
                // Calls the same initUrl as set_urls, but with a second argument of false.
                NoticeHandler.getInstance().initUrl(params, false)
            }
            "notice_set_volume"->{
                WebViewVolume.setWebViewVolume(params)
            }
            "notice_start_service"->{
                NoticeHandler.getInstance().startServer(true)
            }
            "notice_show_pop_image"->{
                NoticePicHandler.getInstance().showPopImage("true" == params)
            }
        }
    }

    /**
     * Returns the matched call's result through toString, or an empty string for any other
     * function name.
     */
    override fun invokeReturn(funcName: String, params: String?):String{
        ComboLog.i("invokeReturn : funcName-->$funcName , params-->$params")
        when(funcName){
            "notice_show_pop_notice"->{
                return NoticeHandler.getInstance().showPopNotice().toString()
            }
            "notice_show_pop_image"->{
                return NoticePicHandler.getInstance().showPopImage("true" == params).toString()
            }
        }
        return ""
    }

    override fun onResume() {
        // Shows again, through the main-thread handler, every cached dialog whose flag is true;
        // these are the same dialogs onAppBackground hides.
        for ((notice, show) in NoticeHandler.getInstance().dialogCache!!) {
            ComboLog.d("onResume:" + notice + ", " + notice!!.isShowing + ", " + show)
            if (show) {
                ComboLog.d("dialog show")
                NoticeHandler.getInstance().mMainHandler!!.post { notice.show() }
            }

        }
        NoticePicHandler.getInstance().onResume()
    }

    override fun onAppBackground() {
        super.onAppBackground()
        ComboLog.d("onAppBackground")
        NoticeHandler.getInstance().stopServer()
        // Hides the flagged dialogs rather than dismissing them, so onResume can show the same
        // instances again.
        for ((key, value) in NoticeHandler.getInstance().dialogCache!!) {

            ComboLog.d("onAppBackground:" + key!!.isShowing + ", " + value)
            if (value) {
                ComboLog.d("dialog hide:$key");

                key!!.hide()
            }
        }
        NoticePicHandler.getInstance().onAppBackground()
    }

    override fun onAppForward(){
        super.onAppForward()
        ComboLog.d("onAppForward")
        NoticeHandler.getInstance().startServer()
    }


    override fun onDestroy() {
        NoticeHandler.getInstance().stopServer()
    }

    override fun onStart() {

    }

    override fun onStop() {

    }

    override fun onNewIntent(intent: Intent?) {


    }


    override fun appOnCreate(app: Application) {

    }

    override fun onSaveInstanceState(outState: Bundle?) {

    }


    override fun onRestart() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun onBackPressed() {

    }


    override fun onPause() {

    }

    /**
     * Sets up LocalHttpManager with the application context of the activity held by SDKConfig, so
     * that activity must already be set when init runs.
     */
    override fun init() {
        LocalHttpManager.getInstance().init(SDKConfig.getInstance().activity.applicationContext)
    }



    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {

    }

    override fun onConfigurationChanged(newConfig: Configuration?) {

    }

}
