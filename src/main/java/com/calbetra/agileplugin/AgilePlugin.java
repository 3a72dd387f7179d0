/*
 * Manages one plugin APK inside a host application. It places the APK in a versioned private
 * directory, then reads its package info, unpacks native libraries, builds a class loader and
 * Context, and starts the plugin's Application. install runs these stages in a fixed order under
 * mInstallAndUpdateLock. Each stage runs only while the recorded stage in mInstallResult is below
 * it, and the run stops once the caller's target stage is reached. update shares the lock and the
 * version bookkeeping, and its new version takes effect only on a later install. prepare checks an
 * APK already present for the current version and unpacks its libraries and dex ahead of time.
 */
package com.calbetra.agileplugin;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.calbetra.agileplugin.bridge.AgilePluginBridge;
import com.calbetra.agileplugin.install.InstallStage;
import com.calbetra.agileplugin.runtime.PluginClassLoader;
import com.calbetra.agileplugin.runtime.PluginContext;
import com.calbetra.agileplugin.runtime.ThirdPluginContext;
import com.sytarix.gamesdk.constants.WLErrorCode;

import framework.agile.core.RunConfig;
import framework.agile.core.dex.DexInstaller;
import app.storage.DiskSpace;
import f.c.a.error.PluginException;
import app.plugin.core.log.Logger;
import app.model.PluginInfo;
import app.model.StateTimer;
import app.model.UpgradeResult;
import app.mapping.DynamicProxyManager;
import app.mapping.ManifestParser;
import app.mapping.PluginPackage;
import app.plugin.core.path.PluginPathResolver;
import app.plugin.core.path.VersionStore;
import app.task.TaskQueue;
import app.plugin.apk.AbiUtils;
import app.plugin.apk.ApkSignatures;
import app.plugin.apk.FileDigest;
import app.plugin.apk.IoUtils;
import app.plugin.apk.NativeLibExtractor;
import framework.agile.core.util.PackageIdResolver;
import framework.agile.core.util.PluginAssets;
import app.plugin.core.util.FileUtils;
import app.plugin.apk.PluginSwitch;
import app.plugin.apk.PluginTag;
import app.plugin.apk.PluginUtils;
import framework.agile.core.xml.parser.XmlStreamParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Install states run from 11 to 15 and update states from 21 to 23. PREPARE_SUCCESS is what
 * prepare returns when every prepare step succeeds. The fields below are public and mutable, and
 * the getters return the same objects.
 */
public class AgilePlugin {

    // 准备安装成功
    public static final int PREPARE_SUCCESS = 2;

    // 尚未开始安装状态
    public static final int STATE_WAIT_INSTALL = 11;
    // 安装中状态
    public static final int STATE_INSTALLING = 13;
    // 安装成功状态
    public static final int STATE_INSTALLED = 12;
    // 安装终止状态
    public static final int STATE_INSTALL_PAUSE = 14;
    // 安装失败状态
    public static final int STATE_INSTALL_FAIL = 15;

    // 无需更新状态
    public static final int STATE_WAIT_UPDATE = 21;
    // 更新中状态
    public static final int STATE_UPDATING = 23;
    // 更新成功状态, 新版本暂不生效, 等待下次安装
    public static final int STATE_UPDATED = 22;

    /**
     * 当前的安装状态, 请看上面
     */
    public int mInstallState = STATE_WAIT_INSTALL;

    /**
     * 当前的更新状态, 请看上面
     */
    public int mUpdateState = STATE_WAIT_UPDATE;

    /**
     * 安装结果
     */
    public StateTimer mInstallResult;

    /**
     * 更新结果
     */
    public UpgradeResult mUpdateResult;

    /**
     * 插件资源的package id
     */
    public int mPackageId = 0;

    /**
     * 插件配置, 包括插件的md5值等
     */
    public PluginInfo mPluginInfo;

    /**
     * 宿主程序的classloader
     */
    public ClassLoader mBaseClassLoader;

    /**
     * 宿主程序的Application
     */
    public Application mBaseApplication;

    /**
     * Assigned by install at the INSTALL_CONTEXT stage. It stays null until then, and it is later
     * passed to initApplication.
     */
    public PluginContext mPluginContext = null;

    /**
     * Built only by installLoadedApk, which runs only when isDynamicProxyEnable is true.
     */
    public PluginPackage mLoadedApk = null;

    /**
     * Filled by preparePackageInfo with flags 0, or by installPluginPackageInfo with components,
     * signatures and the host's permissions. While it is null, getVersionCode falls back to
     * mRecordVersion.
     */
    public PackageInfo mPackageInfo = null;

    /**
     * Obtained from PackageManager for the patched ApplicationInfo during the package-info stage.
     * initPluginResources refuses to run while it is null.
     */
    public Resources mResources = null;

    /**
     * Created by installPluginDex. prepare builds its own throwaway loader and never assigns this
     * field.
     */
    public PluginClassLoader mPluginClassLoader = null;

    /**
     * 本插件的真正的application
     */
    public Application mPluginApplication = null;

    /**
     * 插件的名字
     */
    public String mPluginName;

    /**
     * 主apk版本, 你也可以理解为出厂版本
     */
    public String mBaseVersion;

    /**
     * 本插件当前版本, 默认会从VersionStore中读取
     * 但也可以使用update接口更新插件
     *
     * @see VersionStore#getVersion(Context, String)
     * @see #upgradeVersion(String)
     */
    public String mRecordVersion;

    /**
     * 日志标签
     */
    public String TAG;

    /**
     * Set by checkRunDebugMode when a debug APK file is found. A true value turns isOptStartUp
     * off.
     */
    public boolean mIsLoadDebugApk = false;

    /**
     * 插件安装与更新的互斥锁
     *
     * @see #install(InstallStage, InstallCallback)
     * @see #update()
     */
    public final ReentrantLock mInstallAndUpdateLock = new ReentrantLock();

    /**
     * @param loader 宿主的classloader, 为null时使用application的classloader
     * @param application 宿主程序Application
     * @param name 插件名字
     * @param info 插件信息
     *
     * @see PluginInfo
     */
    public AgilePlugin(ClassLoader loader, Application application, String name, PluginInfo info) {
        // A null loader falls back to the application's class loader, so the null checks in
        // installPluginDex and preparePluginDex only fail if the application returns null.
        mBaseClassLoader = loader == null ? application.getClassLoader() : loader;
        mBaseApplication = application;
        mPluginName = name;
        TAG = PluginTag.wrapTag(name);
        // The base version must be a decimal number. initPluginVersion passes it to Long.parseLong
        // whenever a stored version other than "0" exists.
        mBaseVersion = info.version;                                  // 这是出厂版本
        // Runs before mPluginInfo is assigned, which works because initPluginVersion only uses the
        // application, the name and the base version.
        initPluginVersion();
        mPluginInfo = info;
        // 初始化安装结果
        mInstallResult = new StateTimer(mPluginName);
    }

