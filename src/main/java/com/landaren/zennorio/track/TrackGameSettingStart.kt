/*
 * Setting-start event; its data-class equality compares only settingno and source, ignoring
 * inherited fields.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep

@Keep
data class TrackGameSettingStart(val settingno: String, val source: Int = 1): TrackGameNodeWithProvider() {}
