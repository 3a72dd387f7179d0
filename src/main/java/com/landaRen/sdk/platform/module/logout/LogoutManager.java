/*
 * Ends the current session through one shared instance: logout clears the stored account after
 * reporting success, while switchRole reports success but keeps the account. Both fail through the
 * callback when no activity is held or initialization has not finished.
 */
package com.landaRen.sdk.platform.module.logout;

import com.landaRen.sdk.platform.callback.LogoutCallback;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.module.init.InitManager;

public class LogoutManager {
    public LogoutCallback mCallback;

    public static LogoutManager getInstance() {
        return Inner.INSTANCE;
    }

    public void logout(LogoutCallback callback) {
        logout(callback, true);
    }

    public void switchRole(LogoutCallback callback) {
        logout(callback, false);
    }

    /**
     * Success is reported before the account is cleared, so a callback that reads the current
     * account still sees it. A null callback is allowed on every path.
     */
    public void logout(LogoutCallback callback, boolean clearAccount) {
        if (MDKTools.isActivityEmpty()) {
            if (callback != null) {
                callback.onFailed("please init first");
            }
            return;
        }
        mCallback = callback;
        if (InitManager.getInstance().isInit()) {
            if (mCallback != null) {
                mCallback.onSuccess();
            }
            if (clearAccount) {
                MDKConfig.getInstance().clearCurrentAccount();
            }
        } else if (callback != null) {
            callback.onFailed("还没有初始化");
        }
    }

    public static class Inner {
        public static final LogoutManager INSTANCE = new LogoutManager();
    }
}
