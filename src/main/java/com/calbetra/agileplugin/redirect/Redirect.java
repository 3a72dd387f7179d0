/*
 * Holds process-wide plugin state in static fields and provides the reflective call helpers that
 * the other redirect classes use. init runs its body once under the class lock. It stores the
 * application and its Resources, then reads the plugin info map and the PackageInfo through the
 * application's public getPluginInfo and getPackageInfo methods. It builds the process mapping
 * when dynamic proxying is enabled and then turns plugin mode on. Until init runs, isPluginMode is
 * false and the getters return null, so the wrappers use the platform calls. The reflective
 * helpers log failures and return null instead of throwing.
 */
package com.calbetra.agileplugin.redirect;

import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;
import android.util.Log;

import com.calbetra.agileplugin.component.AgilePluginRuntime;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Redirect {

    /**
     * init sets this to true, and the wrappers read it to choose between the plugin path and the
     * platform path.
     */
    public static boolean sInPluginMode = false;
    public static boolean sHasInit;
    public static Application sApplication;
    public static PackageInfo sPackageInfo;
    public static android.content.res.Resources sResources;
    /**
     * Untyped map returned by the application's getPluginInfo. The keys read here are
     * is_opt_startup, is_third_plugin, agile_plugin_name, agile_plugin_bridge,
     * dynamic_proxy_enable and dynamic_processes.
     */
    public static Map sPluginInfo;
    /**
     * Maps a proxy process name to the plugin process it stands for. It stays null unless
     * parseProcessMapping has run.
     */
    public static Map<String, String> sProcessMapping;

    public static synchronized void init(Application application) {
        if (!sHasInit) {
            sApplication = application;
            sResources = sApplication.getResources();

            try {
                // Each reflective lookup has its own catch, so a missing getPluginInfo still lets
                // getPackageInfo load. A failure only prints a stack trace and leaves the field
                // null.
                Method getPluginMethod = sApplication.getClass().getMethod("getPluginInfo");
                sPluginInfo = (Map) getPluginMethod.invoke(sApplication);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Method getPackageInfoMethod = sApplication.getClass().getMethod("getPackageInfo");
                sPackageInfo = (PackageInfo) getPackageInfoMethod.invoke(sApplication);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // This must follow both lookups, because parseProcessMapping reads sPluginInfo and
            // sPackageInfo.
            if (isDynamicProxyEnable()) {
                parseProcessMapping();
            }

            sHasInit = true;
            // Plugin mode turns on once init has been called, even if both lookups failed.
            sInPluginMode = true;
        }
    }

    public static Context getContext() {
        return sApplication;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static PackageInfo getPackageInfo() {
        return sPackageInfo;
    }

    public static android.content.res.Resources getResources() {
        return sResources;
    }

    public static boolean isPluginMode() {
        return sInPluginMode;
    }

    public static Application getHostApplication() {
        return AgilePluginRuntime.getHostApplication(sApplication);
    }

    public static boolean isPluginOptStartUp() {
        if (sPluginInfo == null) {
            return false;
        }
        Object optInfo = sPluginInfo.get("is_opt_startup");
        // A value that is present must be a Boolean, or the cast throws ClassCastException.
        return optInfo != null && (Boolean) optInfo;
    }

    public static boolean isThirdPlugin() {
        if (sPluginInfo == null) {
            return false;
        }
        Object thirdPlugin = sPluginInfo.get("is_third_plugin");
        return thirdPlugin != null && (Boolean)thirdPlugin;
    }

    public static String getPluginName() {
        if (sPluginInfo == null) {
            // Returns an empty string rather than null; convertUri passes this value to the host
            // bridge.
            return "";
        }
        Object name = sPluginInfo.get("agile_plugin_name");
        return name != null ? (String) name : "";
    }

    public static Object getAgilePluginBridge() {
        return sPluginInfo == null ? null : sPluginInfo.get("agile_plugin_bridge");
    }

    public static boolean isDynamicProxyEnable() {
        if (sPluginInfo == null) {
            return false;
        }
        Object enable = sPluginInfo.get("dynamic_proxy_enable");
        return enable != null && (Boolean) enable;
    }

    public static String reviseProcessName(String proxyProcess) {
        // Names with no mapping are returned unchanged.
        if (sProcessMapping.containsKey(proxyProcess)) {
            Log.e("APlugin", "revise process: " + proxyProcess + ", to: " + sProcessMapping.get(proxyProcess));
            return sProcessMapping.get(proxyProcess);
        } else {
            return proxyProcess;
        }
    }

    public static Object getPluginInfo(String key) {
        return sPluginInfo.get(key);
    }

    public static Object invokeStaticMethod(java.lang.Class<?> clazz, String methodName, Object[] parameters, java.lang.Class<?>[] classTypes) {
        try {
            Method method;
            // With no parameters, classTypes is ignored and may be null.
            if (parameters.length == 0) {
                method = clazz.getMethod(methodName);
                return method.invoke(null);
            } else {
                method = clazz.getMethod(methodName, classTypes);
                return method.invoke(null, parameters);
            }

        } catch (Exception e) {
            Log.e("APlugin", "invoke static method: " + methodName + " fail, clazz is " + clazz, e);
        }
        return null;
    }


    public static Object invokeStaticMethod(java.lang.Class<?> clazz, String methodName) {
        try {
            Method method = clazz.getMethod(methodName);
            return method.invoke(null);

        } catch (Exception e) {
            Log.e("APlugin", "invoke static method: " + methodName + " fail, clazz is " + clazz, e);
        }
        return null;
    }


    public static Object invokeHostMethod(String methodName, Object... parameters) {
        try {
            Object bridge = getAgilePluginBridge();
            if(bridge == null) {
                return null;
            }
            // getDeclaredMethod finds invoke(String, Object[]) only when it is declared on the
            // bridge's own class, not inherited, and setAccessible allows it to be non-public. The
            // host method name and the varargs array become its two arguments.
            Method method = bridge.getClass().getDeclaredMethod("invoke", String.class, Object[].class);
            method.setAccessible(true);
            return method.invoke(bridge, methodName, parameters);

        } catch (Exception e) {
            Log.e("APlugin", "invoke host method: " + methodName + " fail. ", e);
        }
        return null;
    }


    public static Object invokeMethod(Object object, String methodName, Object[] parameters, java.lang.Class<?>[] classTypes) {
        try {
            // getMethod finds public methods, including inherited ones, and classTypes must match
            // the parameter types exactly.
            Method method = object.getClass().getMethod(methodName, classTypes);
            return method.invoke(object, parameters);

        } catch (Exception e) {
            Log.e("APlugin", "invoke method: " + methodName + " fail, clazz is " + object.getClass(), e);
        }
        return null;
    }

    public static Object invokeMethod(Object object, String methodName) {
        try {
            Method method = object.getClass().getMethod(methodName);
            return method.invoke(object);

        } catch (Exception e) {
            Log.e("APlugin", "invoke method: " + methodName + " fail, clazz is " + object.getClass(), e);
        }
        return null;
    }


    public static void parseProcessMapping() {
        Log.e("APlugin", "parse process mapping process..");
        sProcessMapping = new HashMap<String, String>();
        try {
            List<String> processList = new ArrayList<String>();
            // Collects each distinct non-empty process name that differs from its component's
            // package name, across activities, services, providers and receivers. Components
            // running in the default process are skipped.
            if (sPackageInfo.activities != null) {
                for(ActivityInfo activityInfo : sPackageInfo.activities) {
                    if(!TextUtils.isEmpty(activityInfo.processName) && !activityInfo.processName.equals(activityInfo.packageName) && !processList.contains(activityInfo.processName)) {
                        processList.add(activityInfo.processName);
                    }
                }

            }

            if (sPackageInfo.services != null) {
                for(ServiceInfo serviceInfo : sPackageInfo.services) {
                    if(!TextUtils.isEmpty(serviceInfo.processName) && !serviceInfo.processName.equals(serviceInfo.packageName) && !processList.contains(serviceInfo.processName)) {
                        processList.add(serviceInfo.processName);
                    }
                }

            }

            if (sPackageInfo.providers != null) {
                for(ProviderInfo providerInfo : sPackageInfo.providers) {
                    if(!TextUtils.isEmpty(providerInfo.processName) && !providerInfo.processName.equals(providerInfo.packageName) && !processList.contains(providerInfo.processName)) {
                        processList.add(providerInfo.processName);
                    }
                }

            }

            if (sPackageInfo.receivers != null) {
                for(ActivityInfo receiver: sPackageInfo.receivers) {
                    if(!TextUtils.isEmpty(receiver.processName) && !receiver.processName.equals(receiver.packageName) && !processList.contains(receiver.processName)) {
                        processList.add(receiver.processName);
                    }
                }
            }

            // Sorting fixes the order, so each dynamic process pairs with the same plugin process
            // on every run.
            Collections.sort(processList);

            if(isThirdPlugin()) {
                // For a third plugin, its package name goes first, so the first dynamic process
                // maps to the default process.
                processList.add(0, sPackageInfo.packageName);
            }

            Object[] dynamicProcesses = (Object[])sPluginInfo.get("dynamic_processes");
            if (dynamicProcesses != null) {
                // Pairs entries by index and stops at the shorter list; e.g. dynamic processes
                // [p0, p1, p2] and plugin processes [a, b] map p0 to a and p1 to b, and leave p2
                // unmapped.
                for(int index = 0; index < dynamicProcesses.length && index < processList.size(); ++index) {
                    sProcessMapping.put((String) dynamicProcesses[index], processList.get(index));
                }
            }

        } catch (Exception e) {
            // Any failure, such as a null sPackageInfo, is only printed, and the mappings added
            // before it remain.
            e.printStackTrace();
        }

    }

}
