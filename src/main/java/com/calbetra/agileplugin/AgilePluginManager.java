/*
 * Keeps a process-wide registry of plugins keyed by name, installs them, runs their background
 * updates, and records the host's proxy components so plugin components can be launched through
 * them. initPluginInfo loads plugin descriptors from the host, creates one AgilePlugin per name,
 * copies the host manifest into the dynamic proxy registry, and maps a shared file for the mapping
 * table. An install call either runs at once or waits in mWaitPlugins until registerPlugin sees
 * its name. Each run goes through that plugin's TaskQueue and sends the result to init listeners
 * and the event bus, then schedules an UpdateTask. Update tasks run on the thread pool or on the
 * handler thread and reschedule themselves using the delay fields.
 */
package com.calbetra.agileplugin;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.calbetra.agileplugin.install.InstallStage;
import com.sytarix.gamesdk.constants.WLErrorCode;

import app.plugin.core.LoadingViewProvider;
import app.plugin.core.PluginInstallListener;
import app.download.Downloader;
import app.mapping.DynamicComponentRegistry;
import app.mapping.DynamicMappingTable;
import app.mapping.DynamicProxyHelper;
import app.mapping.DynamicProxyManager;
import f.c.a.error.PluginException;
import app.event.Event;
import app.event.EventBus;
import app.event.EventListener;
import app.plugin.core.log.LogCallback;
import app.plugin.core.log.Logger;
import app.model.PluginInfo;
import app.model.StateTimer;
import app.model.UpgradeResult;
import app.plugin.core.path.PluginPathResolver;
import app.plugin.core.path.VersionStore;
import app.task.TaskQueue;
import app.task.ThreadPools;
import app.update.UpdateCallback;
import app.plugin.core.util.FileUtils;
import app.plugin.apk.PluginSwitch;
import app.plugin.apk.PluginTag;
import app.plugin.apk.PluginUtils;
import app.plugin.apk.ProcessUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A class that provides interface for managing plugins
 */
@SuppressWarnings({"JavaDoc", "WeakerAccess", "unused"})
public class AgilePluginManager {
    // Durations in milliseconds. TWO_HOUR is 7,200,000 and is the default for mUpdateDelayTime.
    public static final int TWO_HOUR = 2 * 60 * 60 * 1000;
    public static final int ONE_HOUR = 1 * 60 * 60 * 1000;
    public static final int HALF_HOUR = 30 * 60 * 1000;
    // Set once by initPluginInfo. When it is non-null, later initPluginInfo calls return early. It
    // is also the context for path and version lookups in isFirstInstall and isNeedReinstall.
    public Application mHostApplication;
    // Null when the one-argument initPluginInfo is used. It is passed to every AgilePlugin that
    // registerPlugin creates.
    public ClassLoader mHostClassLoader;
    // Milliseconds to wait before the next update check: after a successful check, and after the
    // offline retries run out. A failed check waits half of it, so the default 7,200,000 becomes
    // 3,600,000. It is an int, so it holds at most about 24.8 days.
    public int mUpdateDelayTime = TWO_HOUR;
    // When true, the install callback no longer schedules an update. An explicit updatePlugins or
    // updatePlugin call still runs.
    public boolean mDisableAutoUpdateAllPlugins = false;
    public LoadingViewProvider mLoadingViewProvider = null;
    // Set when loading the host's plugin descriptors throws. It is attached as the cause of the
    // error built when an install cannot find its plugin, and stays null otherwise.
    public PluginException mInitPluginException = null;
    // Replaced on every registerPlugin call. After installing a PluginInfo that was not yet known,
    // it holds only that one entry.
    public List<PluginInfo> mPluginInfoList;
    // Once true, install with an unknown name stops queuing and goes straight to installPlugin,
    // which reports the plugin as not found.
    public boolean mHasInitPluginInfo = false;
    // Install requests made before initialisation for names not yet registered. Guarded by the
    // mPluginList lock and drained by registerPlugin.
    public final List<PendingInstall> mWaitPlugins = new ArrayList<>();
    // Init listeners per plugin name. Listeners are added and removed inside TaskQueue tasks keyed
    // by the same name. The map is concurrent, but the lists inside it are plain ArrayLists.
    public ConcurrentHashMap<String, ArrayList<PluginInstallListener>> mPluginInitListeners =
            new ConcurrentHashMap<String, ArrayList<PluginInstallListener>>();
    // Update callbacks per plugin name. Every read and change of the lists, including the loops in
    // UpdateTask, holds the lock on this map.
    public final ConcurrentHashMap<String, ArrayList<UpdateCallback>> mPluginUpdateListeners =
            new ConcurrentHashMap<String, ArrayList<UpdateCallback>>();
    // Plugin name to AgilePlugin. Writes hold the lock on this map; getPlugin, checkPluginState
    // and several other readers access it without the lock.
    public final HashMap<String, AgilePlugin> mPluginList =
            new HashMap<String, AgilePlugin>();
    // Last failure timer per plugin name. The entry is removed when a later install of that plugin
    // ends in the ready state 12.
    public HashMap<String, StateTimer> mInstallFailPluginMaps = new HashMap<String, StateTimer>();
    // Collects update results whose resultCode is 1 and whose done flag is set. The tasks that
    // produced them are not rescheduled.
    public ArrayList<UpgradeResult> mUpdatePluginList = new ArrayList<UpgradeResult>();
    // Plugin names excluded from the automatic update that follows an install.
    public HashSet<String> mDisableAutoUpdatePlugins = new HashSet<String>();
    public static AgilePluginManager instance;
    // Runs delayed UpdateTask posts on the "AgilePluginHandler" thread started by the constructor.
    public Handler mHandler;
    // One UpdateTask per plugin name, created on demand by updatePlugin. Reusing it keeps
    // retryCount across calls and lets removeCallbacks cancel the pending post for that plugin.
    private final ConcurrentHashMap<String, UpdateTask> mUpdateTasks =
            new ConcurrentHashMap<String, UpdateTask>();

