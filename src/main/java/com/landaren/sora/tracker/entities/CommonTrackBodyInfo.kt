/*
 * Declares an empty open class, kept by @Keep, for subclasses to extend.
 */
package com.landaren.sora.tracker.entities

import androidx.annotation.Keep

@Keep
open class CommonTrackBodyInfo
