/*
 * Declares GET and POST calls that report their results to a WLCGResultListener; the GET overloads
 * differ in how many extra strings, or whether a string map, they take.
 */
package plugin.protocol;

import android.app.Application;

import com.sytarix.bridge.listener.WLCGResultListener;

import java.util.Map;

public interface HttpProtocol {
   void requestGet(Application application, String url, WLCGResultListener listener);

   void requestPost(Application application, String url, WLCGResultListener listener);

   void requestGet(Application application, String url, String param, WLCGResultListener listener);

   void requestGet(Application application, String url, String param1, String param2, WLCGResultListener listener);

   /**
    * A bare null third argument would not compile, since it matches both this Map overload and the
    * single-String overload.
    */
   void requestGet(Application application, String url, Map<String, String> params, WLCGResultListener listener);

   void requestPost(Application application, String url, String body, WLCGResultListener listener);

   void requestGet(Application application, String url, String param1, String param2, String param3, WLCGResultListener listener);
}
