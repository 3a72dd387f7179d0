/*
 * Presenter that binds the current guest account to the temporary account held in MDKConfig by
 * calling the model's bind endpoint. startBinding reads both accounts, signs the parameters and
 * subscribes with a progress subscriber, and the subscription is tracked in compositeSubscription.
 * On success the temp account becomes current and is saved, the guest record is deleted, the host
 * screen closes and the matching callbacks fire. On error the temp account is dropped.
 */
package com.landaRen.sdk.platform.module.bind;

import android.text.TextUtils;

import rx.Subscription;
import com.landaRen.sdk.platform.common.http.ApiContract;
import com.landaRen.sdk.platform.common.mvp.BaseMvpActivity;
import com.landaRen.sdk.platform.common.mvp.BaseMvpPresenter;
import com.landaRen.sdk.platform.common.utils.DBManager;
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.module.init.InitManager;
import com.landaRen.support.http.ProgressSubscriber;

import java.util.HashMap;

public class BaseBindPresenter<T extends BaseMvpActivity, M extends ApiContract.PhoneBinding> extends BaseMvpPresenter<T, M> {
    public BaseBindPresenter(T activity, M model) {
        super(activity, model);
    }

    /**
     * Precondition: MDKConfig must hold both a current (guest) account and a temp account, since
     * both are dereferenced before any request is made.
     */
    public void startBinding() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("guest_id", MDKConfig.getInstance().getCurrentAccount().getUid());
        map.put("device", MDKConfig.getInstance().getGameConfig().getDeviceId());
        map.put("aid", MDKConfig.getInstance().getTempAccount().getUid());
        map.put("region", MDKConfig.getInstance().getGameConfig().getRegion());
        map.put("token", MDKConfig.getInstance().getTempAccount().getToken());

        Subscription s = mModel.bind(HttpCompleteUtils.Companion.completeSign(map)).subscribe(new ProgressSubscriber<Object>(mActivity.getSdkActivity()) {
            @Override
            public String getNoticeText() {
                return MDKTools.getString("bind_request");
            }

            @Override
            public void onError(Throwable error) {
                // Clearing the temp account first means a retry needs a new temp account; the
                // parent subscriber then handles the error itself.
                MDKConfig.getInstance().setTempAccount(null);
                super.onError(error);
            }

            @Override
            public void call(Object o) {
                // Ids and token are read before temp2Current, while current still holds the guest
                // and temp still holds the bound account.
                String olduid = MDKConfig.getInstance().getCurrentAccount().getUid();
                String newuid = MDKConfig.getInstance().getTempAccount().getUid();
                String token = MDKConfig.getInstance().getTempAccount().getToken();
                MDKConfig.getInstance().temp2Current();
                DBManager.getInstance().saveOrUpdate(MDKConfig.getInstance().getCurrentAccount());
                DBManager.getInstance().deleteGuest();
                mActivity.getSdkActivity().finish();
                // Callbacks fire only for data the new account carries: a mobile number triggers
                // the bind notice and an identity card the real-name notice, both with the new
                // uid.
                if (!TextUtils.isEmpty(MDKConfig.getInstance().getCurrentAccount().getMobile()))
                InitManager.getInstance().callBindCallback(newuid);
                if (!TextUtils.isEmpty(MDKConfig.getInstance().getCurrentAccount().getIdentityCard()))
                    InitManager.getInstance().callRealNameCallback(newuid);

                BindManager.Companion.getInstance().bindSuccessTips(MDKConfig.getInstance().getCurrentAccount().getLoginAccount(), olduid, newuid, token);
                MDKTools.analysisReport("guest_phone_bind");
            }
        });
        compositeSubscription.add(s);
    }

}
