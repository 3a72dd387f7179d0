/*
 * Exposes the SDK's public calls as one shared object that forwards each one to a module manager
 * (login, logout, bind, pay, init, UI) or reads the current account and game config held in
 * MDKConfig. MDKConfig is the shared state: init stores the activity and game config there, and
 * the account getters, device-ID lookup, role update and font setup read them back. Calls that use
 * the game config, such as the device ID and role update, expect init to have stored one first.
 * When no account is logged in, the account getters return empty values rather than failing.
 */
package com.landaRen.sdk.platform;

import android.app.Activity;
import android.text.TextUtils;

import com.torvinor.support.base.PathConfigKt;
import com.landaRen.sdk.platform.callback.BindCallback;
import com.landaRen.sdk.platform.callback.CloudPayCallback;
import com.landaRen.sdk.platform.callback.InitCallback;
import com.landaRen.sdk.platform.callback.LoginCallback;
import com.landaRen.sdk.platform.callback.LogoutCallback;
import com.landaRen.sdk.platform.callback.PayCallback;
import com.landaRen.sdk.platform.callback.WebBindCallback;
import com.landaRen.sdk.platform.common.third.TapTapManager;
import com.landaRen.sdk.platform.common.utils.DBManager;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.config.GameConfig;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.constants.MdkDomain;
import com.landaRen.sdk.platform.entity.Account;
import com.landaRen.sdk.platform.module.UiManager;
import com.landaRen.sdk.platform.module.bind.BindManager;
import com.landaRen.sdk.platform.module.init.InitManager;
import com.landaRen.sdk.platform.module.login.LoginManager;
import com.landaRen.sdk.platform.module.logout.LogoutManager;
import com.landaRen.sdk.platform.module.other.LoginSuccessTipsManager;
import com.landaRen.sdk.platform.module.pay.PayManager;
import com.landaRen.support.http.HttpUtils;
import com.landaRen.support.utils.GsonUtils;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.utils.ToastUtils;
import com.landaRen.support.view.WebViewManager;

import java.util.HashMap;
import java.util.Map;

/**
 * description: 所有SDK外部接口在这里定义
 */
public class MiHoYoSDKProxy {
	/**
	 * The instance is created when Inner is first loaded, so JVM class initialisation makes it
	 * lazy and single without any locking.
	 */
	public static MiHoYoSDKProxy getInstance() {
		return MiHoYoSDKProxy.Inner.INSTANCE;
	}

	public void bind(BindCallback bindCallback) {
		BindManager.Companion.getInstance().guestBindPhone(bindCallback);
	}

	/**
	 * With no account, a JSON object whose uid and token are empty strings is built, so callers
	 * still get parseable JSON; otherwise the account's own JSON form is returned.
	 */
	public String getAccount() {
		Account account = MDKConfig.getInstance().getCurrentAccount();
		if (account == null) {
			Map<String, Object> map = new HashMap<>();
			map.put("uid", "");
			map.put("token", "");
			return GsonUtils.toString(map);
		}
		return account.getJsonUid();
	}

	public String getAccountName() {
		Account account = MDKConfig.getInstance().getCurrentAccount();
		if (account == null) {
			return "";
		}
		return account.getAccountNameNew();
	}

	/**
	 * Accounts of type 3 return the raw uid; every other type gets the tips account name with the
	 * true flag. Logged out gives an empty string.
	 */
	public String getDesenAccountName() {
		Account account = MDKConfig.getInstance().getCurrentAccount();
		if (account != null) {
			if (account.getType() == 3) {
				return account.getUid();
			}
			return account.getTipsAccount(true);
		}
		return "";
	}

	/**
	 * Returns null, not an empty string, when no activity is stored yet, so a caller that asks
	 * before init must handle null.
	 */
	public String getDeviceID() {
		if (MDKTools.isActivityEmpty()) {
			LogUtils.e("get activity is null,maybe it is early invoking getDeviceID");
			return null;
		}
		return MDKConfig.getInstance().getGameConfig().getDeviceId();
	}

