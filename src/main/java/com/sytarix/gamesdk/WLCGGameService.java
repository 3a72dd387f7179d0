/*
 * Acts as a single entry point through which a host app drives a game plugin that is installed at
 * runtime. Loading the class registers protocol implementations in ProtocolRegistry. init stores
 * the host Application and, in the main process only, sets up the plugin managers and starts the
 * install. Calls that arrive before the plugin is ready are forwarded, queued as PluginTask
 * objects in GamePluginManager, answered with a default, or dropped. When the install succeeds,
 * the queue is drained on the main thread and auto-update may start.
 */
package com.sytarix.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.calbetra.agileplugin.AgilePlugin;
import com.calbetra.agileplugin.AgilePluginManager;
import com.sytarix.bridge.WLCGGame;
import com.sytarix.bridge.listener.WLCGGameListener;
import com.sytarix.bridge.listener.WLCGResultListener;
import com.sytarix.gamesdk.constants.WLEventConstants;
import com.sytarix.gamesdk.entity.WLPluginInstallResult;
import com.sytarix.gamesdk.entity.WLUpdateBase;
import com.sytarix.gamesdk.listener.WLPluginInstallListener;
import com.sytarix.gamesdk.listener.WLPluginUpdateListener;
import com.sytarix.gamesdk.pluginupdate.RollbackCallbacks;
import com.sytarix.gamesdk.utils.WLProcessUtils;

import app.gameplugin.GamePluginManager;
import app.gameplugin.PluginUpdateHandler;
import app.plugin.core.manager.LogPluginManager;
import plugin.protocol.EventBroadcastProtocol;
import plugin.protocol.HttpProtocol;
import plugin.protocol.LogReporterProtocol;
import plugin.protocol.PluginUpdateProtocol;
import plugin.protocol.ProtocolRegistry;
import plugin.protocol.StoreProtocol;
import plugin.protocol.UpdateActionProtocol;
import plugin.protocol.UpdateActionReportProtocol;
import plugin.protocol.UrlProtocol;
import plugin.protocol.VersionRequestProtocol;
import app.plugin.update.EventBroadcaster;
import app.plugin.update.GameApiClient;
import app.plugin.update.PluginInstallReporter;
import app.plugin.update.PluginUpdateActionProvider;
import app.plugin.update.PluginUpdateActionReporter;
import app.plugin.update.PluginUpdateChecker;
import app.plugin.update.PluginVersionRequester;
import app.plugin.update.SharedPrefsStore;
import app.plugin.update.UrlProtocolImpl;
import app.task.PluginTask;
import plugin.update.PluginUpdater;
import app.util.AesCipher;
import app.util.HostUtils;
import app.util.PluginLog;
import app.util.PluginReporter;
import app.util.StringCipher;

import java.util.Collections;
import java.util.Map;

/**
 * Every plugin call is guarded by checkGamePluginInstallSuccess, which makes mGamePluginImpl and
 * mGamePlugin non-null only after initPlugin's success path has assigned them. Store and HTTP
 * helpers need mHostApplication, which init or setHostUrl must set first.
 */
public class WLCGGameService {
    /**
     * StringCipher.tag builds these log tags. TAG_CHECK is used by the process and tenant-key
     * checks, and TAG_STORE by every StoreProtocol write.
     */
    public static final String TAG = StringCipher.tag("GameService");
    public static final String TAG_CHECK = StringCipher.tag("check");

    public static final String TAG_STORE = StringCipher.tag("store");

    /**
     * The JVM initialises a nested holder class once, on first use. So the shared instance is
     * built lazily, and concurrent first calls still see the same object.
     */
    public static final class InstanceHolder {
        public static final WLCGGameService instance = new WLCGGameService();

        public static WLCGGameService getInstance() {
            return instance;
        }
    }
    public Application mHostApplication;


    /**
     * Delegates to the holder, so the constructor below runs the first time this method is called.
     */
    public static WLCGGameService getInstance() {
        return InstanceHolder.getInstance();
    }

    static {
        //注册协议
        ProtocolRegistry.register(EventBroadcastProtocol.class, new EventBroadcaster());
        // The EventBroadcaster registration just before and these calls run once at class
        // initialisation, before any method here. So later ProtocolRegistry.get lookups find these
        // implementations; each call site still checks for null.
        ProtocolRegistry.register(LogReporterProtocol.class, new PluginInstallReporter());
        ProtocolRegistry.register(PluginUpdateProtocol.class, new PluginUpdateChecker());
        ProtocolRegistry.register(UpdateActionReportProtocol.class, new PluginUpdateActionReporter());
        ProtocolRegistry.register(StoreProtocol.class, new SharedPrefsStore());
        ProtocolRegistry.register(HttpProtocol.class, new GameApiClient());
        ProtocolRegistry.register(VersionRequestProtocol.class, new PluginVersionRequester());
        ProtocolRegistry.register(UpdateActionProtocol.class, new PluginUpdateActionProvider());
        ProtocolRegistry.register(UrlProtocol.class, new UrlProtocolImpl());
    }

    /**
     * This is the base address passed to every HttpProtocol request below. Only init or setHostUrl
     * assigns it, so before either it is null.
     */
    public String hostUrl;
    /**
     * Only init assigns this, and only after the main-process check, so in other processes it
     * stays null.
     */
    public String mTenantKey;

    // 插件管理器
    public AgilePluginManager mPluginManager;
    // 游戏插件管理器
    public GamePluginManager mGamePluginManager;
    //日志插件管理器
    public LogPluginManager mLogPluginManager;

    //游戏插件信息.
    public AgilePlugin mGamePlugin;

    //WLCG游戏实现.
    public WLCGGame mGamePluginImpl;

