/*
 * A ContextThemeWrapper that runs plugin code against its own ClassLoader, its MergedResources and
 * the AgilePlugin package info. Package name, package manager, system services and permission
 * checks are delegated to the host base context. initResources, or a direct copy of mResources,
 * must happen before getResources, getAssets or createConfigurationContext is used, because
 * mResources starts as null. Outgoing intents first have a proxy suffix stripped by PluginUtils;
 * activity starts, service starts, binds and broadcasts then pass through DynamicProxyHelper
 * before the normal ContextWrapper path runs. Derived contexts keep the loader, the plugin and the
 * ThirdPluginContext subtype.
 */
package com.calbetra.agileplugin.runtime;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;

import com.calbetra.agileplugin.AgilePlugin;

import app.plugin.core.path.PluginPathResolver;
import app.mapping.DynamicProxyHelper;
import app.plugin.apk.PluginUtils;

public class PluginContext extends ContextThemeWrapper {
    public Context mBaseContext = null;
    public Resources mResources = null;
    public ClassLoader mClassLoader = null;
    public Resources mHostResources = null;
    public AgilePlugin mAgilePlugin = null;

    public PluginContext(Context baseContext, ClassLoader classLoader, AgilePlugin agilePlugin) {
        // Theme resource 0 leaves the theme choice to ContextThemeWrapper. The same base is stored
        // in mBaseContext, so both delegation paths reach one object.
        super(baseContext, 0);
        mAgilePlugin = agilePlugin;
        mBaseContext = baseContext;
        mClassLoader = classLoader;
    }

    /**
     * The new context shares this context's resources object instead of building new ones. Like
     * the display and configuration contexts, it is a ThirdPluginContext when this one is, so a
     * third-party plugin keeps its own storage.
     */
    public Context createAttachContext(Context base) {
        if (base == null) {
            throw new IllegalArgumentException("baseContext must not be null");
        }
        PluginContext ctx = this instanceof ThirdPluginContext ?
                new ThirdPluginContext(base, mClassLoader, mAgilePlugin) :
                new PluginContext(base, mClassLoader, mAgilePlugin);
        // Only mResources is copied; mHostResources stays null on the new context.
        ctx.mResources = this.mResources;
        return ctx;
    }

    @Override
    @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
    public Context createDisplayContext(Display display) {
        if (display == null) {
            throw new IllegalArgumentException("display must not be null");
        }
        // The base becomes the host's display context, so services and package queries are bound
        // to that display. Resources stay the shared plugin object, unchanged for the display's
        // metrics.
        Context base = mBaseContext.createDisplayContext(display);
        PluginContext ctx = this instanceof ThirdPluginContext ?
                new ThirdPluginContext(base, mClassLoader, mAgilePlugin) :
                new PluginContext(base, mClassLoader, mAgilePlugin);
        ctx.mResources = this.mResources;
        return ctx;
    }

    @Override
    public Context createConfigurationContext(Configuration overrideConfiguration) {
        if (overrideConfiguration == null) {
            throw new IllegalArgumentException("overrideConfiguration must not be null");
        }
        PluginContext ctx = this instanceof ThirdPluginContext ?
                new ThirdPluginContext(mBaseContext, mClassLoader, mAgilePlugin) :
                new PluginContext(mBaseContext, mClassLoader, mAgilePlugin);
        // Builds new MergedResources from this context's AssetManager and DisplayMetrics with the
        // override configuration. It reads mResources, so this context must already be
        // initialised.
        ctx.initResources(mResources.getAssets(), mResources.getDisplayMetrics(),
                overrideConfiguration, mHostResources);
        return ctx;
    }

    public void initResources(AssetManager am, DisplayMetrics dm, Configuration config,
                              Resources hostResources) {
        mHostResources = hostResources;
        // Each call replaces the resources object; contexts made earlier by createAttachContext
        // keep their old reference.
        mResources = new MergedResources(am, dm, config, mHostResources, mAgilePlugin);
    }

    public PluginPathResolver getPathManager() {
        return PluginPathResolver.getInstance(mBaseContext);
    }

    @Override
    public String getPackageName() {
        return mBaseContext.getPackageName();
    }

    @Override
    public String getPackageCodePath() {
        // Code and resource paths both point at the plugin APK's sourceDir, while getPackageName
        // still reports the host package.
        return mAgilePlugin.getPackageInfo().applicationInfo.sourceDir;
    }

    @Override
    public String getPackageResourcePath() {
        return mAgilePlugin.getPackageInfo().applicationInfo.sourceDir;
    }

