/*
 * Routes activity launches, service starts and binds, broadcasts and content provider URIs from a
 * plugin to proxy components declared by the host. Each activity and service path first looks up
 * the target in the plugin's loaded package. When the target is found, DynamicProxyManager builds
 * a proxy intent and it is launched at once. When it is not found, installThenRun installs the
 * plugin and repeats the lookup from the install callback. The plugin's info is written into the
 * caller's intent as JSON under the agile_plugin_info extra before the lookup, and IntentStarter
 * lets one launch routine serve plain, for-result, child and fragment launches.
 */
package app.mapping;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ComponentInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.calbetra.agileplugin.AgilePlugin;
import com.calbetra.agileplugin.AgilePluginManager;
import com.calbetra.agileplugin.install.InstallStage;

import app.plugin.core.PluginInstallListener;
import app.plugin.core.log.Logger;
import app.model.PluginInfo;
import app.model.StateTimer;
import app.plugin.apk.PluginTag;

public final class DynamicProxyHelper {
    public static final String TAG = PluginTag.wrapTag("DynamicProxyHelper");

    /**
     * Performs the final launch of a built proxy intent. Each implementation chooses which
     * platform start call, request code and options to use.
     */
    public interface IntentStarter {
        void startIntent(Intent intent);
    }

    /**
     * Delivers an intent to one named receiver of the plugin. Null or empty arguments return
     * without sending. A ready plugin gets the intent at once; otherwise it is sent from the
     * install success callback.
     */
    public static void sendBroadcastToReceiver(PluginInfo pluginInfo, String receiverName, final Intent intent, final Context context) {
        if (pluginInfo == null || TextUtils.isEmpty(receiverName) || intent == null || context == null) {
            return;
        }
        if (AgilePluginManager.instance().isPluginReady(pluginInfo.name)) {
            routeReceiverBroadcast(pluginInfo, receiverName, intent, context);
        } else {
            AgilePluginManager.instance().install(pluginInfo, new PluginInstallListener() {
                // Intermediate install stages are ignored, so delivery waits for full success.
                @Override
                public void onInitSuspend(StateTimer stateTimer) {
                }

                @Override
                public void onInitFailure(StateTimer stateTimer) {
                    // On failure the broadcast is dropped and only logged.
                    Logger.info(DynamicProxyHelper.TAG, "send broadcast to one receiver, install third " + pluginInfo.name + " fail, installResult: " + stateTimer.toString());
                }

                @Override
                public void onInitSuccess(StateTimer stateTimer) {
                    DynamicProxyHelper.routeReceiverBroadcast(pluginInfo, receiverName, intent, context);
                }
            }, null);
            Logger.debug(TAG, "send broadcast to one receiver, plugin install: " + pluginInfo.name + " intent: " + intent);
        }
    }

    /**
     * Sends the intent to the plugin's static receivers. This happens only for plugins flagged
     * isThird; other plugins and a null plugin or intent return without sending.
     */
    public static void sendStaticBroadcast(PluginInfo pluginInfo, final Intent intent, final Context context) {
        if (pluginInfo == null || intent == null || !pluginInfo.isThird) {
            return;
        }
        if (AgilePluginManager.instance().isPluginReady(pluginInfo.name)) {
            routeStaticBroadcast(pluginInfo, intent, context);
        } else {
            AgilePluginManager.instance().install(pluginInfo, new PluginInstallListener() {
                @Override
                public void onInitSuspend(StateTimer stateTimer) {
                }

                @Override
                public void onInitFailure(StateTimer stateTimer) {
                    Logger.info(DynamicProxyHelper.TAG, "send broadcast to static receiver, install third " + pluginInfo.name + " fail, installResult: " + stateTimer.toString());
                }

                @Override
                public void onInitSuccess(StateTimer stateTimer) {
                    // Install success goes through deliverStaticBroadcast, which forwards to the
                    // same routing as the ready path.
                    DynamicProxyHelper.deliverStaticBroadcast(pluginInfo, intent, context);
                }
            }, null);
            Logger.debug(TAG, "send broadcast to static receiver,  plugin install: " + pluginInfo.name + " intent: " + intent);
        }
    }