    /**
     * Marks the install failed and records the error id from the exception. removeCurrentPlugin
     * then sets the stage back to INSTALL_NOP and deletes the current version's files before the
     * callback runs, so the callback sees a result whose stage has already been reset.
     */
    private void handleInstallException(PluginException e,final AgilePlugin.InstallCallback callback){
        mInstallState = STATE_INSTALL_FAIL;

        mInstallResult.fail(e.exceptionId,e);

        removeCurrentPlugin();
        callback.onResult(mInstallResult);
    }

    /**
     * 检查插件调试模式
     *
     * @see PluginSwitch#getEnabled()
     */
    private void checkRunDebugMode() {
        // Debug loading needs both the global switch and a plugin config.
        if (!PluginSwitch.getEnabled() || mPluginInfo == null) {
            return;
        }
        // With no configured file name, a plugin named "game" is looked up as "game.apk" in the
        // debug directory.
        String fileName = TextUtils.isEmpty(mPluginInfo.file) ? getPluginName()+ ".apk" : mPluginInfo.file;
        String path = PluginPathResolver.getDebugDir() + File.separator + fileName;
        File pluginApkFile = new File(path);
        if (!pluginApkFile.exists() || !pluginApkFile.isFile()) {
            // 不存在或者不是文件, 则直接返回
            return;
        }
        // Pointing the local path at the debug file makes installPluginApk copy it instead of
        // downloading. Clearing md5 makes ensureVersionValid hash that file rather than trust a
        // configured digest.
        setLocalPath(path);
        mPluginInfo.md5 = null;
        mIsLoadDebugApk = true;
    }

    /**
     * 校验记录的基础apk校验码, 不一致或首次安装时重置插件版本
     *
     * @see #recordApkCheckCode()
     */
    private void ensureVersionValid() {
        // When a check code was recorded, it is compared with the configured md5. Without a
        // configured md5, it is compared with the md5 of the local path. A mismatch resets all
        // versions to the base version. When no check code exists yet, the plugin is treated as a
        // first install and reset.
        if (new File(getCheckCodePath()).exists()) {
            String checkCode = PluginUtils.readCheckCode(mBaseApplication, getCheckCodePath());
            String md5 = mPluginInfo.md5;
            if (md5 != null) {
                if (!md5.equals(checkCode)) {
                    reset();
                    Logger.info(TAG, "base apk file has change, reset plugin version to " + mRecordVersion);
                    return;
                }
            } else {
                Logger.info(TAG, "no md5 in plugin info.");
                if (!FileDigest.md5OfPath(mBaseApplication, getLocalPath()).equals(checkCode)) {
                    reset();
                    Logger.info(TAG, "base apk file has change, reset plugin version to " + mRecordVersion);
                }
            }
            return;
        }
        reset();
        Logger.info(TAG, "is first install app, reset plugin version to " + mRecordVersion);
    }

    /**
     * 插件校验码文件的路径
     *
     * @see #ensureVersionValid()
     */
    private String getCheckCodePath() {
        // The check code file is per plugin, not per version.
        return getPathManager().checkCodePath(mPluginName);
    }

    /**
     * 获取插件目录, 当前版本
     *
     * @see #getPrivateExecutePath()
     */
    private String getCurrentExecutePath() {
        // Derived from mRecordVersion. Changing the version through reset, initPluginVersion or
        // upgradeVersion moves this path and every path built from it: the APK, dex opt and native
        // library directories.
        return getPathManager().executePath(mPluginName, mRecordVersion);
    }

    private String getDexOptPath() {
        return getPathManager().dexOptPath(mPluginName, mRecordVersion);
    }

    /**
     * 得到本地插件的路径
     *
     * @see #installPluginApk()
     */
    private String getLocalPath() {
        // Returns "" when there is no config. installPluginApk treats both null and "" as "no
        // local copy" and downloads from getRemotePath instead.
        if (mPluginInfo == null) {
            return "";
        }
        return mPluginInfo.path;
    }

    private PluginPathResolver getPathManager() {
        return PluginPathResolver.getInstance(mBaseApplication);
    }

    /**
     * 获取插件的私有数据路径
     *
     * @see #isThirdPlugin()
     */
    private String getPrivateDataPath() {
        return getPathManager().dataPath(mPluginName);
    }

    /**
     * 插件私有目录, 不区分版本号, 所以该方法返回的是管理所有版本的路径而不是当前版本的路径
     *
     * @see #getCurrentExecutePath()
     */
    private String getPrivateExecutePath() {
        return getPathManager().privateExecutePath(mPluginName);
    }

    /**
     * 得到远程插件的地址
     *
     * @see #installPluginApk()
     */
    private String getRemotePath() {
        if (mPluginInfo == null) {
            return "";
        }
        return mPluginInfo.url;
    }

    /**
     * Resolves to <current execute path>/lib/<detected ABI> and creates it on demand. A mkdirs
     * failure is only logged, so installPluginSoLib's isDirectory check is what turns it into an
     * install error.
     */
    private String getSoLibPath() {
        String nativeLibDir = getCurrentExecutePath() + File.separator + "lib" + File.separator + AbiUtils.detectAbi();
        File nativeLibDirFile = new File(nativeLibDir);
        if (!nativeLibDirFile.exists()) {
            if (nativeLibDirFile.mkdirs()) {
                PluginPathResolver.prepareDir(nativeLibDirFile);
            } else {
                Logger.info(PluginPathResolver.TAG, "mkdirs for " + nativeLibDirFile.getAbsolutePath() + " fail.");
            }
        }
        return nativeLibDir;
    }

