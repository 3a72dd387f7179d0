/*
 * Contract for reporting an event code together with an apk code and a message.
 */
package plugin.protocol;

import android.app.Application;

public interface LogReporterProtocol {
   void reportLog(Application application, int eventCode, String apkCode, String message);
}