    /**
     * Returns false when the bind should take the normal platform path, because the proxy is
     * disabled or the intent resolves outside the plugin. Otherwise it returns the result of
     * bindPluginService.
     */
    public static boolean tryBindService(AgilePlugin agilePlugin, Intent intent, ServiceConnection serviceConnection, int flags, Context context) {
        if (agilePlugin != null && intent != null && shouldProxyService(intent, context, agilePlugin)) {
            return bindPluginService(agilePlugin.getPluginInfo(), intent, serviceConnection, flags, context);
        }
        return false;
    }

    /**
     * Returns null when the service is not proxied, leaving the caller to start it normally.
     */
    public static ComponentName startPluginService(AgilePlugin agilePlugin, Intent intent, Context context) {
        if (agilePlugin == null || intent == null || !shouldProxyService(intent, context, agilePlugin)) {
            return null;
        }
        return startDynamicService(agilePlugin.getPluginInfo(), intent, context);
    }

    /**
     * Returns true once the launch is handed to the proxy path, even if it later fails and is only
     * logged. False means the caller should launch normally.
     */
    public static boolean tryStartActivity(AgilePlugin agilePlugin, Context context, Intent intent, Bundle bundle) {
        if (agilePlugin == null || intent == null || !shouldProxyActivity(intent, context, agilePlugin)) {
            return false;
        }
        startPluginActivity(agilePlugin.getPluginInfo(), intent, context, bundle);
        return true;
    }

    public static boolean tryStartActivityForResult(AgilePlugin agilePlugin, Activity activity, Intent intent, int requestCode, Bundle bundle) {
        if (agilePlugin == null || intent == null || !shouldProxyActivity(intent, activity, agilePlugin)) {
            return false;
        }
        startPluginActivityForResult(agilePlugin.getPluginInfo(), activity, intent, requestCode, bundle);
        return true;
    }

    /**
     * Like tryStartActivity, but the parent activity starts the launch for the child, so the
     * result is routed to the child activity.
     */
    public static boolean tryStartActivityFromChild(AgilePlugin agilePlugin, Activity activity, final Activity childActivity, final Intent intent, final int requestCode, final Bundle bundle) {
        if (agilePlugin == null || intent == null || childActivity == null || !shouldProxyActivity(intent, activity, agilePlugin)) {
            return false;
        }
        PluginInfo pluginInfo = agilePlugin.getPluginInfo();
        if (pluginInfo != null && intent != null && childActivity != null) {
            launchDynamicActivity(pluginInfo, activity, intent, new ChildActivityStarter(activity, childActivity, requestCode, bundle));
        }
        return true;
    }

    /**
     * Like tryStartActivity, but the host activity starts the launch for the fragment, so the
     * result is routed to that fragment.
     */
    public static boolean tryStartActivityFromFragment(AgilePlugin agilePlugin, Activity activity, final Fragment fragment, final Intent intent, final int requestCode, final Bundle bundle) {
        if (agilePlugin == null || intent == null || fragment == null || !shouldProxyActivity(intent, activity, agilePlugin)) {
            return false;
        }
        PluginInfo pluginInfo = agilePlugin.getPluginInfo();
        if (pluginInfo != null && intent != null && fragment != null) {
            launchDynamicActivity(pluginInfo, activity, intent, new FragmentActivityStarter(activity, fragment, requestCode, bundle));
        }
        return true;
    }

