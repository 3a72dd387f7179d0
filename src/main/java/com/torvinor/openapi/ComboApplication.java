/*
 * Wires the SDK into process start-up and tracks which activity is in front. attachBaseContext
 * hands the base context to the framework. onCreate then runs framework start-up, initialises
 * every module the module manager returns, and sets up the device identifier. In the main process
 * only, it registers lifecycle callbacks that keep a weak reference to the latest created or
 * resumed activity and count started activities. When that count rises to one or falls to zero, it
 * signals the framework. Static getters expose the context and that activity to code that has no
 * context of its own.
 */
package com.torvinor.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.torvinor.framework.Initializer;
import com.torvinor.framework.TorviNor;
import com.torvinor.framework.utils.ComboLog;
import com.landaren.combo.ModulesManager;
import com.landaren.combo.devicefingerprint.DeviceUniqueIdentifier;
import com.landaren.combo.interf.IComboModuleInterfaceRoot;

import java.lang.ref.WeakReference;
import java.util.Collection;

public class ComboApplication extends Application {
    /**
     * Number of activities started but not yet stopped in the main process; 0 means the app is in
     * the background. Only the lifecycle callbacks below change it.
     */
    public int actCount;

    private static Context sContext;
    /**
     * Weak, so tracking never keeps a finished activity alive; it starts as an empty reference so
     * getCurrentActivity returns null instead of throwing.
     */
    private static WeakReference<Activity> sCurrentActivity = new WeakReference<>(null);

    /** The application (its base context until it is attached). */
    public static Context getContext() {
        return sContext;
    }

    /** The activity last created or resumed that is not destroyed yet, or null. */
    public static Activity getCurrentActivity() {
        return sCurrentActivity.get();
    }

    /** Finishes the current activity when it is the SDK's own window (com.landaRen.sdk.platform.SdkActivity). */
    public static void finishCurrentSDKActivity() {
        Activity activity = getCurrentActivity();
        if (activity != null && "com.landaRen.sdk.platform.SdkActivity".equals(activity.getClass().getName()) && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        ComboLog.i("attachBaseContext");
        // Set first so getContext already works for code run by the framework's attach step; it is
        // replaced by the application itself once super has attached it.
        sContext = base;
        TorviNor.attachBaseContext(base);
        super.attachBaseContext(base);
        sContext = this;
    }

    @Override
    public void onCreate() {
        ComboLog.i("application onCreate");
        TorviNor.appOnCreate(this);
        // combo-side settings, languages, reports and new-style modules
        Initializer.INSTANCE.start(this);
        // 初始化sdk所有模块
        Collection<IComboModuleInterfaceRoot> comboModules = ModulesManager.INSTANCE.comboModules();
        for (IComboModuleInterfaceRoot module : comboModules) {
            module.init(this);
        }
        super.onCreate();
        DeviceUniqueIdentifier.INSTANCE.init(this);

        // Before API 28 the process name is not read, so every process counts as main and
        // registers the callbacks.
        boolean isMainProcess = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            ComboLog.d("processName:" + processName);
            if (!getApplicationContext().getPackageName().equals(processName)) {
                try {
                    // Each non-main process gets its own WebView data directory suffix, which the
                    // platform only accepts before the first WebView in that process is used,
                    // hence this early call.
                    WebView.setDataDirectorySuffix(processName);
                } catch (Exception e) {
                }
            }
            isMainProcess = TextUtils.equals(processName, getApplicationContext().getPackageName());
        }

        ComboLog.d("onCreate " + getApplicationContext());
        if (isMainProcess) {
            registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    sCurrentActivity = new WeakReference<>(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    ComboLog.d("onActivityStarted:" + activity);
                    actCount++;
                    // Fires only on the 0 to 1 step: launching A gives 1 and signals forward,
                    // while starting B before A stops gives 2 and signals nothing.
                    if (actCount == 1) {
                        TorviNor.onAppForward();
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    sCurrentActivity = new WeakReference<>(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    ComboLog.d("onActivityStopped:" + activity);
                    actCount--;
                    if (actCount == 0) {
                        TorviNor.onAppBackground();
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (sCurrentActivity.get() == activity) sCurrentActivity = new WeakReference<>(null);
                }
            });
        }
    }
}
