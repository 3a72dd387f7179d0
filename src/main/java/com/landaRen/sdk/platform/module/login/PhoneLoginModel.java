/*
 * Builds the network calls behind phone-captcha login, captcha sending, TapTap verification and
 * guest login, each returned as an rx Observable for a presenter to subscribe to. The phone calls
 * turn a small map into a JSON request body and send it through an ApiServer proxy bound to the
 * SDK login domain, wrapped by HttpUtils.compose.
 */
package com.landaRen.sdk.platform.module.login;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Observable;
import com.landaRen.sdk.platform.common.http.ApiContract;
import com.landaRen.sdk.platform.common.http.ApiServer;
import com.landaRen.sdk.platform.common.third.TapTapManager;
import com.landaRen.sdk.platform.constants.MdkDomain;
import com.landaRen.sdk.platform.entity.GuestLoginEntity;
import com.landaRen.sdk.platform.entity.LoginOrRegistCaptchaResp;
import com.landaRen.sdk.platform.entity.PhoneLoginEntity;
import com.landaRen.support.http.HttpUtils;
import com.landaRen.support.utils.GsonUtils;

import java.util.HashMap;
import java.util.Map;

public class PhoneLoginModel implements ApiContract.BasePhoneLoginWithManMachineVerify,
        ApiContract.TapTapVerify, ApiContract.GuestLogin {

    @Override
    public Observable<PhoneLoginEntity> phoneLogin(String mobile, String code, String action) {
        // The area code is fixed to +86 here, so the mobile number is sent without a country
        // prefix, and action is passed on unchanged.
        Map map = new HashMap();
        map.put("mobile", mobile);
        map.put("captcha", code);
        map.put("action", action);
        map.put("area", "+86");
        return HttpUtils.compose(HttpUtils.create(ApiServer.class, MdkDomain.baseSdkLogin).phoneLogin(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(map))));
    }

    @Override
    public Observable<LoginOrRegistCaptchaResp> sendCapcha(String mobile, String code) {
        Map map = new HashMap();
        map.put("mobile", mobile);
        map.put("area", "+86");
        // Only mobile and area go into the JSON body; code is passed as a separate argument of
        // sendLoginCaptcha, not in the map.
        return HttpUtils.compose(HttpUtils.create(ApiServer.class, MdkDomain.baseSdkLogin).sendLoginCaptcha(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(map)), code));
    }

    @Override
    public Observable<PhoneLoginEntity> taptapVerify(String macKey, String kid) {
        // No HTTP call is built here; TapTapManager produces the Observable from the two keys,
        // with true as its third argument.
        return TapTapManager.Companion.getInstance().compileTaptapModel(macKey, kid, true);
    }

    @Override
    public Observable<GuestLoginEntity> guestLogin(RequestBody requestBody) {
        // The caller supplies the complete request body, which is passed through without changes.
        return HttpUtils.compose(HttpUtils.create(ApiServer.class, MdkDomain.baseSdkLogin).guestLogin(requestBody));
    }

}
