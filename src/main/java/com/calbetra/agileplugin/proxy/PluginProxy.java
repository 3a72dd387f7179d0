/*
 * Starts the install of one plugin, named either by a PluginInfo or by name alone, and runs a
 * caller's task on the main thread once the manager reports success. It also has static checks
 * that ask an activity through reflection for its type, or hand it an init callback. A further
 * helper builds a component name by adding an underscore to the component and to each enclosing
 * class that the plugin's package info declares. startAndDoInit stores the listener it registers
 * in a field, and removeRunnable unregisters that same listener, so removeRunnable belongs after
 * startAndDoInit on the same instance. The Handler bound to the main Looper delivers the task when
 * success is reported on another thread.
 */
package com.calbetra.agileplugin.proxy;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Looper;

import com.calbetra.agileplugin.AgilePlugin;
import com.calbetra.agileplugin.AgilePluginManager;

import app.plugin.core.PluginInstallListener;
import app.model.PluginInfo;
import app.model.StateTimer;

import java.lang.reflect.Method;

public class PluginProxy {
    /**
     * Bound to the main Looper when created, so the proxy can be built on any thread and still
     * post to the main thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays null when the proxy is built from a name alone, and startAndDoInit then installs by
     * name.
     */
    public PluginInfo mPluginInfo = null;
    public String mPluginName = null;
    /**
     * Each startAndDoInit call replaces this field, so removeRunnable only unregisters the
     * listener from the latest call.
     */
    public PluginInstallListener mPluginInitListener;

    public PluginProxy(PluginInfo pluginInfo) {
        this.mPluginInfo = pluginInfo;
        this.mPluginName = pluginInfo.name;
    }

    public PluginProxy(String pluginName) {
        this.mPluginName = pluginName;
    }

    /**
     * For "a.B$C" where the plugin declares "a.B", the result starts as "a.B$C_", the loop cuts
     * the name down to "a.B", and replace turns the result into "a.B_$C_". If nothing is declared,
     * the result stays "a.B$C_", and a name without "$" just gains "_" at the end.
     */
    public static String getOptComponentName(String pluginName, String componentName) {
        String optComponentName = componentName + "_";
        String className = componentName;

        while (className.contains("$")) {
            // Each pass removes the last "$" segment, so the loop runs once per "$" and checks
            // enclosing classes from the innermost out.
            className = className.substring(0, className.lastIndexOf("$"));
            if (hasComponentInfo(pluginName, className)) {
                optComponentName = optComponentName.replace(className, className + "_");
            }
        }

        return optComponentName;
    }

    /**
     * Searches the activities, services, receivers and providers in the plugin's PackageInfo for
     * an exact class-name match and returns true at the first one found. An unknown plugin or
     * missing package info gives false. So does any exception, such as one from a null array,
     * which also ends the search early.
     */
    public static boolean hasComponentInfo(String pluginName, String componentName) {
        try {
            AgilePlugin plugin = AgilePluginManager.instance().getPlugin(pluginName);
            if (plugin != null) {
                PackageInfo packageInfo;
                packageInfo = plugin.getPackageInfo();
                if (packageInfo != null) {
                    ActivityInfo[] activities;
                    activities = packageInfo.activities;
                    for(ActivityInfo ai : activities) {
                        if (ai.name.equals(componentName)) {
                            return true;
                        }
                    }

                    ServiceInfo[] services;
                    services = packageInfo.services;
                    for(ServiceInfo si : services) {
                        if (si.name.equals(componentName)) {
                            return true;
                        }
                    }

                    // PackageInfo describes receivers with ActivityInfo, which is why the
                    // activities variable is reused for them.
                    activities = packageInfo.receivers;
                    for(ActivityInfo ai : activities) {
                        if (ai.name.equals(componentName)) {
                            return true;
                        }
                    }

                    ProviderInfo[] providers;
                    providers = packageInfo.providers;
                    for(ProviderInfo pi : providers) {
                        if (pi.name.equals(componentName)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {}
        return false;
    }

    /**
     * Does nothing for a null activity. Otherwise it calls the activity's public
     * initCallback(ActivityInfo, Activity, boolean) with activity2 as the second argument, and
     * prints any failure.
     */
    public static void initCallback(ActivityInfo activityInfo, Activity activity, Activity activity2, boolean z) {
        if (activity == null) {
            return;
        }
        try {
            Method method = activity.getClass().getMethod("initCallback", ActivityInfo.class, Activity.class, Boolean.TYPE);
            method.setAccessible(true);
            method.invoke(activity, activityInfo, activity2, z);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the activity's public getActivityType() gives 1. A class without that
     * method, or whose method throws, gives false here and in isProxyActivity.
     */
    public static boolean isPluginActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        try {
            Method method = activity.getClass().getMethod("getActivityType");
            int intValue = ((Integer) method.invoke(activity)).intValue();
            return intValue == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Uses the same probe as isPluginActivity, but returns true when getActivityType() gives 2.
     */
    public static boolean isProxyActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        try {
            Method method = activity.getClass().getMethod("getActivityType");
            int intValue = ((Integer) method.invoke(activity)).intValue();
            return intValue == 2;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Asks the manager about the name passed in, not about mPluginName.
     */
    public boolean isPluginReady(String pluginName) {
        return AgilePluginManager.instance().isPluginReady(pluginName);
    }

    public void removeRunnable() {
        AgilePluginManager.instance().removePluginInitListener(this.mPluginName, this.mPluginInitListener);
    }

    /**
     * The runnable runs only on success. Failure and suspension are ignored, so the caller gets no
     * signal in those cases.
     */
    public void startAndDoInit(final Runnable runnable) {
        this.mPluginInitListener = new PluginInstallListener() {
            @Override
            public void onInitFailure(StateTimer stateTimer) {
            }

            @Override
            public void onInitSuccess(StateTimer stateTimer) {
                // Run the init callback on the main thread
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    // On the main thread the task runs at once, inside the success callback,
                    // before onInitSuccess returns.
                    runnable.run();
                } else {
                    // From any other thread the task is queued and runs later on the main thread.
                    PluginProxy.this.mHandler.post(runnable);
                }
            }

            @Override
            public void onInitSuspend(StateTimer stateTimer) {
            }
        };
        // Installs by PluginInfo when the proxy was given one and by name otherwise, passing null
        // as the third argument in both cases.
        if (this.mPluginInfo != null) {
            AgilePluginManager.instance().install(this.mPluginInfo, this.mPluginInitListener, null);
        } else {
            AgilePluginManager.instance().install(this.mPluginName, this.mPluginInitListener, null);
        }
    }
}
