/*
 * Finds the name of the running process and compares it with lists of process names to tell which
 * kind of process the code is in. getCurrentProcessName tries Application.getProcessName first and
 * then a reflective call on ActivityThread. It caches the first non-empty answer in a static field
 * that every check shares. The dynamic checks compare against DynamicProxyManager's registered
 * names, isMainProcess against PluginPackageUtils, and isRunInMainProcess against a component's
 * own manifest data.
 */
package com.sytarix.gamesdk.utils;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.mapping.DynamicProxyManager;
import app.util.PluginPackageUtils;

import java.lang.reflect.Method;
import java.util.List;

public class WLProcessUtils {

    /**
     * Cache for getCurrentProcessName. While it is null or empty, the lookups run again on every
     * call until one succeeds.
     */
    public static String currentProcessName;

    /**
     * Returns the cached name when one is set. Otherwise it returns the first non-empty lookup
     * result, or the reflective result (null or empty) when both lookups fail.
     */
    @Nullable
    public static String getCurrentProcessName(@NonNull Context context){
        if(!TextUtils.isEmpty(currentProcessName)){
            return currentProcessName;
        }
        currentProcessName = getCurrentProcessNameByApplication();
        if(!TextUtils.isEmpty(currentProcessName)){
            return currentProcessName;
        }
        currentProcessName = getCurrentProcessNameByActivityThread();
        if(!TextUtils.isEmpty(currentProcessName)){
            return currentProcessName;
        }
        return currentProcessName;
    }

    /**
     * 首先通过Application#getProcessName方法获取,
     * API Level 28可以直接通过该方法获取，无需反射。
     */
    public static String getCurrentProcessNameByApplication(){
        // Application.getProcessName exists only from API 28, so older devices get null here and
        // fall through to reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return null;
    }

    /**
     * 第一种方式失败后通过ActivityThread#currentProcessName方法获取
     */
    public static  String getCurrentProcessNameByActivityThread() {
        String processName = null;
        try {
            // Loads ActivityThread without initializing it and calls its static
            // currentProcessName. Any reflection error is printed and gives null, and so does a
            // result that is not a String.
            Class clazz = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            Method method = clazz.getDeclaredMethod("currentProcessName");
            method.setAccessible(true);
            Object invoke = method.invoke(null);
            if( invoke instanceof String){
                processName = (String) invoke;
            }
        } catch (Throwable e ) {
            e.printStackTrace();
        }
        return processName;
    }

    public static boolean isDynamicMainProcess(Application app) {
        boolean result = false;
        try {
            // The entry at index 0 counts as the dynamic main process. A null or empty list, an
            // unknown current name, or any exception gives false.
            List<String> dynamicProcesses = DynamicProxyManager.getInstance().registry.processNames;
            if (null != dynamicProcesses && dynamicProcesses.size() > 0) {
                String proName = WLProcessUtils.getCurrentProcessName(app);
                if (proName != null) {
                    String mainProcess = dynamicProcesses.get(0);
                    if (proName.equals(mainProcess)) {
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isDynamicProcess(Application app) {
        boolean result = false;
        try {
            List<String> dynamicProcesses = DynamicProxyManager.getInstance().registry.processNames;
            if (null != dynamicProcesses) {
                String proName = WLProcessUtils.getCurrentProcessName(app);
                // Compares the current name with each registered name and stops at the first
                // match; a null current name never matches.
                for (String process : dynamicProcesses) {
                    if (proName != null && proName.equals(process)) {
                        result = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static boolean isMainProcess(Application application) {
        String currentProcessName = WLProcessUtils.getCurrentProcessName(application);
        String packageName = PluginPackageUtils.getProcessName(application);
        // TextUtils.equals also returns true when both names are null.
        return TextUtils.equals(currentProcessName, packageName);
    }

    public static boolean isRunInMainProcess(ComponentInfo info) {
        // A component with no processName of its own runs in its application's process; otherwise
        // its process must equal the application's.
        return TextUtils.isEmpty(info.processName) || info.processName.equals(info.applicationInfo.processName);
    }

    /**
     * Builds an explicit intent from the component and package and asks the given context to stop
     * that service.
     */
    public static void stopService(Context base, ComponentName name, String pkgName) {
        Intent stopIntent = new Intent();
        stopIntent.setComponent(name);
        stopIntent.setPackage(pkgName);
        base.stopService(stopIntent);
    }
}