    @Override
    public Object getSystemService(String name) {
        Object service = mBaseContext.getSystemService(name);
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            // Every inflater request returns a fresh clone bound to this context, so inflated
            // views get the plugin's resources and class loader through it.
            return ((LayoutInflater) service).cloneInContext(this);
        }
        return service;
    }

    @Override
    public PackageManager getPackageManager() {
        return mBaseContext.getPackageManager();
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        return mAgilePlugin.getPackageInfo().applicationInfo;
    }

    @Override
    public void startActivities(Intent[] intents) {
        for (Intent intent : intents) {
            // Each intent is rewritten in place before the array goes to the framework;
            // multi-activity starts have no DynamicProxyHelper path.
            PluginUtils.stripProxySuffix(intent, mAgilePlugin.isOptStartUp());
        }
        super.startActivities(intents);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        for (Intent intent : intents) {
            PluginUtils.stripProxySuffix(intent, mAgilePlugin.isOptStartUp());
        }
        // Setting the plugin loader on options lets the bundle unmarshal objects of plugin
        // classes.
        reviseBundleClassLoader(options);
        super.startActivities(intents, options);
    }

    @Override
    public void startActivity(Intent intent) {
        PluginUtils.stripProxySuffix(intent, mAgilePlugin.isOptStartUp());
        // The suffix is stripped before the helper sees the intent. A true result means the helper
        // handled the launch, and the framework call is skipped.
        if (DynamicProxyHelper.tryStartActivity(mAgilePlugin, this, intent, null)) {
            return;
        }
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        PluginUtils.stripProxySuffix(intent, mAgilePlugin.isOptStartUp());
        reviseBundleClassLoader(options);
        if (DynamicProxyHelper.tryStartActivity(mAgilePlugin, this, intent, options)) {
            return;
        }
        super.startActivity(intent, options);
    }

    @Override
    public ComponentName startService(Intent intent) {
        PluginUtils.stripProxySuffix(intent, mAgilePlugin.isOptStartUp());
        ComponentName componentName = DynamicProxyHelper.startPluginService(mAgilePlugin, intent, this);
        // A non-null name means the helper started a plugin service, and the system is not asked.
        if (componentName != null) {
            return componentName;
        }
        return super.startService(intent);
    }

    @Override
    public boolean stopService(Intent intent) {
        PluginUtils.stripProxySuffix(intent, mAgilePlugin.isOptStartUp());
        // Only the suffix is stripped; stopping has no DynamicProxyHelper path.
        return super.stopService(intent);
    }

    @Override
    public boolean bindService(Intent intent, ServiceConnection conn, int flags) {
        PluginUtils.stripProxySuffix(intent, mAgilePlugin.isOptStartUp());
        if (DynamicProxyHelper.tryBindService(mAgilePlugin, intent, conn, flags, this)) {
            return true;
        }
        return super.bindService(intent, conn, flags);
    }

    @Override
    public int checkSelfPermission(String permission) {
        // Context.checkSelfPermission exists only from API 23. Before that, permissions are
        // granted at install time, so granted is reported without asking.
        if (Build.VERSION.SDK_INT >= 23) {
            return mBaseContext.checkSelfPermission(permission);
        }
        return PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void sendBroadcast(Intent intent) {
        PluginUtils.stripProxySuffix(intent, mAgilePlugin.isOptStartUp());
        // Static receivers are handled by the helper before the package rewrite, so it still sees
        // the plugin's package name; the broadcast then also goes to the system.
        DynamicProxyHelper.sendStaticBroadcast(mAgilePlugin.getPluginInfo(), intent, this);

        if (intent.getPackage() != null && intent.getPackage().equals(mAgilePlugin.getPackageInfo().packageName)) {
            // 发给插件自身包名的广播改为发给宿主包名
            intent.setPackage(mBaseContext.getPackageName());
        }
        super.sendBroadcast(intent);
    }

    @Override
    public void sendBroadcast(Intent intent, String receiverPermission) {
        PluginUtils.stripProxySuffix(intent, mAgilePlugin.isOptStartUp());
        DynamicProxyHelper.sendStaticBroadcast(mAgilePlugin.getPluginInfo(), intent, this);

        if (intent.getPackage() != null && intent.getPackage().equals(mAgilePlugin.getPackageInfo().packageName)) {
            // 发给插件自身包名的广播改为发给宿主包名
            intent.setPackage(mBaseContext.getPackageName());
        }
        super.sendBroadcast(intent, receiverPermission);
    }

    public void reviseBundleClassLoader(Bundle bundle) {
        if (bundle != null) {
            bundle.setClassLoader(mClassLoader);
        }
    }

    @Override
    public ClassLoader getClassLoader() {
        return mClassLoader;
    }

    @Override
    public Context getApplicationContext() {
        // Plugin code gets the plugin's own application object rather than the host's.
        return mAgilePlugin.getApplication();
    }

    @Override
    public Resources getResources() {
        return mResources;
    }

    @Override
    public AssetManager getAssets() {
        // Assets come from mResources, so they follow whatever initResources last set.
        return mResources.getAssets();
    }
}
