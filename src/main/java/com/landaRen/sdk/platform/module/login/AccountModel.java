/*
 * Supplies the network calls for the account login screen: guest login, password login and TapTap
 * verification, each returned as an Observable. Guest and password calls go through HttpUtils
 * against the SDK login domain, while TapTap verification is delegated to TapTapManager. Password
 * login encrypts the password and flags the request with is_crypto before the parameter map is
 * completed.
 */
package com.landaRen.sdk.platform.module.login;

import okhttp3.RequestBody;
import rx.Observable;
import com.landaRen.sdk.platform.common.http.ApiContract;
import com.landaRen.sdk.platform.common.http.ApiServer;
import com.landaRen.sdk.platform.common.third.TapTapManager;
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils;
import com.landaRen.sdk.platform.constants.MdkDomain;
import com.landaRen.sdk.platform.entity.GuestLoginEntity;
import com.landaRen.sdk.platform.entity.PhoneLoginEntity;
import com.landaRen.support.http.HttpUtils;
import com.landaRen.support.utils.RSAUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * accountLoginModel
 *
 */
public class AccountModel implements ApiContract.AccountLoginWithManMachineVerify, ApiContract.GuestLogin, ApiContract.TapTapVerify {

    @Override
    public Observable<GuestLoginEntity> guestLogin(RequestBody body) {
        return HttpUtils.compose(HttpUtils.create(ApiServer.class, MdkDomain.baseSdkLogin).guestLogin(body));
    }

    @Override
    public Observable<PhoneLoginEntity> login(String username, String pw, String authKey) {

        // The password is encrypted with the embedded RSA public key, so only the encrypted form
        // enters the parameter map.
        String rsaPassword = RSAUtils.encryptByPublicKey(pw,
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvekdPMHN3AYhm/vktJT+YJr7cI5DcsNKqdsx5DZX0gDuWFuIjzdwButrIYPNmRJ1G8ybDIF7oDW2eEpm5sMbL9zs\n9ExXCdvqrn51qELbqj0XxtMTIpaCHFSI50PfPpTFV9Xt/hmyVwokoOXFlAEgCn+Q\nCgGs52bFoYMtyi+xEQIDAQAB\n");
        Map<String, Object> map = new HashMap<>();
        map.put("account", username);
        map.put("password", rsaPassword);
        map.put("is_crypto", true);
        // The map goes through completeNotSign, while the auth key from the human-machine check
        // travels as a separate argument to the API call.
        return HttpUtils.compose(HttpUtils.create(ApiServer.class, MdkDomain.baseSdkLogin).login(HttpCompleteUtils.Companion.completeNotSign(map), authKey));
    }

    @Override
    public Observable<PhoneLoginEntity> taptapVerify(String macKey, String kid) {
        // Passes true, where AutoLoginNoticeModel passes false to the same call.
        return TapTapManager.Companion.getInstance().compileTaptapModel(macKey, kid, true);
    }

}