    /**
     * Runs from the holder's initialiser. It takes the shared manager singletons, so all state
     * read here lives in those managers and in the fields below.
     */
    public WLCGGameService() {
        mPluginManager = AgilePluginManager.instance();
        // 关闭默认的自动拉取后台插件列表以及自动安装逻辑
        mPluginManager.disableAutoUpdatePlugins();

        mGamePluginManager = GamePluginManager.getInstance();
        mLogPluginManager = LogPluginManager.getInstance();
    }

    /**
     * 初始化插件信息和更新游戏插件 无结果回调
     * * @param hostApplication 宿主的Application
     * @param hostUrl         请求接口的域名
     * @param tenantKey       合作方提供
     * @param appEnv          游戏环境
     */
    public void init(Application hostApplication, String hostUrl, String tenantKey, String appEnv) {
        // With a null callback the install result only drives internal state; initPlugin skips the
        // callback when it is null.
        init(hostApplication, hostUrl, tenantKey, appEnv, null);
    }

    /**
     * 初始化插件信息和更新游戏插件 带结果回调
     *
     * @param hostApplication 宿主的Application
     * @param hostUrl         请求接口的域名
     * @param tenantKey       合作方提供
     * @param appEnv          游戏环境
     * @param callback        插件安装结果回调
     */
    public void init(Application hostApplication, String hostUrl, String tenantKey, String appEnv, WLPluginInstallListener callback) {
        // Only the first Application is kept; later init calls do not replace it.
        // GamePluginManager.hostApplication, set below, does take the argument of each call.
        if (mHostApplication == null) {
            mHostApplication = hostApplication;
        }
        // This check must come after storing mHostApplication, because
        // checkProcessCanInstallPlugin returns false while it is null. In any other process, init
        // returns before recording hostUrl, the tenant key or the environment.
        if (!checkProcessCanInstallPlugin()) {
            Log.v(TAG, "this process cannot init plugin!");
            return;
        }
        Log.v(TAG, "this process will init plugin!");

        this.hostUrl = hostUrl;
        this.mTenantKey = tenantKey;

        // 特定合作方使用独立的日志上报地址
        if (!TextUtils.isEmpty(hostUrl) && hostUrl.contains("partnergame")) {
            // Both the log endpoint and the plugin-update endpoint are pointed at the same
            // collector. startGame can later override both with a value from the token.
            UrlProtocol protocol = ProtocolRegistry.get(UrlProtocol.class);
            if (protocol != null) {
                protocol.setLogUrl("https://collect.partnergame.example");
                protocol.setPluginUpdateUrl("https://collect.partnergame.example");
            } else {
                Log.e(TAG, "init WLCGUrlProtocol is null");
            }
        }
        // Uses the stored Application, which can differ from the argument if an earlier init or
        // setHostUrl set it first.
        mPluginManager.initPluginInfo(mHostApplication);
        GamePluginManager gamePluginManager = mGamePluginManager;
        // These manager fields are rewritten on every init, and installCount goes back to 0.
        // processCanInit repeats the check that has just passed, so it holds true here.
        gamePluginManager.initCalled = true;
        gamePluginManager.hostApplication = hostApplication;
        gamePluginManager.tenantKey = tenantKey;
        gamePluginManager.processCanInit = getInstance().checkProcessCanInstallPlugin();
        gamePluginManager.installCount = 0;
        // The log manager is initialised before initPlugin, whose last step calls
        // LogPluginManager.start.
        LogPluginManager.initialize();
        // This returns once the install listener is registered. The result arrives later on the
        // main thread, so mGamePluginImpl is usually still null on the next line during the first
        // init.
        initPlugin(callback);


        StoreProtocol storeProtocol = ProtocolRegistry.get(StoreProtocol.class);
        if (storeProtocol != null) {
            // The tenant key is stored under "tenant_key" even when the plugin install later
            // fails.
            storeProtocol.putStoreValue(hostApplication, "tenant_key", tenantKey);
        } else {
            Log.w(TAG_STORE, "save tenantKey StoreProtocol is null!!!");
        }

        // If an earlier install has already succeeded, the plugin is initialised at once.
        // Otherwise an "init" task is queued with a second argument of 30. The task reads
        // mGamePluginImpl and mGamePlugin only when it runs, after the success path has assigned
        // them.
        if (mGamePluginImpl != null) {
            mGamePluginImpl.init(hostUrl, mGamePlugin.getApplication(), tenantKey, appEnv);
        } else {
            offer2DelayTask(new PluginTask("init", 30) {
                @Override
                public void run() {
                    mGamePluginImpl.init(hostUrl, mGamePlugin.getApplication(), tenantKey, appEnv);
                }
            });
        }
    }

