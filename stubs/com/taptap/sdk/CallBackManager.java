// Stand-in for the TapTap login SDK (com.taptap.sdk), which cannot be had: the holder that an activity's
// results are forwarded to. No TapTap screen is ever opened here, so no result belongs to it.
package com.taptap.sdk;

import android.content.Intent;

public interface CallBackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallBackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
