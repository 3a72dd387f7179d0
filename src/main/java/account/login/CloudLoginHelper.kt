/*
 * Exchanges the stored account id and game token for a cookie token, saves it, then opens the
 * configured feedback page in a web screen. login builds an AuthApi client through the service
 * factory, subscribes with the applied schedulers, and ties the subscription to the activity's
 * lifecycle. The callback gets true once the page has been started, and false when the error
 * handler reports a failure.
 */
package account.login

import androidx.appcompat.app.AppCompatActivity
import app.buildinfo.ServiceLocator
import app.zennorio.report.LoginSession
import app.common.util.bindToLifecycle
import app.common.util.LogUtils2
import app.common.util.applySchedulers
import app.net.error2.ApiErrorHandler
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.web.ZennoRioWebActivity
import com.landaren.zennorio.interfaces.router.BaseBean
import com.landaren.zennorio.interfaces.router.CookieTokenBean
import io.reactivex.Single
import io.reactivex.functions.Consumer
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

class CloudLoginHelper {

    // api
    interface AuthApi {
        //genAuthKey
        @Headers("urlname:API_BBS_TAKUMI")
        @POST("account/auth/api/genAuthKey")
        fun genAuthKey(@Body params: AuthParams): Single<GameAuthKeyBean>

        //获取cookie_token
        @GET("account/auth/api/getCookieAccountInfoByGameToken")
        @Headers("urlname:API_BBS_TAKUMI")
        fun getCookieAccountInfo(
            @Query("account_id") account_id: String,
            @Query("game_token") game_token: String
        ): Single<BaseBean<CookieTokenBean>>
    }

    // 登陆并打开网页
    fun login(activity: AppCompatActivity, callback: (Boolean) -> Unit = {}) {
        // 用 account_id 和 game_token 获取 cookie_token
        ServiceLocator.ServiceFactory.create(AuthApi::class.java).getCookieAccountInfo(
            LoginSession.instance.getAccountId(), LoginSession.instance.getGameToken()
        ).applySchedulers().subscribe(Consumer {
            val cookieToken = it.data.cookie_token
            // The token is stored in LoginSession before the web screen starts, so the session
            // already holds it when the page opens.
            LoginSession.instance.saveCookieToken(cookieToken)
            val url = CloudConfig.feedbackUrl
            LogUtils2.log("open url -> $url")
            ZennoRioWebActivity.start(activity, url)
            // True is reported only after the web screen has been launched.
            callback.invoke(true)
        }, ApiErrorHandler(mBlock = { code, msg -> callback.invoke(false) })).bindToLifecycle(activity)

    }

}
