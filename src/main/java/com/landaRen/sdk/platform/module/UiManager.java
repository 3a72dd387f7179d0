package com.landaRen.sdk.platform.module;

import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.config.SdkConfig;
import com.landaRen.sdk.platform.constants.MdkDomain;
import com.landaRen.sdk.platform.module.web.WebManager;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.utils.ToastUtils;

public class UiManager {

    public void openUserCenter() {
        if (!MDKTools.isActivityEmpty()) {
            if (SdkConfig.getInstance().getCurrentAccount() == null) {
                ToastUtils.show(SdkConfig.getInstance().getActivity().getApplicationContext(), MDKTools.getString("login_first"));
            } else {
                String token = "", uid = "";
                // account type 3 opens the user center without token and uid
                if (SdkConfig.getInstance().getCurrentAccount().getType() != 3) {
                    token = SdkConfig.getInstance().getCurrentAccount().getToken();
                    uid = SdkConfig.getInstance().getCurrentAccount().getUid();
                }
                String url = MdkDomain.webUserCenter;
                // account type 4 marks the TapTap platform
                if  (SdkConfig.getInstance().getCurrentAccount().getType() == 4) {
                    url += "&plat=taptap";
                }
                WebManager.getInstance().load(String.format(url, token, uid,
                        SdkConfig.getInstance().getGameConfig().getComboId(), SdkConfig.getInstance().getGameConfig().getGameKey()), null, null, 2, MDKTools.getString("user_center"));
            }
        } else {
            LogUtils.e("please init first");
        }
    }

    private UiManager() {

    }

    public static class UiHolder {
        public static final UiManager INSTANCE = new UiManager();
    }

    public static UiManager getInstance() {
        return UiHolder.INSTANCE;
    }
}
