package selronex;

import java.util.ArrayList;
import java.util.List;

import selronex.crash.CrashHandler;
import selronex.patch.PatchLoader;
import selronex.patch.PatchManager;
import selronex.patch.PatchRepository;
import selronex.report.ReportListener;
import selronex.report.ReportManager;

/**
 * The hotfix runtime's entry: init wires the report channel (the repository's listeners and the
 * app's) and the crash rollback; delegateInstallPatch lets the repository fetch a patch and hands
 * each downloaded file to PatchManager, which checks and loads it.
 */
public class HotfixFacade {

    private static final HotfixFacade INSTANCE = new HotfixFacade();

    private SelronexConfig config;

    public interface InstallListener {
        void onInstallResult(int result);
    }

    public static HotfixFacade instance() {
        return INSTANCE;
    }

    /**
     * A later init replaces the config that delegateInstallPatch uses.
     */
    public synchronized void init(SelronexConfig config) {
        this.config = config;
        List<ReportListener> listeners = new ArrayList<>();
        if (config.patchRepository != null) {
            listeners.addAll(config.patchRepository.getListeners());
        }
        if (config.reportListener != null) {
            listeners.add(config.reportListener);
        }
        ReportManager.init(config.context, listeners);
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A CrashHandler already in place is not wrapped again, so a repeated init does not chain
        // handlers; any other handler is passed in.
        if (!(current instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(current));
        }
    }

    /** Fetches the server's decision; a downloaded patch is installed and its result handed on. */
    public void delegateInstallPatch(final InstallListener listener) {
        // The config is read once, so the callback uses this call's config even if init runs
        // again.
        final SelronexConfig cfg = config;
        if (cfg == null || cfg.patchRepository == null) {
            // Before init, or with no repository, nothing is fetched and the listener is never
            // called.
            return;
        }
        final PatchRepository repository = cfg.patchRepository;
        repository.fetchAndApply(file -> {
            int result = PatchManager.getInstance().install(cfg.context, file, repository);
            // Only results below 10 are reported as an applied patch, together with the loader's
            // version.
            if (result < 10) {
                ReportManager.postReport(com.landaren.hotfix.runtime.event.SelronexEvent.PATCH_APPLY,
                        PatchManager.getInstance().getCurrentLoader().getVersion());
            }
            if (listener != null) {
                listener.onInstallResult(result);
            }
            return result;
        });
    }

    /** A crash inside patched code: the patch is recorded as degraded and taken out. */
    public void degradeInstalledPatch() {
        PatchManager.getInstance().rollback();
    }

    public boolean uninstallPatch(String version) {
        return PatchManager.getInstance().uninstallVersion(version);
    }

    public PatchLoader currentPatch() {
        return PatchManager.getInstance().getCurrentLoader();
    }
}