    /**
     * Returns true while the plugin is still loading, since the bind is still attempted later from
     * the install callback. The caller's connection gets connected once that deferred bind runs.
     */
    public static boolean bindPluginService(PluginInfo pluginInfo, Intent intent, final ServiceConnection serviceConnection, final int flags, final Context context) {
        if (pluginInfo != null && intent != null && context != null) {
            intent.putExtra("agile_plugin_info", pluginInfo.toJson());
            // A null result means the plugin is not loaded yet or has no matching service. The
            // install-and-retry below covers the first case.
            final ComponentRecord findDynamicService = findDynamicService(context, pluginInfo.name, intent);
            if (findDynamicService == null) {
                Logger.info(TAG, "bind service: " + intent + ", dynamic service info is null, try to load plugin info.");
                installThenRun(pluginInfo, new Runnable() {
                    @Override
                    public void run() {
                        // Runs once the plugin reaches the loaded-package stage, so the same
                        // lookup can now succeed. The bind result on this path is discarded.
                        ComponentRecord loadDynamicService = DynamicProxyHelper.loadDynamicService(context, pluginInfo.name, intent);
                        if (loadDynamicService != null) {
                            Logger.info(DynamicProxyHelper.TAG, "bind service: " + intent + ", dynamic service info: " + loadDynamicService.component.name + ", start it.");
                            try {
                                Intent buildProxyIntent = DynamicProxyManager.getInstance().buildProxyIntent(loadDynamicService, intent, pluginInfo);
                                context.getApplicationContext().bindService(buildProxyIntent, serviceConnection, flags);
                                return;
                            } catch (Exception e) {
                                Logger.error(DynamicProxyHelper.TAG, "bind service fail, intent:" + intent + " service name:" + loadDynamicService.component.name + " plugin:" + loadDynamicService.owner.pluginKey, e);
                                return;
                            }
                        }
                        Logger.info(DynamicProxyHelper.TAG, "bind service: " + intent + ", dynamic service info is null, maybe not exist.");
                    }
                });
                // The deferred bind result is not known yet, so this path reports "handled".
                return true;
            }
            Logger.info(TAG, "bind service: " + intent + ", dynamic service info: " + findDynamicService.component.name + ", start it.");
            try {
                Intent buildProxyIntent = DynamicProxyManager.getInstance().buildProxyIntent(findDynamicService, intent, pluginInfo);
                // Synchronous path: returns the platform's bind result. Any exception from
                // building the proxy intent or from binding yields false.
                return context.getApplicationContext().bindService(buildProxyIntent, serviceConnection, flags);
            } catch (Exception e) {
                Logger.error(TAG, "bind service fail, intent:" + intent + " service name:" + findDynamicService.component.name + " plugin:" + findDynamicService.owner.pluginKey, e);
                return false;
            }
        }
        return false;
    }

    public static void deliverStaticBroadcast(PluginInfo pluginInfo, Intent intent, Context context) {
        routeStaticBroadcast(pluginInfo, intent, context);
    }

    /**
     * Decides by where the intent resolves. Unresolved intents are proxied, and intents resolving
     * to the base application's package are not. Otherwise an intent is proxied only when it
     * resolves to the plugin application's package; for example, an intent resolving to another
     * installed app returns false.
     */
    public static boolean shouldProxyActivity(Intent intent, Context context, AgilePlugin agilePlugin) {
        if (!agilePlugin.isDynamicProxyEnable()) {
            return false;
        }
        ComponentInfo resolveActivityInfo = intent.resolveActivityInfo(context.getPackageManager(), 0);
        if (resolveActivityInfo == null) {
            return true;
        }
        if (agilePlugin.getBaseApplication().getPackageName().equals(resolveActivityInfo.packageName)) {
            return false;
        }
        return agilePlugin.getApplication().getPackageName().equals(resolveActivityInfo.packageName);
    }

    /**
     * Applies the same rule as shouldProxyActivity to the resolved service. No match, or a match
     * without serviceInfo, means the service is proxied.
     */
    public static boolean shouldProxyService(Intent intent, Context context, AgilePlugin agilePlugin) {
        if (!agilePlugin.isDynamicProxyEnable()) {
            return false;
        }
        ResolveInfo resolveService = context.getPackageManager().resolveService(intent, 0);
        if (resolveService != null && resolveService.serviceInfo != null) {
            if (agilePlugin.getBaseApplication().getPackageName().equals(resolveService.serviceInfo.packageName)) {
                return false;
            }
            return agilePlugin.getApplication().getPackageName().equals(resolveService.serviceInfo.packageName);
        }
        return true;
    }

    public static void startPluginActivity(PluginInfo pluginInfo, Intent intent, final Context context, final Bundle bundle) {
        if (pluginInfo == null || intent == null || context == null) {
            return;
        }
        launchDynamicActivity(pluginInfo, context, intent, new IntentStarter() {
            @Override
            public void startIntent(Intent intent2) {
                // Options need API 16 or newer, and a null bundle also takes the plain overload.
                if (bundle != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    context.startActivity(intent2, bundle);
                } else {
                    context.startActivity(intent2);
                }
            }
        });
    }

