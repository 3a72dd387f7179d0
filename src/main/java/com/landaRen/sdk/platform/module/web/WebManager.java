/*
 * Singleton that opens WebActivity inside SdkActivity. Every load overload funnels into the
 * six-argument form, which sets the type, title and URL extras that WebActivity reads, plus
 * optional return-screen data. It then starts the Intent from MDKConfig's activity.
 */
package com.landaRen.sdk.platform.module.web;

import android.content.Intent;
import android.text.TextUtils;

import com.landaRen.sdk.platform.SdkActivity;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.support.utils.LogUtils;

public class WebManager {

    // 标题
    private static final String TITLE = "title";

    // 类型
    private static final String TYPE = "type";

    public static WebManager getInstance() {
        return Inner.INSTANCE;
    }

    public void load(String url) {
        // The URL-only form opens type 2, which is USER_CENTER, with an empty title, no back model
        // and no CLEAR_TOP.
        load(url, "", null, 2, "", false);
    }

    public void load(String urlString, String backModel, Intent intent, String title) {
        // Defaults to the WEB type; like the five-argument form, it sets CLEAR_TOP.
        load(urlString, backModel, intent, WebActivity.WEB, title);
    }

    public void load(String urlString, String backModel, Intent i, int type, String title) {
        load(urlString, backModel, i, type, title, true);
    }

    public void load(String urlString, String backModel, Intent i, int type, String title, boolean newTask) {
        Intent intent = new Intent(MDKConfig.getInstance().getActivity(), SdkActivity.class);
        // The caller's Intent extras are merged only when a back model is given. With an empty
        // backModel, i is ignored even if it is non-null.
        if (!TextUtils.isEmpty(backModel)) {
            intent.putExtra("back_model", backModel);
            if (i != null) {
                intent.putExtras(i);
            }
        }
        intent.putExtra("model", "com.landaRen.sdk.platform.module.web.WebActivity");
        intent.putExtra("dialog_style", false);
        intent.putExtra(TYPE, type);
        intent.putExtra(TITLE, title);
        // NEW_TASK is always added, and CLEAR_TOP only when newTask is true.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.putExtra(WebActivity.WEB_URL, urlString);
        LogUtils.d("load url:" + urlString);
        MDKConfig.getInstance().getActivity().startActivity(intent);
    }

    public static class Inner {
        public static final WebManager INSTANCE = new WebManager();
    }
}
