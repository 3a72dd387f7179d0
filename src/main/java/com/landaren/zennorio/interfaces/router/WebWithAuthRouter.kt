/*
 * Opens a web page after authenticating. It requests a cookie token using the stored account id
 * and game token. On success it saves the token and starts the web activity. openWebWithAuth sends
 * CookieTokenConsumer as the success handler and FailureCallback, inside RequestErrorConfig, as
 * the error handler. Both report to one callback: true after the page starts, false on a failed
 * request. Each class holds a static RuntimeDirector. When it is set and isRedirect accepts the
 * method's key, the call goes to invocationDispatch and the normal body is skipped.
 */
package com.landaren.zennorio.interfaces.router

import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity

import com.google.gson.annotations.SerializedName
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.web.ZennoRioWebActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector

import logging.Logger

import request.RequestErrorConfig

import rx.subscribeOnBackgroundAndObserveOnMain

import app.network.RetrofitClient

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

import lifecycle.registerOnActivity

import pd.z_2

import xd.g_2

import account.RoleIdHolder

/**
 * 带认证的h5跳转封装
 */
class WebWithAuthRouter {

    companion object {
        @JvmField
        var m__m:RuntimeDirector? = null
    }

    /**
     * 用 game token 换取 cookie token 后打开 H5 页面，结果通过 callback 返回
     */
    fun openWebWithAuth(
        activity: AppCompatActivity,
        callback:(Boolean) -> Unit = NoOpCallback
    ) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-61899d35", 0)) {  runtimeDirector.invocationDispatch("-61899d35", 0, this, activity, callback); return   }
        // Account id and game token are read from RoleIdHolder when this method is called, so they
        // must be stored before it runs. They are sent as query parameters of the GET request.
        val observable = RetrofitClient.getOrCreateService(AuthServer::class.java).getCookieToken(
            RoleIdHolder.getAccountId(),
            RoleIdHolder.getGameToken()
        ).subscribeOnBackgroundAndObserveOnMain()

        val subscribe = observable.E5(
            CookieTokenConsumer(activity, callback),
            RequestErrorConfig(
                errorCallback = FailureCallback(callback)
            )
        )
        // Registers the subscription against the same activity that CookieTokenConsumer later uses
        // to start the page.
        subscribe.registerOnActivity(activity)
    }

    /**
     * Default callback that does nothing unless redirected, so a caller that passes no callback
     * gets no success or failure signal.
     */
    object NoOpCallback  : Function1<Boolean, Unit> {
        @JvmField
        var m__m: RuntimeDirector? = null

        override fun invoke(p1: Boolean) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(
                    "42ef2edf",
                    0
                )
            ) {
                runtimeDirector.invocationDispatch("42ef2edf", 0, this, p1)
                return
            }
        }
    }

    /**
     * Both endpoints share the same path and urlname header. The POST variant sends the account id
     * as a Long in the body, while the GET variant sends it as a String query value.
     */
    interface AuthServer {

        @POST("account/auth/api/getCookieAccountInfoByGameToken")
        @Headers("urlname:API_BBS_TAKUMI")
        fun postCookieToken(@Body params: PostCookieTokenRequest): z_2<BaseBean<CookieTokenBean>>

        @GET("account/auth/api/getCookieAccountInfoByGameToken")
        @Headers("urlname:API_BBS_TAKUMI")
        fun getCookieToken(
            @Query("account_id") aid: String, @Query("game_token") token: String
        ): z_2<BaseBean<CookieTokenBean>>

        @Keep
        data class PostCookieTokenRequest(
            @SerializedName("account_id")
            val accountId: Long,
            @SerializedName("game_token")
            val gameToken: String
        )
    }

    class CookieTokenConsumer(
        private val activity: AppCompatActivity,
        private val callback:(Boolean) -> Unit
    ) : g_2<BaseBean<CookieTokenBean>> {
        
        companion object {
             @JvmField
             var m__m: RuntimeDirector? = null
        }
        override fun accept(r: BaseBean<CookieTokenBean>) {
             val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(
                    "42ef2ee0",
                    0
                )
            ) {
                runtimeDirector.invocationDispatch("42ef2ee0", 0, this, r)
                return
            }
            // Only the cookie_token field of the response data is used; the rest of the bean is
            // ignored.
            val cookieToken = r.data.cookie_token
            // 保存 cookie token
            RoleIdHolder.saveCookieToken(cookieToken)
            val url = CloudConfig.getWebUrl()
            Logger.log("open url -> $url")
            // The page URL comes from CloudConfig at the moment of success, not when the request
            // was made.
            ZennoRioWebActivity.start(activity, url)
            // Runs only after the start call returns, so true means the page launch was issued.
            callback(true)
        }
    }

    class FailureCallback(
        private val callback: (Boolean) -> Unit
    ) : (Int, String) -> Unit {
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
        /**
         * The error code and message are not inspected, so every failure maps to callback(false).
         */
        override fun invoke(p1: Int, p2: String) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(
                    "42ef2ee1",
                    0
                )
            ) {
                runtimeDirector.invocationDispatch("42ef2ee1", 0, this, p1, p2)
                return
            }
            callback(false)
        }
    }
}
