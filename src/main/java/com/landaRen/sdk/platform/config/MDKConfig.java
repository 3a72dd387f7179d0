/*
 * Holds process-wide SDK state in one lazily created instance: the host Activity, the game and
 * init configuration, a two-level resource map read from config_mdk.json, file paths, and the
 * current, temporary and logging accounts. Each method other than the constructor first asks the
 * static director whether its index is redirected. If it is, the method returns whatever the
 * director's dispatch gives and skips its own body. setActivity must run before parseGameRes,
 * because both the data path and the resource map are read through mActivity. An account moves
 * from tempAccount to currentAccount through temp2Current, and clearCurrentAccount resets the
 * account fields and can also reset the login status held by other modules.
 */
package com.landaRen.sdk.platform.config;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.torvinor.framework.base.SDKConfig;
import com.torvinor.framework.utils.FrameworkTools;
import com.torvinor.module.passport.platform.IPassportPlatformModuleInternal;
import com.torvinor.support.base.Tools;
import com.landaRen.sdk.platform.MDKInternal;
import com.landaRen.sdk.platform.constants.MdkDomain;
import com.landaRen.sdk.platform.entity.Account;
import com.landaRen.sdk.platform.entity.InitConfig;
import com.landaRen.sdk.platform.module.login.LoginManager;
import com.landaRen.sdk.platform.module.passport.MDKAccountManager;
import com.landaRen.support.utils.GsonUtils;
import com.landaRen.support.utils.PathUtils;
import com.landaRen.support.utils.PreferenceTools;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import app.runtime.EmptyArray;

import java.util.HashMap;
import java.util.Map;

/**
 * 所有数据通配置存在于此对象内
 */
public class MDKConfig {

    /**
     * When non-null, each method passes its own fixed index to isRedirect. A redirected call goes
     * to invocationDispatch with this (or null for getInstance) and the arguments, and the local
     * body does not run.
     */
    public static RuntimeDirector m__m;
    /**
     * Preference key under which getInitConfig looks for a JSON form of InitConfig when the field
     * is null.
     */
    public static final String SP_INIT_KEY = "mdk_init_config";
    /**
     * Created on the first getInstance call and reused afterwards; the constructor is private, so
     * getInstance is the way to obtain it.
     */
    public static MDKConfig mInstance;
    public String fontsPath;
    public GameConfig mGameConfig;
    /**
     * Starts non-null, and setInitConfig ignores null, so the preference fallback in getInitConfig
     * is reached only if this public field is assigned null directly.
     */
    public InitConfig initConfig = new InitConfig();
    /**
     * The outer key selects a resource group and the inner map holds that group's string entries;
     * parseGameRes and setGameResource each replace the map as a whole.
     */
    public Map<String, Map<String, String>> gameResource = new HashMap<>();
    public String dataPath;
    /**
     * setAccountInfo sets both together, keeping the type as a decimal string, and
     * clearCurrentAccount nulls both.
     */
    public String accountId, accountType;
    public Account currentAccount;
    public static final String TAP_TAP_KEY = "tp";
    // 微信 referer 头
    public static final String WEIXIN_REFERER = "https://studio.example";
    // RSA public key
    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvekdPMHN3AYhm/vktJT+YJr7cI5DcsNKqdsx5DZX0gDuWFuIjzdwButrIYPNmRJ1G8ybDIF7oDW2eEpm5sMbL9zs\n" + "9ExXCdvqrn51qELbqj0XxtMTIpaCHFSI50PfPpTFV9Xt/hmyVwokoOXFlAEgCn+Q\nCgGs52bFoYMtyi+xEQIDAQAB\n";
    /**
     * 建议使用 getActivity 代替
     */
    public Activity mActivity;

    /**
     * Not touched by clearCurrentAccount or temp2Current; only setLoggingAccount changes it.
     */
    public Account loggingAccount;

    // 游戏临时账号，用来尝试登录
    public Account tempAccount;

