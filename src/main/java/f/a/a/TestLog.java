/*
 * Two debug helpers each write one debug log line and return the tag they used.
 */
package f.a.a;

import android.util.Log;

public class TestLog {
    public static String logOnCreate(){
        Log.d("onCreateTest", "into onCreateTest");
        return "onCreateTest";
    }

    public static String logOnActivityResult(){
        Log.d("onActivityResultTest", "into onActivityResultTest");
        return "onActivityResultTest";
    }
}
