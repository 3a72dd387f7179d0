/*
 * Pairs a component's info with the plugin package that owns it.
 */
package app.mapping;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.ComponentInfo;

import java.util.List;

public final class ComponentRecord {
    public PluginPackage owner;
    public ComponentInfo component;
    public BroadcastReceiver receiver;
    public List<IntentFilter> filters;

    /**
     * receiver and filters are not set here and stay null until assigned.
     */
    public ComponentRecord(PluginPackage owner, ComponentInfo component) {
        this.owner = owner;
        this.component = component;
    }
}
