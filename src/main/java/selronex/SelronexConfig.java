/*
 * Holds what HotfixFacade.init reads, filled through a builder so each value is fixed once built.
 * Only the context is required; the repository and listener stay null unless set.
 */
package selronex;

import android.content.Context;

import selronex.patch.PatchRepository;
import selronex.report.ReportListener;

/**
 * What HotfixFacade.init needs: the app context, the repository that fetches and judges patches,
 * and the listener of patch step events.
 */
public class SelronexConfig {
    public final Context context;
    public final PatchRepository patchRepository;
    public final ReportListener reportListener;

    private SelronexConfig(Builder builder) {
        this.context = builder.context;
        this.patchRepository = builder.patchRepository;
        this.reportListener = builder.reportListener;
    }

    public static class Builder {
        private final Context context;
        private PatchRepository patchRepository;
        private ReportListener reportListener;

        public Builder(Context context) {
            // Keeps the application context, not the one passed in.
            this.context = context.getApplicationContext();
        }

        /**
         * Sets the repository; HotfixFacade.delegateInstallPatch does nothing while it is null.
         */
        public Builder setPatchManager(PatchRepository patchRepository) {
            this.patchRepository = patchRepository;
            return this;
        }

        /**
         * HotfixFacade.init adds this after the repository's own listeners.
         */
        public Builder setReportListener(ReportListener reportListener) {
            this.reportListener = reportListener;
            return this;
        }

        public SelronexConfig build() {
            return new SelronexConfig(this);
        }
    }
}
