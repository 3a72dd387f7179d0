/*
 * Validates the entered name and ID-card number locally, then runs a two-step server exchange:
 * createTicket with the resolved uid and token, then bindIdentityCard with the ticket from a
 * successful response. Both requests show a progress notice and are added to
 * compositeSubscription. On bind success the ID card is stored on the current account and
 * RealNameActivity.bindSuccess takes over. Request errors are left to ProgressSubscriber's onError
 * handling.
 */
package com.landaRen.sdk.platform.module.realname;

import android.text.TextUtils;

import rx.Subscription;
import com.torvinor.module.platform.trace.MDKTracker;
import com.landaRen.sdk.platform.common.mvp.BaseMvpPresenter;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.entity.BindRealNameEntity;
import com.landaRen.sdk.platform.entity.TicketEntity;
import com.landaRen.support.http.ProgressSubscriber;
import com.landaRen.support.utils.ToastUtils;

public class RealNamePresenter extends BaseMvpPresenter<RealNameActivity, RealNameModel> {

    public RealNamePresenter(RealNameActivity activity) {
        super(activity, new RealNameModel());
    }

    /**
     * Second step of verify; it is only reached with a ticket from a successful createTicket
     * response.
     */
    private void goVerify(String ticket, final String name, final String idCard, final String userId, final String token) {
        MDKTracker.traceRealName(1, 16);
        Subscription subscription = mModel.bindIdentityCard(ticket, name, idCard)
                .subscribe(new ProgressSubscriber<BindRealNameEntity>(mActivity.getSdkActivity()) {
                    @Override
                    public String getNoticeText() {
                        return MDKTools.getString("real_name_request");
                    }

                    @Override
                    public void call(BindRealNameEntity entity) {
                        // The account is updated before bindSuccess, so later reads of the current
                        // account already see the bound ID card.
                        MDKConfig.getInstance().getCurrentAccount().setIdentityCard(idCard);
                        mActivity.bindSuccess(entity, userId, token);
                        MDKTracker.traceRealName(1, 17);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base handler runs first; the trace call only adds a failure event.
                        super.onError(e);
                        MDKTracker.traceRealName(1, 18);
                    }
                });
        compositeSubscription.add(subscription);
    }

    /**
     * 校验字符串中是否包含字符x，且字符x只出现一次并且必须在最后一位
     */
    private boolean isVaildXNumber(String idCard) {
        if (idCard.toLowerCase().contains("x")) {
            // Lowercasing makes X count too. Example: 11010519491231002X passes, and
            // 1101X0519491231002 fails because its x is not last. With two x's, indexOf finds the
            // earlier one, so that fails too. Strings without x pass.
            if (!idCard.toLowerCase().endsWith("x") || idCard.toLowerCase().indexOf("x") != idCard.length() - 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: empty name, name
     * under two characters, empty ID, then a length other than 15 or 18 or a misplaced x. Only
     * length and x position are checked here.
     */
    public void verify(final String name, final String idCard, String userId, String token) {
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(mActivity.getSdkActivity().getApplicationContext(), MDKTools.getString("name_empty"));
            return;
        }
        if (name.length() < 2) {
            ToastUtils.show(mActivity.getSdkActivity().getApplicationContext(), MDKTools.getString("invaild_name"));
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            ToastUtils.show(mActivity.getSdkActivity().getApplicationContext(), MDKTools.getString("realname_empty"));
            return;
        }
        if (!(idCard.length() == 18 || idCard.length() == 15) || !isVaildXNumber(idCard)) {
            ToastUtils.show(mActivity.getSdkActivity().getApplicationContext(), MDKTools.getString("invaild_realname"));
            return;
        }
        // An empty userId or token falls back to the current account, so the screen also works
        // when opened without them.
        final String finalUid = TextUtils.isEmpty(userId) ? MDKConfig.getInstance().getCurrentAccount().getUid() : userId;
        final String finalToken = TextUtils.isEmpty(token) ? MDKConfig.getInstance().getCurrentAccount().getToken() : token;
        Subscription subscription = mModel.createTicket(finalUid, finalToken)
                .subscribe(new ProgressSubscriber<TicketEntity>(mActivity.getSdkActivity()) {
                    @Override
                    public String getNoticeText() {
                        return MDKTools.getString("real_name_request");
                    }

                    @Override
                    public void call(TicketEntity entity) {
                        // When the ticket response is not successful, the flow stops here without
                        // a further request or toast from this code.
                        if (entity.isSuccess()) {
                            goVerify(entity.getTicket(), name, idCard, finalUid, finalToken);
                        }
                    }
                });
        compositeSubscription.add(subscription);
    }
}