	/**
	 * Logged out gives an empty map, never null; otherwise seven keys are filled, most through the
	 * getNotNull getters, while open_token and is_email_verify are taken as stored.
	 */
	public Map<String, Object> getUserData() {
		Map<String, Object> res = new HashMap<>();
		Account account = MDKConfig.getInstance().getCurrentAccount();
		if (account == null) {
			return res;
		}
		String mobile = account.getNotNullMobile();

		String realName = account.getNotNullRealName();
		res.put("mobile", mobile);
		res.put("realname", realName);
		res.put("open_token", account.getToken());
		res.put("is_email_verify", account.getEmailVerify());
		res.put("email", account.getNotNullEmail());
		res.put("name", account.getNotNullName());
		res.put("identity_card", account.getNotNullIdentityCard());
		return res;
	}

	public String getUserState() {
		return LoginManager.getInstance().checkUserState();
	}

	public String getVersion() {
		return MDKConfig.getInstance().getVersion();
	}

	/**
	 * The activity and game config are stored first because the later steps read them back from
	 * MDKConfig. The activity must be non-null, since its application context is used below.
	 */
	public void init(Activity activity, GameConfig config, InitCallback callback) {
		// Logging is initialised before any step that may log.
		LogUtils.init("mdk");
		MDKConfig.getInstance().setActivity(activity);
		MDKConfig.getInstance().setGameConfig(config);
		// The font file path is the activity's font directory plus the file name; this must follow
		// setActivity because setFontsPath reads the stored activity back for the toast font.
		setFontsPath(PathConfigKt.getFontParentPath(activity) + "zh-cn.ttf");
		// 字体设置后初始化必要的功能，并通知游戏
		InitManager.getInstance().init(callback);
		WebViewManager.getInstance().cacheUrl(activity.getApplicationContext(), MdkDomain.webForgetPwd, true);
		TapTapManager.Companion.getInstance().init();
		DBManager.getInstance().init();

	}

	/**
	 * Call after init: game resources are parsed first, then the map InitManager already holds is
	 * passed back through parseS.
	 */
	public void initFinish() {
		MDKConfig.getInstance().parseGameRes();
		InitManager.getInstance().parseS(InitManager.getInstance().getS());
	}

	/**
	 * True only when an account exists and its mobile is non-empty; TextUtils.isEmpty treats null
	 * and "" alike.
	 */
	public boolean isCurrentAccountBindMobile() {
		if (MDKConfig.getInstance().getCurrentAccount() != null) {
			return !TextUtils.isEmpty(MDKConfig.getInstance().getCurrentAccount().getMobile());
		}
		return false;
	}

	/**
	 * Same check as the mobile one, applied to the identity card field.
	 */
	public boolean isCurrentAccountRealName() {
		if (MDKConfig.getInstance().getCurrentAccount() != null) {
			return !TextUtils.isEmpty(MDKConfig.getInstance().getCurrentAccount().getIdentityCard());
		}
		return false;
	}

	public void login(LoginCallback loginCallback) {
		LoginManager.getInstance().login(loginCallback);
	}

	/**
	 * The callback is set on LoginManager first because loginByAccount takes no callback of its
	 * own.
	 */
	@Deprecated
	public void loginByPassword(String account, String password, LoginCallback loginCallback) {
		LoginManager.getInstance().setCallback(loginCallback);
		LoginManager.getInstance().loginByAccount(account, password);
	}

	public void logout(LogoutCallback logoutCallback) {
		LogoutManager.getInstance().logout(logoutCallback);
	}

	/**
	 * Both IDs must be non-empty; an empty one is logged and the call returns, leaving the stored
	 * role info as it was.
	 */
	public void onEnterGame(String serverId, String roleId) {
		if (TextUtils.isEmpty(serverId)) {
			LogUtils.e("区服为空，请检查！！！");
			return;
		}
		if (TextUtils.isEmpty(roleId)) {
			LogUtils.e("角色id为空，请检查");
			return;
		}
		MDKConfig.getInstance().getGameConfig().updateRoleInfo(serverId, roleId);
	}

	public void openBindEmailWeb(WebBindCallback webBindCallback) {
		BindManager.Companion.getInstance().openBindEmailWeb(webBindCallback);
	}

