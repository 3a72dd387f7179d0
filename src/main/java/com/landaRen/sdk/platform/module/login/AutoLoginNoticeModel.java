/*
 * Provides the network calls used by the auto-login flow: a uid and token check, guest login and
 * TapTap verification, each returned as an Observable. The token check and guest login go through
 * HttpUtils against the SDK login domain, and TapTap verification is delegated to TapTapManager.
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
import com.landaRen.sdk.platform.entity.PhoneLoginEntity;
import com.landaRen.support.http.HttpUtils;
import com.landaRen.support.utils.GsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * AutoLoginNoticeModel
 *
 */
public class AutoLoginNoticeModel implements ApiContract.AutoLogin, ApiContract.GuestLogin, ApiContract.TapTapVerify {
    @Override
    public Observable<PhoneLoginEntity> verifyToken(String uid, String token) {
        // uid and token are sent as a UTF-8 JSON body built with Gson, not as a completed map like
        // AccountModel.login. Example: uid 42 and token abc give an object with those two string
        // fields.
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("token", token);
        return HttpUtils.compose(HttpUtils.create(ApiServer.class, MdkDomain.baseSdkLogin).autoLogin(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),GsonUtils.toString(map))));
    }

    @Override
    public Observable<GuestLoginEntity> guestLogin(RequestBody body) {
        return HttpUtils.compose(HttpUtils.create(ApiServer.class, MdkDomain.baseSdkLogin).guestLogin(body));
    }

    @Override
    public Observable<PhoneLoginEntity> taptapVerify(String macKey, String kid) {
        // Passes false, where AccountModel passes true to the same call.
        return TapTapManager.Companion.getInstance().compileTaptapModel(macKey, kid, false);
    }
}
