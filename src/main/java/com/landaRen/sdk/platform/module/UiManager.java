/*
 * Singleton that opens the web user center for the signed-in account through WebManager.
 * openUserCenter checks that an activity is registered and shows a login prompt when there is no
 * current account. Otherwise it fills the MdkDomain.webUserCenter format with token, uid, combo id
 * and game key.
 */
package com.landaRen.sdk.platform.module;

import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.constants.MdkDomain;
import com.landaRen.sdk.platform.module.web.WebManager;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.utils.ToastUtils;

public class UiManager {

    public void openUserCenter() {
        if (!MDKTools.isActivityEmpty()) {
            if (MDKConfig.getInstance().getCurrentAccount() == null) {
                ToastUtils.show(MDKConfig.getInstance().getActivity().getApplicationContext(), MDKTools.getString("login_first"));
            } else {
                // Empty strings rather than null keep String.format from writing the text "null"
                // into the URL for type 3 accounts.
                String token = "", uid = "";
                // account type 3 opens the user center without token and uid
                if (MDKConfig.getInstance().getCurrentAccount().getType() != 3) {
                    token = MDKConfig.getInstance().getCurrentAccount().getToken();
                    uid = MDKConfig.getInstance().getCurrentAccount().getUid();
                }
                String url = MdkDomain.webUserCenter;
                // account type 4 marks the TapTap platform
                if  (MDKConfig.getInstance().getCurrentAccount().getType() == 4) {
                    url += "&plat=taptap";
                }
                // Format arguments fill in the order token, uid, combo id, game key; the extra
                // query part is appended after the format placeholders, so it does not shift them.
                WebManager.getInstance().load(String.format(url, token, uid,
                        MDKConfig.getInstance().getGameConfig().getComboId(), MDKConfig.getInstance().getGameConfig().getGameKey()), null, null, 2, MDKTools.getString("user_center"));
            }
        } else {
            LogUtils.e("please init first");
        }
    }

    private UiManager() {

    }

    /**
     * Holder class is loaded on the first getInstance call, so the instance is built lazily and
     * once under JVM class-init locking.
     */
    public static class UiHolder {
        public static final UiManager INSTANCE = new UiManager();
    }

    public static UiManager getInstance() {
        return UiHolder.INSTANCE;
    }
}
