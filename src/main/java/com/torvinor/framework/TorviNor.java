/*
 * Static entry point that a host app calls into. Every method forwards its arguments unchanged to
 * the FrameworkHandler singleton, except setActivity, which goes to the SDKConfig singleton
 * instead. The class keeps no state of its own, so any state or call order these methods depend on
 * is held by those two singletons. Most hooks take the same parameters as Android's Activity and
 * Application callbacks of the same names. Two generic calls dispatch by a function-name string
 * with a string payload.
 */
package com.torvinor.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.torvinor.framework.base.FrameworkHandler;
import com.torvinor.framework.base.SDKConfig;

/**
 * Combo SDK Proxy Interface
 * Integrate Combo SDK invoke method to here
 */
public class TorviNor {



    /**
     * Goes to SDKConfig rather than FrameworkHandler, so setting the activity here is a separate
     * step from the activity passed to init.
     */
    public static void setActivity(Activity activity) {
        SDKConfig.Companion.getInstance().setActivity(activity);
    }

    public static void attachBaseContext(Context context) {
        FrameworkHandler.Companion.getInstance().attachBaseContext(context);
    }

    /**
     * The callback is handed to FrameworkHandler together with the activity, and FrameworkHandler
     * decides what the callback receives.
     */
    public static void init(Activity activity, ComboCallback callback) {
        FrameworkHandler.Companion.getInstance().init(activity, callback);
    }

    public static void appOnCreate(Application application) {
        FrameworkHandler.Companion.getInstance().appOnCreate(application);
    }

    public static void onStart() {
        FrameworkHandler.Companion.getInstance().onStart();
    }

    public static void onResume() {
        FrameworkHandler.Companion.getInstance().onResume();
    }

    public static void onPause() {
        FrameworkHandler.Companion.getInstance().onPause();
    }

    public static void onStop() {
        FrameworkHandler.Companion.getInstance().onStop();
    }

    public static void onRestart() {
        FrameworkHandler.Companion.getInstance().onRestart();
    }

    /**
     * Unlike the Activity-style hooks around it, this method and onAppBackground have no Android
     * callback of the same name, so the host must decide when to call them.
     */
    public static void onAppForward() {
        FrameworkHandler.Companion.getInstance().onAppForward();
    }

    public static void onAppBackground() {
        FrameworkHandler.Companion.getInstance().onAppBackground();
    }

    public static void onDestroy() {
        FrameworkHandler.Companion.getInstance().onDestroy();
    }

    public static void onNewIntent(Intent intent) {
        FrameworkHandler.Companion.getInstance().onNewIntent(intent);
    }

    public static void onAttachedToWindow() {
        FrameworkHandler.Companion.getInstance().onAttachedToWindow();
    }

    public static void onDetachedFromWindow() {
        FrameworkHandler.Companion.getInstance().onDetachedFromWindow();
    }

    public static void onSaveInstanceState(Bundle outState) {
        FrameworkHandler.Companion.getInstance().onSaveInstanceState(outState);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        FrameworkHandler.Companion.getInstance().onConfigurationChanged(newConfig);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        FrameworkHandler.Companion.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        FrameworkHandler.Companion.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onBackPressed() {
        FrameworkHandler.Companion.getInstance().onBackPressed();
    }

    /**
     * Returns FrameworkHandler's string result for funcName and params; invoke below takes the
     * same arguments and returns nothing.
     */
    public static String invokeReturn(String funcName, String params) {
        return FrameworkHandler.Companion.getInstance().invokeReturn(funcName, params);
    }

    public static void invoke(String funcName, String params) {
        FrameworkHandler.Companion.getInstance().invoke(funcName, params);
    }

}
