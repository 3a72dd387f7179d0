/*
 * Checks for, downloads and applies a remote patch for the running app version, and keeps
 * per-version results in two preference stores through PrefsUtil. startPatch queues one job on a
 * single-thread executor. In that job, fetchPatch returns a PatchResult, which must pass a
 * saved-version check, a black-list check and a cache-directory path check. PatchDownloader then
 * fetches the file and the caller's PatchCallback applies it. Progress goes out through
 * reportPatchState, which queues PatchApi.reportStep on the same executor. Every method except
 * isInCacheDir first asks the static RuntimeDirector whether to hand the call to it instead of
 * running its own body.
 */
package app.hotfix2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.landaren.hotfix.runtime.event.SelronexEvent;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.landaren.hotfix.runtime.patch.entity.PatchResult;

import selronex.PatchInitializer;
import selronex.patch.PatchApi;
import selronex.patch.PatchDownloader;
import selronex.patch.PatchInfo;
import selronex.report.ReportListener;
import selronex.report.ReportManager;
import app.runtime.SelronexLog;
import app.runtime.EmptyArray;
import app.runtime.PrefsUtil;
import kotlin.jvm.functions.Function1;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PatchManager {
    final public static String PATCH_SP_NAME = "obrevo_patch";
    final public static String BLACK_LIST_SP_NAME = "obrevo_black-list";
    /**
     * Shared by every instance; when it is non-null and isRedirect is true for a method's index,
     * that method returns what invocationDispatch gives and skips its own body.
     */
    public static RuntimeDirector m__m;

    public final static String KEY_CUR_VERSION = "cur_version";
    public final static String KEY_DEGRADE_PVER = "degrade_pver";
    /**
     * Used as a prefix: recordDownloadFailure appends "_" and the patch version, so each patch
     * version keeps its own count.
     */
    public final static String KEY_DOWNLOAD_FAILURE_TIMES = "download_failure_times";

    /**
     * Number of failures counted before a version is black-listed; recordDownloadFailure traces
     * the exact point.
     */
    public final static int MAX_DOWNLOAD_FAILURES = 3;

    public final Context context;
    public final ExecutorService executor;
    public final String currentVersion;
    public final String channel;
    public final String platform;
    public final int appId;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final File cacheDir;
    public int patchState = 5;
    /**
     * Written by the job on the executor thread and read when reports are built; volatile so reads
     * from other threads see the value last written.
     */
    public volatile int patchStrategyId = 0;
    /**
     * Guard that makes startPatch return at once while a job is pending or running; every exit of
     * the job clears it.
     */
    public volatile boolean patching = false;

    /**
     * Uses the context's cache directory for downloads. The token reaches PatchInitializer before
     * anything else runs. A null currentVersion fails here, not later in the equals calls of
     * recordDegrade, isDegraded and isCurrentVersion.
     */
    public PatchManager(Context context, String token, int appId, String platform,
                        final String channel, final String currentVersion) {
        this.context = context;
        this.executor = Executors.newSingleThreadExecutor();
        this.appId = appId;
        this.platform = platform;
        this.channel = channel;
        this.currentVersion = currentVersion;
        // init patch sdk
        PatchInitializer.init(token);
        // cache dir
        this.cacheDir = context.getCacheDir();
        validateCurrentVersion();
    }

    /**
     * Same as the other constructor, but downloads go to the given cacheDir and file names are
     * checked against it.
     */
    public PatchManager(Context context, String token, int appId, String platform,
                        final String channel, final String currentVersion,
                        File cacheDir) {
        this.context = context;
        this.executor = Executors.newSingleThreadExecutor();
        this.appId = appId;
        this.platform = platform;
        this.channel = channel;
        this.currentVersion = currentVersion;
        // init patch sdk
        PatchInitializer.init(token);
        // patch cache dir
        this.cacheDir = cacheDir;
        validateCurrentVersion();
    }

    /**
     * Returns true when the patch should go ahead: either nothing is saved yet, or the saved
     * number is below version. Example: saved "3" and version "5" gives 3 < 5, true. Saved "5" and
     * version "5" gives false. A non-numeric value on either side gives false.
     */
    private boolean isVersionOlder(String version) {
        final RuntimeDirector m = m__m;
        if (m != null && m.isRedirect(7)) {
            return (boolean) m.invocationDispatch(7, this, version);
        }
        String savedVersion = PrefsUtil.getPrefIn(context, PATCH_SP_NAME, KEY_CUR_VERSION);
        if (TextUtils.isEmpty(savedVersion))
            return true;
        try {
            return Integer.parseInt(savedVersion) < Integer.parseInt(version);
        } catch (Exception e) {
            return false;
        }
    }

    private void validateCurrentVersion() {
        final RuntimeDirector m = m__m;
        if (m != null && m.isRedirect(0)) {
            m.invocationDispatch(0, this, EmptyArray.EMPTY);
            return;
        }
        if (currentVersion == null) {
            throw new RuntimeException("currentVersion shouldn't be null.");
        }
    }

    public void setPatchState(int patchState) {
        final RuntimeDirector m = m__m;
        if (m != null && m.isRedirect(1)) {
            m.invocationDispatch(1, this, patchState);
        } else {
            this.patchState = patchState;
        }
    }

    /**
     * Stores the applied patch version, which isVersionOlder compares against on later runs.
     */
    private void saveCurrentVersion(String targetVersion) {
        final RuntimeDirector m = m__m;
        if (m != null && m.isRedirect(5)) {
            m.invocationDispatch(5, this, targetVersion);
        } else {
            PrefsUtil.putPrefIn(context, PATCH_SP_NAME, KEY_CUR_VERSION, targetVersion);
        }
    }

    /**
     * The black list belongs to one app version. If the store's cur_version equals currentVersion,
     * the patch version is appended to the comma-terminated list. Otherwise the store is reset to
     * this app version with only this entry. Example: list "7," plus "9" gives "7,9,"; after an
     * app update it restarts as "9,".
     */
    private void recordDegrade(String spName, String patchVersion) {
        final RuntimeDirector m = m__m;
        if (m != null && m.isRedirect(9)) {
            m.invocationDispatch(9, this, spName, patchVersion);
        } else {
            String lastVersionInBlackList = PrefsUtil.getPrefIn(context, spName, KEY_CUR_VERSION);
            if (currentVersion.equals(lastVersionInBlackList)) {
                String list = PrefsUtil.getPrefIn(context, spName, KEY_DEGRADE_PVER);
                list += patchVersion + ",";
                PrefsUtil.putPrefIn(context, spName, KEY_DEGRADE_PVER, list);
            } else {
                PrefsUtil.putPrefIn(context, spName, KEY_CUR_VERSION, currentVersion);
                String list = patchVersion + ",";
                PrefsUtil.putPrefIn(context, spName, KEY_DEGRADE_PVER, list);
            }
        }
    }

    /**
     * Exact string match of the patch's target version against the app version; a null target
     * version throws.
     */
    public boolean isCurrentVersion(PatchInfo info) {
        final RuntimeDirector m = m__m;
        if (m != null && m.isRedirect(2)) {
            return (boolean) m.invocationDispatch(2, this, info);
        }
        return info.getTargetVersion().equals(currentVersion);
    }

    /**
     * Difference of patch version and given version, positive when the patch is newer. Example:
     * "12" against "10" gives 2. If either fails to parse, the result is 0, the same as equal.
     */
    public int compareVersion(PatchInfo info, String version) {
        final RuntimeDirector m = m__m;
        if (m != null && m.isRedirect(3)) {
            return (int) m.invocationDispatch(3, this, info, version);
        } else {
            try {
                int patchVersion = Integer.parseInt(info.version());
                int curVersion = Integer.parseInt(version);
                return patchVersion - curVersion;
            } catch (Exception e) {
                return 0;
            }
        }
    }

    /**
     * Returns at once if a job is already pending or running; otherwise it marks patching and
     * queues one fetch-and-apply job.
     */
    public void startPatch(final PatchCallback callback) {
        final RuntimeDirector m = m__m;
        if (m != null && m.isRedirect(4)) {
            m.invocationDispatch(4, this, callback);
            return;
        }

        if (patching) {
            return;
        }
        patching = true;
        executor.submit(new Runnable() {
            public static RuntimeDirector m__m;

            // Hands the file to the caller's callback together with a function the callback calls
            // with a result code. A code below 10 saves the patch version as current and reports
            // state 3. A code of 10 or more adds the version to the black list. Example: 0 saves,
            // 12 black-lists.
            private void applyPatch(PatchResult patchResult, File patchFile) {
                final RuntimeDirector m = m__m;
                if (m != null && m.isRedirect(1)) {
                    m.invocationDispatch(1, this, patchResult, patchFile);
                } else {
                    callback.apply(patchFile, patchResult, new Function1<Integer, Object>() {
                        @Override
                        public Object invoke(Integer integer) {
                            boolean removed = integer < 10;
                            if (!removed) {
                                // 加入黑名单
                                recordDegrade("obrevo_black-list", patchResult.patchVersion);
                            } else {
                                // 记录当前版本
                                saveCurrentVersion(patchResult.patchVersion);
                                reportPatchState(patchStrategyId, 3);
                            }
                            return null;
                        }
                    });
                }
            }

            @Override
            public void run() {
                final RuntimeDirector m = m__m;
                if (m != null && m.isRedirect(0)) {
                    m.invocationDispatch(0, this, EmptyArray.EMPTY);
                    return;
                }

                try {
                    // A null result means there is nothing to do.
                    PatchResult patchResult = PatchApi.fetchPatch(appId,
                                                                  platform,
                                                                  channel,
                                                                  currentVersion);
                    if (patchResult == null) {
                        patching = false;
                        return;
                    }
                    // A strategy id of 0 ends the job before any state is stored or reported.
                    if (patchResult.patchStrategyId == 0) {
                        patching = false;
                        return;
                    }
                    final int action = patchResult.patchAction;
                    // Stored before any report, so reportPatchState calls and the apply listener
                    // carry this job's id.
                    patchStrategyId = patchResult.patchStrategyId;
                    if (action == 1) {// patch
                        String targetVersion = patchResult.patchVersion;
                        // only go on if the patch version is newer than the saved one
                        if (!isVersionOlder(targetVersion)) {
                            patching = false;
                            return;
                        }
                        // 判断版本是否在黑名单
                        if (isDegraded("obrevo_black-list", targetVersion)) {
                            ReportManager.postReport(SelronexEvent.PATCH_INFO,
                                                     "patch in black list.");
                            patching = false;
                            return;
                        } else {
                            // State 1 is reported only after both the version check and the
                            // black-list check pass.
                            reportPatchState(patchStrategyId, 1);
                        }

                        // Rejects names that resolve outside cacheDir, such as one containing
                        // "..", before any download starts.
                        if (!isInCacheDir(patchResult.fileName)) {
                            ReportManager.postReport(SelronexEvent.PATCH_INFO,
                                                     "patch file name invalid.");
                            patching = false;
                            return;
                        }

                        File patchFile = PatchDownloader.download(patchResult.downloadUrl,
                                                                  cacheDir,
                                                                  patchResult.fileName);
                        // The existence of the returned file is the only success test; a missing
                        // file counts toward the black-list threshold.
                        final boolean downloadResult = patchFile.exists();
                        if (!downloadResult) { // download failed
                            recordDownloadFailure(patchResult.patchVersion);
                            patching = false;
                            return;
                        } else {
                            reportPatchState(patchStrategyId, 2);
                            SelronexLog.logVerbose("Patch file download succeed.");
                            applyPatch(patchResult, patchFile);
                            patching = false;
                        }
                    } else if (action == 2) {
                        // Action 2 reports state 6 and tells the callback to cancel; no file is
                        // downloaded.
                        reportPatchState(patchStrategyId, 6);
                        callback.cancel();
                    }
                } catch (Exception e) {
                    // catch all exceptions
                    e.printStackTrace();
                }
                // Clears the guard on paths that fall through, including after a caught exception
                // and for action values other than 1 or 2; early returns clear it themselves.
                patching = false;
            }
        });
    }

    /**
     * Canonical paths resolve ".." and links before the prefix test. The added trailing separator
     * keeps a sibling such as /cache2 from matching /cache. An IOException returns false, and a
     * null cacheDir falls back to the canonical working directory.
     */
    private boolean isInCacheDir(String fileName) {
        if (fileName == null) {
            return true;
        }
        try {
            File base = (cacheDir == null ? new File("") : cacheDir).getCanonicalFile();
            File target = new File(base, fileName).getCanonicalFile();
            String basePath = base.getPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return target.getPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Counts failures per patch version in the patch store; a missing or unparsable count is read
     * as 0. Trace: failures one to three store "1", "2" and "3". The fourth reads 3, which meets
     * MAX_DOWNLOAD_FAILURES, so it black-lists the version instead of counting.
     */
    private void recordDownloadFailure(String patchVersion) {
        final RuntimeDirector m = m__m;
        if (m != null && m.isRedirect(6)) {
            m.invocationDispatch(6, this, patchVersion);
        } else {
            String spKey = KEY_DOWNLOAD_FAILURE_TIMES + "_" + patchVersion;
            int count = 0;
            try {
                String num = PrefsUtil.getPrefIn(context, PATCH_SP_NAME, spKey);
                count = Integer.parseInt(num);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (count >= MAX_DOWNLOAD_FAILURES) {
                recordDegrade("obrevo_black-list", patchVersion);
            } else {
                PrefsUtil.putPrefIn(context, PATCH_SP_NAME, spKey, "" + (count + 1));
            }
        }
    }

    /**
     * Returns a new one-element list. Its listener reports state 4 on PATCH_APPLY events, using
     * patchStrategyId as it stands when the event arrives, and ignores all other events.
     */
    public List<ReportListener> createLogListeners() {
        final RuntimeDirector m = m__m;
        if (m != null && m.isRedirect(8)) {
            return (List<ReportListener>) m.invocationDispatch(8, this, EmptyArray.EMPTY);
        }
        ReportListener reportListener = new ReportListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onReport(SelronexEvent event, String message) {
                final RuntimeDirector m = m__m;
                if (m != null && m.isRedirect(0)) {
                    m.invocationDispatch(0, this, event, message);
                    return;
                }
                if (event == SelronexEvent.PATCH_APPLY) {
                    reportPatchState(patchStrategyId, 4);
                }
            }
        };
        List<ReportListener> reportListeners = new ArrayList<>();
        reportListeners.add(reportListener);
        return reportListeners;
    }

    /**
     * True only when the black list belongs to the current app version and holds an exact entry
     * for patchVersion. split drops the trailing empty field, so "7,9," yields 7 and 9, and "19"
     * would not match "9".
     */
    private boolean isDegraded(String spName, String patchVersion) {
        final RuntimeDirector m = m__m;
        if (m != null && m.isRedirect(10)) {
            return (boolean) m.invocationDispatch(10, this, spName, patchVersion);
        } else {
            String list = PrefsUtil.getPrefIn(context, spName, KEY_DEGRADE_PVER);
            if (TextUtils.isEmpty(list) || !currentVersion.equals(PrefsUtil.getPrefIn(context, spName, KEY_CUR_VERSION)))
                return false;
            String arr[] = list.split(",");
            for (String ver : arr) {
                if (ver.equals(patchVersion)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Queued on the same single-thread executor as the patch job. Reports are therefore sent in
     * call order, and those made during a job are sent after that job returns.
     */
    private void reportPatchState(final int strategyId, final int state) {
        final RuntimeDirector m = m__m;
        if (m != null && m.isRedirect(11)) {
            m.invocationDispatch(11, this, strategyId, state);
        } else {
            executor.submit(new Runnable() {
                public static RuntimeDirector m__m;

                @Override
                public void run() {
                    final RuntimeDirector m = m__m;
                    if (m != null && m.isRedirect(0)) {
                        m.invocationDispatch(0, this, EmptyArray.EMPTY);
                        return;
                    }

                    PatchApi.reportStep(channel,
                                        appId,
                                        currentVersion,
                                        platform,
                                        strategyId,
                                        state);
                }
            });
        }
    }
}