    /**
     * Wraps the caller's listener. Each install result is moved to the main thread. Success copies
     * the plugin references, runs queued calls and may start auto-update; failure calls
     * notifyInstallFail. The caller's callback then gets the same result.
     */
    private void initPlugin(final WLPluginInstallListener callback) {
        mGamePluginManager.initPlugin(new WLPluginInstallListener() {
            @Override
            public void installPluginResult(final WLPluginInstallResult result) {
                PluginReporter.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only CODE_INSTALL_SUCCESS counts as success; every other code takes the
                        // notifyInstallFail branch.
                        if (result.installResultCode == WLEventConstants.CODE_INSTALL_SUCCESS) {
                            // These two assignments must come before the drain, because every
                            // queued task dereferences mGamePluginImpl, and some also dereference
                            // mGamePlugin.
                            mGamePlugin = mGamePluginManager.agilePlugin;
                            mGamePluginImpl = mGamePluginManager.gamePluginImpl;

                            // 执行插件安装完成前缓存的调用
                            GamePluginManager taskManager = mGamePluginManager;
                            try {
                                // The size is read outside the lock and is used only for logging.
                                PluginLog.logVerbose(GamePluginManager.TAG_DELAY_TASK, "delayTaskList size\uff1a" + taskManager.pendingTasks.size());
                                // The drain holds the list's monitor. The list is sorted first, so
                                // tasks run in the order PluginTask's comparison defines, which
                                // need not be the order they were queued.
                                synchronized (taskManager.pendingTasks) {
                                    Collections.sort(taskManager.pendingTasks);
                                    while (!taskManager.pendingTasks.isEmpty()) {
                                        PluginTask task = taskManager.pendingTasks.poll();
                                        if (task != null) {
                                            PluginLog.logVerbose(GamePluginManager.TAG_DELAY_TASK, "run task \uff1a" + task.getTaskName());
                                            // Each task runs on the main thread inside the lock.
                                            // If one throws, the loop ends in the catch below,
                                            // later tasks stay in the list and pendingListeners is
                                            // not cleared.
                                            task.run();
                                        }
                                    }
                                    // The listeners were kept to report failures for queued calls.
                                    // Once those calls have run, they are dropped.
                                    taskManager.pendingListeners.clear();
                                }
                            } catch (Exception e) {
                                Log.e(GamePluginManager.TAG_DELAY_TASK, "excuteDelayTask has exception:\n" + HostUtils.getStackTraceString(e));
                            }

                            GamePluginManager updateManager = mGamePluginManager;
                            try {
                                // The flag is read once, when the success result arrives. Calling
                                // setPluginAutoUpdate after that point does not start or stop an
                                // update from here.
                                if (!updateManager.autoUpdate) {
                                    Log.i(GamePluginManager.TAG_UPDATE_PLUGIN, "plugin cannot auto update,because is false!!!");
                                } else {
                                    PluginLog.logVerbose(GamePluginManager.TAG_UPDATE_PLUGIN, "start autoUpdateRequest");
                                    PluginUpdateProtocol updateProtocol = ProtocolRegistry.get(PluginUpdateProtocol.class);
                                    if (updateProtocol != null) {
                                        // The update is for the plugin that has just been
                                        // installed. PluginUpdateHandler receives the manager so
                                        // it can act on the update's outcome.
                                        updateProtocol.startPluginUpdate(updateManager.hostApplication, updateManager.agilePlugin,
                                                new PluginUpdateHandler(updateManager));
                                    } else {
                                        Log.w(GamePluginManager.TAG_UPDATE_PLUGIN, "WLCGPluginUpdateProtocol is null!");
                                    }
                                }
                            } catch (Exception e) {
                                Log.e(GamePluginManager.TAG_EXCEPTION, "autoUpdateRequest has exception:\n" + HostUtils.getStackTraceString(e));
                            }
                        } else {
                            // The failure branch leaves mGamePlugin and mGamePluginImpl as they
                            // were, so methods gated on readiness keep queueing, answering with
                            // defaults or dropping calls.
                            mGamePluginManager.notifyInstallFail();
                        }
                        // The callback runs after the internal handling, on the main thread, for
                        // success and failure alike.
                        if (callback != null) {
                            callback.installPluginResult(result);
                        }
                    }
                });
            }
        });
        // Runs straight after the install request, without waiting for its result.
        LogPluginManager.start();
    }

    /**
     * Whether the task is accepted, and how it is stored, is decided by
     * GamePluginManager.offerTask.
     */
    private void offer2DelayTask(final PluginTask task) {
        mGamePluginManager.offerTask(task);
    }

    /**
     * Keeps a caller's result listener under the task name so that a failed install can later
     * report to it.
     */
    private void offer2ResultListeners(String taskName, Object listener) {
        GamePluginManager gamePluginManager = mGamePluginManager;
        // An empty name or a null listener is ignored without a log line. If the manager refuses
        // new tasks, only a warning is written.
        if (!TextUtils.isEmpty(taskName) && listener != null) {
            if (gamePluginManager.canOfferTask()) {
                gamePluginManager.pendingListeners.put(taskName, listener);
                return;
            }
            PluginLog.logWarn(GamePluginManager.TAG_DELAY_TASK, "install plugin fail or cannot offer,[" + taskName + "]didnot offer2ResultListeners");
        }
    }

    /**
     * 检查当前进程运行状态，宿主只允许在主进程更新游戏插件
     *
     * @return 主进程返回true， 非主进程 返回false
     */
    public final boolean checkProcessCanInstallPlugin() {
        // Before init or setHostUrl this reports false, so in that state every process counts as
        // non-main.
        if (null == mHostApplication) {
            Log.w(TAG, "checkProcessCanInstallPlugin mHostApplication is null!!!");
            return false;
        }

        // The process name is only logged; the answer comes from isMainProcess alone.
        final String currentProcessName = WLProcessUtils.getCurrentProcessName(mHostApplication);
        Log.v(TAG_CHECK, "currentProcessName:" + currentProcessName);
        boolean isMainProcess = WLProcessUtils.isMainProcess(mHostApplication);
        if (isMainProcess) {
            Log.v(TAG_CHECK, "is mainProcess");
            return true;
        }
        return false;
    }

    public boolean checkGamePluginInstallSuccess() {
        // Passing no listener means the readiness check has nobody to inform when the plugin is
        // not ready.
        return checkGamePluginInstallSuccess(null);
    }

    private boolean checkGamePluginInstallSuccess(final Object listener) {
        // Every forwarding method's decision rests on this boolean. Any listener given is handed
        // on to isGamePluginReady, along with any use it makes of it.
        return mGamePluginManager.isGamePluginReady(listener);
    }

    public final boolean checkUpdateEnv(final WLUpdateBase wlPluginUpdate, final WLPluginUpdateListener callback) {
        // A null update object is a programming error and throws at once, before the process
        // check.
        if (wlPluginUpdate == null) {
            throw new IllegalArgumentException("wlPluginUpdate can not be null!");
        }

        final boolean mainProcess = WLProcessUtils.isMainProcess(mHostApplication);
        if (!mainProcess) {
            // Outside the main process the update is reported as skipped, with the installed
            // plugin looked up by the update's name and the caller's callback. The method then
            // returns false.
            PluginUpdater.notifySkipped(wlPluginUpdate, mPluginManager.getPlugin(wlPluginUpdate.getPluginName()),
                    "The current process is not the main process, skip this update", callback);
            return false;
        }
        return true;
    }

    /**
     * 独立的插件更新接口，用于更新游戏插件
     *
     * @param wlPluginUpdate 更新任务实体类对象
     * @param callback       插件更新回调
     */
    public void updatePlugin(final WLUpdateBase wlPluginUpdate, final WLPluginUpdateListener callback) {
        // This does not call checkUpdateEnv itself. The third argument is passed as null, and the
        // log plugin then runs its own update check.
        mGamePluginManager.updatePlugin(wlPluginUpdate, callback, null);
        LogPluginManager.checkUpdate();
    }

    public void getNodeList(final WLCGResultListener callback) {
        // When the plugin is ready the call goes straight through. Otherwise the call is queued
        // and the callback is kept, so an install failure can still reach the caller.
        if (checkGamePluginInstallSuccess(callback)) {
            mGamePluginImpl.getNodeList(callback);
        } else {
            offer2DelayTask(new PluginTask("getNodeList") {
                @Override
                public void run() {
                    mGamePluginImpl.getNodeList(callback);
                }
            });
            offer2ResultListeners("getNodeList", callback);
        }
    }


    public void onResume() {
        // The log manager is told first in every case. The plugin is told only when it is ready;
        // this call is never queued, so a resume before install is lost.
        mLogPluginManager.onResume();
        if (checkGamePluginInstallSuccess()) {
            mGamePluginImpl.onResume();
        }
        // RollbackLifecycle is not among the static registrations. The lookup can return null, and
        // then this step is skipped. Here onResume is mapped to onError.
        RollbackCallbacks.RollbackLifecycle lifecycle = ProtocolRegistry.get(RollbackCallbacks.RollbackLifecycle.class);
        if (lifecycle != null) {
            lifecycle.onError();
        }
    }

    public void onPause() {
        mLogPluginManager.onPause();
        if (checkGamePluginInstallSuccess()) {
            mGamePluginImpl.onPause();
        }
        // In this method onPause is mapped to the lifecycle's onSuccess.
        RollbackCallbacks.RollbackLifecycle lifecycle = ProtocolRegistry.get(RollbackCallbacks.RollbackLifecycle.class);
        if (lifecycle != null) {
            lifecycle.onSuccess();
        }

    }

    public void startGame(final Activity activity, final FrameLayout game_parent, final int gameType, final String token, final WLCGGameListener callback) {
        try {
            // The token must be JSON whose "auth" string decrypts, with the default key, to
            // query-style parameters. Bad JSON, a missing field or a decryption error lands in the
            // catch below, and the game still starts or is queued.
            Map<String, String> params = HostUtils.parseQueryParams(AesCipher.decryptWithDefaultKey(JSON.parseObject(token).getString("auth")));
            // A non-empty "l" parameter replaces the log and plugin-update URLs, overriding any
            // set by init. If it is absent or empty, they are left alone.
            String l = params.get("l");
            if (!TextUtils.isEmpty(l)) {
                UrlProtocol protocol = ProtocolRegistry.get(UrlProtocol.class);
                if (protocol != null) {
                    protocol.setLogUrl(l);
                    protocol.setPluginUpdateUrl(l);
                } else {
                    Log.e(TAG, "startGame WLCGUrlProtocol is null");
                }
            }

            StoreProtocol storeProtocol = ProtocolRegistry.get(StoreProtocol.class);
            if (storeProtocol != null) {
                // A non-empty "u" parameter is stored as "user_id". getHostApplication throws if
                // no Application is set, and that exception is also caught below.
                String user_id = params.get("u");
                if (!TextUtils.isEmpty(user_id)) {
                    storeProtocol.putStoreValue(getHostApplication(), "user_id", user_id);
                }
            } else {
                Log.w(TAG_STORE, "save userId StoreProtocol is null!!!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The same forward-or-queue pattern as getNodeList. The token is passed unchanged, and the
        // plugin does its own parsing.
        if (checkGamePluginInstallSuccess(callback)) {
            mGamePluginImpl.startGame(activity, game_parent, gameType, token, callback);
        } else {
            final String taskName = "startGame";
            offer2DelayTask(new PluginTask(taskName) {
                @Override
                public void run() {
                    mGamePluginImpl.startGame(activity, game_parent, gameType, token, callback);
                }
            });
            //缓存回调，用于后面执行失败回调
            offer2ResultListeners(taskName, callback);
        }
        // The log manager and the lifecycle are notified whether the game was started or only
        // queued.
        mLogPluginManager.onStartGame();

        RollbackCallbacks.RollbackLifecycle lifecycle = ProtocolRegistry.get(RollbackCallbacks.RollbackLifecycle.class);
        if (lifecycle != null) {
            lifecycle.onStart();
        }
    }

    public void keepAliveForGame() {
        // Like the other real-time calls here (input events, reconnect, bitrate, messages), this
        // is dropped rather than queued while the plugin is not ready.
        if (checkGamePluginInstallSuccess()) {
            mGamePluginImpl.keepAliveForGame();
        }
    }

    public void reconnectServer() {
        if (checkGamePluginInstallSuccess()) {
            mGamePluginImpl.reconnectServer();
        }
    }

    /**
     * 开启 重连接 串流服务
     *
     * @param enable 是否开启 重连接串流服务
     */
    public void openAutoReconnectServer(final boolean enable) {
        // Settings like this one are queued when the plugin is not ready, so a value chosen before
        // install still reaches the plugin once the queue is drained.
        if (checkGamePluginInstallSuccess()) {
            mGamePluginImpl.openAutoReconnectServer(enable);
        } else {
            offer2DelayTask(new PluginTask("openAutoReconnectServer") {
                @Override
                public void run() {
                    mGamePluginImpl.openAutoReconnectServer(enable);
                }
            });
        }
    }

    /**
     * 关闭串流服务
     *
     * @param enable
     */
    public void exitGame(final boolean enable) {
        // Both managers are reset before the readiness check, so they run even when the plugin
        // never installed. The same flag is passed to the plugin and to the lifecycle's
        // onComplete.
        mGamePluginManager.reset(enable);
        mLogPluginManager.onExit(enable);
        if (checkGamePluginInstallSuccess()) {
            mGamePluginImpl.exitGame(enable);
        }
        RollbackCallbacks.RollbackLifecycle lifecycle = ProtocolRegistry.get(RollbackCallbacks.RollbackLifecycle.class);
        if (lifecycle != null) {
            lifecycle.onComplete(enable);
        }
    }

    public void exitGame() {
        // The no-argument form always passes true.
        exitGame(true);
    }

    /**
     * 是否开启调试
     *
     * @param enable
     */
    public void openDebug(final boolean enable) {
        // Local plugin logging is switched at once, whatever the install state. Only the plugin's
        // own switch waits, queued with a second argument of 20.
        PluginLog.setEnabled(enable);

        if (checkGamePluginInstallSuccess()) {
            mGamePluginImpl.openDebug(enable);
        } else {
            offer2DelayTask(new PluginTask("openDebug", 20) {
                @Override
                public void run() {
                    mGamePluginImpl.openDebug(enable);
                }
            });
        }
    }

    /// <summary>
    /// 自动码率级别调整
    /// </summary>
    public void autoBitrateAdjust(int type) {
        if (checkGamePluginInstallSuccess()) {
            mGamePluginImpl.autoBitrateAdjust(type);
        }
    }

    /**
     * 插件未就绪时，按设备是否支持HEVC返回默认解码类型
     */
    public int getMediaCodecType() {
        // Before the plugin is ready, the value comes from the device alone: 21 when HevcSupported
        // reports true, otherwise 18.
        if (checkGamePluginInstallSuccess()) {
            return mGamePluginImpl.getMediaCodecType();
        } else {
            if (HostUtils.isHevcSupported()) {
                return 21;
            } else {
                return 18;
            }
        }
    }

    /// 丢包重传开关
    public void switchDataRetransmission(boolean isOpen) {
        if (checkGamePluginInstallSuccess()) {
            mGamePluginImpl.switchDataRetransmission(isOpen);
        }
    }

    /// <summary>
    /// 客户端接收数据开启FEC解码
    /// </summary>
    /// <param name="isOpen"></param>
    public void switchForwardErrorCorrection(boolean isOpen) {
        if (checkGamePluginInstallSuccess()) {
            mGamePluginImpl.switchForwardErrorCorrection(isOpen);
        }
    }

    /**
     * 声音低延时开关
     *
     * @param enableLowDelayAudio true:开启，false 关闭
     */
    public void enableLowDelayAudio(final boolean enableLowDelayAudio) {
        if (checkGamePluginInstallSuccess()) {
            mGamePluginImpl.enableLowDelayAudio(enableLowDelayAudio);
        } else {
            offer2DelayTask(new PluginTask("enableLowDelayAudio") {
                @Override
                public void run() {
                    mGamePluginImpl.enableLowDelayAudio(enableLowDelayAudio);
                }
            });
        }
    }

    public void directConnection(String host, String certificate, String nodeId, String ext) {
        if (checkGamePluginInstallSuccess()) {
            mGamePluginImpl.directConnection(host, certificate, nodeId, ext);
        }
    }

    /**
     * 设置获取串流接口的环境
     *
     * @param environment
     */
    public void setAppEnv(final String environment) {
        // A null or empty value is ignored with a warning, and anything stored earlier is kept.
        if (TextUtils.isEmpty(environment)) {
            Log.w(TAG_STORE, "appEnv is isEmpty!!!");
            return;
        }

        PluginLog.logVerbose(TAG_STORE, "will save appEnv");
        StoreProtocol storeProtocol = ProtocolRegistry.get(StoreProtocol.class);

        if (storeProtocol != null) {
            // Writes under "app_environment" without any plugin-readiness check.
            // getHostApplication throws if neither init nor setHostUrl has run.
            storeProtocol.putStoreValue(getHostApplication(), "app_environment", environment);
        } else {
            Log.w(TAG_STORE, "save AppEnv StoreProtocol is null!!!");
        }
    }

    /**
     * 发送消息到游戏
     *
     * @param message
     */
    public void sendMessageToGame(final String message) {
        if (checkGamePluginInstallSuccess()) {
            mGamePluginImpl.sendMSGToGame(message);
        }
    }

    public void setFps(int fps) {
        if (checkGamePluginInstallSuccess()) {
            mGamePluginImpl.setFps(fps);
        }
    }

    public void setBitrate(int bitrate) {
        if (checkGamePluginInstallSuccess()) {
            mGamePluginImpl.setBitrate(bitrate);
        }
    }

    /**
     * 按级别设置码率
     *
     * @param bitrateLevel 码率级别
     */
    public String setBitrateByLevel(int bitrateLevel) {
        // Before the plugin is ready this returns "", which callers cannot tell apart from an
        // empty reply from the plugin.
        if (checkGamePluginInstallSuccess()) {
            return mGamePluginImpl.setBitrateByLevel(bitrateLevel);
        } else {
            return "";
        }
    }

    public String getMessageForGame() {
        if (checkGamePluginInstallSuccess()) {
            return mGamePluginImpl.getMessageForGame();
        } else {
            return "";
        }
    }

    public void setDecodeFailedTime2Report(final int time) {
        if (checkGamePluginInstallSuccess()) {
            mGamePluginImpl.setDecodeFailedTime2Report(time);
        } else {
            offer2DelayTask(new PluginTask("setDecodeFailedTime2Report") {
                @Override
                public void run() {
                    mGamePluginImpl.setDecodeFailedTime2Report(time);
                }
            });
        }
    }

    /**
     * 接收服务器时间
     *
     * @param dateTime
     */
    public void setReceiveDateTime(final int dateTime) {
        if (checkGamePluginInstallSuccess()) {
            // This passes the plugin's own Application from mGamePlugin, not the host's, both here
            // and in the queued task.
            mGamePluginImpl.setReceiveDateTime(mGamePlugin.getApplication(), dateTime);
        } else {
            offer2DelayTask(new PluginTask("setReceiveDateTime") {
                @Override
                public void run() {
                    mGamePluginImpl.setReceiveDateTime(mGamePlugin.getApplication(), dateTime);
                }
            });
        }
    }

    /**
     * 设置缩放比例
     *
     * @param screen
     */
    public void setVideoScreen(int screen) {
        if (checkGamePluginInstallSuccess()) {
            mGamePluginImpl.setVideoScreen(screen);
        }
    }


    public void extraGetMethod(WLCGResultListener calllback) {
        // The callback is passed to the readiness check, but nothing is queued. If the plugin is
        // not ready, this method calls nothing on it.
        if (checkGamePluginInstallSuccess(calllback)) {
            mGamePluginImpl.extraGetMethod(calllback);
        }
    }

    /**
     * 设置扩展方法
     */
    public void extraSetMethod(int key, String value, WLCGResultListener calllback) {
        if (checkGamePluginInstallSuccess(calllback)) {
            mGamePluginImpl.extraSetMethod(key, value, calllback);
        }
    }

    /**
     * This and the next overload differ only in the value's type; each forwards to the matching
     * plugin overload under the same readiness rule.
     */
    public void extraSetMethod(int key, int value, WLCGResultListener callback) {
        if (checkGamePluginInstallSuccess(callback)) {
            mGamePluginImpl.extraSetMethod(key, value, callback);
        }
    }

    public void extraSetMethod(int key, boolean value, WLCGResultListener callback) {
        if (checkGamePluginInstallSuccess(callback)) {
            mGamePluginImpl.extraSetMethod(key, value, callback);
        }
    }

    /**
     * 开启确认最后一次游戏数据
     *
     * @param enable
     */
    public void openVerificationForLastGameData(final boolean enable) {
        if (checkGamePluginInstallSuccess()) {
            mGamePluginImpl.openVerificationForLastGameData(enable);
        } else {
            offer2DelayTask(new PluginTask("openVerificationForLastGameData") {
                @Override
                public void run() {
                    mGamePluginImpl.openVerificationForLastGameData(enable);
                }
            });
        }
    }

    /**
     * 开启surfaceview触摸事件
     *
     * @param enable
     */
    public void openTouchForSurfaceView(final boolean enable) {
        if (checkGamePluginInstallSuccess()) {
            mGamePluginImpl.openTouchForSurfaceView(enable);
        } else {
            offer2DelayTask(new PluginTask("openTouchForSurfaceView") {
                @Override
                public void run() {
                    mGamePluginImpl.openTouchForSurfaceView(enable);
                }
            });
        }
    }


    public void onCustomTouchEvent(MotionEvent event) {
        if (checkGamePluginInstallSuccess()) {
            mGamePluginImpl.onCustomTouchEvent(event);
        }
    }

    public void defaultOnGenericMotionEvent(MotionEvent event) {
        if (checkGamePluginInstallSuccess()) {
            mGamePluginImpl.defaultOnGenericMotionEvent(event);
        }
    }

    public void onCustomMouseEvent(int type, int paramA, int paramB, int paramC) {
        if (checkGamePluginInstallSuccess()) {
            mGamePluginImpl.onCustomMouseEvent(type, paramA, paramB, paramC);
        }
    }

    /**
     * 模仿OnKeyEvent
     *
     * @param keyCode
     * @param action
     */
    public void onKeyBoardEvent(int keyCode, int action) {
        if (checkGamePluginInstallSuccess()) {
            mGamePluginImpl.onKeyBoardEvent(keyCode, action);
        }
    }

    /**
     * 发送字节数据到游戏
     *
     * @param b
     * @param size
     */
    public void sendDataToGame(byte[] b, int size) {
        if (checkGamePluginInstallSuccess()) {
            mGamePluginImpl.sendDataToGame(b, size);
        }
    }

    /**
     * 开启传感器
     *
     * @param enable
     */
    public void openSensor(final boolean enable) {
        if (checkGamePluginInstallSuccess()) {
            mGamePluginImpl.openSensor(enable);
        } else {
            offer2DelayTask(new PluginTask("openSensor") {
                @Override
                public void run() {
                    mGamePluginImpl.openSensor(enable);
                }
            });
        }
    }

    /**
     * 开启震动
     *
     * @param enable
     */
    public void openVibration(final boolean enable) {
        if (checkGamePluginInstallSuccess()) {
            // The plugin method keeps its capitalised name OpenVibration, while the public wrapper
            // is openVibration.
            mGamePluginImpl.OpenVibration(enable);
        } else {
            offer2DelayTask(new PluginTask("openVibration") {
                @Override
                public void run() {
                    mGamePluginImpl.OpenVibration(enable);
                }
            });
        }
    }

    /**
     * 自定义各种操作的组合类型
     *
     * @param type
     */
    public void customOperatorForType(String type) {
        if (checkGamePluginInstallSuccess()) {
            mGamePluginImpl.customOperatorForType(type);
        }
    }

    public void onGamePadAxis(int deviceID, int handle, int axis, int value) {
        if (checkGamePluginInstallSuccess()) {
            mGamePluginImpl.onGamePadAxis(deviceID, handle, axis, value);
        }
    }

    public void onGamePadButton(int deviceID, int keyCode, int buttonAction) {
        if (checkGamePluginInstallSuccess()) {
            mGamePluginImpl.onGamePadButton(deviceID, keyCode, buttonAction);
        }
    }

    /**
     * 模仿 OnKeyDown
     *
     * @param keyCode
     * @param event
     */
    public void defaultOnKeyDown(int keyCode, KeyEvent event) {
        if (checkGamePluginInstallSuccess()) {
            mGamePluginImpl.defaultOnKeyDown(keyCode, event);
        }
    }

    /**
     * 模仿 OnKeyUp
     *
     * @param keyCode
     * @param event
     */
    public void defaultOnKeyUp(int keyCode, KeyEvent event) {
        if (checkGamePluginInstallSuccess()) {
            mGamePluginImpl.defaultOnKeyUp(keyCode, event);
        }
    }

    public boolean isUDPConnected() {
        if (checkGamePluginInstallSuccess()) {
            // Reports false whenever the plugin is not ready, without asking any transport.
            return mGamePluginImpl.isUDPConnected();
        } else {
            return false;
        }
    }

    /**
     * 设置宿主Application和请求接口的域名
     *
     * @param hostApplication 宿主的Application
     * @param hostUrl         请求接口的域名
     */
    public void setHostUrl(Application hostApplication, String hostUrl) {
        // Follows the same keep-the-first-Application rule as init. It skips the process check and
        // plugin setup, but it is enough for getHostApplication and the HTTP helpers.
        if (mHostApplication == null) {
            mHostApplication = hostApplication;
        }
        this.hostUrl = hostUrl;
    }


    public void getGameListForNodeId(String game_id, String nodeId, final WLCGResultListener callback) {
        // HTTP helpers like this one do not need the plugin. The HttpProtocol overload is chosen
        // by the argument types. If no protocol is registered, the callback is never called.
        HttpProtocol code = ProtocolRegistry.get(HttpProtocol.class);
        if (code != null) {
            code.requestGet(getHostApplication(), hostUrl, game_id, nodeId, callback);
        }

    }

    public void startGameForParames(Map<String, String> params, final WLCGResultListener callback) {
        HttpProtocol code = ProtocolRegistry.get(HttpProtocol.class);
        if (code != null) {
            code.requestGet(getHostApplication(), hostUrl, params, callback);
        }

    }

    /**
     * 根据token获取参数
     *
     * @param authtoken
     * @param callback
     */
    public void getStartGameParames(Map<String, String> authtoken, final WLCGResultListener callback) {
        // The readiness check gets the callback; when the plugin is not ready, nothing is queued.
        if (checkGamePluginInstallSuccess(callback)) {
            mGamePluginImpl.getStartGameParames(authtoken, callback);
        }
    }

    public String getExtData() {
        if (checkGamePluginInstallSuccess()) {
            return mGamePluginImpl.getExtData();
        } else {
            return "";
        }
    }

    public String getBizData() {
        if (checkGamePluginInstallSuccess()) {
            return mGamePluginImpl.getBizData();
        } else {
            return "";
        }
    }


    public void activationForCode(String code, String authtoken, String game_id, String uid, final WLCGResultListener callback) {
        HttpProtocol httpCode = ProtocolRegistry.get(HttpProtocol.class);
        if (httpCode != null) {
            // The request uses the overload taking the code, auth token and uid along with the
            // callback.
            httpCode.requestGet(getHostApplication(), hostUrl, code, authtoken, uid, callback);
        }

    }


    /**
     * 获取最新版本接口
     *
     * @param game_id
     */
    public void getLastVersion(final String game_id, final WLCGResultListener code) {
        HttpProtocol httpCode = ProtocolRegistry.get(HttpProtocol.class);
        if (httpCode != null) {
            // Unlike the GET helpers, this goes through requestPost, with the game id and
            // callback.
            httpCode.requestPost(getHostApplication(), hostUrl, game_id, code);
        }
    }

    /**
     * 获取配置接口
     */
    public void getDefaultConfig(final WLCGResultListener code) {
        HttpProtocol httpCode = ProtocolRegistry.get(HttpProtocol.class);
        if (httpCode != null) {
            httpCode.requestPost(getHostApplication(), hostUrl, code);
        }

    }

    /**
     * 获取手柄布局
     *
     * @param game_id
     * @param callback
     */
    public void getGamePadLayout(String game_id, final WLCGResultListener callback) {
        HttpProtocol code = ProtocolRegistry.get(HttpProtocol.class);
        if (code != null) {
            code.requestGet(getHostApplication(), hostUrl, game_id, callback);
        }
    }

    /**
     * 从服务器获取串流列表和可用nodeList
     */
    public void getInstantAndNodes(final WLCGResultListener callback) {
        HttpProtocol code = ProtocolRegistry.get(HttpProtocol.class);
        if (code != null) {
            code.requestGet(getHostApplication(), hostUrl, callback);
        }
    }

    public void setCursorMode(int mode) {
        if (checkGamePluginInstallSuccess()) {
            mGamePluginImpl.setCursorMode(mode);
        }
    }

    public void registerInputDevice(final Activity activity) {
        if (checkGamePluginInstallSuccess()) {
            mGamePluginImpl.registerInputDevice(activity);
        }
    }

    public void unRegisterInputDevice(Activity activity) {
        if (checkGamePluginInstallSuccess()) {
            mGamePluginImpl.unRegisterInputDevice(activity);
        }
    }

    public void unRegisterEvent() {
        if (checkGamePluginInstallSuccess()) {
            mGamePluginImpl.unRegisterEvent();
        }
    }

    /**
     * 保存设备ID
     */
    public void setAppDeviceId(String deviceId) {
        // The same rule as setAppEnv: an empty id is ignored, and the stored key is
        // "app_device_id".
        if (TextUtils.isEmpty(deviceId)) {
            Log.w(TAG_STORE, "appDeviceId is isEmpty!!!");
            return;
        }

        PluginLog.logVerbose(TAG_STORE, "will save appDeviceId");
        StoreProtocol storeProtocol = ProtocolRegistry.get(StoreProtocol.class);
        if (storeProtocol != null) {
            storeProtocol.putStoreValue(getHostApplication(), "app_device_id", deviceId);
        } else {
            Log.w(TAG_STORE, "save appDeviceId StoreProtocol is null!!!");
        }
    }

    /**
     * 设置应用包名
     */
    public void setAppPackageName(String packagename) {
        // The same rule again: an empty name is ignored, and the stored key is "app_packagename".
        if (TextUtils.isEmpty(packagename)) {
            Log.w(TAG_STORE, "appPackageName is isEmpty!!!");
            return;
        }

        PluginLog.logVerbose(TAG_STORE, "will save appPackageName");
        StoreProtocol storeProtocol = ProtocolRegistry.get(StoreProtocol.class);
        if (storeProtocol != null) {
            storeProtocol.putStoreValue(getHostApplication(), "app_packagename", packagename);
        } else {
            Log.w(TAG_STORE, "save appPackageName StoreProtocol is null!!!");
        }
    }

    public void setAVLagThreshold(final int currentThreshold, final int maxThreshold) {
        if (checkGamePluginInstallSuccess()) {
            // Both thresholds are captured in the queued task, so the values reach the plugin
            // unchanged once it is ready.
            mGamePluginImpl.setAVLagThreshold(currentThreshold, maxThreshold);
        } else {
            offer2DelayTask(new PluginTask("setAVLagThreshold") {
                @Override
                public void run() {
                    mGamePluginImpl.setAVLagThreshold(currentThreshold, maxThreshold);
                }
            });
        }
    }

    /**
     * 设置A/V滞后阈值
     *
     * @param currentThreshold
     */
    public void setAVLagThreshold(int currentThreshold) {
        // The single-argument form fixes the maximum at 200. For example, setAVLagThreshold(80)
        // forwards (80, 200).
        int maxThreshold = 200;
        setAVLagThreshold(currentThreshold, maxThreshold);

    }

    public void setCustomSensorParameter(final double sensitivity, final double deadRage) {
        if (checkGamePluginInstallSuccess()) {
            mGamePluginImpl.setCustomSensorParameter(sensitivity, deadRage);
        }
    }

    /**
     * 设置插件自动更新
     *
     * @param autoUpdate true 开启自动更新，false 关闭自动更新
     */
    public void setPluginAutoUpdate(boolean autoUpdate) {
        // Besides the manager flag, the log plugin gets the same setting. The manager flag matters
        // only if it is set before the install result arrives.
        mGamePluginManager.autoUpdate = autoUpdate;
        LogPluginManager.setAutoUpdate(autoUpdate);
    }


    public void getBitrateConfig(final WLCGResultListener callback) {
        if (checkGamePluginInstallSuccess(callback)) {
            mGamePluginImpl.getBitrateConfig(callback);
        }
    }

    /**
     * 获取商户key
     *
     * @return 未设置时返回空字符串
     */
    public String getTenantKey() {
        // A null or empty key returns "" with a warning. Because only init sets it, past the
        // main-process check, other processes always get "".
        if (TextUtils.isEmpty(mTenantKey)) {
            Log.w(TAG_CHECK, "tenantKey is empty");
            return "";
        }
        return mTenantKey;
    }

    /**
     * This calls loadGamePluginSdkVersion, while the method below calls getGamePluginSdkVersion;
     * both answers come from GamePluginManager.
     */
    public String getGamePluginSDKVersion2() {
        return mGamePluginManager.loadGamePluginSdkVersion();
    }


    public String getGamePluginSDKVersion() {
        return mGamePluginManager.getGamePluginSdkVersion();
    }

    public int getGamePluginSDKVersionCode() {
        return mGamePluginManager.getPluginVersionCode();
    }

    public int getGamePluginSDKBaseVersionCode() {
        return mGamePluginManager.getGamePluginBaseVersionCode();
    }

    public String getSDKVersion() {
        // This and getSDKVersionCode read static values from GamePluginManager and need neither
        // init nor an installed plugin.
        return GamePluginManager.getSdkVersionName();
    }

    public int getSDKVersionCode() {
        return GamePluginManager.getSdkVersionCode();
    }


    /**
     * @description 提供给外部获取application（必须先调用init或者setHostUrl）
     */
    public Application getHostApplication() {
        // Throws IllegalArgumentException, not a state error. Every store and HTTP helper calls
        // this first, so they fail before touching any protocol.
        if (mHostApplication == null) {
            throw new IllegalArgumentException("need call method [init()] first!");
        }
        return mHostApplication;
    }
}