    /**
     * 默认构造
     */
    private MDKConfig() {
    }

    /**
     * The outer null check avoids taking the lock once the instance exists. The second check
     * inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static MDKConfig getInstance() {
        RuntimeDirector m__m = MDKConfig.m__m;
        if ((m__m != null) && m__m.isRedirect(0)) {
            return (MDKConfig) m__m.invocationDispatch(0, null, EmptyArray.EMPTY);
        }
        if (mInstance == null) {
            synchronized (MDKConfig.class) {
                if (mInstance == null) {
                    mInstance = new MDKConfig();
                }
            }
        }
        return mInstance;
    }

    /**
     * 清除当前用户，并重置游戏SDK的登录状态
     */
    public void clearCurrentAccount() {
        RuntimeDirector m__m = MDKConfig.m__m;
        if ((m__m != null) && m__m.isRedirect(9)) {
            m__m.invocationDispatch(9, this, EmptyArray.EMPTY);
            return;
        }
        // Same as passing true: the login status and the passport account are reset along with the
        // local fields.
        clearCurrentAccount(true);
    }

    public void parseGameRes() {
        RuntimeDirector m__m = MDKConfig.m__m;
        if ((m__m != null) && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, EmptyArray.EMPTY);
            return;
        }
        // Needs mActivity to be set. A fixed subfolder name with a trailing slash is appended to
        // the app data path, so the stored path ends with a slash.
        dataPath = PathUtils.getDataFilePath(mActivity) + "mihoyo_sdk/";
        // Replaces the whole map rather than merging into it, so groups stored earlier through
        // setGameResource are dropped.
        gameResource = Tools.INSTANCE.getConfigListJson(mActivity, "config_mdk.json");
    }

    public Activity getActivity() {
        RuntimeDirector m__m = MDKConfig.m__m;
        if ((m__m != null) && m__m.isRedirect(4)) {
            return (Activity) m__m.invocationDispatch(4, this, EmptyArray.EMPTY);
        }
        return mActivity;
    }

    @Deprecated
    public Account getCurrentAccount() {
        RuntimeDirector m__m = MDKConfig.m__m;
        if ((m__m != null) && m__m.isRedirect(7)) {
            return (Account) m__m.invocationDispatch(7, this, EmptyArray.EMPTY);
        }
        return currentAccount;
    }

    /**
     * 获取游戏配置文件解析后的内容
     *
     * @param mapKey key
     */
    public Map<String, String> getCurrentGameResource(String mapKey) {
        RuntimeDirector m__m = MDKConfig.m__m;
        if ((m__m != null) && m__m.isRedirect(22)) {
            return (Map<String, String>) m__m.invocationDispatch(22, this, new Object[]{mapKey});
        }
        // A missing key yields a fresh empty map that is not stored, so entries put into it are
        // lost. For example, asking twice for an unknown group returns two separate empty maps.
        Map<String, String> resourceMap = gameResource.get(mapKey);
        return resourceMap == null ? new HashMap<>() : resourceMap;
    }

    public String getDataPath() {
        RuntimeDirector m__m = MDKConfig.m__m;
        if ((m__m != null) && m__m.isRedirect(24)) {
            return (String) m__m.invocationDispatch(24, this, EmptyArray.EMPTY);
        }
        return dataPath;
    }

    public String getFontsPath() {
        RuntimeDirector m__m = MDKConfig.m__m;
        if ((m__m != null) && m__m.isRedirect(18)) {
            return (String) m__m.invocationDispatch(18, this, EmptyArray.EMPTY);
        }
        return fontsPath;
    }

    public GameConfig getGameConfig() {
        RuntimeDirector m__m = MDKConfig.m__m;
        if ((m__m != null) && m__m.isRedirect(3)) {
            return (GameConfig) m__m.invocationDispatch(3, this, EmptyArray.EMPTY);
        }
        return mGameConfig;
    }

    public Map<String, Map<String, String>> getGameResource() {
        RuntimeDirector m__m = MDKConfig.m__m;
        if ((m__m != null) && m__m.isRedirect(21)) {
            return (Map<String, Map<String, String>>) m__m.invocationDispatch(21, this, EmptyArray.EMPTY);
        }
        return gameResource;
    }

    public InitConfig getInitConfig() {
        RuntimeDirector m__m = MDKConfig.m__m;
        if ((m__m != null) && m__m.isRedirect(12)) {
            return (InitConfig) m__m.invocationDispatch(12, this, EmptyArray.EMPTY);
        }
        // Falls back only when the field is null and an Activity is available. Otherwise the field
        // is returned unchanged, null included.
        if (initConfig == null && getInstance().getActivity() != null) {
            String initConfigStr = PreferenceTools.getString(getInstance().getActivity(), SP_INIT_KEY);
            // A missing or empty stored string yields a default InitConfig instead of a parsed
            // one.
            if (!TextUtils.isEmpty(initConfigStr)) {
                setInitConfig(GsonUtils.toBean(initConfigStr, InitConfig.class));
            } else {
                setInitConfig(new InitConfig());
            }
        }
        return initConfig;
    }

    public Account getLoggingAccount() {
        RuntimeDirector m__m = MDKConfig.m__m;
        if ((m__m != null) && m__m.isRedirect(17)) {
            return (Account) m__m.invocationDispatch(17, this, EmptyArray.EMPTY);
        }
        return loggingAccount;
    }

    public Account getTempAccount() {
        RuntimeDirector m__m = MDKConfig.m__m;
        if ((m__m != null) && m__m.isRedirect(13)) {
            return (Account) m__m.invocationDispatch(13, this, EmptyArray.EMPTY);
        }
        return tempAccount;
    }

    /**
     * 由外部获取sdk版本
     *
     * @see FrameworkTools#getSdkVersion
     */
    public String getVersion() {
        RuntimeDirector m__m = MDKConfig.m__m;
        if ((m__m != null) && m__m.isRedirect(6)) {
            return (String) m__m.invocationDispatch(6, this, EmptyArray.EMPTY);
        }
        // Reads the Activity from the framework's SDKConfig rather than from this object's
        // mActivity, and passes "0.0.0" as the fallback version string.
        return FrameworkTools.INSTANCE.getSdkVersion(SDKConfig.Companion.getInstance().getActivity(), "0.0.0");
    }

    public void setAccountInfo(String accountId, int accountType) {
        RuntimeDirector m__m = MDKConfig.m__m;
        if ((m__m != null) && m__m.isRedirect(26)) {
            m__m.invocationDispatch(26, this, new Object[]{accountId, accountType});
            return;
        }
        this.accountId = accountId;
        // Stored as text, so an accountType of 3 becomes "3".
        this.accountType = String.valueOf(accountType);
    }

    public void setActivity(Activity activity) {
        RuntimeDirector m__m = MDKConfig.m__m;
        if ((m__m != null) && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, this, new Object[]{activity});
            return;
        }
        mActivity = activity;
    }

    public void setCurrentAccount(Account mCurrentAccount) {
        RuntimeDirector m__m = MDKConfig.m__m;
        if ((m__m != null) && m__m.isRedirect(8)) {
            m__m.invocationDispatch(8, this, new Object[]{mCurrentAccount});
            return;
        }
        // The login status is marked true and the login manager's account is cleared before the
        // new account is stored. A null argument therefore still leaves the status set to logged
        // in.
        MDKAccountManager.INSTANCE.setLoginStatus(true);
        LoginManager.getInstance().clearAccount();
        currentAccount = mCurrentAccount;
    }

    public void setDataPath(String dataPath) {
        RuntimeDirector m__m = MDKConfig.m__m;
        if ((m__m != null) && m__m.isRedirect(25)) {
            m__m.invocationDispatch(25, this, new Object[]{dataPath});
            return;
        }
        this.dataPath = dataPath;
    }

    public void setEnv() {
        RuntimeDirector m__m = MDKConfig.m__m;
        if ((m__m != null) && m__m.isRedirect(20)) {
            m__m.invocationDispatch(20, this, EmptyArray.EMPTY);
            return;
        }
        MdkDomain.setEnv();
    }

    public void setFontsPath(String fontsPath) {
        RuntimeDirector m__m = MDKConfig.m__m;
        if ((m__m != null) && m__m.isRedirect(19)) {
            m__m.invocationDispatch(19, this, new Object[]{fontsPath});
            return;
        }
        this.fontsPath = fontsPath;
    }

    public void setGameConfig(GameConfig gameConfig) {
        RuntimeDirector m__m = MDKConfig.m__m;
        if ((m__m != null) && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, new Object[]{gameConfig});
            return;
        }
        mGameConfig = gameConfig;
    }

    public void setGameResource(Map<String, Map<String, String>> gameResource) {
        RuntimeDirector m__m = MDKConfig.m__m;
        if ((m__m != null) && m__m.isRedirect(23)) {
            m__m.invocationDispatch(23, this, new Object[]{gameResource});
            return;
        }
        this.gameResource = gameResource;
    }

    public void setInitConfig(InitConfig config) {
        RuntimeDirector m__m = MDKConfig.m__m;
        if ((m__m != null) && m__m.isRedirect(11)) {
            m__m.invocationDispatch(11, this, new Object[]{config});
            return;
        }
        // A null argument is ignored and the previous config is kept, which keeps the field
        // non-null unless it is assigned directly.
        if (config != null) {
            initConfig = config;
        }
    }

    public void setLoggingAccount(Account temp) {
        RuntimeDirector m__m = MDKConfig.m__m;
        if ((m__m != null) && m__m.isRedirect(16)) {
            m__m.invocationDispatch(16, this, new Object[]{temp});
            return;
        }
        loggingAccount = temp;
    }

    public void setTempAccount(Account mTempAccount) {
        RuntimeDirector m__m = MDKConfig.m__m;
        if ((m__m != null) && m__m.isRedirect(15)) {
            m__m.invocationDispatch(15, this, new Object[]{mTempAccount});
            return;
        }
        tempAccount = mTempAccount;
    }

    public void temp2Current() {
        RuntimeDirector m__m = MDKConfig.m__m;
        if ((m__m != null) && m__m.isRedirect(14)) {
            m__m.invocationDispatch(14, this, EmptyArray.EMPTY);
            return;
        }
        // Promotes the trial account and then clears it. If tempAccount is null, the current
        // account becomes null as well.
        currentAccount = tempAccount;
        tempAccount = null;
    }

    public void clearCurrentAccount(boolean updateLoginStatus) {
        RuntimeDirector m__m = MDKConfig.m__m;
        if ((m__m != null) && m__m.isRedirect(10)) {
            m__m.invocationDispatch(10, this, new Object[]{updateLoginStatus});
            return;
        }
        // With false, only the local fields below are reset, and other modules keep their login
        // state.
        if (updateLoginStatus) {
            MDKAccountManager.INSTANCE.setLoginStatus(false);
            // The passport platform's account is cleared only when passport is enabled and a
            // platform instance is returned.
            if (MDKInternal.isOpenPassport()) {
                IPassportPlatformModuleInternal passportPlatformModuleInternal = MDKInternal.passportPlatform();
                if (passportPlatformModuleInternal != null) {
                    passportPlatformModuleInternal.clearCurrentAccount();
                }
            }
        }
        // These four fields are reset whether updateLoginStatus is true or false; loggingAccount,
        // the configs and the resource map are kept.
        accountId = null;
        accountType = null;
        currentAccount = null;
        tempAccount = null;
    }
}
