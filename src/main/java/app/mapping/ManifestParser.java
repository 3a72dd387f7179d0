/*
 * Walks a plugin manifest with a pull parser and turns each direct child of the application
 * element into a ComponentInfo, gathering its intent filters. When a component's end tag is
 * reached it is handed to the matching PluginPackage add method. component() prefers the entry
 * already in the plugin's PackageInfo and otherwise builds one from the tag's attributes,
 * resolving its name and process against the package name. launchMode() turns the activity launch
 * mode attribute into the ActivityInfo constant.
 */
package app.mapping;

import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the components of a plugin's AndroidManifest.xml (activities, services, receivers and
 * providers, with their processes and intent filters) into its PluginPackage.
 */
public final class ManifestParser {
    /**
     * Android's attribute namespace; name, process, exported and the other component attributes
     * are read under it.
     */
    private static final String NS = "http://schemas.android.com/apk/res/android";

    /** @return false when the manifest has no application element or cannot be read. */
    public static boolean parseApplication(XmlPullParser parser, PluginPackage pkg) {
        try {
            // The PackageInfo's package name wins; the manifest's own package attribute is only
            // used when there is none.
            String packageName = pkg.packageInfo != null ? pkg.packageInfo.packageName : null;
            boolean inApplication = false;
            ComponentInfo component = null;
            String tag = null;
            List<IntentFilter> filters = null;
            IntentFilter filter = null;
            // State lives across events: the current component, its tag and filter list, and the
            // filter being filled. A component opens at depth 3 (manifest, application, component)
            // and closes at the end tag of the same depth.
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                String name = parser.getName();
                if (type == XmlPullParser.START_TAG) {
                    if ("manifest".equals(name) && packageName == null) {
                        packageName = parser.getAttributeValue(null, "package");
                    } else if ("application".equals(name)) {
                        inApplication = true;
                    } else if (inApplication && parser.getDepth() == 3) {
                        tag = name;
                        component = component(pkg.packageInfo, packageName, name, parser);
                        filters = new ArrayList<>();
                    } else if (component != null && "intent-filter".equals(name)) {
                        filter = new IntentFilter();
                    } else if (filter != null) {
                        String value = parser.getAttributeValue(NS, "name");
                        if ("action".equals(name) && value != null) {
                            filter.addAction(value);
                        } else if ("category".equals(name) && value != null) {
                            filter.addCategory(value);
                        } else if ("data".equals(name)) {
                            String scheme = parser.getAttributeValue(NS, "scheme");
                            String mime = parser.getAttributeValue(NS, "mimeType");
                            if (scheme != null) {
                                filter.addDataScheme(scheme);
                            }
                            if (mime != null) {
                                filter.addDataType(mime);
                            }
                        }
                    }
                } else if (type == XmlPullParser.END_TAG) {
                    // The finished filter joins the component's list; clearing it stops later tags
                    // from being added to it.
                    if ("intent-filter".equals(name) && filter != null) {
                        filters.add(filter);
                        filter = null;
                    } else if (component != null && parser.getDepth() == 3) {
                        if ("activity".equals(tag) || "activity-alias".equals(tag)) {
                            pkg.addActivity((ActivityInfo) component, filters);
                        } else if ("receiver".equals(tag)) {
                            pkg.addReceiver((ActivityInfo) component, filters);
                        } else if ("service".equals(tag)) {
                            pkg.addService((ServiceInfo) component, filters);
                        } else if ("provider".equals(tag)) {
                            pkg.addProvider((ProviderInfo) component);
                        }
                        component = null;
                    }
                }
            }
            // A manifest with no application element gives false even if it was read to the end;
            // any parse error also gives false.
            return inApplication;
        } catch (Exception e) {
            return false;
        }
    }

    /** The PackageInfo's own entry for the component when it has one, else one made from the tag. */
    private static ComponentInfo component(PackageInfo info, String packageName, String tag, XmlPullParser parser) {
        // Example with package com.x: ".Main" and "Main" both become "com.x.Main", while
        // "a.b.Main" is kept as written.
        String name = parser.getAttributeValue(NS, "name");
        if (name != null && name.startsWith(".")) {
            name = packageName + name;
        } else if (name != null && !name.contains(".")) {
            name = packageName + "." + name;
        }
        ComponentInfo[] known = null;
        ComponentInfo made;
        if ("service".equals(tag)) {
            known = info != null ? info.services : null;
            made = new ServiceInfo();
        } else if ("provider".equals(tag)) {
            known = info != null ? info.providers : null;
            ProviderInfo provider = new ProviderInfo();
            provider.authority = parser.getAttributeValue(NS, "authorities");
            made = provider;
        } else if ("receiver".equals(tag)) {
            known = info != null ? info.receivers : null;
            made = new ActivityInfo();
        } else if ("activity".equals(tag) || "activity-alias".equals(tag)) {
            known = info != null ? info.activities : null;
            ActivityInfo activity = new ActivityInfo();
            activity.launchMode = launchMode(parser.getAttributeValue(NS, "launchMode"));
            made = activity;
        } else {
            return null;
        }
        // An entry found in PackageInfo is returned as it is, so the process, exported and launch
        // mode values below are only set on entries built here.
        if (known != null) {
            for (ComponentInfo one : known) {
                if (one.name.equals(name)) {
                    return one;
                }
            }
        }
        made.name = name;
        made.packageName = packageName;
        // An empty ApplicationInfo stands in when the PackageInfo has none, so processName can be
        // read below without a null check.
        made.applicationInfo = info != null && info.applicationInfo != null ? info.applicationInfo : new ApplicationInfo();
        String process = parser.getAttributeValue(NS, "process");
        if (!TextUtils.isEmpty(process)) {
            // A process starting with a colon is private to the package: ":remote" in com.x
            // becomes "com.x:remote". With no process attribute the application's process is used,
            // else the package name.
            made.processName = process.startsWith(":") ? packageName + process : process;
        } else {
            made.processName = made.applicationInfo.processName != null ? made.applicationInfo.processName : packageName;
        }
        String exported = parser.getAttributeValue(NS, "exported");
        // Only the literal "true" makes it exported; a missing attribute gives false.
        made.exported = "true".equals(exported);
        return made;
    }

    /**
     * Named modes map to their constants; a numeric string is taken as the value itself; null or
     * any other text falls back to LAUNCH_MULTIPLE.
     */
    private static int launchMode(String value) {
        if (value == null) {
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
        switch (value) {
            case "singleTop": return ActivityInfo.LAUNCH_SINGLE_TOP;
            case "singleTask": return ActivityInfo.LAUNCH_SINGLE_TASK;
            case "singleInstance": return ActivityInfo.LAUNCH_SINGLE_INSTANCE;
            default:
                try {
                    return Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    return ActivityInfo.LAUNCH_MULTIPLE;
                }
        }
    }
}
