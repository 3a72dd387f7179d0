package com.calbetra.agileplugin.component;

import android.app.Application;
import android.content.Context;

import com.calbetra.agileplugin.runtime.PluginContext;

/** The plugin side's way back to its host. */
public final class AgilePluginRuntime {

    /**
     * The host installs a plugin Application on a PluginContext whose base is the host Application;
     * an Application run on its own (not as a plugin) is its own host.
     */
    public static Application getHostApplication(Application pluginApplication) {
        Context base = pluginApplication.getBaseContext();
        // If the base is not a PluginContext over an Application, the Application runs on its own
        // and is its own host.
        if (base instanceof PluginContext && ((PluginContext) base).getBaseContext() instanceof Application) {
            return (Application) ((PluginContext) base).getBaseContext();
        }
        return pluginApplication;
    }
}
