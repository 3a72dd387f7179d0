package com.landaRen.sdk.platform.config;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the GeeTest captcha manager. The GeeTest SDK and its dialog cannot be had here, so a
 * started flow never completes: no subscriber is told of a solved captcha and the guarded request
 * is not sent.
 */
public class GeeManager {
    private static final GeeManager INSTANCE = new GeeManager();
    private final List<GeeSubscriber> subscribers = new ArrayList<>();
    private Activity activity;

    public static GeeManager getInstance() {
        return INSTANCE;
    }

    public void configGee(Activity activity) {
        this.activity = activity;
    }

    public void add(GeeSubscriber subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void onDestroy(GeeSubscriber subscriber) {
        subscribers.remove(subscriber);
        if (subscribers.isEmpty()) {
            activity = null;
        }
    }

    public void onConfigurationChanged() {
    }

    public void startFlow() {
        android.util.Log.i("GeeManager", "captcha flow requested; no captcha service in this build");
    }

    public void showSuccessDialog() {
    }
}
