// Stand-in for the SDK's wrapper of the GeeTest captcha, a sign-in service that is not rebuilt. No captcha can be
// shown or solved here: a started flow ends at once with an empty result, which the subscribers read as not passed.
package com.landaRen.sdk.platform.config;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class GeeManager {
    private static final GeeManager INSTANCE = new GeeManager();
    private final List<GeeSubscriber> subscribers = new ArrayList<>();

    public static GeeManager getInstance() {
        return INSTANCE;
    }

    public void configGee(Activity activity) {
    }

    public void add(GeeSubscriber subscriber) {
        if (!subscribers.contains(subscriber)) subscribers.add(subscriber);
    }

    public void onDestroy(GeeSubscriber subscriber) {
        subscribers.remove(subscriber);
    }

    public void startFlow() {
        for (GeeSubscriber subscriber : new ArrayList<>(subscribers)) subscriber.onSuccess("");
    }

    public void showSuccessDialog() {
    }

    public void onConfigurationChanged() {
    }
}