    // Each new manager starts its own HandlerThread and binds mHandler to that thread's looper.
    public AgilePluginManager() {
        HandlerThread thread = new HandlerThread("AgilePluginHandler");
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    /**
     * Get the singleton instance
     *
     * @return AgilePluginManager the instance
     */
    public static AgilePluginManager instance() {
        // Double-checked creation. The outer check skips the lock once the instance exists; the
        // inner check stops two threads that both saw null from building two managers.
        if (instance == null) {
            synchronized (AgilePluginManager.class) {
                if (instance == null) {
                    instance = new AgilePluginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Init plugin info with host application
     *
     * @param application host application
     */
    public void initPluginInfo(Application application) {
        initPluginInfo(application, null);
    }

    /**
     * Init plugin info, parse plugin info
     *
     * @param application host application
     * @param classLoader host classloader
     */
    public void initPluginInfo(Application application, ClassLoader classLoader) {
        // A second call only logs and returns, even with a different application or class loader;
        // its arguments are ignored.
        if (mHostApplication != null) {
            Log.e(PluginTag.wrapTag("init"), "had init plugin info...");
            return;
        }
        // init host runtime
        AgileHostRuntime.init(application);
        // Both fields are stored before plugin parsing, so install calls made later use this
        // application and class loader when they register new plugin infos.
        mHostApplication = application;
        mHostClassLoader = classLoader;
        // parse plugin infos
        addPluginInfo(application, classLoader);
        // Set even when addPluginInfo caught an exception. Unknown plugins requested afterwards
        // then fail at once, with mInitPluginException as the cause.
        mHasInitPluginInfo = true;
        // register dynamic proxy components
        try {
            // The host package is queried three times with different flags. The component arrays
            // from the last two queries are copied into the meta-data result so one PackageInfo
            // carries everything.
            PackageInfo hostInfo = application.getPackageManager().
                    getPackageInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            PackageInfo hostInfoForActivities = application.getPackageManager().
                    getPackageInfo(application.getPackageName(), PackageManager.GET_ACTIVITIES);
            PackageInfo hostInfoForOthers = application.getPackageManager().
                    getPackageInfo(application.getPackageName(),
                            PackageManager.GET_RECEIVERS |
                                    PackageManager.GET_SERVICES |
                                    PackageManager.GET_PROVIDERS);
            hostInfo.activities = hostInfoForActivities.activities;
            hostInfo.services = hostInfoForOthers.services;
            hostInfo.receivers = hostInfoForOthers.receivers;
            hostInfo.providers = hostInfoForOthers.providers;
            DynamicProxyManager proxyManager = DynamicProxyManager.getInstance();
            Application hostApplication = mHostApplication;
            DynamicComponentRegistry registry = proxyManager.registry;
            // Only after this check are process names, components and the mapping file set up; a
            // failed package lookup goes to the outer catch instead.
            if (hostInfo != null) {
                registry.packageName = hostInfo.packageName;
                // Proxy process names are built on the host's main process name, or on the package
                // name when the manifest gives none.
                registry.defaultProcessName = hostInfo.applicationInfo.processName != null
                        ? hostInfo.applicationInfo.processName : hostInfo.packageName;
                ApplicationInfo applicationInfo = hostInfo.applicationInfo;
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    // The meta-data value is a colon-separated list of process suffixes. For
                    // example, with a default process "com.host", the value "p0:p2:p1" and an
                    // empty list, processNames ends as "com.host:p0", "com.host:p1",
                    // "com.host:p2".
                    String proxyProcesses = applicationInfo.metaData.getString("agile_dynamic_proxy_processes");
                    if (proxyProcesses != null && proxyProcesses.length() > 0) {
                        String[] processSuffixes = proxyProcesses.split(":");
                        // split drops trailing empty strings, so a value made only of colons gives
                        // an empty array. Nothing is added in that case.
                        if (processSuffixes.length > 0) {
                            // the first declared process stays at the head, the rest are sorted
                            for (int i = 1; i < processSuffixes.length; i++) {
                                // Suffixes after the first are appended to whatever processNames
                                // already holds before the sort.
                                registry.processNames.add(registry.defaultProcessName + ":" + processSuffixes[i]);
                            }
                            Collections.sort(registry.processNames);
                            registry.processNames.add(0, registry.defaultProcessName + ":" + processSuffixes[0]);
                        }
                    }
                }
                // Manifest activities, services and providers are handed to the registry after the
                // process names are fixed. Receivers are copied into hostInfo but not registered
                // here.
                registry.registerActivities(hostInfo.activities);
                registry.registerServices(hostInfo.services);
                registry.registerProviders(hostInfo.providers);
                DynamicMappingTable mappingTable = registry.collector;
                // Each declared proxy process gets one slot, plus five extra. With three entries
                // in processNames this gives 3 + 5 = 8, and baseOffset grows by the same 8.
                mappingTable.lockCount = registry.processNames.size() + 5;
                mappingTable.baseOffset += mappingTable.lockCount;
                // The mapping file lives in the internal dynamic directory, which
                // deleteInvalidPluginPath keeps.
                String dynamicDir = PluginPathResolver.getInternal(hostApplication).getDynamicDir();
                try {
                    // The "rw" mode creates the file if it is missing. setLength then fixes it at
                    // 32,768 bytes, extending or truncating it. The whole length is mapped
                    // read-write, so writes through the buffer go to the file and are seen by any
                    // process that maps the same file.
                    RandomAccessFile file = new RandomAccessFile(dynamicDir + "/dynamic_mapping.mmap", "rw");
                    file.setLength(32768L);
                    mappingTable.channel = file.getChannel();
                    mappingTable.buffer = mappingTable.channel.map(FileChannel.MapMode.READ_WRITE, 0L, 32768L);
                    // checkReset runs only after both channel and buffer are assigned, since it
                    // works on the mapped region.
                    mappingTable.checkReset();
                } catch (Exception e) {
                    // A mapping failure is only logged. The registry keeps its processes and
                    // components, but the table has no usable buffer.
                    Logger.error(DynamicMappingTable.TAG, "init dynamic mapping fail: ", e);
                }
            }
            Log.e(PluginTag.wrapTag("initPlugin"), "init dynamic plugin manager success!");
        } catch (Exception e) {
            // Any failure of the package queries lands here and is only logged. Plugin infos stay
            // loaded, and mHasInitPluginInfo is already true.
            Log.e(PluginTag.wrapTag("initPlugin"), "init dynamic plugin manager error: ", e);
        }
    }

    /**
     * Init global params, does nothing
     */
    @Deprecated
    public void initGlobalParams(String hostVersion, String defaultPubKey,
                                 String defaultUpdateInterval) {
    }

    /**
     * Install the specified plugin
     *
     * @param pluginInfo          the PluginInfo object in the list
     * @param installListener     a listener to notify the plugin init result
     * @param updateCallback      a callback to notify the plugin update result
     */
    public void install(PluginInfo pluginInfo, PluginInstallListener installListener,
                        UpdateCallback updateCallback) {
        // Uses InstallStage.INSTALL_APPLICATION as the stage where installation ends.
        install(pluginInfo, InstallStage.INSTALL_APPLICATION, installListener, updateCallback);
    }

    /**
     * Install the specified plugin
     *
     * @param pluginInfo          the PluginInfo object in the list
     * @param installType      the stage where the installation ends
     * @param installListener     a listener to notify the plugin init result
     * @param updateListener      a callback to notify the plugin update result
     */
    public void install(PluginInfo pluginInfo, InstallStage installType,
                        PluginInstallListener installListener,
                        UpdateCallback updateListener) {
        // register the plugin info if it is not known yet
        synchronized (mPluginList) {
            // A PluginInfo not yet known is registered on the fly. registerPlugin takes the same
            // lock again, which is allowed because Java monitors are re-entrant.
            if (!mPluginList.containsKey(pluginInfo.name)) {
                List<PluginInfo> infoList = new ArrayList<>(1);
                infoList.add(pluginInfo);
                // Uses the application and class loader held at this moment. Both are null if
                // initPluginInfo has not run yet.
                registerPlugin(infoList, mHostApplication, mHostClassLoader );
            }
        }
        // The name is now registered, so the by-name overload goes to installPlugin instead of
        // queuing.
        install(pluginInfo.name, installType, installListener, updateListener);
    }

    /**
     * Install the specified plugin
     *
     * @param pluginName          name
     * @param installListener     a listener to notify the plugin installation result
     * @param updateListener      a callback to notify the plugin update result
     */
    public void install(String pluginName, PluginInstallListener installListener,
                        UpdateCallback updateListener) {
        install(pluginName, InstallStage.INSTALL_APPLICATION, installListener, updateListener);
    }

    /**
     * Install the specified plugin
     *
     * @param pluginName          name
     * @param installType      the stage where the installation ends
     * @param installListener     a listener to notify the plugin installation result
     * @param updateListener      a callback to notify the plugin update result
     */
    public void install(String pluginName, InstallStage installType,
                        PluginInstallListener installListener,
                        UpdateCallback updateListener) {
        synchronized (mPluginList) {
            // Queues only when the name is unknown and initialisation has not happened.
            // registerPlugin later runs the request once the name appears.
            if (!mPluginList.containsKey(pluginName) && !mHasInitPluginInfo) {
                PendingInstall pendingInstall = new PendingInstall(pluginName, installType,
                        installListener, updateListener);
                mWaitPlugins.add(pendingInstall);
                return;
            }
        }
        // Called outside the lock. installPlugin reads mPluginList and hands the real work to the
        // plugin's TaskQueue.
        installPlugin(pluginName, installType, installListener, updateListener);
    }

    /**
     * Check if the specified plugin is ready
     *
     * @param pluginName name
     */
    public boolean isPluginReady(String pluginName) {
        // State 12 is the value that installPlugin also treats as a successful install.
        return checkPluginState(pluginName) == 12;
    }

    /**
     * check plugin state
     *
     * @param pluginName name
     * @return state of plugin
     */
    public int checkPluginState(String pluginName) {
        // A null name and an unregistered name both report 11. This is the state uninstallPlugin
        // and installPlugin accept as not installed.
        if (pluginName == null) {
            return 11;
        }
        AgilePlugin plugin = mPluginList.get(pluginName);
        if (plugin == null) {
            return 11;
        }
        return plugin.getInstallState();
    }

    /**
     * Check if the specified plugin is first install or not
     *
     *
     * @param pluginName Specify the plugin's package name
     */
    public boolean isFirstInstall(String pluginName) {
        // Resolves the directory for the version recorded in VersionStore for this plugin.
        String versionDir = PluginPathResolver.getInternal(mHostApplication).getVersionDir(pluginName, VersionStore.getVersion(mHostApplication, pluginName));
        File[] files = new File(versionDir).listFiles();
        // True only when the directory exists and is empty. A missing or unreadable directory
        // makes listFiles return null, which gives false.
        return files == null ? false : (files.length > 0 ? false : true);
    }

    /**
     * Check if the specified plugin needs reinstall or not
     *
     * @param pluginName Specify the plugin's package name
     */
    public boolean isNeedReinstall(String pluginName) {
        AgilePlugin plugin = getPlugin(pluginName);
        if (plugin != null) {
            return isNeedReinstall(plugin.getPluginInfo());
        }
        return false;
    }

    /**
     * Check if the specified plugin needs reinstall or not
     *
     * @param pluginInfo Specify the plugin info needing reinstall
     */
    public boolean isNeedReinstall(PluginInfo pluginInfo) {
        // Needs a name and an md5. Without either, the info never asks for a reinstall.
        if (pluginInfo != null && pluginInfo.name != null && pluginInfo.md5 != null) {
            if (isFirstInstall(pluginInfo.name)) {
                return true;
            }
            // Reads the check code stored for the installed APK path and compares it with the
            // expected md5 by exact, case-sensitive string equality. A null check code therefore
            // means reinstall.
            String checkCode = PluginUtils.readCheckCode(mHostApplication,
                    PluginPathResolver.getInternal(mHostApplication).getPluginApkPath(pluginInfo.name));
            if (!pluginInfo.md5.equals(checkCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uninstall the specified plugin
     *
     * @param context host context
     * @param pluginName Specify the plugin's package name
     */
    public boolean uninstallPlugin(Context context, String pluginName) {
        // Null arguments are refused before anything is touched.
        if (context == null || pluginName == null)
            return false;
        Log.e("APlugin", "uninstall plugin: " + pluginName);
        AgilePlugin plugin = getPlugin(pluginName);
        // Refuses while a registered plugin is in any state other than 11. A name that is not
        // registered may still be cleaned up.
        if (plugin != null && plugin.getInstallState() != 11)
            return false;
        // delete shared preferences
        if (!FileUtils.deleteFilesWithPrefix(new File(context.getFilesDir().getParentFile(), "shared_prefs"),
                "agile_plugin_" + pluginName.replace(".", "_") + "_")) {
            // Shared preference files are matched by prefix: for "com.a.b" these are the files
            // starting with "agile_plugin_com_a_b_".
            return false;
        }
        // delete data
        if (!FileUtils.deleteFiles(PluginPathResolver.getInternal(context).getDataDir(pluginName), null)) {
            // Each deletion stops the method at its first failure. Directories later in the order
            // are left in place, and earlier deletions are not undone.
            return false;
        }
        // delete oat
        if (!FileUtils.deleteFiles(PluginPathResolver.getInternal(context).getOatDir(pluginName), null)) {
            return false;
        }
        // External storage holds its own data and oat copies, which are removed after the internal
        // ones.
        if (!FileUtils.deleteFiles(PluginPathResolver.getExternal(context).getDataDir(pluginName), null)) {
            return false;
        }
        if (!FileUtils.deleteFiles(PluginPathResolver.getExternal(context).getOatDir(pluginName), null)) {
            return false;
        }
        // The plugin's own files under the internal path are removed last, after its data and oat
        // directories.
        if (!FileUtils.deleteFiles(PluginPathResolver.getInternal(context).getPluginFiles(pluginName), null)) {
            return false;
        }
        return true;
    }

    /**
     * stop and handle recycle dynamic component process
     *
     * @param context host context
     */
    public void recycleDynamicComponent(Context context) {
        // Stops every process listed in the registry's processNames, then clears the shared
        // mapping table if one exists.
        ProcessUtils.stopProcesses(context, DynamicProxyManager.getInstance().registry.processNames);
        DynamicMappingTable mappingTable = DynamicProxyManager.getInstance().registry.collector;
        if (mappingTable != null) {
            mappingTable.clear();
        }
    }

    /**
     * getInstallFailPlugins
     *
     * @return HashMap
     */
    public HashMap<String, StateTimer> getInstallFailPlugins() {
        // Returns the live map, so callers see later changes and can modify the manager's record.
        return mInstallFailPluginMaps;
    }

    /**
     * has install fail
     *
     * @return boolean
     */
    public boolean hasInstallFail() {
        return mInstallFailPluginMaps.size() > 0;
    }

    /**
     * getUpdatePluginList
     *
     * @return List
     */
    public ArrayList<UpgradeResult> getUpdatePluginList() {
        // Returns the live list that UpdateTask appends to.
        return mUpdatePluginList;
    }

    /**
     * has update callback
     *
     * @return boolean
     */
    public boolean hasUpdate() {
        return mUpdatePluginList.size() > 0;
    }

    /**
     * Check and update all plugins
     */
    public void updatePlugins() {
        // Walks the registered plugins without taking the mPluginList lock and schedules an update
        // for each.
        for (AgilePlugin plugin : mPluginList.values()) {
            updatePlugin(plugin);
        }
    }

    /**
     * Check and update the specified plugin
     *
     * @param plugin Specify the plugin needing update
     */
    private void updatePlugin(AgilePlugin plugin) {
        // get and then putIfAbsent: when two callers race, both end up with the task that reached
        // the map first, and the other new task is discarded.
        UpdateTask task = mUpdateTasks.get(plugin.getPluginName());
        if (task == null) {
            UpdateTask created = new UpdateTask(plugin);
            task = mUpdateTasks.putIfAbsent(plugin.getPluginName(), created);
            if (task == null) {
                task = created;
            }
        }
        // Cancels any delayed post of this task first, so at most one delayed copy waits on the
        // handler.
        mHandler.removeCallbacks(task);
        // Network availability is checked through the plugin's own base application.
        if (Downloader.isNetworkAvailable(plugin.getBaseApplication())) {
            ThreadPools.execute(task, 100);
        } else {
            Logger.debug(PluginTag.wrapTag(plugin.getPluginName()), "network is unavailable, try again...");
            // Without network, the task is retried every 15 seconds, up to five times in all.
            // After that, it waits mUpdateDelayTime. One UpdateTask is kept per plugin, so the
            // count carries over between calls.
            boolean tryNow = task.retryCount < 5;
            if (tryNow) {
                task.retryCount++;
                mHandler.postDelayed(task, 15 * 1000);
            } else {
                mHandler.postDelayed(task, mUpdateDelayTime);
            }
        }
    }

    /**
     * Checks and updates the specified plugin
     *
     * @param pluginName Specify the plugin's package name
     */
    public void updatePlugin(String pluginName) {
        // Names that are not registered are ignored.
        AgilePlugin plugin = mPluginList.get(pluginName);
        if (plugin != null) {
            updatePlugin(plugin);
        }
    }

    /**
     * Disable auto-update
     */
    public void disableAutoUpdatePlugins() {
        // Only stops the update that follows an install. Tasks already scheduled keep rescheduling
        // themselves.
        this.mDisableAutoUpdateAllPlugins = true;
    }

    /**
     * Disable auto-update for specified plugin
     *
     * @param pluginName Specify the plugin's package name
     */
    public void disableAutoUpdatePlugin(String pluginName) {
        mDisableAutoUpdatePlugins.add(pluginName);
    }

    /**
     * set the delay between plugin update checks,
     * default is 2 hours
     */
    public void setUpdateDelayTime(int delayTime) {
        // Read each time a task is posted, so posts already waiting keep their old delay.
        this.mUpdateDelayTime = delayTime;
    }

    /**
     * Set a provider for displaying default loading view
     *
     * @param provider
     */
    public void setLoadingViewProvider(LoadingViewProvider provider) {
        this.mLoadingViewProvider = provider;
    }

    /**
     * Set a callback for logging
     *
     * @param callback LogCallback
     */
    public void setLogout(LogCallback callback) {
        // Installs the callback on the Logger used by this class's Logger calls.
        Logger.setCallback(callback);
    }

    /**
     * set a plugin manager debug mode
     *
     * @param debug enable debug mode false or true
     */
    public void setDebugMode(boolean debug) {
        // Turns the PluginSwitch flag on or off.
        PluginSwitch.setEnabled(debug);
    }

    /**
     * add a plugin event listener to receive event callback
     *
     * @param listener
     */
    public void setEventListener(EventListener listener) {
        // Listeners receive the events this class dispatches through EventBus.
        EventBus.addListener(listener);
    }

    /**
     * delete invalid plugin paths, keeping the known directories
     *
     * @param context host context
     */
    public void deleteInvalidPluginPath(Context context) {
        // The base, cache, temp and dynamic directories are passed to deleteFiles as paths to
        // keep. The dynamic directory holds the mapping file used by initPluginInfo.
        final HashSet<String> keepPluginPath = new HashSet<String>();
        keepPluginPath.add(PluginPathResolver.getInternal(context).getBaseDir());
        keepPluginPath.add(PluginPathResolver.getInternal(context).getCacheDir());
        keepPluginPath.add(PluginPathResolver.getInternal(context).getTempDir());
        keepPluginPath.add(PluginPathResolver.getInternal(context).getDynamicDir());
        FileUtils.deleteFiles(PluginPathResolver.getInternal(context).getPluginsDir(), keepPluginPath);
    }

    /**
     * Do not use this interface generally.
     *
     * @param pluginInfo the plugin info of service.
     *
     * @param intent the intent of target service.
     */
    public ComponentName startService(final PluginInfo pluginInfo, final Intent intent, final Context context) {
        // Delegates to DynamicProxyHelper with the plugin info, intent and context unchanged, and
        // returns its component name.
        return DynamicProxyHelper.startDynamicService(pluginInfo, intent, context);
    }

    /**
     * Do not use this interface generally.
     *
     * @param pluginInfo the plugin info of service.
     * @param intent the intent of target service.
     * @param connection the connection of binding service.
     * @param flags bind flags
     */
    public boolean bindService(PluginInfo pluginInfo, Intent intent,
                               ServiceConnection connection, int flags, Context context) {
        return DynamicProxyHelper.bindPluginService(pluginInfo, intent, connection, flags, context);
    }

    /**
     * Do not use this interface generally.
     *
     * @param pluginInfo the plugin info  of intent.
     * @param intent the intent of target activity.
     * @param context the context
     */
    public void startActivity(PluginInfo pluginInfo, Intent intent, Context context) {
        startActivity(pluginInfo, intent, context, null);
    }

    /**
     * Do not use this interface generally.
     *
     * @param pluginInfo the plugin info  of intent.
     * @param intent the intent of target activity.
     */
    public void startActivity(PluginInfo pluginInfo, Intent intent,
                              Context context, Bundle options) {
        DynamicProxyHelper.startPluginActivity(pluginInfo, intent, context, options);
    }

    /**
     * Do not use this interface generally.
     *
     * @param pluginInfo the plugin info  of intent.
     * @param host the Activity of startActivityForResult.
     * @param intent the intent of target activity.
     * @param code  the request code.
     */
    public void startActivityForResult(PluginInfo pluginInfo, Activity host,
                                       Intent intent, int code, Bundle options) {
        DynamicProxyHelper.startPluginActivityForResult(pluginInfo, host, intent, code, options);
    }

    /**
     * Do not use this interface generally.
     *
     * @param pluginName the plugin name of uri.
     * @param uri the content uri for converting.
     */
    public Uri contentResolverUriConvert(String pluginName, Uri uri) {
        // A URI for an unregistered plugin is returned unchanged.
        AgilePlugin plugin = getPlugin(pluginName);
        if (plugin == null) {
            return uri;
        }
        return DynamicProxyHelper.resolveProviderUri(plugin.getPluginInfo(), uri);
    }

    /**
     * Gets disk usage of the specified plugin
     *
     * @param context host context
     * @param pluginName name
     */
    public long getInternalDiskUsage(Context context, String pluginName) {
        // Adds the sizes of the internal data and oat directories reported by FileUtils.sizeOf.
        long size = 0;
        size += FileUtils.sizeOf(PluginPathResolver.getInternal(context).getDataDir(pluginName));
        size += FileUtils.sizeOf(PluginPathResolver.getInternal(context).getOatDir(pluginName));
        return size;
    }

    /**
     * Gets external disk usage of the specified plugin
     *
     * @param context host context
     * @param pluginName name
     */
    public long getExternalDiskUsage(Context context, String pluginName) {
        // Same sum as getInternalDiskUsage, but for the external data and oat directories.
        long size = 0;
        size += FileUtils.sizeOf(PluginPathResolver.getExternal(context).getDataDir(pluginName));
        size += FileUtils.sizeOf(PluginPathResolver.getExternal(context).getOatDir(pluginName));
        return size;
    }

    // Empty names and null listeners are ignored. Registration runs on the plugin's TaskQueue with
    // invokeCallback true, so a plugin that already failed reports the failure at once.
    public void addPluginInitListener(final String pluginName, final PluginInstallListener listener) {
        if (TextUtils.isEmpty(pluginName) || listener == null) {
            return ;
        }
        TaskQueue.enqueue(pluginName, new Runnable() {
            @Override
            public void run() {
                addPluginInitListener(pluginName, listener, true);
            }
        });
    }

    // Adds a listener once per plugin and tells it the current state. With state 12, and with 15
    // when invokeCallback is true, it calls the listener and returns without storing it. With 14,
    // it calls onInitSuspend and still stores the listener so it hears the later result. With
    // invokeCallback false and state 15, the listener is stored silently so it hears the retried
    // install.
    private void addPluginInitListener(String pluginName,
                                       PluginInstallListener listener,
                                       boolean invokeCallback) {
        if (listener == null) {
            return;
        }
        ArrayList<PluginInstallListener> listeners = null;
        // Duplicates are detected with contains, which uses the listener's equals.
        if (mPluginInitListeners.containsKey(pluginName)) {
            listeners = mPluginInitListeners.get(pluginName);
            if (listeners != null && listeners.contains(listener)) {
                return;
            }
        }
        AgilePlugin plugin = mPluginList.get(pluginName);
        if (plugin != null) {
            int state = plugin.getInstallState();
            if (state == 12) {
                listener.onInitSuccess(plugin.getInstallResult());
                return ;
            } else if (state == 15 && invokeCallback) {
                listener.onInitFailure(plugin.getInstallResult());
                return ;
            } else if (state == 14) {
                listener.onInitSuspend(plugin.getInstallResult());
            }
        }
        // Looked up again because the first lookup is skipped when the map has no entry yet.
        if (mPluginInitListeners.containsKey(pluginName)) {
            listeners = mPluginInitListeners.get(pluginName);
        }
        if (listeners == null) {
            listeners = new ArrayList<PluginInstallListener>();
            mPluginInitListeners.put(pluginName, listeners);
        }
        listeners.add(listener);
    }

    // Unlike init listeners, update callbacks are stored right away under the map lock, with no
    // call for the current state.
    public void addPluginUpdateListener(String pluginName, UpdateCallback callback) {
        if (callback == null) {
            return;
        }
        synchronized (mPluginUpdateListeners) {
            ArrayList<UpdateCallback> callbacks = null;
            if (mPluginUpdateListeners.containsKey(pluginName)) {
                callbacks = mPluginUpdateListeners.get(pluginName);
                if (callbacks != null && callbacks.contains(callback)) {
                    return;
                }
            }
            if (mPluginUpdateListeners.containsKey(pluginName)) {
                callbacks = mPluginUpdateListeners.get(pluginName);
            }
            if (callbacks == null) {
                callbacks = new ArrayList<UpdateCallback>();
                mPluginUpdateListeners.put(pluginName, callbacks);
            }
            callbacks.add(callback);
        }
    }

    /**
     * Get all installed plugins
     */
    @Deprecated
    public List<AgilePlugin> getAllAgilePlugins() {
        // Returns a new list, so later registrations do not change it.
        return new ArrayList<AgilePlugin>(mPluginList.values());
    }

    /**
     * get all plugins list
     */
    public List<AgilePlugin> getAllPlugins() {
        return new ArrayList<AgilePlugin>(mPluginList.values());
    }

    /**
     * get plugin instance with the plugin name
     */
    public AgilePlugin getPlugin(String pluginName) {
        // Returns null for an unregistered name.
        return mPluginList.get(pluginName);
    }

    public LoadingViewProvider getLoadingViewProvider() {
        return mLoadingViewProvider;
    }

    // Returns at once when the plugin is not registered or the listener is null.
    public void removePluginInitListener(final String pluginName, final PluginInstallListener listener) {
        AgilePlugin plugin = mPluginList.get(pluginName);
        if (plugin == null || listener == null) {
            return ;
        }
        TaskQueue.enqueue(pluginName, new Runnable() {
            @Override
            public void run() {
                // Removal runs inside a TaskQueue task for the same name, as additions do, and
                // uses equals to find the listener.
                if (mPluginInitListeners.containsKey(pluginName)) {
                    ArrayList<PluginInstallListener> listeners = mPluginInitListeners.get(pluginName);
                    if (listeners != null) {
                        listeners.remove(listener);
                    }
                }
            }
        });
    }

    // Holds the same lock as the callback loops in UpdateTask, so a removal cannot interleave with
    // a notification.
    public void removePluginUpdateListener(String pluginName, UpdateCallback callback) {
        synchronized (mPluginUpdateListeners) {
            if (mPluginUpdateListeners.containsKey(pluginName)) {
                ArrayList<UpdateCallback> callbacks = mPluginUpdateListeners.get(pluginName);
                if (callbacks != null) {
                    callbacks.remove(callback);
                }
            }
        }
    }

    // A loading failure is stored in mInitPluginException instead of being thrown; no plugins are
    // registered then.
    private void addPluginInfo(Application application, ClassLoader classLoader) {
        Logger.debug(PluginTag.wrapTag("init"), "add plugin info for application: " + application + ", classloader: " + classLoader);
        try {
            List<PluginInfo> pluginInfoList = PluginUtils.loadPluginInfos(application);
            registerPlugin(pluginInfoList, application, classLoader);
        } catch (Exception e) {
            mInitPluginException = new PluginException(WLErrorCode.ERROR_INIT_FAIL, e);
        }
    }

    // Replaces mPluginInfoList and creates an AgilePlugin only for new names, so existing plugin
    // objects are kept. Waiting installs whose names are now known are then started and removed;
    // others stay queued. installPlugin is called while the lock is held.
    private void registerPlugin(List<PluginInfo> infoList, Application application, ClassLoader classLoader) {
        synchronized (mPluginList) {
            mPluginInfoList = infoList;
            for (PluginInfo info : mPluginInfoList) {
                if (!mPluginList.containsKey(info.name)) {
                    AgilePlugin plugin = new AgilePlugin(classLoader, application, info.name, info);
                    mPluginList.put(info.name, plugin);
                }
            }
            // Uses the iterator for removal so entries can be dropped while walking the list.
            Iterator<PendingInstall> iterator = mWaitPlugins.iterator();
            while(iterator.hasNext()) {
                PendingInstall pendingInstall = iterator.next();
                String pendingName = pendingInstall.pluginName;
                if (mPluginList.containsKey(pendingName)) {
                    installPlugin(pendingName, pendingInstall.installType, pendingInstall.initListener,
                            pendingInstall.updateListener);
                    iterator.remove();
                }
            }
        }
    }

    private void installPlugin(final String pluginName, final InstallStage installType,
                               final PluginInstallListener listener,
                               final UpdateCallback updateCallback) {
        // An unregistered name fails right away. The listener is told, and an event carrying
        // initError is dispatched.
        final AgilePlugin plugin = mPluginList.get(pluginName);
        if (plugin == null) {
            Logger.debug(PluginTag.wrapTag(pluginName), "install plugin fail, can not find the plugin.");
            // The failure timer records ERROR_CAN_NOT_FIND_PLUGIN with mInitPluginException as the
            // cause, which is null unless descriptor loading failed. Its step count is bumped
            // once.
            StateTimer initError = new StateTimer(pluginName);
            PluginException invokeException = new PluginException(WLErrorCode.ERROR_CAN_NOT_FIND_PLUGIN, mInitPluginException);
            initError.fail(invokeException.exceptionId, invokeException);
            initError.stepCount++;
            if (listener != null) {
                listener.onInitFailure(new StateTimer(pluginName));
            }
            EventBus.dispatch(Event.create(pluginName, 4, initError));
            return;
        }

        // just notify current state for caller
        EventBus.dispatch(Event.create(pluginName, 6, plugin.getInstallResult()));

        // Registration and install run as one task on the plugin's queue. Listeners are added with
        // invokeCallback false first, so a caller whose plugin is already at state 12 gets
        // onInitSuccess at once, and the install below is then skipped.
        TaskQueue.enqueue(pluginName, new Runnable() {
            @Override
            public void run() {
                addPluginInitListener(plugin.getPluginName(), listener, false);
                addPluginUpdateListener(plugin.getPluginName(), updateCallback);
                // install only from the uninstalled, suspended or failed states
                int installState = plugin.getInstallState();
                // Any other state returns here, with the listeners still registered to hear the
                // result already in progress.
                if (installState != 14 && installState != 15
                        && installState != 11) {
                    return ;
                }
                // The callback reads the plugin's state again after install rather than trusting
                // initTimer, and picks success, suspend or failure from that state.
                plugin.install(installType, new AgilePlugin.InstallCallback() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onResult(StateTimer initTimer) {
                        try {
                            int state = plugin.getInstallState();
                            if (state == 12) {
                                Logger.info(PluginTag.wrapTag(pluginName), "install plugin success, version: "
                                        + plugin.getVersionCode() + ", init time: " + initTimer.describe());
                                // A success clears any earlier failure record for this plugin.
                                mInstallFailPluginMaps.remove(pluginName);
                                ArrayList<PluginInstallListener> installListeners;
                                if (mPluginInitListeners.containsKey(pluginName)) {
                                    installListeners = mPluginInitListeners.get(pluginName);
                                    if (installListeners != null) {
                                        for (PluginInstallListener listener: installListeners) {
                                            listener.onInitSuccess(initTimer);
                                        }
                                    }
                                }
                                EventBus.dispatch(Event.create(pluginName, 4, initTimer));
                            } else if (state == 14) {
                                ArrayList<PluginInstallListener> installListeners;
                                if (mPluginInitListeners.containsKey(pluginName)) {
                                    installListeners = mPluginInitListeners.get(pluginName);
                                    if (installListeners != null) {
                                        for (PluginInstallListener listener: installListeners) {
                                            listener.onInitSuspend(initTimer);
                                        }
                                    }
                                }
                            } else {
                                // Every state other than 12 and 14 counts as a failure and
                                // overwrites the previous failure record.
                                mInstallFailPluginMaps.put(pluginName, initTimer);
                                Logger.error(PluginTag.wrapTag(pluginName), "install plugin fail, error code: " + initTimer.errorCode, initTimer.error);
                                ArrayList<PluginInstallListener> installListeners;
                                if (mPluginInitListeners.containsKey(pluginName)) {
                                    installListeners = mPluginInitListeners.get(pluginName);
                                    if (installListeners != null) {
                                        for (PluginInstallListener listener: installListeners) {
                                            listener.onInitFailure(initTimer);
                                        }
                                    }
                                }
                                EventBus.dispatch(Event.create(pluginName, 4, initTimer));
                            }
                            // Starts the update cycle after both success and failure, unless
                            // updates are disabled globally or for this plugin.
                            if (state != 14 &&
                                    !mDisableAutoUpdateAllPlugins && !mDisableAutoUpdatePlugins.contains(pluginName)) {
                                updatePlugin(plugin);
                            }
                        } catch (Exception e) {
                            // A throwing listener ends the remaining notifications and the update
                            // step, but the exception does not leave the callback.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    // Holds the arguments of an install that waits for its plugin to register. equals compares
    // only pluginName, but mWaitPlugins.add does not consult it, so several requests for one name
    // can wait and all run together.
    public static final class PendingInstall {
        public String pluginName;
        public PluginInstallListener initListener;
        public UpdateCallback updateListener;
        public InstallStage installType;

        public PendingInstall(String name, InstallStage installType,
                              PluginInstallListener initListener, UpdateCallback updateListener) {
            this.pluginName = name;
            this.initListener = initListener;
            this.updateListener = updateListener;
            this.installType = installType;
        }

        @Override
        public final boolean equals(Object o) {
            if (o == this) {
                return true;
            }

            if (!(o instanceof PendingInstall)) {
                return false;
            }
            PendingInstall that = (PendingInstall) o;
            // Two requests with null names count as equal.
            if (this.pluginName == null) {
                return that.pluginName == null;
            }
            return this.pluginName.equals(that.pluginName);
        }
    }

    // Inner class, so it reaches the manager's handler, delay and listener maps directly. The same
    // object is run by the thread pool and by handler posts.
    public final class UpdateTask implements Runnable {
        public AgilePlugin plugin;
        /**
         * Raised only by the offline branch of updatePlugin, where it limits the 15-second
         * retries.
         */
        public int retryCount = 0;

        public UpdateTask(AgilePlugin plugin) {
            this.plugin = plugin;
        }

        @SuppressWarnings("unchecked")
        @Override
        public final void run() {
            // Runs the plugin's update on the current thread and acts on its result code.
            UpgradeResult upgradeResult = plugin.update();
            final String pluginName = upgradeResult.pluginName;
            final int resultCode = upgradeResult.resultCode;
            // A result code of -2 ends the run without rescheduling, so the next check needs a new
            // updatePlugin call.
            if (resultCode == -2) {
                return; // no need to callback.
            }

            // On -1 the retry comes after half the delay: with the default 7,200,000 ms, the next
            // check runs 3,600,000 ms later.
            if (resultCode == -1) {
                Logger.error(PluginTag.wrapTag(pluginName), "update plugin fail, error code: "
                        + upgradeResult.errorCode, upgradeResult.exception);
                mHandler.removeCallbacks(this);
                mHandler.postDelayed(this, mUpdateDelayTime / 2);
                // Callbacks are notified under the map lock, so concurrent add and remove calls
                // wait for the loop to finish.
                synchronized (mPluginUpdateListeners) {
                    ArrayList<UpdateCallback> callbacks = mPluginUpdateListeners.get(pluginName);
                    if (callbacks != null) {
                        for (UpdateCallback updateCallback : callbacks) {
                            updateCallback.onFailure(upgradeResult);
                        }
                    }
                }
                EventBus.dispatch(Event.create(pluginName, 5, upgradeResult));
            } else {
                Logger.info(PluginTag.wrapTag(pluginName), "update plugin success.");
                // A finished result with code 1 is recorded and the task stops. Any other success
                // is checked again after the full delay.
                if (upgradeResult.resultCode == 1 && upgradeResult.done) {
                    mUpdatePluginList.add(upgradeResult);
                } else {
                    mHandler.removeCallbacks(this);
                    mHandler.postDelayed(this, mUpdateDelayTime);
                }
                synchronized (mPluginUpdateListeners) {
                    ArrayList<UpdateCallback> callbacks = mPluginUpdateListeners.get(pluginName);
                    if (callbacks != null) {
                        for (UpdateCallback updateCallback : callbacks) {
                            updateCallback.onSuccess(upgradeResult);
                        }
                    }
                }
                EventBus.dispatch(Event.create(pluginName, 5, upgradeResult));
            }
        }
    }
}
