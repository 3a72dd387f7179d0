/*
 * Installs the game plugin through a shared plugin manager, holds the loaded game object and
 * starts plugin updates. initPlugin starts an install whose InstallCallback either stores the game
 * object and a success result, or passes the failure to handleInstallFailure. handleInstallFailure
 * schedules a ReinstallTask, or stores installFailResult once the attempt count passes three.
 * updatePlugin starts at once when the game object is loaded and otherwise offers a queued task;
 * updatePluginReal hands the request to PluginUpdater with an UpdateResultForwarder. The
 * installing and updating flags stop a second install or update from starting while one is
 * running.
 */
package app.gameplugin;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.calbetra.agileplugin.AgilePlugin;
import com.calbetra.agileplugin.AgilePluginManager;
import com.sytarix.bridge.WLCGGame;
import com.sytarix.bridge.WLCGGameHandle;
import com.sytarix.bridge.listener.WLCGGameListener;
import com.sytarix.bridge.listener.WLCGResultListener;
import com.sytarix.gamesdk.WLCGGameService;
import com.sytarix.gamesdk.entity.WLApplyPatchInfo;
import com.sytarix.gamesdk.entity.WLPluginInstallResult;
import com.sytarix.gamesdk.entity.WLUpdateBase;
import com.sytarix.gamesdk.listener.WLPluginInstallListener;
import com.sytarix.gamesdk.listener.WLPluginUpdateListener;

import app.model.StateTimer;
import app.plugin.core.path.PluginPathResolver;
import com.landaRen.cloudgames.yt.R;
import com.sytarix.gamesdk.constants.WLErrorCode;
import com.sytarix.gamesdk.constants.WLEventConstants;
import app.task.PluginTask;
import app.update.BasePluginCallback;
import app.update.PatchFallback;
import plugin.update.PluginUpdater;
import app.util.HostUtils;
import app.util.PluginLog;
import app.util.PluginReporter;
import app.util.StringCipher;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Of the PluginStateListener callbacks, only reset does any work here; start, pause and resume are
 * empty.
 */
public final class GamePluginManager implements PluginStateListener {
    /**
     * Each tag is computed once through StringCipher.process when the class loads. The static
     * getters below expose several of them to the nested callback and to the other classes in this
     * package.
     */
    public static final String TAG_GAME_PLUGIN = StringCipher.process("GamePlugin");
    public static final String TAG_INIT = StringCipher.process("init");
    public static final String TAG_INIT_PLUGIN = StringCipher.process("initPlugin");
    public static final String TAG_UPDATE_PLUGIN = StringCipher.process("updatePlugin");
    public static final String TAG_VERSION = StringCipher.process("version");
    public static final String TAG_DELAY_TASK = StringCipher.process("delayTask");
    public static final String TAG_INSTALL_FAIL = StringCipher.process("installFail");
    public static final String TAG_CHECK = StringCipher.process("check");
    public static final String TAG_EXCEPTION = StringCipher.process("exception");
    public static final String TAG_REFLECT = StringCipher.process("reflect");
    /**
     * Used for string resources, reports and plugin path lookup; loadGamePluginSdkVersion throws
     * IllegalStateException while it is null.
     */
    public Application hostApplication;
    /**
     * Fills the channel of install results and, in updatePluginReal, the tenant key of any update
     * request that has none.
     */
    public String tenantKey;
    /**
     * Plugin record fetched in initPlugin. InstallCallback and PluginUpdateHandler dereference it,
     * so they rely on initPlugin having run first.
     */
    public AgilePlugin agilePlugin;
    /**
     * When non-null, isGamePluginReady returns true at once. InstallCallback sets it only while it
     * is still null, so a later success keeps the first object.
     */
    public WLCGGame gamePluginImpl;
    /**
     * Once set, initPlugin replays this result to the caller instead of installing again.
     */
    public WLPluginInstallResult installResult;
    /**
     * Set only after the retries are used up. While it is non-null, canOfferTask is false and
     * readiness checks report this failure.
     */
    public WLPluginInstallResult installFailResult;
    /**
     * Created on the first initPlugin call and reused afterwards, so every retry reports to the
     * listener given first.
     */
    public InstallCallback installCallback;
    /**
     * Tasks waiting for the install. offerTask adds to it; notifyInstallFail and reset clear it.
     */
    public LinkedList<PluginTask> pendingTasks = new LinkedList<>();
    /**
     * Listeners keyed by name. notifyInstallFail reports to each one and removes it while holding
     * this map's lock.
     */
    public HashMap<String, Object> pendingListeners = new HashMap<>();
    /**
     * Incremented on each install attempt in initPlugin; handleInstallFailure compares it with
     * three to decide whether to retry.
     */
    public int installCount = 0;
    /**
     * True from the start of an install until InstallCallback or handleInstallFailure clears it; a
     * call to initPlugin during that time returns without action.
     */
    public boolean installing = false;
    /**
     * Set by updatePluginReal and cleared by UpdateResultForwarder when the result arrives, so
     * only one update runs at a time.
     */
    public boolean updating = false;
    /**
     * Together with initCalled, it gates canOfferTask and selects which branch isGamePluginReady
     * reports.
     */
    public boolean processCanInit = false;
    public boolean initCalled = false;
    public boolean active = true;
    /**
     * Stays -1 until a successful install stores the plugin's base version code; every update
     * result carries it as a string.
     */
    public int baseVersionCode = -1;
    /** Whether an installed plugin asks the update server for a newer version. */
    public boolean autoUpdate = true;
    /**
     * Used both to fetch the plugin record and to start its install.
     */
    public AgilePluginManager pluginManager = AgilePluginManager.instance();