    public static void startPluginActivityForResult(PluginInfo pluginInfo, Activity activity, Intent intent, int requestCode, Bundle bundle) {
        if (pluginInfo == null || intent == null || activity == null) {
            return;
        }
        launchDynamicActivity(pluginInfo, activity, intent, new IntentStarter() {
            @Override
            public void startIntent(Intent intent2) {
                // Unlike startPluginActivity, a null bundle is passed as is on API 16 and newer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    activity.startActivityForResult(intent2, requestCode, bundle);
                } else {
                    activity.startActivityForResult(intent2, requestCode);
                }
            }
        });
    }

    /**
     * Shared by every activity path. pluginInfo and intent must be non-null, since the intent is
     * written to and pluginInfo.toJson() is called first. A found activity is launched now.
     * Otherwise the launch is retried after install, and this method returns before that happens.
     */
    public static void launchDynamicActivity(final PluginInfo pluginInfo, final Context context, final Intent intent, final IntentStarter intentStarter) {
        intent.putExtra("agile_plugin_info", pluginInfo.toJson());
        final ComponentRecord findDynamicActivity = findDynamicActivity(context, pluginInfo.name, intent);
        if (findDynamicActivity == null) {
            Logger.info(TAG, "start activity: " + intent + ", dynamic activity info is null, try to load plugin info.");
            installThenRun(pluginInfo, new Runnable() {
                @Override
                public void run() {
                    // Retry after install. A second null means the plugin has no matching
                    // activity, and the launch is dropped with a log line.
                    ComponentRecord loadDynamicActivity = DynamicProxyHelper.loadDynamicActivity(context, pluginInfo.name, intent);
                    if (loadDynamicActivity != null) {
                        Logger.info(DynamicProxyHelper.TAG, "start activity: " + intent + ", dynamic activity info: " + loadDynamicActivity.component.name + ", start it.");
                        try {
                            Intent buildProxyIntent = DynamicProxyManager.getInstance().buildProxyIntent(loadDynamicActivity, intent, pluginInfo);
                            intentStarter.startIntent(buildProxyIntent);
                            return;
                        } catch (Exception e) {
                            Logger.error(DynamicProxyHelper.TAG, "start activity fail, intent: " + intent + ", activity name: " + loadDynamicActivity.component.name + ", plugin: " + loadDynamicActivity.owner.pluginKey, e);
                            return;
                        }
                    }
                    Logger.info(DynamicProxyHelper.TAG, "start activity: " + intent + ", dynamic activity info is null, maybe not exist.");
                }
            });
            return;
        }
        Logger.info(TAG, "start activity: " + intent + ", dynamic activity info: " + findDynamicActivity.component.name + ", start it.");
        // Exceptions from building the proxy intent or from the starter are logged and not
        // rethrown, so callers see no failure.
        try {
            Intent buildProxyIntent = DynamicProxyManager.getInstance().buildProxyIntent(findDynamicActivity, intent, pluginInfo);
            intentStarter.startIntent(buildProxyIntent);
        } catch (Exception e) {
            Logger.error(TAG, "start activity fail, intent: " + intent + ", activity name: " + findDynamicActivity.component.name + ", plugin: " + findDynamicActivity.owner.pluginKey, e);
        }
    }

    /**
     * Returns the plugin component's name when it is found now. When the start is deferred to
     * install it returns a fixed host transit service name, and on null arguments it returns null.
     */
    public static ComponentName startDynamicService(PluginInfo pluginInfo, Intent intent, final Context context) {
        if (pluginInfo != null && intent != null && context != null) {
            intent.putExtra("agile_plugin_info", pluginInfo.toJson());
            final ComponentRecord findDynamicService = findDynamicService(context, pluginInfo.name, intent);
            if (findDynamicService == null) {
                Logger.info(TAG, "start service: " + intent + ", dynamic service info is null, try to load plugin info.");
                installThenRun(pluginInfo, new Runnable() {
                    @Override
                    public void run() {
                        ComponentRecord loadDynamicService = DynamicProxyHelper.loadDynamicService(context, pluginInfo.name, intent);
                        if (loadDynamicService != null) {
                            Logger.info(DynamicProxyHelper.TAG, "start service: " + intent + ", dynamic service info: " + loadDynamicService.component.name + ", start it.");
                            try {
                                Intent buildProxyIntent = DynamicProxyManager.getInstance().buildProxyIntent(loadDynamicService, intent, pluginInfo);
                                context.getApplicationContext().startService(buildProxyIntent);
                                return;
                            } catch (Exception e) {
                                Logger.error(DynamicProxyHelper.TAG, "start service fail, intent:" + intent + " service name:" + loadDynamicService.component.name + " plugin:" + loadDynamicService.owner.pluginKey, e);
                                return;
                            }
                        }
                        Logger.info(DynamicProxyHelper.TAG, "start service: " + intent + ", dynamic service info is null, maybe not exist.");
                    }
                });
                // Returned without waiting, so callers get a non-null name even if the deferred
                // start later finds nothing.
                return new ComponentName(context.getPackageName(), "com.calbetra.agileplugin.dynamic.transit.AgileTransitService0");
            }
            Logger.info(TAG, "start service: " + intent + ", dynamic service info: " + findDynamicService.component.name + ", start it.");
            try {
                Intent buildProxyIntent = DynamicProxyManager.getInstance().buildProxyIntent(findDynamicService, intent, pluginInfo);
                context.getApplicationContext().startService(buildProxyIntent);
            } catch (Exception e) {
                Logger.error(TAG, "start service fail, intent:" + intent + " service name:" + findDynamicService.component.name + " plugin:" + findDynamicService.owner.pluginKey, e);
            }
            // The plugin's own component name is returned, not the proxy's. It is returned even
            // when building or starting threw.
            return new ComponentName(findDynamicService.component.packageName, findDynamicService.component.name);
        }
        return null;
    }

    /**
     * Installs the plugin up to INSTALL_LOADED_APK and runs the task once the install reports a
     * stage at or past that one, or reports success. The listener is unregistered before the task
     * runs. On failure the task never runs and nothing is logged.
     */
    public static void installThenRun(PluginInfo pluginInfo, final Runnable runnable) {
        AgilePluginManager.instance().install(pluginInfo, InstallStage.INSTALL_LOADED_APK, new PluginInstallListener() {
            @Override
            public void onInitSuspend(StateTimer stateTimer) {
                Logger.info(DynamicProxyHelper.TAG, "plugin install by step: " + stateTimer.state);
                // Any stage comparing at or after INSTALL_LOADED_APK triggers the run, so the task
                // does not wait for the install to finish.
                if (stateTimer.state.compareTo(InstallStage.INSTALL_LOADED_APK) >= 0) {
                    AgilePluginManager.instance().removePluginInitListener(stateTimer.name, this);
                    runnable.run();
                }
            }

            @Override
            public void onInitFailure(StateTimer stateTimer) {
            }

            @Override
            public void onInitSuccess(StateTimer stateTimer) {
                AgilePluginManager.instance().removePluginInitListener(stateTimer.name, this);
                runnable.run();
            }
        }, null);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Returns silently when the plugin is unknown or has no loaded package, so the broadcast is
     * dropped.
     */
    public static void routeStaticBroadcast(PluginInfo pluginInfo, Intent intent, Context context) {
        AgilePlugin plugin = AgilePluginManager.instance().getPlugin(pluginInfo.name);
        if (plugin == null) {
            return;
        }
        PluginPackage loadedApk = plugin.getLoadedApk();
        if (loadedApk == null) {
            return;
        }
        StaticReceiverDispatcher.dispatchBroadcast(intent, context, loadedApk, pluginInfo);
    }

    /**
     * Same guards as routeStaticBroadcast. A match hands the intent to the single named receiver
     * instead of to every static receiver.
     */
    public static void routeReceiverBroadcast(PluginInfo pluginInfo, String receiverName, Intent intent, Context context) {
        AgilePlugin plugin = AgilePluginManager.instance().getPlugin(pluginInfo.name);
        if (plugin == null) {
            return;
        }
        PluginPackage loadedApk = plugin.getLoadedApk();
        if (loadedApk == null) {
            return;
        }
        StaticReceiverDispatcher.dispatchToPlugin(intent, receiverName, context, loadedApk, pluginInfo);
    }

    /**
     * Same lookup as findDynamicService, called for the retry after install.
     */
    public static ComponentRecord loadDynamicService(Context context, String pluginName, Intent intent) {
        return findDynamicService(context, pluginName, intent);
    }

    /**
     * Returns null for a null intent, an empty plugin name, an unknown plugin or a plugin without
     * a loaded package. Otherwise the loaded package resolves the intent.
     */
    public static ComponentRecord findDynamicService(Context context, String pluginName, Intent intent) {
        if (intent == null) {
            return null;
        }
        if (TextUtils.isEmpty(pluginName)) {
            return null;
        }
        AgilePlugin plugin = AgilePluginManager.instance().getPlugin(pluginName);
        if (plugin == null) {
            return null;
        }
        PluginPackage loadedApk = plugin.getLoadedApk();
        if (loadedApk == null) {
            return null;
        }
        return loadedApk.resolveService(intent, context);
    }

    /**
     * Same lookup as findDynamicActivity, called for the retry after install.
     */
    public static ComponentRecord loadDynamicActivity(Context context, String pluginName, Intent intent) {
        return findDynamicActivity(context, pluginName, intent);
    }

    public static ComponentRecord findDynamicActivity(Context context, String pluginName, Intent intent) {
        if (intent == null) {
            return null;
        }
        if (TextUtils.isEmpty(pluginName)) {
            return null;
        }
        AgilePlugin plugin = AgilePluginManager.instance().getPlugin(pluginName);
        if (plugin == null) {
            return null;
        }
        PluginPackage loadedApk = plugin.getLoadedApk();
        if (loadedApk == null) {
            return null;
        }
        return loadedApk.resolveActivity(intent, context);
    }

    /**
     * Rewrites a URI aimed at a plugin provider so that it points at the host's dynamic provider
     * for the process that plugin provider maps to. The URI comes back unchanged when an argument
     * is null, the plugin is not ready, no plugin provider has the authority, or no dynamic
     * provider exists for the mapped process.
     */
    public static Uri resolveProviderUri(PluginInfo pluginInfo, Uri uri) {
        String host;
        if (pluginInfo == null || uri == null) {
            return uri;
        }
        if (!AgilePluginManager.instance().isPluginReady(pluginInfo.name)) {
            Logger.info(TAG, "call plugin provider plugin not install: " + pluginInfo.name + " uri: " + uri);
            return uri;
        }
        String uriString = uri.toString();
        String authority = null;
        // authority: the part between "://" and the next "/"
        if (!TextUtils.isEmpty(uriString)) {
            int schemeSeparator = uriString.indexOf("://");
            if (schemeSeparator >= 0 && uriString.length() >= schemeSeparator + 4) {
                authority = uriString.substring(schemeSeparator + 3);
                int authorityEnd = authority.indexOf("/");
                if (authorityEnd > 0) {
                    authority = authority.substring(0, authorityEnd);
                }
            }
            host = authority;
        } else {
            host = null;
        }
        // A null host, from a URI with no scheme separator, makes findDynamicProvider return null,
        // so the URI is returned unchanged.
        ComponentRecord findDynamicProvider = findDynamicProvider(pluginInfo.name, host);
        ProviderInfo dynamicProvider = null;
        if (findDynamicProvider != null) {
            DynamicComponentRegistry registry = DynamicProxyManager.getInstance().registry;
            // The plugin provider's process picks which host provider receives the call.
            String processName = registry.mapProcessName(findDynamicProvider);
            if (TextUtils.isEmpty(processName)) {
                Logger.info(DynamicComponentRegistry.TAG, "getDynamicProvider processName null!");
            } else {
                dynamicProvider = registry.providers.get(processName);
            }
        }
        if (dynamicProvider == null) {
            Logger.info(TAG, "call plugin provider dynamic provider not find, plugin: " + pluginInfo.name + " uri: " + uri);
            return uri;
        }
        // rewrite to the dynamic provider's authority, keeping the plugin name and original uri as path
        String originalUri = uri.toString();
        int authorityStart = originalUri.indexOf("://") + 3;
        return Uri.parse(originalUri.substring(0, authorityStart) + dynamicProvider.authority + "/" + pluginInfo.name + "/" + originalUri.substring(authorityStart));
    }

    /**
     * Returns null when either argument is empty or the plugin is not loaded. Otherwise it returns
     * the loaded package's provider for the authority.
     */
    public static ComponentRecord findDynamicProvider(String pluginName, String authority) {
        if (!TextUtils.isEmpty(pluginName) && !TextUtils.isEmpty(authority)) {
            AgilePlugin plugin = AgilePluginManager.instance().getPlugin(pluginName);
            if (plugin == null) {
                return null;
            }
            PluginPackage loadedApk = plugin.getLoadedApk();
            if (loadedApk == null) {
                return null;
            }
            return loadedApk.getProviderByAuthority(authority);
        }
        return null;
    }
}
