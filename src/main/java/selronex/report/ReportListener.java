/*
 * Callback that receives each reported event with its signature; ReportManager runs it on the main
 * thread.
 */
package selronex.report;

import com.landaren.hotfix.runtime.event.SelronexEvent;

public interface ReportListener {

  void onReport(SelronexEvent event, String signature);

}
