/*
 * Handles uncaught exceptions by logging every stack frame of the exception and of each cause in
 * its chain. When a frame belongs to a method named invocationDispatch, it asks the hotfix facade
 * to degrade the installed patch. It then hands the exception to the handler it wraps.
 */
package selronex.crash;

import selronex.HotfixFacade;
import app.runtime.SelronexLog;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        SelronexLog.logError("uncaughtException");
        e.printStackTrace();

        StackTraceElement[] ste;
        Throwable cause = e;
        while(cause != null) {
            ste = cause.getStackTrace();
            for(StackTraceElement element : ste) {
                SelronexLog.logError(element.toString());
                // The check runs once per matching frame, so a trace with several such frames
                // calls degradeInstalledPatch several times.
                if(element.getMethodName().equals("invocationDispatch")) {
                    SelronexLog.logError("Caught error in selronex hotfix. Degrade uninstall current patch.");
                    HotfixFacade.instance().degradeInstalledPatch();
                }
            }
            cause = cause.getCause();
        }

        // Delegating last keeps the previous crash handling in place; with no previous handler,
        // only the logging above happens.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
