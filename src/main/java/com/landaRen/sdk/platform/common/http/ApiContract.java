/*
 * Groups the model contracts for the account, grant and payment requests. Each nested interface
 * extends BaseMvpModel, either directly or through another nested interface, and every call
 * returns an rx Observable. Several contracts come in pairs. The WithManMachineVerify member of a
 * pair differs only by an extra risky argument or by extra overloads. PhoneLogin and RealName gain
 * methods from other contracts, so one model has to implement the whole inherited set.
 */
package com.landaRen.sdk.platform.common.http;

import okhttp3.RequestBody;
import rx.Observable;
import com.landaRen.sdk.platform.common.mvp.BaseMvpModel;
import com.landaRen.sdk.platform.entity.BindRealNameEntity;
import com.landaRen.sdk.platform.entity.CheckAccountEntity;
import com.landaRen.sdk.platform.entity.CreateMMTEntity;
import com.landaRen.sdk.platform.entity.CreateOrderEntity;
import com.landaRen.sdk.platform.entity.GrantEntity;
import com.landaRen.sdk.platform.entity.GuestLoginEntity;
import com.landaRen.sdk.platform.entity.LoginOrRegistCaptchaResp;
import com.landaRen.sdk.platform.entity.MMTEntity;
import com.landaRen.sdk.platform.entity.PayCheckOrderEntity;
import com.landaRen.sdk.platform.entity.PhoneLoginEntity;
import com.landaRen.sdk.platform.entity.PreGrantEntity;
import com.landaRen.sdk.platform.entity.TicketEntity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApiContract {
    /**
     * Differs from BasePhoneLogin only in that sendCapcha also takes a risky value; both
     * phoneLogin signatures already take one.
     */
    public interface BasePhoneLoginWithManMachineVerify extends BaseMvpModel {
        Observable<LoginOrRegistCaptchaResp> sendCapcha(String phone, String risky);

        Observable<PhoneLoginEntity> phoneLogin(String phone, String code,String risky);
    }

    public interface BasePhoneLogin extends BaseMvpModel {
        Observable<LoginOrRegistCaptchaResp> sendCapcha(String phone);

        Observable<PhoneLoginEntity> phoneLogin(String phone, String code,String risky);
    }

    /**
     * Has the same signature as AccountLogin, but Java types are nominal, so a model written for
     * one contract does not satisfy the other.
     */
    public interface AccountLoginWithManMachineVerify extends BaseMvpModel{
        Observable<PhoneLoginEntity> login(String account, String password, String  risky);
    }

    public interface AccountLogin extends BaseMvpModel{
        Observable<PhoneLoginEntity> login(String account, String password, String  risky);
    }


    public interface CreateMMT extends BaseMvpModel {
        Observable<CreateMMTEntity> createMMT(String action);
    }

    /**
     * Extends CreateTicket, so any real-name model must also implement createTicket alongside
     * bindIdentityCard.
     */
    public interface RealName extends CreateTicket {
        Observable<BindRealNameEntity> bindIdentityCard(String name, String card, String ticket);
    }

    public interface CreateTicket extends BaseMvpModel {
        Observable<TicketEntity> createTicket(String action,String game_biz);
    }

    /**
     * Matches SendCaptcha plus a trailing risky value, the same name as the x-rpc-risky header
     * parameter of ApiServer.sendCaptcha.
     */
    public interface SendCaptchaWithManMachineVerify extends BaseMvpModel {
        Observable<Object> sendCaptcha(String country, String phone, String action, boolean aigis, String risky);
    }


    public interface SendCaptcha extends BaseMvpModel {
        Observable<Object> sendCaptcha(String country, String phone, String action, boolean aigis);
    }
    public interface ThirdPartyBind extends BaseMvpModel{
        Observable<Object> thirdPartyBind(String action,String thirdParty,String risky);
    }

    public interface BindMobile extends BaseMvpModel {
        Observable<Object> bindMobile(String country, String phone, String captcha, String ticket);
    }

    public interface BindEmail extends BaseMvpModel {
        Observable<CheckAccountEntity> checkAccount(String type, String action, MMTEntity entity);
    }

    public interface EmailCaptcha extends BaseMvpModel {
        Observable<Object> sendEmailCaptcha(@NotNull String account, @NotNull String action, @Nullable MMTEntity mmtEntity);
    }

    public interface VerifyEmail extends BaseMvpModel {
        Observable<Object> verifyEmail(String email, String captcha, String ticket);
    }

    /**
     * Adds no methods of its own: it joins BasePhoneLogin's captcha and phone login with
     * GuestLogin, so one model serves both paths.
     */
    public interface PhoneLogin extends BasePhoneLogin, GuestLogin {
    }

    /**
     * Takes an already built okhttp RequestBody, so the caller decides the body's content rather
     * than the model.
     */
    public interface GuestLogin extends BaseMvpModel {
        Observable<GuestLoginEntity> guestLogin(RequestBody body);
    }

    public interface AutoLogin extends BaseMvpModel {
        Observable<PhoneLoginEntity> verifyToken(String uuid, String token);
    }


    public interface PhoneBinding extends BaseMvpModel {
        Observable<Object> bind(RequestBody body);
    }


    /**
     * Here grant yields an untyped Object, while GrantWithManMachineVerify.grant yields
     * GrantEntity, the type ApiServer.grant declares.
     */
    public interface Grant extends BaseMvpModel {
        Observable<Object> grant(String deviceId, String version);

        Observable<PreGrantEntity> preGrant(String deviceId, String method, String sdk_key, String version);
    }

    public interface GrantWithManMachineVerify extends BaseMvpModel{
        Observable<GrantEntity> grant(String deviceId, String version);

        Observable<PreGrantEntity> preGrant(String deviceId, String method, String sdk_key, String version);

        /**
         * An overload that takes two further string identifiers in place of the version argument.
         */
        Observable<PreGrantEntity> preGrant(String deviceId, String method, String sdk_key, String piantaId, String facailToken);
    }




    /**
     * createOrder takes each order field as a separate argument; roleLevel is the only one that is
     * not a String.
     */
    public interface Pay extends BaseMvpModel {
        Observable<CreateOrderEntity> createOrder(String productId, String productName,
                                                  String productDesc, String price, String currency,
                                                  String roleId, int roleLevel,
                                                  String serverName, String gameBiz, String uid,
                                                  String version, String notifyUrlEscaped, String extraRequest);

        Observable<PayCheckOrderEntity> checkOrder(String orderNo);
    }

    public interface TapTapVerify extends BaseMvpModel {
        Observable<PhoneLoginEntity>  taptapVerify(String action, String version);
    }

    public interface EmailRegister extends BaseMvpModel {
        Observable<PhoneLoginEntity>  register(String action, String password, String captcha_code,
                                               String type, String accountDeviceID, String token,
                                               @Nullable String account_id);
    }
}
