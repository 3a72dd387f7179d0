/*
 * Holds one plugin's components in maps keyed the way a lookup arrives: activities, services and
 * receivers by class name, providers by authority, and receivers also by each filter action.
 * ManifestParser fills them through the add methods, each of which goes through record(), which
 * also collects the distinct process names in the order first seen. The resolve methods then map
 * an intent to a record by explicit class name or, failing that, by filter match.
 */
package app.mapping;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A loaded plugin apk with the components its manifest declares (filled by ManifestParser), so the
 * host can map a plugin intent, broadcast or provider uri onto them.
 */
public final class PluginPackage {
    public final Application application;
    public final String apkPath;
    public final String pluginKey;
    /** A third plugin: its components keep their own process names. */
    public final boolean dynamic;
    public final PackageInfo packageInfo;

    /**
     * Keyed by component class name; a second component with the same name replaces the first.
     */
    public final Map<String, ComponentRecord> activities = new HashMap<>();
    public final Map<String, ComponentRecord> services = new HashMap<>();
    public final Map<String, ComponentRecord> receivers = new HashMap<>();
    public final Map<String, ComponentRecord> providers = new HashMap<>();
    /**
     * Action to every receiver with a filter for it; a receiver listing the same action in two
     * filters appears twice in that list.
     */
    public final Map<String, List<ComponentRecord>> actionReceivers = new HashMap<>();
    /**
     * Distinct process names in first-seen order; an index into it is what indexOfProcessName
     * returns.
     */
    public final List<String> processNames = new ArrayList<>();

    public PluginPackage(Application application, String apkPath, String pluginKey, boolean dynamic,
                         PackageInfo packageInfo) {
        this.application = application;
        this.apkPath = apkPath;
        this.pluginKey = pluginKey;
        this.dynamic = dynamic;
        this.packageInfo = packageInfo;
    }

    private ComponentRecord record(ComponentInfo info, List<IntentFilter> filters) {
        ComponentRecord record = new ComponentRecord(this, info);
        record.filters = filters;
        // Components without a process name are not counted, and a process already listed is not
        // added twice.
        if (info.processName != null && !processNames.contains(info.processName)) {
            processNames.add(info.processName);
        }
        return record;
    }

    public void addActivity(ActivityInfo info, List<IntentFilter> filters) {
        activities.put(info.name, record(info, filters));
    }

    public void addService(ServiceInfo info, List<IntentFilter> filters) {
        services.put(info.name, record(info, filters));
    }

    /** Receivers are also indexed by the actions of their filters, for implicit broadcasts. */
    public void addReceiver(ActivityInfo info, List<IntentFilter> filters) {
        ComponentRecord record = record(info, filters);
        receivers.put(info.name, record);
        // filters must not be null here; ManifestParser always passes a list, possibly empty.
        for (IntentFilter filter : filters) {
            for (int i = 0; i < filter.countActions(); i++) {
                List<ComponentRecord> list = actionReceivers.get(filter.getAction(i));
                if (list == null) {
                    list = new ArrayList<>();
                    actionReceivers.put(filter.getAction(i), list);
                }
                list.add(record);
            }
        }
    }

    public void addProvider(ProviderInfo info) {
        ComponentRecord record = record(info, null);
        if (info.authority != null) {
            // Each authority of a semicolon list is a key: "a.auth;b.auth" maps both to the same
            // record. A provider with no authority is recorded in no map.
            for (String one : info.authority.split(";")) {
                providers.put(one, record);
            }
        }
    }

    public int indexOfProcessName(String processName) {
        int index = processNames.indexOf(processName);
        // An unknown process name falls back to index 0, the first process seen, rather than -1.
        return index < 0 ? 0 : index;
    }

    public ComponentRecord getReceiver(String className) {
        return receivers.get(className);
    }

    public ComponentRecord getProviderByAuthority(String authority) {
        return providers.get(authority);
    }

    public ComponentRecord resolveActivity(Intent intent, Context context) {
        return resolve(activities, intent, context);
    }

    public ComponentRecord resolveService(Intent intent, Context context) {
        return resolve(services, intent, context);
    }

    /** By the explicit class name, else the first component whose filters match the intent. */
    private ComponentRecord resolve(Map<String, ComponentRecord> records, Intent intent, Context context) {
        ComponentName component = intent.getComponent();
        // With an explicit component only the class name is looked up; a miss returns null without
        // trying the filters.
        if (component != null) {
            return records.get(component.getClassName());
        }
        // HashMap order is unspecified, so when several components match, which one is returned is
        // not fixed.
        for (ComponentRecord record : records.values()) {
            if (IntentMatcher.matchesAny(context, intent, record.filters)) {
                return record;
            }
        }
        return null;
    }
}