    /**
     * SINGLETON builds the shared instance through this constructor; the byte argument is ignored.
     */
    public GamePluginManager(byte marker) {
        this();
    }

    /**
     * This and the similar static accessors and setters give the nested callback and the sibling
     * classes access to the fields through an explicit manager argument. The setters return the
     * value they assign.
     */
    public static int getInstallCount(GamePluginManager manager) {
        return manager.installCount;
    }

    public static Application getHostApplication(GamePluginManager manager) {
        return manager.hostApplication;
    }

    /**
     * Lets a new update start. The returned false is simply the flag's new value.
     */
    public static boolean clearUpdating(GamePluginManager manager) {
        manager.updating = false;
        return false;
    }

    public static int getBaseVersionCode(GamePluginManager manager) {
        return manager.baseVersionCode;
    }

    public static WLPluginInstallResult getInstallResult(GamePluginManager manager) {
        return manager.installResult;
    }

    public static AgilePlugin getPlugin(GamePluginManager manager) {
        return manager.agilePlugin;
    }

    public static String getTenantKey(GamePluginManager manager) {
        return manager.tenantKey;
    }

    public static WLCGGame getGamePluginImpl(GamePluginManager manager) {
        return manager.gamePluginImpl;
    }

    /**
     * Lets a new initPlugin call start an install. The returned false is the flag's new value.
     */
    public static boolean clearInstalling(GamePluginManager manager) {
        manager.installing = false;
        return false;
    }

    /**
     * Logs and returns a version name that is fixed in this class, independent of the loaded
     * plugin.
     */
    public static String getSdkVersionName() {
        Log.v(TAG_VERSION, "sdkVersionName:".concat("V20220104_2.1.1"));
        return "V20220104_2.1.1";
    }

    public static int getSdkVersionCode() {
        Log.v(TAG_VERSION, "sdkVersionCode:211");
        return 211;
    }

    public static String getVersionTag() {
        return TAG_VERSION;
    }

    public static String getInitPluginTag() {
        return TAG_INIT_PLUGIN;
    }

    public static String getExceptionTag() {
        return TAG_EXCEPTION;
    }

    public static String getUpdatePluginTag() {
        return TAG_UPDATE_PLUGIN;
    }

    /**
     * The holder class is initialised on first use, so the shared instance is created by the first
     * call here.
     */
    public static final GamePluginManager getInstance() {
        return SINGLETON.getInstance();
    }

    public static String getGamePluginTag() {
        return TAG_GAME_PLUGIN;
    }

