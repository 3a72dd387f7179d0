/*
 * Lists activity lifecycle and callback events, and lets a constant carry its callback's payload
 * in mutable properties. Each enum constant is one shared instance, so a value set on it stays
 * visible to every reader until replaced or cleared.
 */
package com.landaren.combo.framework

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle

/**
 * activity生命周期状态，附带对应回调的数据
 */
enum class ActivityStatus {
    UNKNOWN,
    ON_CREATE,
    ON_START,
    ON_RESUME,
    ON_RESTART,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY,
    ON_NEW_INTENT,
    ON_REQUEST_PERMISSION_RESULT,
    ON_ATTACHED_TO_WINDOW,
    ON_DETACHED_TO_WINDOW,
    ON_ACTIVITY_RESULT,
    ON_SAVE_INSTANCE_STATE,
    ON_CONFIGURATION_CHANGED,
    ON_BACK_PRESSED;

    data class IntentData(val intent: Intent? = null)
    /**
     * Every field is nullable with a null default, so an empty instance can be built.
     */
    data class RequestPermissionResultData(val requestCode: Int? = null,
                                           val permission: List<String>? = null,
                                           val grantResult: IntArray? = null,
                                           )
    /**
     * Unlike the others, requestCode and resultCode have no default and must be passed.
     */
    data class ActivityResultData(val requestCode: Int, val resultCode: Int, val data: Intent? = null)
    data class OnSaveInstanceStateData(val outState: Bundle? = null)
    data class OnConfigurationChanged(val newConfig: Configuration? = null)

    /**
     * Nothing ties these properties to a matching constant; any constant can hold any of them.
     */
    var intentData: IntentData? = null

    var requestPermissionResultData: RequestPermissionResultData? = null

    var activityResultData: ActivityResultData? = null

    var onSaveInstanceStateData: OnSaveInstanceStateData? = null

    var onConfigurationChangedData: OnConfigurationChanged? = null
}
