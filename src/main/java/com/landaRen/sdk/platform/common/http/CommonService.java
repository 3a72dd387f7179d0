/*
 * Runs the risk-check request outside any MVP model. manMachineVerify builds a PreCheckEntity,
 * posts it through ApiServer on the MdkDomain.baseSdkGame host and unwraps the response with
 * HttpUtils.compose. It then reports the result or the error to a SimpleRequestCallback.
 */
package com.landaRen.sdk.platform.common.http;

import rx.Subscriber;
import com.landaRen.sdk.platform.constants.MdkDomain;
import com.landaRen.sdk.platform.entity.PreCheckEntity;
import com.landaRen.sdk.platform.entity.PreVerifyEntity;
import com.landaRen.support.http.HttpUtils;

public class CommonService {

    public abstract static class SimpleRequestCallback<T> {

        public abstract void onSuccess(T t);

        /**
         * The default does nothing, so errors are dropped unless the caller overrides this method.
         */
        public void onError(Throwable throwable) {

        }
    }

    public static void manMachineVerify(String action, String game_biz,
            String account_id, String aigis_sessionId,
            String aigis_data, final SimpleRequestCallback<PreVerifyEntity> callback) {

        PreCheckEntity entity = new PreCheckEntity(action, game_biz, account_id,
                aigis_sessionId, aigis_data);
        // As the Subscriber's type shows, compose turns the BaseResponse Observable into one of
        // PreVerifyEntity. The callback is used without a null check.
        HttpUtils.compose(HttpUtils.create(ApiServer.class, MdkDomain.baseSdkGame).manMachineVerify(entity))
                .subscribe(new Subscriber<PreVerifyEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        callback.onError(throwable);
                    }

                    @Override
                    public void onNext(PreVerifyEntity baseResponse) {
                        callback.onSuccess(baseResponse);
                    }


                });
    }
}
