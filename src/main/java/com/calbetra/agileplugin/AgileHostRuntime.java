package com.calbetra.agileplugin;

import android.app.Application;
import android.content.res.Resources;

/** The host side the plugins' redirected calls reach: the host Application and the plugins' resources. */
public final class AgileHostRuntime {
    /**
     * Set by init; null before it runs.
     */
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    /** The resources of the installed plugin whose package id the resource id carries, else null. */
    public static Resources getActiveResources(int id) {
        // The package id is the top byte of a resource id, e.g. 0x7f010002 >>> 24 is 0x7f; the
        // unsigned shift keeps it within 0 to 255.
        int packageId = id >>> 24;
        for (AgilePlugin plugin : AgilePluginManager.instance().getAllPlugins()) {
            // The first matching plugin wins; a plugin with no resources yet is skipped.
            if (plugin.getPackageId() == packageId && plugin.getResources() != null) {
                return plugin.getResources();
            }
        }
        return null;
    }
}
