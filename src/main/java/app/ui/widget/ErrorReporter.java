package app.ui.widget;

import java.util.ArrayList;
import java.util.List;

import sdk.common.log.ErrorLog;

/**
 * Collects the errors that the liveness page's helpers catch; each page starts and ends with a fresh record.
 */
public final class ErrorReporter {

    public static final String TAG = "ErrorReporter";

    private static final ErrorReporter INSTANCE = new ErrorReporter();

    private final List<Throwable> errors = new ArrayList<>();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    /** Starts a new record. */
    public static void refresh() {
        // Locks the list itself, as report does, so a clear never overlaps an add.
        synchronized (INSTANCE.errors) {
            INSTANCE.errors.clear();
        }
    }

    public void report(Throwable e) {
        // Logging happens outside the lock; only the add to the list is guarded.
        ErrorLog.error(TAG, e);
        synchronized (errors) {
            errors.add(e);
        }
    }
}
