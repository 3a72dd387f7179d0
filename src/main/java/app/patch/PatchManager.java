/*
 * Runs the patch update cycle for one app version. fetchAndApply asks PatchApi for a strategy on a
 * single background thread and filters it by version order, retry count, black list and file name.
 * It then downloads the file and passes it to the caller's Validator on the main thread. The
 * validator's exit code decides whether a step is reported, the version is black-listed in
 * preferences, or a retry is counted in RetryRecords. Step reports go to PatchApi.reportStep
 * through the same executor, tagged with the strategy id kept in state.
 */
package app.patch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.landaren.hotfix.runtime.event.SelronexEvent;
import com.landaren.hotfix.runtime.patch.entity.PatchResult;

import selronex.HotfixFacade;
import selronex.PatchInitializer;
import selronex.patch.PatchApi;
import selronex.patch.PatchDownloader;
import selronex.patch.PatchInfo;
import selronex.patch.PatchLoader;
import selronex.patch.PatchRepository;
import app.retry.RetryRecords;
import selronex.report.ReportListener;
import selronex.report.ReportManager;
import app.runtime.SelronexLog;
import app.runtime.PrefsUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PatchManager implements PatchRepository {

    private final Context context;
    /**
     * A single thread, so fetch cycles and step reports run one at a time in submission order.
     */
    private final ExecutorService executor;
    /**
     * Bound to the main looper, which is where the Validator runs.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int appId;
    private final String appKey;
    private final String channel;
    private final String currentVersion;
    private final File cacheDir;
    /**
     * These are preference group names. Each group stores a comma-terminated list of patch
     * versions under DEGRADE_PVER_KEY and the app version that list belongs to under
     * CUR_VERSION_KEY.
     */
    public static final String DEGRADE_TYPE = "degrade";
    public static final String BLACK_LIST_TYPE = "black-list";
    public static final String CUR_VERSION_KEY = "cur_version";
    public static final String DEGRADE_PVER_KEY = "degrade_pver";

    /**
     * RetryRecords compares the stored count with >=, so the default of 5 blocks a version once
     * five attempts are recorded.
     */
    public int retryLimit = 5;

    // 当前下发策略的 id, 用于步骤上报
    private volatile int state = 0;

    public PatchManager(Context context,
                        String sdkKey,
                        int appId,
                        String appKey,
                        String channel,
                        String currentVersion) {
        this.context = context;
        this.executor = Executors.newSingleThreadExecutor();
        this.appId = appId;
        this.appKey = appKey;
        this.channel = channel;
        this.currentVersion = currentVersion;
        // PatchInitializer is initialized before the null check, so it runs even when the
        // constructor then throws.
        PatchInitializer.init(sdkKey);
        this.cacheDir = context.getCacheDir();
        checkCurrentVersion();
    }

    /**
     * Patch files are downloaded to this directory, and isInsideCacheDir checks file names against
     * it.
     */
    public PatchManager(Context context,
                        String sdkKey,
                        int appId,
                        String appKey,
                        String channel,
                        String currentVersion,
                        File cacheDir) {
        this.context = context;
        this.executor = Executors.newSingleThreadExecutor();
        this.appId = appId;
        this.appKey = appKey;
        this.channel = channel;
        this.currentVersion = currentVersion;
        PatchInitializer.init(sdkKey);
        this.cacheDir = cacheDir;
        checkCurrentVersion();
    }

    /**
     * The equals calls on currentVersion elsewhere in the class rely on this check.
     */
    private void checkCurrentVersion() {
        if (currentVersion == null) {
            throw new RuntimeException("currentVersion shouldn't be null.");
        }
    }

    @Override
    public boolean verify(PatchInfo patch) {
        return patch.getTargetVersion().equals(currentVersion);
    }

    @Override
    public int install(PatchInfo patch, String curPatchVer) {
        try {
            int deployVersion = Integer.parseInt(patch.version());
            int currentVersion = Integer.parseInt(curPatchVer);
            return deployVersion - currentVersion;
        } catch (Exception e) {
            return 0;
        }

    }

    @Override
    public void register(PatchInfo patchBean) {
        // Adds this patch version to the degrade list for the current app version.
        updateDegradeRecord(DEGRADE_TYPE, patchBean.version());
    }

    @Override
    public boolean uninstall(String patchVersion) {
        // True only when the version is on the degrade list recorded for the current app version.
        return hasDegradeRecord(DEGRADE_TYPE, patchVersion);
    }

    /**
     * Queues one fetch-and-apply cycle on the executor each time it is called.
     */
    @Override
    public void fetchAndApply(final Validator validator) {
        this.executor.submit(new Runnable() {

            // Validation is posted to the main thread. An exit code below 10 reports step 3, 10 to
            // 19 black-lists the version, 20 to 29 counts a retry, and 30 or more does nothing.
            // For example, 15 black-lists the version, so later fetches stop at the black-list
            // check.
            void scheduleDegradeCheck(final PatchResult result, final File file) {
                getHandler(PatchManager.this).post(new Runnable() {
                    @Override
                    public void run() {
                        int exitCode = validator.checkFile(file);
                        if (exitCode < 10) { // 小于 10 为成功
                            PatchManager.reportStatusFor(PatchManager.this, getState(PatchManager.this), 3);
                        } else if (exitCode < 20) { //未通过校验，需要拉黑
                            saveDegradeRecord(PatchManager.this, BLACK_LIST_TYPE, result.patchVersion);
                        } else if (exitCode < 30) { //未通过校验，可以重新获取
                            recordRetryFor(PatchManager.this, result.patchVersion);
                        }
                    }
                });
            }

            @Override
            public void run() {
                File file;
                try {
                    PatchResult result = PatchApi.fetchPatch(PatchManager.getAppId(PatchManager.this),
                            PatchManager.getAppKey(PatchManager.this),
                            PatchManager.getChannel(PatchManager.this),
                            PatchManager.getCurrentVersion(PatchManager.this));
                    // When nothing is returned or the strategy id is 0, the cycle ends and state
                    // keeps the previous id.
                    if (result == null || result.patchStrategyId == 0) {
                        return;
                    }

                    int patchAction = result.patchAction;
                    // Set before the action branches so the step reports of this cycle, including
                    // the one from the main thread, carry this strategy id.
                    setState(PatchManager.this, result.patchStrategyId);
                    if (patchAction == 1) { //下发补丁通知
                        //1. 补丁版本是否比当前补丁新
                        if (!canApplyVersion(PatchManager.this, result.patchVersion)) {
                            ReportManager.postReport(SelronexEvent.PATCH_INFO, "version mismatch.");
                            return;
                        }
                        // 2. 判断是否超限
                        if (exceedsRetryLimit(PatchManager.this, result.patchVersion)) {
                            ReportManager.postReport(SelronexEvent.PATCH_INFO, "request exceeds limit.");
                            return;
                        }
                        // 3. 是否在拉黑名单中
                        boolean hasRecord = hasDegradeRecordFor(PatchManager.this, BLACK_LIST_TYPE, result.patchVersion);
                        if (hasRecord) {
                            ReportManager.postReport(SelronexEvent.PATCH_INFO, "patch in black list.");
                            return;
                        }
                        // The name is checked before the download, so a file whose name resolves
                        // outside cacheDir is never fetched.
                        if (!isInsideCacheDir(PatchManager.this, result.fileName)) {
                            ReportManager.postReport(SelronexEvent.PATCH_INFO, "invalid file name.");
                            return;
                        }
                        // 4. 开始下载,记录日志, 埋点
                        reportStatusFor(PatchManager.this, getState(PatchManager.this), 1);
                        file = PatchDownloader.download(result.downloadUrl, PatchManager.getCacheDir(PatchManager.this), result.fileName);
                        reportStatusFor(PatchManager.this, getState(PatchManager.this), 2);
                        SelronexLog.logVerbose("Patch file download succeed.");

                        // 在主线程校验补丁文件
                        scheduleDegradeCheck(result, file);
                    } else if (patchAction == 2) { //回滚补丁请求
                        // Step 6 marks a rollback request, and step 5 follows only when
                        // uninstallPatch returns true. Any other action value does nothing.
                        reportStatusFor(PatchManager.this, getState(PatchManager.this), 6);
                        boolean ret = HotfixFacade.instance().uninstallPatch(result.patchVersion);
                        if (ret) {
                            reportStatusFor(PatchManager.this, getState(PatchManager.this), 5);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        });

    }

    @Override
    public List<ReportListener> getListeners() {
        // The listener reports step 4 for the current strategy on each PATCH_APPLY event and
        // ignores all other events.
        ReportListener listener = new ReportListener() {
            @Override
            public void onReport(SelronexEvent event, String content) {
                if (event == SelronexEvent.PATCH_APPLY) {
                    PatchManager.reportStatusFor(PatchManager.this, PatchManager.getState(PatchManager.this), 4);
                }
            }
        };
        List<ReportListener> listeners = new ArrayList<>();
        listeners.add(listener);
        return listeners;
    }

    private static boolean canApplyVersion(PatchManager patchManager, String patchVersion) {
        return patchManager.isNewerThanCurrentPatch(patchVersion);
    }

    /**
     * Accepts when no patch is loaded or the loaded patch has an empty version. Otherwise both
     * versions must parse as integers and the new one must be strictly greater. For example, with
     * 3 loaded, 4 is accepted but 3 is not, and text that does not parse is rejected.
     */
    private boolean isNewerThanCurrentPatch(String version) {
        PatchLoader current = HotfixFacade.instance().currentPatch();
        if (current == null) { //如果当前没有上一个patch, 可以直接打这个patch
            return true;
        }
        if (TextUtils.isEmpty(current.getVersion())) { //如果当前patch没有版本号, 可以直接打这个patch
            return true;
        }
        try {
            int currentVer = Integer.parseInt(current.getVersion());
            int versionIn = Integer.parseInt(version);
            return currentVer < versionIn;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean hasExceededRetryLimit(String version) {
        return RetryRecords.isRetryLimitReached(context, currentVersion, version, this.retryLimit);
    }

    private static boolean exceedsRetryLimit(PatchManager patchManager, String patchVersion) {
        return patchManager.hasExceededRetryLimit(patchVersion);
    }

    private static boolean hasDegradeRecordFor(PatchManager patchManager, String type, String patchVersion) {
        return patchManager.hasDegradeRecord(type, patchVersion);
    }

    /**
     * A record counts only when its stored app version equals currentVersion, so after an app
     * update every earlier entry stops matching. The list is split on commas and compared exactly.
     * With 3,5, stored, 5 matches but 35 does not.
     */
    private boolean hasDegradeRecord(String type, String patchVersion) {
        String recordMetaVer = PrefsUtil.getPrefIn(context, type, DEGRADE_PVER_KEY);
        if (TextUtils.isEmpty(recordMetaVer) || !currentVersion.equals(PrefsUtil.getPrefIn(context, type, CUR_VERSION_KEY))) {
            return false;
        }
        String[] vers = recordMetaVer.split(",");
        for (String ver : vers) {
            if (ver.equals(patchVersion)) {
                return true;
            }
        }
        return false;
    }

    private void recordRetry(String version) {
        RetryRecords.recordRetryAttempt(context, currentVersion, version);
    }

    private static void recordRetryFor(PatchManager patchManager, String patchVersion) {
        patchManager.recordRetry(patchVersion);
    }

    /**
     * If the stored app version matches, the version and a trailing comma are appended, so 3,
     * becomes 3,5,. If it does not match, the app version is rewritten and the list restarts with
     * this version alone. The same version is not deduplicated.
     */
    private void updateDegradeRecord(String type, String patchVersion) {
        String curVersion = PrefsUtil.getPrefIn(context, type, CUR_VERSION_KEY);
        if (currentVersion.equals(curVersion)) {
            String curMetaVer = PrefsUtil.getPrefIn(context, type, DEGRADE_PVER_KEY);
            String patchVerS = curMetaVer + patchVersion + ",";
            PrefsUtil.putPrefIn(context, type, DEGRADE_PVER_KEY, patchVerS);
        } else {
            PrefsUtil.putPrefIn(context, type, CUR_VERSION_KEY, currentVersion);
            String patchVerS = patchVersion + ",";
            PrefsUtil.putPrefIn(context, type, DEGRADE_PVER_KEY, patchVerS);
        }
    }

    private static void saveDegradeRecord(PatchManager patchManager, String type, String patchVersion) {
        patchManager.updateDegradeRecord(type, patchVersion);
    }

    /**
     * These static accessors are how the anonymous runnables reach the outer instance's private
     * fields.
     */
    private static File getCacheDir(PatchManager patchManager) {
        return patchManager.cacheDir;
    }

    /**
     * Both paths are made canonical before the prefix check, so .. segments and symbolic links are
     * resolved first. Appending the separator requires the name to resolve strictly below
     * cacheDir. For example, a/b.jar passes, while ../x, a sibling such as cache2/x, or cacheDir
     * itself fail. A null name passes.
     */
    private static boolean isInsideCacheDir(PatchManager patchManager, String fileName) throws IOException {
        if (fileName == null) {
            return true;
        }
        File base = patchManager.cacheDir.getCanonicalFile();
        File target = new File(base, fileName).getCanonicalFile();
        return target.getPath().startsWith(base.getPath() + File.separator);
    }

    private static int getAppId(PatchManager patchManager) {
        return patchManager.appId;
    }

    private static String getAppKey(PatchManager patchManager) {
        return patchManager.appKey;
    }

    private static String getCurrentVersion(PatchManager patchManager) {
        return patchManager.currentVersion;
    }

    private static String getChannel(PatchManager patchManager) {
        return patchManager.channel;
    }

    private static Handler getHandler(PatchManager patchManager) {
        return patchManager.handler;
    }

    private static int getState(PatchManager patchManager) {
        return patchManager.state;
    }

    /**
     * Returns the value just assigned.
     */
    private static int setState(PatchManager patchManager, int state) {
        return patchManager.state = state;
    }

    /**
     * The first argument is the strategy id and the second is the step number.
     */
    private static void reportStatusFor(PatchManager patchManager, int field, int value) {
        patchManager.reportStatus(field, value);
    }

    /**
     * Queued on the same single-thread executor as fetch cycles, so a report requested during a
     * cycle is sent only after that cycle's runnable finishes.
     */
    private void reportStatus(final int finState, final int curState) {
        this.executor.submit(new Runnable() {
            @Override
            public void run() {
                PatchApi.reportStep(getChannel(PatchManager.this),
                        getAppId(PatchManager.this),
                        getCurrentVersion(PatchManager.this),
                        getAppKey(PatchManager.this),
                        finState, curState);
            }
        });
    }

    /**
     * Read by later retry-limit checks.
     */
    public void setRetryLimit(int retryLimit) {
      this.retryLimit = retryLimit;
    }
}