    public GamePluginManager() {
    }

    public static int setBaseVersionCode(GamePluginManager manager, int baseVersionCode) {
        manager.baseVersionCode = baseVersionCode;
        return baseVersionCode;
    }

    /**
     * InstallCallback forwards its success result to the listener through this wrapper.
     */
    public static void notifyInstallResult(WLPluginInstallResult result, WLPluginInstallListener listener) {
        dispatchInstallResult(result, listener);
    }

    /** Reports the install failure to every waiting listener and drops the pending tasks. */
    public final void notifyInstallFail() {
        // The lock on the listener map covers both the listener reports and the clearing of the
        // queued tasks.
        synchronized (pendingListeners) {
            PluginLog.logVerbose(TAG_INSTALL_FAIL, "WLCGResultListener will call error ");
            Iterator<Map.Entry<String, Object>> iterator = pendingListeners.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                Log.v(TAG_INSTALL_FAIL, "key:" + entry.getKey());
                Object value = entry.getValue();
                if (value != null && installFailResult != null) {
                    // The message fills the install-fail string resource with the failure's
                    // errorCode, while the listener receives installResultCode as its code.
                    String message = hostApplication.getString(R.string.wl_plugin_install_fail,
                            Integer.valueOf(installFailResult.errorCode));
                    if (value instanceof WLCGResultListener) {
                        ((WLCGResultListener) value).error(installFailResult.installResultCode, message);
                    } else if (value instanceof WLCGGameListener) {
                        ((WLCGGameListener) value).startGameError(installFailResult.installResultCode, "", message);
                    }
                }
                // Every entry is removed, even one with a null value or one seen before any
                // failure was stored, so each listener is reported to at most once.
                iterator.remove();
            }
            pendingTasks.clear();
        }
    }

    /**
     * Parses the plugin record's version string. For example, "12" gives 12, while "1.2", a null
     * string or a missing record gives -1.
     */
    public final int getPluginVersionCode() {
        AgilePlugin plugin = this.agilePlugin;
        int versionCode;
        if (plugin != null) {
            try {
                versionCode = Integer.parseInt(plugin.getVersionCode());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                versionCode = -1;
            }
        } else {
            Log.w(TAG_VERSION, "please init() first!");
            versionCode = -1;
        }
        Log.v(TAG_VERSION, "gamePluginVersionCode:".concat(String.valueOf(versionCode)));
        return versionCode;
    }

    /**
     * Turns the IllegalStateException from loadGamePluginSdkVersion into an empty string, so
     * InstallCallback's logging call does not fail on it.
     */
    public final String getGamePluginSdkVersion() {
        String sdkVersion;
        try {
            sdkVersion = loadGamePluginSdkVersion();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            sdkVersion = "";
        }
        Log.v(TAG_VERSION, "gamePluginSDKVersion:".concat(String.valueOf(sdkVersion)));
        return sdkVersion;
    }

    /**
     * Tasks may be queued only after init was called, in a process allowed to install, and before
     * the retries have given up. After a final failure, offerTask drops every task.
     */
    public final boolean canOfferTask() {
        return initCalled && processCanInit && installFailResult == null;
    }

    public final int getGamePluginBaseVersionCode() {
        Log.v(TAG_VERSION, "gamePluginBaseVersionCode:" + baseVersionCode);
        return baseVersionCode;
    }

    /** Reads the SDK version from the loaded plugin, or from the plugin file when it is not loaded yet. */
    public final String loadGamePluginSdkVersion() {
        WLCGGame game = this.gamePluginImpl;
        if (game != null) {
            String sdkVersion = game.getSDKVersion();
            Log.v(TAG_VERSION, "gamePluginSDKVersion2:".concat(String.valueOf(sdkVersion)));
            return sdkVersion;
        }
        // Without the loaded object, the version is read from the plugin file, and resolving that
        // file's path needs the host application.
        if (hostApplication == null) {
            Log.e(TAG_VERSION, "need init() First!");
            throw new IllegalStateException("mHostApplication is null , need init() First!");
        }
        try {
            PluginLog.logInfo(TAG_VERSION, "getGamePluginSDKVersion2 by WLUtils.getPluginFileVersion!");
            // The path is built from the plugin record's name and version code. Any failure here,
            // including a null record, is rethrown as IllegalStateException with the stack trace
            // in its message.
            String pluginPath = PluginPathResolver.getInstance(hostApplication)
                    .getPluginPath(agilePlugin.getPluginName(), agilePlugin.getVersionCode());
            String fileVersion = HostUtils.getPluginFileVersion(hostApplication, new File(pluginPath));
            Log.v(TAG_VERSION, "gamePluginSDKVersion2:".concat(String.valueOf(fileVersion)));
            return fileVersion;
        } catch (Exception e) {
            String stackTrace = HostUtils.getStackTraceString(e);
            Log.e(TAG_EXCEPTION, "getPluginFileVersion fail:".concat(String.valueOf(stackTrace)));
            throw new IllegalStateException("getPluginFileVersion fail:".concat(String.valueOf(stackTrace)));
        }
    }

    public static WLCGGame setGamePluginImpl(GamePluginManager manager, WLCGGame game) {
        manager.gamePluginImpl = game;
        return game;
    }

    private void updatePluginReal(WLUpdateBase base, WLPluginUpdateListener listener, PatchFallback fallback) {
        Log.i(TAG_GAME_PLUGIN, "updatePluginReal");
        // A second request while one is running is only logged; its listener is never called.
        if (updating) {
            Log.w(TAG_UPDATE_PLUGIN, "updatePlugin ing...,please wait");
            return;
        }
        updating = true;
        // The start time and an empty patch info go to the forwarder. The forwarder fills the info
        // from the patch and apply callbacks and measures updateTime from this start time.
        long currentTimeMillis = System.currentTimeMillis();
        WLApplyPatchInfo info = new WLApplyPatchInfo();
        // A request with no tenant key takes the manager's tenantKey when that is non-empty;
        // otherwise the request goes out unchanged.
        if (TextUtils.isEmpty(base.getTenantKey())) {
            Log.w(TAG_UPDATE_PLUGIN, "channelId is null,will set channelId by tenantKey!");
            if (!TextUtils.isEmpty(tenantKey)) {
                Log.v(TAG_UPDATE_PLUGIN, "set channelId by tenantKey:" + tenantKey);
                base.setTenantKey(tenantKey);
            }
        }
        PluginUpdater.startUpdate(hostApplication, base,
                new UpdateResultForwarder(this, info, currentTimeMillis, base, fallback, listener));
    }

    public static WLPluginInstallResult setInstallResult(GamePluginManager manager, WLPluginInstallResult result) {
        manager.installResult = result;
        return result;
    }

    /**
     * The queued task built in updatePlugin reaches updatePluginReal through this method.
     */
    public static void callUpdatePluginReal(GamePluginManager manager, WLUpdateBase base,
            WLPluginUpdateListener listener, PatchFallback fallback) {
        manager.updatePluginReal(base, listener, fallback);
    }

    public final void initPlugin(WLPluginInstallListener listener) {
        // After a success, each call reports the stored result again and replays it to the new
        // listener without reinstalling.
        if (this.installResult != null) {
            Log.i(TAG_INIT_PLUGIN, "initPlugin already done\uff01");
            Application application = this.hostApplication;
            WLPluginInstallResult result = this.installResult;
            PluginReporter.reportPluginInstallResult(application, result.installResultCode, result);
            dispatchInstallResult(this.installResult, listener);
            return;
        }
        // During an install, further callers return without any call to their listener.
        if (installing) {
            Log.w(TAG_INIT_PLUGIN, "initPlugin ing...,please wait");
            return;
        }
        // The count grows before the install starts, so the first attempt is counted as 1.
        installing = true;
        installCount++;
        Log.v(TAG_INIT, "start install GamePlugin,current install count=" + installCount);
        agilePlugin = pluginManager.getPlugin("com.sytarix.hotfix.sdk");
        // The callback keeps the first listener. A ReinstallTask passes that same listener back,
        // but a listener from a different caller is never attached.
        if (installCallback == null) {
            installCallback = new InstallCallback(listener);
        }
        pluginManager.install("com.sytarix.hotfix.sdk", installCallback, null);
    }

    /**
     * A null result or a null listener is logged and skipped. An exception thrown by the listener
     * is caught and logged, noting whether the result was a success.
     */
    public static void dispatchInstallResult(WLPluginInstallResult result, WLPluginInstallListener listener) {
        if (result == null) {
            Log.w(TAG_CHECK, "pluginInstallCallback installResult is null!!!");
            return;
        }
        if (listener == null) {
            Log.w(TAG_CHECK, "pluginInstallCallback listener is null!!!");
            return;
        }
        try {
            listener.installPluginResult(result.cloneOne());
        } catch (Exception e) {
            Log.e(TAG_EXCEPTION, new StringBuilder().append(result.installResultCode == WLEventConstants.CODE_INSTALL_SUCCESS ? "installSuccess" : "installFail")
                    .append(" and installPluginResult has exception\uff1a").append(HostUtils.getStackTraceString(e)).toString());
        }
    }

    public final void updatePlugin(WLUpdateBase base, WLPluginUpdateListener listener, PatchFallback fallback) {
        // Nothing happens unless the game service accepts the update environment for this request.
        if (WLCGGameService.getInstance().checkUpdateEnv(base, listener)) {
            if (isGamePluginReady(null)) {
                updatePluginReal(base, listener, fallback);
                return;
            }
            // Without a loaded game object, the update becomes a task named updatePlugin.
            // offerTask drops that task when canOfferTask is false.
            offerTask(new PluginTask("updatePlugin", -100) {
                @Override
                public final void run() {
                    GamePluginManager.callUpdatePluginReal(GamePluginManager.this, base, listener, fallback);
                }
            });
        }
    }

    /**
     * Queued tasks and listeners are dropped without being notified.
     */
    @Override
    public final void reset(boolean force) {
        pendingTasks.clear();
        pendingListeners.clear();
    }

    /** Queues a task to run once the plugin is installed. */
    public final void offerTask(PluginTask task) {
        // A null task is logged and ignored.
        if (task == null) {
            Log.w(TAG_DELAY_TASK, "TaskRunnable is Null");
            return;
        }
        if (canOfferTask()) {
            // Rebuilds the list in case the public field was set to null.
            if (pendingTasks == null) {
                pendingTasks = new LinkedList<>();
            }
            Log.i(TAG_DELAY_TASK, "off to task:" + task.getTaskName());
            pendingTasks.offer(task);
            return;
        }
        // A task rejected here is only logged and never runs.
        PluginLog.logWarn(TAG_DELAY_TASK, "install plugin fail or cannot offer,[" + task.getTaskName() + "]didnot offer2Task");
    }

    /** Returns whether the game plugin is loaded; otherwise reports the reason to the given listener. */
    public final boolean isGamePluginReady(Object listener) {
        if (gamePluginImpl != null) {
            return true;
        }
        // Without init, a WLCGResultListener or WLCGGameListener gets code 6020 and a fixed
        // message; other listener types get nothing.
        if (!initCalled) {
            Log.e(TAG_INIT, "\u672a\u8c03\u7528sdk\u7684init\u8fdb\u884c\u63d2\u4ef6\u7684\u521d\u59cb\u5316");
            if (listener != null) {
                if (listener instanceof WLCGResultListener) {
                    ((WLCGResultListener) listener)
                            .error(6020,
                            "\u672a\u8c03\u7528sdk\u7684init\u8fdb\u884c\u63d2\u4ef6\u7684\u521d\u59cb\u5316");
                } else if (listener instanceof WLCGGameListener) {
                    ((WLCGGameListener) listener)
                            .startGameError(6020, "",
                            "\u672a\u8c03\u7528sdk\u7684init\u8fdb\u884c\u63d2\u4ef6\u7684\u521d\u59cb\u5316");
                }
            }
        } else if (processCanInit) {
            PluginLog.logDebug(TAG_CHECK, new StringBuilder("WLCGGame is null ,is install plugin success\uff1f:")
                    .append(installFailResult != null).toString());
            // During an install, or before any outcome, the listener gets no call. Only a stored
            // final failure is passed to it.
            if (installing) {
                Log.w(TAG_CHECK, "initPlugin ing...,please wait");
            } else if (installFailResult != null) {
                Log.e(TAG_CHECK, "initPlugin fail...!");
                if (listener != null) {
                    String message = hostApplication.getString(R.string.wl_plugin_install_fail,
                            Integer.valueOf(installFailResult.errorCode));
                    if (listener instanceof WLCGResultListener) {
                        ((WLCGResultListener) listener).error(installFailResult.installResultCode, message);
                    } else if (listener instanceof WLCGGameListener) {
                        ((WLCGGameListener) listener).startGameError(installFailResult.installResultCode, "", message);
                    }
                }
            }
        } else {
            // A process that cannot install reports nothing to the listener.
            Log.v(TAG_CHECK, "current process cannot init plugin... so do nothing");
        }
        // Every path without a loaded game object returns false, whether or not a listener was
        // told.
        return false;
    }

    /** Retries the install up to three times, then records and reports the failure. */
    public static void handleInstallFailure(GamePluginManager manager, WLPluginInstallResult result,
            WLPluginInstallListener listener) {
        // Copies the attempt count into the result and clears installing, so the initPlugin call
        // made by ReinstallTask can start again.
        int count = result.installCount = manager.installCount;
        manager.installing = false;
        // Attempts 1, 2 and 3 are reported with code 121 and retried after 1000 ms. Attempt 4
        // becomes final, so there are four installs in all. A later initPlugin call counts 5 and
        // fails for good at once.
        if (count <= 3) {
            Log.v(TAG_INIT, Thread.currentThread().getName() + " install fail will retry,current install count="
                    + manager.installCount);
            PluginReporter.reportPluginInstallResult(manager.hostApplication, 121, result);
            PluginReporter.runDelayed(new ReinstallTask(manager, listener), 1000L);
            return;
        }
        Log.w(TAG_INIT, Thread.currentThread().getName() + " install fail,already install count=" + manager.installCount
                + " max install count=3");
        // Storing the final failure makes canOfferTask false; the failure is then reported with
        // its own code and passed to the listener.
        manager.installFailResult = result;
        PluginReporter.reportPluginInstallResult(manager.hostApplication, result.installResultCode, result);
        dispatchInstallResult(manager.installFailResult, listener);
    }

    @Override
    public final void start() {
    }

    @Override
    public final void pause() {
    }

    @Override
    public final void resume() {
    }

    /**
     * Receives the install outcome from the plugin manager and turns it into a
     * WLPluginInstallResult for the listener it was created with.
     */
    public final class InstallCallback extends BasePluginCallback {
        public WLPluginInstallListener listener;

        public InstallCallback(WLPluginInstallListener listener) {
            this.listener = listener;
        }

        @Override
        public final void onInitFailure(StateTimer state) {
            // Builds a failure result from the state, adding the plugin version, the state's error
            // code, the tenant key and the state as JSON. The result then goes through the retry
            // logic.
            super.onInitFailure(state);
            WLPluginInstallResult result = HostUtils.toInstallResult(state);
            result.installResultCode = WLEventConstants.CODE_INSTALL_FAIL;
            result.currentVersion = GamePluginManager.getPlugin(GamePluginManager.this).getVersionCode();
            result.errorCode = state.errorCode;
            result.channel = GamePluginManager.getTenantKey(GamePluginManager.this);
            result.extraMsg = HostUtils.toJsonString(state);
            GamePluginManager.handleInstallFailure(GamePluginManager.this, result, listener);
        }

        @Override
        public final void onInitSuccess(StateTimer state) {
            super.onInitSuccess(state);
            // Installing is cleared first, so it is already false if the code below throws and the
            // failure path runs.
            GamePluginManager.clearInstalling(GamePluginManager.this);
            try {
                Application application = GamePluginManager.getPlugin(GamePluginManager.this).getApplication();
                PluginLog.logInfo(GamePluginManager.getInitPluginTag(),
                        "WLGamePlugin:pluginVersion---->" + GamePluginManager.getPlugin(GamePluginManager.this).getVersionCode()
                        + ",pluginApplication---->" + application);
                // The plugin's application must implement WLCGGameHandle. A ClassCastException
                // here, like any other exception in this block, becomes an install failure.
                WLCGGameHandle handle = (WLCGGameHandle) application;
                if (GamePluginManager.getGamePluginImpl(GamePluginManager.this) == null) {
                    GamePluginManager.setGamePluginImpl(GamePluginManager.this, handle.getWLCGGame());
                }
                // A null game object throws here, and that exception is handled as a failed
                // install.
                String sdkVersion = GamePluginManager.getGamePluginImpl(GamePluginManager.this).getSDKVersion();
                Log.v(GamePluginManager.getVersionTag(), "check for mGamePluginImpl,sdkVersion=".concat(String.valueOf(sdkVersion)));
                GamePluginManager.setBaseVersionCode(GamePluginManager.this, handle.getPluginBaseVersionCode());
                // These calls only log the version values; their return values are discarded.
                Log.v(GamePluginManager.getVersionTag(), "HotfixSdkVersion:");
                GamePluginManager.getSdkVersionName();
                GamePluginManager.getSdkVersionCode();
                Log.v(GamePluginManager.getVersionTag(), "GamePluginVersion:");
                GamePluginManager.this.getGamePluginSdkVersion();
                GamePluginManager.this.getPluginVersionCode();
                GamePluginManager.this.getGamePluginBaseVersionCode();
                // The success result is stored before the listener is notified, so any later
                // initPlugin call replays it instead of installing.
                GamePluginManager.setInstallResult(GamePluginManager.this, HostUtils.toInstallResult(state));
                GamePluginManager.getInstallResult(GamePluginManager.this).installResultCode = WLEventConstants.CODE_INSTALL_SUCCESS;
                GamePluginManager.getInstallResult(GamePluginManager.this).currentVersion =
                        GamePluginManager.getPlugin(GamePluginManager.this).getVersionCode();
                GamePluginManager.getInstallResult(GamePluginManager.this).extraMsg = "install success\uff01";
                GamePluginManager.getInstallResult(GamePluginManager.this).channel =
                        GamePluginManager.getTenantKey(GamePluginManager.this);
                GamePluginManager.getInstallResult(GamePluginManager.this).installCount =
                        GamePluginManager.getInstallCount(GamePluginManager.this);
                PluginReporter.reportPluginInstallResult(GamePluginManager.getHostApplication(GamePluginManager.this),
                        GamePluginManager.getInstallResult(GamePluginManager.this).installResultCode,
                        GamePluginManager.getInstallResult(GamePluginManager.this));
                GamePluginManager.notifyInstallResult(GamePluginManager.getInstallResult(GamePluginManager.this), listener);
            } catch (Exception e) {
                String stackTrace = HostUtils.getStackTraceString(e);
                Log.e(GamePluginManager.getExceptionTag(), "installsuccess but has exception\uff1a".concat(String.valueOf(stackTrace)));
                WLPluginInstallResult result = new WLPluginInstallResult("com.sytarix.hotfix.sdk");
                result.installResultCode = WLEventConstants.CODE_INSTALL_FAIL;
                result.currentVersion = GamePluginManager.getPlugin(GamePluginManager.this).getVersionCode();
                result.errorCode = WLErrorCode.ERROR_INSTALL_GET_GAMESERVICE;
                result.channel = GamePluginManager.getTenantKey(GamePluginManager.this);
                result.extraMsg = "install fail: ".concat(String.valueOf(stackTrace));
                GamePluginManager.handleInstallFailure(GamePluginManager.this, result, listener);
            }
        }
    }

    /**
     * Holder for the shared instance, which the JVM creates when getInstance first touches this
     * class.
     */
    public static final class SINGLETON {
        public static final GamePluginManager instance = new GamePluginManager((byte) 0);

        public static GamePluginManager getInstance() {
            return instance;
        }
    }
}