	public void openBindMobileWeb(WebBindCallback webBindCallback) {
		BindManager.Companion.getInstance().openBindMobileWeb(webBindCallback);
	}

	public void openRealNameWeb(WebBindCallback webBindCallback) {
		BindManager.Companion.getInstance().openRealNameWeb(webBindCallback);
	}

	public void openUserCenter() {
		UiManager.getInstance().openUserCenter();
	}

	public void openVerifyEmailWeb(WebBindCallback webBindCallback) {
		BindManager.Companion.getInstance().openVerifyEmailWeb(webBindCallback);
	}

	public void pay(int payType, String productId, String productName, String productDesc, String orderId,
			String serverId, String roleId, String extraInfo, PayCallback payCallback) {
		PayManager.Companion.getInstance().pay(payType, productId, productName, productDesc, orderId, serverId,
				roleId, extraInfo, payCallback);
	}

	/**
	 * All twenty arguments pass straight through in the same order, so the PayManager call must
	 * stay in step with this signature.
	 */
	public void payWithAccount(String account, Activity context, String productId, String productName,
			String productDesc, String gameOrderId, String serverId, int price, String extraParams,
			int payInfoType, boolean needDownOrder, int gameBiz, String gdeatilUrl, String gname, String carntArea,
			String curRoleid,String freeChannelType,String orderId,String vipLevel,CloudPayCallback cloudPayCallback) {
		PayManager.Companion.getInstance().payWithAccount(account, context, productId, productName, productDesc, gameOrderId,
				serverId, price, extraParams, payInfoType, needDownOrder, gameBiz, gdeatilUrl, gname,
				carntArea, curRoleid,freeChannelType,orderId,vipLevel,cloudPayCallback);
	}

	public void payWithPlat(Activity activity,int channelId, String payDataStr, boolean needDownOrder, CloudPayCallback callback) {
		PayManager.Companion.getInstance().payWithPlat(activity,channelId, payDataStr, needDownOrder, callback);
	}

	/**
	 * Replaces the activity in MDKConfig, which getDeviceID checks and the toast font update
	 * reads.
	 */
	public void setActivity(Activity activity) {
		MDKConfig.getInstance().setActivity(activity);
	}

	/**
	 * The arguments are reordered: LoginManager takes login type, uid, then token.
	 */
	public void setAutoLoginTokenAndUid(String token, String uid, String loginType) {
		LoginManager.getInstance().setOldAutoLogin(loginType, uid, token);
	}

	public void setDeviceId(String deviceId) {
		MDKConfig.getInstance().getGameConfig().setDeviceId(deviceId);
	}

	public void setEnv(String env) {
		MDKConfig.getInstance().setEnv();
	}

	/**
	 * The same path goes to MDKConfig, HttpUtils and the toast font so they stay in step. The
	 * toast update reads the stored activity, so set the activity before calling this.
	 */
	public void setFontsPath(String fontPath) {
		// MDKConfig, HttpUtils and the toast font are all given the same path.
		MDKConfig.getInstance().setFontsPath(fontPath);
		HttpUtils.INSTANCE.setFontsPath(fontPath);
		ToastUtils.updateFont(MDKConfig.getInstance().getActivity());
	}

	public void showLoginSuccessTips() {
		// Any exception from the tips manager is printed and swallowed, so the caller never sees a
		// failure here.
		try {
			// 已设置自动登录的账号和密码时不显示提示
			if (!TextUtils.isEmpty(LoginManager.getInstance().autoUsername)
					&& !TextUtils.isEmpty(LoginManager.getInstance().autoPassword)) {
				return;
			}
			LoginSuccessTipsManager.getInstance().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void switchRole(LogoutCallback callback) {
		LogoutManager.getInstance().switchRole(callback);
	}

	/**
	 * Parses a map supplied by the caller through the same parser that initFinish uses for the
	 * stored map.
	 */
	public void updateS(Map<String, String> map) {
		InitManager.getInstance().parseS(map);
	}

	/**
	 * Holder class whose static field backs getInstance.
	 */
	public static class Inner {
		public static final MiHoYoSDKProxy INSTANCE = new MiHoYoSDKProxy();
	}
}