    /**
     * 初始化插件的Application, 并绑定插件的Context
     */
    private void initApplication(PluginContext ctx) throws PluginException {
        // Picks the Application class name in this order: the manifest's application class from
        // mPackageInfo, then the config's application entry, then the built-in default class.
        Class applicationClass;
        try {
            String appClassName;

            // look for application from package info
            if (mPackageInfo.applicationInfo == null) {
                appClassName = null;
            } else {
                appClassName = mPackageInfo.applicationInfo.className;
            }

            // look from json config
            if (TextUtils.isEmpty(appClassName)) {
                appClassName = mPluginInfo.application;
            }

            // use default
            if (TextUtils.isEmpty(appClassName)) {
                appClassName = "com.calbetra.agileplugin.component.AgilePluginApplication";
            }

            Logger.info(TAG, "application class: " + appClassName);
            // Loads through mPluginClassLoader, so the dex stage must already have run.
            // newInstance needs an accessible no-argument constructor, and any failure here aborts
            // with "can not load application class."
            applicationClass = mPluginClassLoader.loadClass(appClassName);
            mPluginApplication = (Application) applicationClass.newInstance();
        } catch (Exception e) {
            throw new PluginException("can not load application class.", e);
        }
        try {
            // The three setter calls are optional. getMethod finds only public methods, and when
            // one is absent the failure is only logged and the next step still runs.
            Method func = applicationClass.getMethod("setHostApplication", Application.class);
            func.setAccessible(true);
            func.invoke(mPluginApplication, mBaseApplication);
        } catch (Exception e) {
            Logger.info(TAG, "no setHostApplication");
        }
        try {
            Method func = applicationClass.getMethod("setPackageInfo", PackageInfo.class);
            func.setAccessible(true);
            func.invoke(mPluginApplication, mPackageInfo);
        } catch (Exception e) {
            Logger.info(TAG, "no setPackageInfo");
        }
        // 设置自定义Info
        try {
            Method func = applicationClass.getMethod("setPluginInfo", Map.class);
            func.setAccessible(true);
            // Passes startup, third-party, name, bridge and dynamic proxy flags as a raw map keyed
            // by plain strings. The plugin's setPluginInfo must read these exact keys.
            Map info = new HashMap();
            info.put("is_opt_startup", isOptStartUp());
            info.put("is_third_plugin", isThirdPlugin());
            info.put("agile_plugin_name", getPluginName());
            info.put("agile_plugin_bridge", new AgilePluginBridge());
            info.put("dynamic_proxy_enable", isDynamicProxyEnable());

            if (isDynamicProxyEnable()) {
                // Copies the registry's process names into a list and hands them over as an
                // Object[]. The entry is added only when dynamic proxy is enabled.
                info.put("dynamic_processes", new ArrayList<>(DynamicProxyManager.getInstance().registry.processNames).toArray());
            }

            func.invoke(mPluginApplication, info);
        } catch (Exception e) {
            Logger.info(TAG, "no setPluginInfo");
        }

        try {
            // attachBaseContext is private to ContextWrapper, so it is reached with
            // getDeclaredMethod and setAccessible. It has to run before onCreate so the
            // Application already has its plugin Context when its own code starts.
            Method func = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            func.setAccessible(true);
            func.invoke(mPluginApplication, ctx);
            // Below KitKat, a LoadedApk is obtained from ActivityThread.getPackageInfo and stored
            // in the Application's mLoadedApk field. A failure is only logged and does not stop
            // onCreate.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {// LoadedApk要缓存一份
                Application app = mPluginApplication;
                ApplicationInfo ai = mPackageInfo.applicationInfo;
                try {
                    Class<?> activityThreadCls = Class.forName("android.app.ActivityThread");
                    Method currentActivityThread = activityThreadCls.getDeclaredMethod("currentActivityThread");
                    currentActivityThread.setAccessible(true);
                    Object at = currentActivityThread.invoke(null);
                    Class<?> compatibilityInfoCls = Class.forName("android.content.res.CompatibilityInfo");
                    Method getPackageInfo = activityThreadCls.getDeclaredMethod("getPackageInfo", ApplicationInfo.class, compatibilityInfoCls, int.class);
                    getPackageInfo.setAccessible(true);
                    Object loadedApk = getPackageInfo.invoke(at, ai, null, Context.CONTEXT_INCLUDE_CODE);
                    Field mLoadedApk = Application.class.getField("mLoadedApk");
                    mLoadedApk.setAccessible(true);
                    mLoadedApk.set(app, loadedApk);
                } catch (Exception e) {
                    Log.e("APlugin", "set LoadedApk error: ", e);
                }
            }
            // Any failure while attaching or in the plugin's onCreate becomes a PluginException,
            // which the install Runnable reports as a failed install.
            func = Application.class.getDeclaredMethod("onCreate");
            func.setAccessible(true);
            func.invoke(mPluginApplication);
        } catch (Exception e) {
            throw new PluginException("init application error.", e);
        }
    }

    /**
     * 初始化插件的资源
     */
    private void initPluginResources(PluginContext ctx) {
        // Plugins that are neither bundled nor set to merge resources use their own AssetManager.
        // Otherwise PluginAssets builds one from the host resources and the plugin APK path. The
        // display metrics and configuration come from the plugin's resources in both cases.
        Resources resource = mBaseApplication.getResources();
        if (mResources == null) {
            throw new NullPointerException("resources is null.");
        }

        AssetManager am = (!mPluginInfo.bundle && !mPluginInfo.mergeResource ?
                mResources.getAssets() : PluginAssets.createAssets(resource, getApkFilePath()));
        // The package id is read from the current version's APK file and kept in mPackageId for
        // getPackageId.
        mPackageId = PackageIdResolver.resolve(getApkFilePath());
        Logger.info(TAG, "plugin: " + mPluginName + ", package id: " + mPackageId);
        ctx.initResources(
                am,
                mResources.getDisplayMetrics(),
                mResources.getConfiguration(),
                resource);
    }

    /**
     * Keeps the larger of the stored version and the base version, and persists the result. A null
     * or "0" stored value becomes base "7"; a stored "5" becomes "7" and is saved; a stored "9"
     * stays "9". Any other non-numeric value throws NumberFormatException.
     */
    private void initPluginVersion() {
        mRecordVersion = VersionStore.getVersion(mBaseApplication, mPluginName);
        // keep version is max of recorded and base
        if (mRecordVersion == null ||
            "0".equals(mRecordVersion) ||
            Long.parseLong(mRecordVersion) < Long.parseLong(mBaseVersion)) {
            mRecordVersion = mBaseVersion;
            VersionStore.setVersion(mBaseApplication, mPluginName, mRecordVersion);
        }
    }

    /**
     * 安装LoadedApk, 并解析插件的AndroidManifest
     *
     * @throws PluginException 安装失败
     * @see ManifestParser#parseApplication(XmlResourceParser, PluginPackage)
     */
    private void installLoadedApk() throws PluginException {
        // Parses the manifest through the Resources that PackageManager gives for the plugin's
        // ApplicationInfo first. If that parse reports failure, it reads the raw
        // AndroidManifest.xml entry from the APK file with XmlStreamParser. A second failure, or
        // any exception, is reported with the loaded-APK error code.
        try {
            mLoadedApk = new PluginPackage(mBaseApplication, getApkFilePath(), mPluginName, isThirdPlugin(), mPackageInfo);
            XmlResourceParser manifestParser = mLoadedApk.application.getPackageManager().getResourcesForApplication(mLoadedApk.packageInfo.applicationInfo).getAssets().openXmlResourceParser("AndroidManifest.xml");
            boolean success = ManifestParser.parseApplication(manifestParser, mLoadedApk);
            manifestParser.close();
            if (!success) {
                XmlStreamParser streamParser = new XmlStreamParser();
                InputStream is = NativeLibExtractor.findEntryStream(new File(mLoadedApk.apkPath), "AndroidManifest.xml");
                streamParser.setInput(is);
                success = ManifestParser.parseApplication(streamParser, mLoadedApk);
                streamParser.close();
                IoUtils.closeQuietly(is);
                if (!success) {
                    throw new RuntimeException("parser manifest fail.");
                }
            }
        } catch (Exception e) {
            throw new PluginException(WLErrorCode.ERROR_INSTALL_LOADED_APK, e);
        }
    }

    /**
     * 1. 首先判断最终的apk是否存在, 只要求apk文件被copy完整, 存在
     * 2. apk不存在, 则重置版本并删除以前所有的缓存
     * 3. 安装本地的插件
     * 4. 安装远程的插件
     * 5. 记录apk加载完成, 即将apk的md5写入check_code using {@link #recordApkCheckCode()}
     *
     * @see #getCheckCodePath()
     */
    private void installPluginApk() throws PluginException {
        // If the APK for the current version already exists, nothing is copied or downloaded and
        // no check code is written.
        try {
            File lastVersion = new File(getApkFilePath());
            if (lastVersion.exists()) {
                return;
            }

            // reset wipes every version and sets mRecordVersion to the base version, so each
            // getApkFilePath call after this line returns the base version's path, not the path
            // checked above.
            reset();
            if (getLocalPath() != null && !"".equals(getLocalPath())) {
                Logger.info(TAG, "install local plugin: " + getLocalPath());
                Context context = mBaseApplication;
                String localApkPath = getLocalPath();
                String newPluginApkPath = getApkFilePath();
                InputStream is;
                if (localApkPath.startsWith("asset://")) {
                    is = context.getAssets().open(localApkPath.replace("asset://", ""));
                } else {
                    File localFile = new File(localApkPath);
                    is = new FileInputStream(localFile);
                }
                // Requires three times is.available() bytes of free space at the target path,
                // using available() as the size of the source.
                DiskSpace.ensureFreeSpace(is.available() * 3, newPluginApkPath);
                File pluginApk = new File(newPluginApkPath);
                // An existing file at the target is deleted and a new empty one created. If either
                // step fails, an IOException is thrown and reported as an APK install failure.
                if (pluginApk.exists()) {
                    if (!pluginApk.delete()) {
                        throw new IOException("delete file: " + pluginApk + " fail.");
                    }
                }
                if (!pluginApk.createNewFile()) {
                    throw new IOException("create file: " + pluginApk + " fail.");
                }

                FileOutputStream os = new FileOutputStream(new File(newPluginApkPath));
                PluginUtils.copyStream(is, os);
                IoUtils.closeQuietly(is);
                IoUtils.closeQuietly(os);
            } else {
                Logger.info(TAG, "install remote plugin: " + getRemotePath());
                String remotePath = getRemotePath();
                String apkFilePath  = getApkFilePath();
                PluginInfo pluginInfo = getPluginInfo();
                // For downloads, free space for three times the configured size is checked at the
                // base APK path. The download runs on the calling thread through FutureTask.run,
                // and the task returns its error as a value, which is rethrown here.
                DiskSpace.ensureFreeSpace(pluginInfo.size * 3L, getBaseApkFilePath());
                FutureTask<Exception> future = new FutureTask<Exception>(new PluginUtils.DownloadTask(pluginInfo, remotePath, apkFilePath));
                future.run();
                Exception e = future.get();
                if (e != null) {
                    throw e;
                }
            }
            // The check code is written only after a fresh copy or download completes without
            // error.
            recordApkCheckCode();
        } catch (Exception e) {
            // PluginExceptions keep their own error id, and everything else is wrapped with the
            // generic APK-failure code.
            if (e instanceof PluginException) {
                throw (PluginException) e;
            }
            throw new PluginException(WLErrorCode.ERROR_INSTALL_APK_FAIL, e);
        }
    }

    /**
     * Third-party plugins get a ThirdPluginContext. The Context depends on mPluginClassLoader from
     * the dex stage and on mResources from the package-info stage.
     */
    private PluginContext installPluginContext() throws PluginException {
        try {
            PluginContext ctx;
            if (isThirdPlugin()) {
                ctx = new ThirdPluginContext(mBaseApplication, mPluginClassLoader, this);
            } else {
                ctx = new PluginContext(mBaseApplication, mPluginClassLoader, this);
            }
            initPluginResources(ctx);
            return ctx;
        } catch (Exception e) {
            throw new PluginException(WLErrorCode.ERROR_INSTALL_CONTEXT_FAIL, e);
        }
    }

    /**
     * 安装插件的Dex信息, 以便初始化classloader
     */
    private void installPluginDex() throws PluginException {
        // Loads plugin classes ahead of the host's loader. nativeLibraryDir comes from
        // mPackageInfo, so the package-info stage must run first.
        try {
            if (mBaseClassLoader == null) {
                throw new NullPointerException("base classloader is null, please check init.");
            }

            mPluginClassLoader = new PluginClassLoader(getApkFilePath(),
                getDexOptPath(), mPackageInfo.applicationInfo.nativeLibraryDir, mBaseClassLoader);

            // When optimized startup applies, the dex files are installed from the host's own code
            // path instead of the plugin APK. Both branches write to the same dex opt directory.
            if (isOptStartUp()) {
                Logger.info(TAG, "isOptStartUp, install multi dex from host: " + mBaseApplication.getPackageCodePath());
                DexInstaller.install(mBaseApplication, mBaseApplication.getPackageCodePath(), getDexOptPath(), mPluginClassLoader, mPluginName);
                Logger.info(TAG, "isOptStartUp, install complete, classloader: " + mPluginClassLoader);
            } else {
                DexInstaller.install(mBaseApplication, getApkFilePath(), getDexOptPath(), mPluginClassLoader, mPluginName);
            }
        } catch (Exception e) {
            throw new PluginException(WLErrorCode.ERROR_INSTALL_DEX_FAIL, e);
        }
    }

    /**
     * 该方法依赖安装的apk, 所以执行安装插件apk的方法后, 立即使用本方法
     */
    private void installPluginPackageInfo() throws PluginException {
        try {
            Context context = mBaseApplication;
            // The host's permissions are read first because they are copied onto the plugin's
            // PackageInfo below.
            PackageInfo hostPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);

            PackageManager pm = mBaseApplication.getPackageManager();
            String apkPath = getApkFilePath();
            Signature[] signatures = ApkSignatures.readZipSignatures(apkPath);
            int flags = PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS |
                    PackageManager.GET_SERVICES | PackageManager.GET_PROVIDERS |
                    PackageManager.GET_META_DATA | PackageManager.GET_CONFIGURATIONS;
            // Reads components, meta-data and configurations from the APK file, then attaches
            // signatures read from the zip. If the archive cannot be parsed, the null result fails
            // on the next line and is reported as a package-info failure.
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, flags);
            archiveInfo.signatures = signatures;
            mPackageInfo = archiveInfo;

            Logger.info(TAG, "read signatures from apk, signatures is null?: " + (null == mPackageInfo.signatures));
            // The plugin is given the host's requested and declared permissions, not its own. The
            // flags array only exists from Jelly Bean on.
            mPackageInfo.requestedPermissions = hostPackageInfo.requestedPermissions;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // 高版本添加了另一个字段
                mPackageInfo.requestedPermissionsFlags = hostPackageInfo.requestedPermissionsFlags;
            }
            mPackageInfo.permissions = hostPackageInfo.permissions;

            // Source paths point at the plugin APK while flags and uid come from the host, so
            // getResourcesForApplication below loads the plugin's resources.
            mPackageInfo.applicationInfo.flags = mBaseApplication.getApplicationInfo().flags;
            mPackageInfo.applicationInfo.publicSourceDir = getApkFilePath();
            mPackageInfo.applicationInfo.sourceDir = getApkFilePath();

            // Third-party plugins get their own data directory and native library directory. Other
            // plugins share the host's data directory. With optimized startup they use only the
            // host's libraries; otherwise the search path is "<plugin lib>:<host lib>", so plugin
            // libraries are found first.
            if (isThirdPlugin()) {
                mPackageInfo.applicationInfo.dataDir = getPrivateDataPath();
                mPackageInfo.applicationInfo.nativeLibraryDir = getSoLibPath();
            } else {
                mPackageInfo.applicationInfo.dataDir = mBaseApplication.getApplicationInfo().dataDir;
                if (isOptStartUp()) {
                    mPackageInfo.applicationInfo.nativeLibraryDir = mBaseApplication.getApplicationInfo().nativeLibraryDir;
                } else {
                    mPackageInfo.applicationInfo.nativeLibraryDir = getSoLibPath() + ":"
                            + mBaseApplication.getApplicationInfo().nativeLibraryDir;
                }
            }
            Log.e(TAG,"private data path is: "+mPackageInfo.applicationInfo.dataDir);
            mPackageInfo.applicationInfo.uid = mBaseApplication.getApplicationInfo().uid;
            mResources = mBaseApplication.getPackageManager().getResourcesForApplication(mPackageInfo.applicationInfo);
            // 第三方插件, 强制补齐LoadedApk
            if (isThirdPlugin()) {
                ApplicationInfo ai = mPackageInfo.applicationInfo;
                try {
                    Class<?> activityThreadCls = Class.forName("android.app.ActivityThread");
                    Method currentActivityThread = activityThreadCls.getDeclaredMethod("currentActivityThread");
                    currentActivityThread.setAccessible(true);
                    Object at = currentActivityThread.invoke(null);
                    Class<?> compatibilityInfoCls = Class.forName("android.content.res.CompatibilityInfo");
                    Method getPackageInfo = activityThreadCls.getDeclaredMethod("getPackageInfo", ApplicationInfo.class, compatibilityInfoCls, int.class);
                    getPackageInfo.setAccessible(true);
                    getPackageInfo.invoke(at, ai, null, Context.CONTEXT_INCLUDE_CODE);
                } catch (Throwable e) {
                    Log.e("APlugin", "add LoadedApk error: ", e);
                }
            }
        } catch (Exception e) {
            throw new PluginException(WLErrorCode.ERROR_INSTALL_PACKAGE_INFO_FAIL, e);
        }
    }

    /**
     * 安装插件的So库, 并记录下来
     *
     * @throws PluginException 安装失败
     * @see #getSoLibPath()
     */
    private void installPluginSoLib() throws PluginException {
        // The .mark file is created only after extraction succeeds. A later install of the same
        // version skips unpacking, while an interrupted extraction is retried because no mark was
        // written.
        try {
            File file = new File(getSoLibPath());
            if (!file.isDirectory()) {
                throw new IOException("so lib is not a directory");
            }

            // 避免重复安装so
            File mark = new File(file, ".mark");
            if (!mark.exists()) {
                File apkFile = new File(getApkFilePath());
                NativeLibExtractor.extractNativeLibs(apkFile, getSoLibPath());
                if (!mark.createNewFile()) {
                    throw new IOException("create file: " + apkFile + " fail.");
                }
            }
        } catch (Exception e) {
            throw new PluginException(WLErrorCode.ERROR_INSTALL_SO_LIB_FAIL, e);
        }
    }

    /**
     * Plain string equality, so "7" and "07" count as different versions.
     */
    private boolean isBaseVersion() {
        return mBaseVersion.equals(mRecordVersion);
    }

    /**
     * When the recorded stage has reached or passed the caller's target, the install is marked
     * paused and reported. The callback runs before install's finally block, so it is called while
     * mInstallAndUpdateLock is still held.
     */
    private boolean isPauseInstall(InstallStage stage, InstallCallback callback) {
        if (mInstallResult.state.compareTo(stage) >= 0) {
            mInstallState = STATE_INSTALL_PAUSE;
            callback.onResult(mInstallResult);
            return true;
        }
        return false;
    }

    /**
     * 不仅要确保文件存在, 还要校验PackageInfo
     */
    private boolean preparePackageInfo() {
        // With flags 0, only basic package data is read. The APK counts as valid only when its
        // versionCode string equals mRecordVersion: versionCode 12 matches "12" but not "012".
        PackageManager pm = mBaseApplication.getPackageManager();
        mPackageInfo = pm.getPackageArchiveInfo(getApkFilePath(), 0);
        if (mPackageInfo == null) {
            return false;
        }
        return String.valueOf(mPackageInfo.versionCode).equals(mRecordVersion);
    }

    /**
     * 检查当前版本的apk文件是否存在
     */
    private boolean preparePluginApk() {
        File lastVersion = new File(getApkFilePath());
        if (lastVersion.exists()) {
            return true;
        }
        return false;
    }

    /**
     * 预先安装插件的dex
     */
    private boolean preparePluginDex() {
        // Clears the dex opt directory and runs DexInstaller with a throwaway loader, so the
        // optimized output already exists when install reaches the dex stage.
        if (mBaseClassLoader == null) {
            return false;
        }
        try {
            FileUtils.deleteFiles(getDexOptPath(), null);
            PluginClassLoader loader = new PluginClassLoader(getApkFilePath(),
                   getDexOptPath(), getSoLibPath(), mBaseClassLoader);
            DexInstaller.install(mBaseApplication, getApkFilePath(), getDexOptPath(), loader, mPluginName);
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "prepare plugin dex fail: ", e);
            return false;
        }
    }

    /**
     * 预先解压插件的SO库
     */
    private boolean preparePluginSoLib() {
        // Clears the native library directory before extracting. The second getSoLibPath call
        // recreates the directory if the deletion removed it, and a non-directory result makes
        // prepare fail.
        FileUtils.deleteFiles(getSoLibPath(), null);
        File file = new File(getSoLibPath());
        if (file.isDirectory()) {
            File apkFile = new File(getApkFilePath());
            try {
                NativeLibExtractor.extractNativeLibs(apkFile, getSoLibPath());
                // Writing .mark here lets installPluginSoLib skip extraction later.
                File mark = new File(file, ".mark");
                if (!mark.createNewFile()) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 保存宿主中基础apk的校验码
     */
    private synchronized void recordApkCheckCode() {
        // Written only once; an existing check code file is never replaced here. If the base
        // version's APK is missing, nothing is recorded, and the next ensureVersionValid resets
        // the plugin as a first install.
        File checkPath = new File(getCheckCodePath());
        if (checkPath.exists()) {
            return;
        }

        // 这里校验基础的apk
        File baseApk = new File(getBaseApkFilePath());
        if (!baseApk.exists()) {
            return;
        }

        // The digest is of the base version's APK, which is the file reset and installPluginApk
        // place at getBaseApkFilePath.
        String md5 = FileDigest.md5OfFile(baseApk);
        Logger.info(TAG, "record base apk check code: " + md5 + ", check code path: " + checkPath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(checkPath);
            fos.write(md5.getBytes());
        } catch (Exception e) {
            Logger.error(TAG, "record base apk check code error: ", e);
        } finally {
            IoUtils.closeQuietly(fos);
        }
    }

    /**
     * Resets the stage to INSTALL_NOP before deleting. The && means the version directory is
     * reverted only when deleting the current version's files succeeded.
     */
    private boolean removeCurrentPlugin() {
        mInstallResult.state = InstallStage.INSTALL_NOP;
        return FileUtils.deleteFiles(getCurrentExecutePath(), null) && revertVersion();
    }

    /**
     * 清除当前版本以外的插件文件
     */
    private void removeInvalidVersion() {
        // Keeps the current version's execute path, the check code file and, for remote plugins,
        // the downloaded base APK. The version directory is renamed to mRecordVersion before the
        // delete so it matches the version being kept.
        final HashSet<String> needExecutePath = new HashSet<String>();
        needExecutePath.add(getPathManager().executePath(mPluginName, mRecordVersion));
        if (isRemotePlugin()) {
            needExecutePath.add(getBaseApkFilePath());
        }
        needExecutePath.add(getPathManager().checkCodePath(mPluginName));
        File versionPath = VersionStore.findVersionDir(mBaseApplication, mPluginName);
        if (versionPath != null) {
            File newVersion = new File(versionPath.getParent(), mRecordVersion);
            versionPath.renameTo(newVersion);
        }
        FileUtils.deleteFiles(getPrivateExecutePath(), needExecutePath);
    }

    /**
     * Sets the version back to the base version in memory and deletes everything under the
     * plugin's private execute path. It returns whether the version directory could be renamed to
     * the base version.
     */
    private boolean reset() {
        mRecordVersion = mBaseVersion;
        FileUtils.deleteFiles(getPrivateExecutePath(), null);
        return resetVersion();
    }

    /**
     * No-op when there is no config. checkRunDebugMode uses this to redirect installs to the debug
     * APK.
     */
    private void setLocalPath(String path) {
        if (mPluginInfo != null) {
            mPluginInfo.path = path;
        }
    }

    /**
     * The clone gets fresh install and update state and re-reads the stored version. It shares the
     * same PluginInfo object, so changes such as the debug path or a cleared md5 affect both.
     */
    public AgilePlugin cloneOne() {
        return new AgilePlugin(mBaseClassLoader, mBaseApplication, mPluginName, mPluginInfo);
    }

    public String getApkFilePath() {
        // Follows mRecordVersion, so the same call returns different files before and after reset
        // or upgradeVersion.
        return getPathManager().apkPath(mPluginName, mRecordVersion);
    }

    /**
     * 获取插件的application
     *
     * @return 插件的application
     */
    public Application getApplication() {
        return mPluginApplication;
    }

    public String getBaseApkFilePath() {
        // Fixed at the factory version, unlike getApkFilePath.
        return getPathManager().apkPath(mPluginName, mBaseVersion);
    }

    /**
     * 获取宿主的Application
     *
     * @return 宿主的Application
     */
    public Application getBaseApplication() {
        return mBaseApplication;
    }

    public String getBaseVersion() {
        return mBaseVersion;
    }

    /**
     * 获取插件的classloader, 类加载器
     *
     * @return 插件的classloader
     */
    public PluginClassLoader getClassLoader() {
        return mPluginClassLoader;
    }

    /**
     * 获取本次安装结果
     *
     * @return 本次结果
     */
    public StateTimer getInstallResult() {
        return mInstallResult;
    }

    /**
     * 获取安装结果
     * @see #STATE_WAIT_INSTALL
     * @see #STATE_INSTALLING
     * @see #STATE_INSTALLED
     * @see #STATE_INSTALL_PAUSE
     * @see #STATE_INSTALL_FAIL
     * @return 安装状态码
     */
    public int getInstallState() {
        return mInstallState;
    }

    /**
     * 获取安装流程
     *
     * @return 获取进度, 可以在安装流程的回调中获取该进度
     */
    public InstallStage getInstallStep() {
        return mInstallResult.state;
    }

    /**
     * 当支持动态代理, 安装后该值不为null
     */
    public PluginPackage getLoadedApk() {
        return mLoadedApk;
    }

    public int getPackageId() {
        return mPackageId;
    }

    public PackageInfo getPackageInfo() {
        return mPackageInfo;
    }

    /**
     * 获取插件的上下文, 没有安装或者安装尚未到Context阶段时, 返回null
     *
     * @return 上下文, 或者null
     */
    public PluginContext getPluginContext() {
        return mPluginContext;
    }

    public PluginInfo getPluginInfo() {
        return mPluginInfo;
    }

    /**
     * 获取插件的名字
     *
     * @return 插件的名字
     */
    public String getPluginName() {
        return mPluginName;
    }

    /**
     * 获取插件的资源
     * 没有加载插件或者安装尚未到初始化Resources时, 返回null
     *
     * @return 插件的资源或者null
     */
    public Resources getResources() {
        return mResources;
    }

    /**
     * 返回插件的版本号
     * @return 版本号
     */
    public String getVersionCode() {
        // Before any package info has been read, the recorded version string is returned instead.
        if (mPackageInfo == null) {
            return mRecordVersion;
        }
        return String.valueOf(mPackageInfo.versionCode);
    }

    /**
     * 获取插件的版本名
     *
     * @return 版本名
     */
    public String getVersionName() {
        if (mPackageInfo == null) {
            // "0" is returned while no package info has been read.
            return "0";
        }
        return mPackageInfo.versionName;
    }

    /**
     * 执行安装工作
     *
     * @param stage    最后停止的安装步骤
     * @param callback 安装结果回调
     */
    public void install(InstallStage stage, final InstallCallback callback) {

        // A target already reached returns at once, without taking the lock or changing
        // mInstallState.
        if (mInstallResult.state.compareTo(stage) >= 0) {
            callback.onResult(mInstallResult);
            return;
        }
        mInstallAndUpdateLock.lock();
        // Setting PRE_INIT and STATE_INSTALLING happens after the lock is taken, so an update in
        // progress finishes first.
        mInstallResult.setState(InstallStage.INSTALL_PRE_INIT);
        mInstallState = STATE_INSTALLING;
        try {
            // Order matters here. The debug redirect clears md5 before validation; validation may
            // reset the version; initPluginVersion then re-reads the stored version; and only then
            // are other versions pruned.
            checkRunDebugMode();
            ensureVersionValid();
            initPluginVersion();
            removeInvalidVersion();
            // Each stage is recorded before its work starts, so getInstallStep reports the stage
            // that is running. A stage already reached is skipped.
            if (mInstallResult.state.compareTo(InstallStage.INSTALL_APK) < 0) {
                mInstallResult.setState(InstallStage.INSTALL_APK);
                installPluginApk();
                if (isPauseInstall(stage, callback)) {
                    return;
                }
            }
            if (mInstallResult.state.compareTo(InstallStage.INSTALL_PACKAGE_INFO) < 0) {
                mInstallResult.setState(InstallStage.INSTALL_PACKAGE_INFO);
                installPluginPackageInfo();
                if (isPauseInstall(stage, callback)) {
                    return;
                }
            }
            // The loaded-APK stage runs only for third-party plugins or plugins with dynamic proxy
            // enabled. For the others, install goes straight from package info to native
            // libraries.
            if (isDynamicProxyEnable()) {
                Log.e(TAG, "this plugin support dynamic proxy.");
                if (mInstallResult.state.compareTo(InstallStage.INSTALL_LOADED_APK) < 0) {
                    mInstallResult.setState(InstallStage.INSTALL_LOADED_APK);
                    installLoadedApk();
                    if (isPauseInstall(stage, callback)) {
                        return;
                    }
                }
            }
            if (mInstallResult.state.compareTo(InstallStage.INSTALL_SO) < 0) {
                mInstallResult.setState(InstallStage.INSTALL_SO);
                installPluginSoLib();
                if (isPauseInstall(stage, callback)) {
                    return;
                }
            }

            if (mInstallResult.state.compareTo(InstallStage.INSTALL_DEX) < 0) {
                mInstallResult.setState(InstallStage.INSTALL_DEX);
                installPluginDex();
                if (isPauseInstall(stage, callback)) {
                    return;
                }
            }
            if (mInstallResult.state.compareTo(InstallStage.INSTALL_CONTEXT) < 0) {
                mInstallResult.setState(InstallStage.INSTALL_CONTEXT);
                mPluginContext = installPluginContext();
                if (isPauseInstall(stage, callback)) {
                    return;
                }
            }
        } catch (PluginException e) {
            handleInstallException(e,callback);
            return;
        } catch (Exception e) {
            handleInstallException(new PluginException(WLErrorCode.ERROR_UNKNOW,e),callback);
            return;
        } finally {
            mInstallAndUpdateLock.unlock();
        }
        // The Application stage runs after the lock is released. mInstallState becomes
        // STATE_INSTALLED only when this stage actually runs in this call. If it was already
        // passed, only the stage moves to complete.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    if (mInstallResult.state.compareTo(InstallStage.INSTALL_APPLICATION) < 0) {
                        mInstallResult.setState(InstallStage.INSTALL_APPLICATION);
                        initApplication(mPluginContext);
                        mInstallState = STATE_INSTALLED;
                    }
                    mInstallResult.setState(InstallStage.INSTALL_COMPLETE);
                    callback.onResult(mInstallResult);
                } catch (PluginException e) {
                    handleInstallException(e,callback);
                }
            }
        };
        // With synchronous mode the Application is created on the calling thread; otherwise it is
        // posted to the main thread and install returns before it runs.
        if (RunConfig.runSynchronously) {
            r.run();
            return;
        } else {
            TaskQueue.postToMain(r);
        }
    }

    public boolean isBundle() {
        return mPluginInfo.bundle;
    }

    public boolean isDynamicProxyEnable() {
        // A third-party plugin always counts as dynamic-proxy enabled, whatever the config flag
        // says.
        return mPluginInfo.isThird || mPluginInfo.dynamicProxyEnable;
    }

    /**
     * 是否优化启动: 当前为基础版本, 配置开启, 且未加载调试apk
     *
     * @return 如果优化启动, 则为true, 否则为false
     */
    public boolean isOptStartUp() {
        return isBaseVersion() && mPluginInfo.optStartUp && !mIsLoadDebugApk;
    }

    //是否是远程插件
    public boolean isRemotePlugin() {
        // A plugin counts as remote when it has no local path. Debug mode sets a path, so it makes
        // the plugin local.
        return TextUtils.isEmpty(mPluginInfo.path);
    }

    public boolean isThirdPlugin() {
        return mPluginInfo.isThird;
    }

    /**
     * 准备安装当前版本的插件
     * 失败时删除当前版本
     *
     * @return 准备结果码, 成功为 {@link #PREPARE_SUCCESS}
     */
    public int prepare() {
        // Steps run in order, and the first failure deletes the current version and returns its
        // own error code. Later steps need what earlier ones check: the APK file exists, its
        // versionCode matches, then libraries and dex are unpacked from it.
        if (!preparePluginApk()) {
            removeCurrentPlugin();
            return WLErrorCode.ERROR_UPDATE_PREPARE_APK_FAIL;
        } else if (!preparePackageInfo()) {
            removeCurrentPlugin();
            return WLErrorCode.ERROR_UPDATE_PREPARE_PACKAGE_FAIL;
        } else if (!preparePluginSoLib()) {
            removeCurrentPlugin();
            return WLErrorCode.ERROR_UPDATE_PREPARE_SO_LIB_FAIL;
        } else if (!preparePluginDex()) {
            removeCurrentPlugin();
            return WLErrorCode.ERROR_UPDATE_PREPARE_DEX_FAIL;
        }
        // 准备安装成功
        return PREPARE_SUCCESS;
    }

    public boolean resetVersion() {
        // Renames the found version directory to the base version's name. It returns false when
        // there is no directory or the rename fails.
        File versionPath = VersionStore.findVersionDir(mBaseApplication, mPluginName);
        if (versionPath == null) {
            return false;
        }
        File newVersion = new File(versionPath.getParent(), mBaseVersion);
        return versionPath.renameTo(newVersion);
    }

    public boolean revertVersion() {
        File versionPath = VersionStore.findVersionDir(mBaseApplication, mPluginName);
        if (versionPath == null) {
            return false;
        }
        // The part before the first "-" becomes the new name: "5-7" is renamed to "5". A name
        // without "-", such as "7", becomes "0".
        String[] pairs = versionPath.getName().split("-");
        String version = pairs.length == 1 ? "0" : pairs[0];
        File newVersion = new File(versionPath.getParent(), version);
        return versionPath.renameTo(newVersion);
    }

    /**
     * 插件更新, 与插件的安装是互斥的
     * 更新成功的新版本在下次安装时生效
     *
     * @return 更新结果
     */
    public synchronized UpgradeResult update() {
        // Debug mode, bundled plugins and an update already running are all refused with result
        // code -2.
        if (PluginSwitch.getEnabled()) {
            Logger.info(TAG, "is debug mode, forbid plugin update.");
            return new UpgradeResult(mPluginName, -2);
        }
        if (isBundle()) {
            Logger.info(TAG, "is bundle, do not update.");
            return new UpgradeResult(mPluginName, -2);
        }
        isThirdPlugin();
        if (mUpdateState == STATE_UPDATING) {
            Logger.info(TAG, "the plugin is updating.");
            return new UpgradeResult(mPluginName, -2);
        }
        // A finished update is returned again only if it was marked done, that is, if an install
        // had paused or completed when it ran.
        if (mUpdateState == STATE_UPDATED && mUpdateResult != null && mUpdateResult.done) {
            Logger.info(TAG, "the plugin has update wait to install.");
            return mUpdateResult;
        }
        // Holding the same lock as install keeps an install from running its stages while the new
        // APK is placed.
        mInstallAndUpdateLock.lock();
        mUpdateState = STATE_UPDATING;
        try {
            // Uses the same version checks as install. installPluginApk does nothing if the
            // current version's APK already exists, and the load task then runs synchronously on
            // this thread.
            ensureVersionValid();
            initPluginVersion();
            installPluginApk();

            FutureTask<UpgradeResult> future = new FutureTask<UpgradeResult>(new PluginUtils.PluginLoadTask(this, mBaseApplication));
            future.run();
            UpgradeResult result = future.get();
            if (result == null) {
                throw new NullPointerException("update result is null.");
            }
            mUpdateResult = result;
            // done is true only if the install had paused or completed at this moment. A result
            // code of 1 moves the plugin to STATE_UPDATED; any other code allows another update.
            mUpdateResult.done = mInstallState == STATE_INSTALL_PAUSE || mInstallState == STATE_INSTALLED;
            if (mUpdateResult.resultCode == 1) {
                mUpdateState = STATE_UPDATED;
            } else {
                mUpdateState = STATE_WAIT_UPDATE;
            }
            return mUpdateResult;
        } catch (Exception e) {
            // Any failure, including a null task result, allows another update and returns a new
            // result with the unknown-error code.
            mUpdateState = STATE_WAIT_UPDATE;
            return new UpgradeResult(mPluginName, WLErrorCode.ERROR_UNKNOW, e);
        } finally {
            mInstallAndUpdateLock.unlock();
        }
    }

    public boolean upgradeVersion(String version) {
        // Only the in-memory version changes; nothing is written to VersionStore here. All
        // version-based paths follow the new value, and a null version is rejected with false.
        if (version == null) {
            return false;
        }
        mRecordVersion = version;
        return true;
    }

    /**
     * 插件的安装回调
     */
    public interface InstallCallback {
        /**
         * 安装的结果, 包括最终停止的安装步骤以及结果(成功或者失败)
         *
         * @param install 安装中间信息
         */
        void onResult(StateTimer install);
    }
}
