package com.landaren.zennorio.bean

import androidx.annotation.Keep

/**
 * Home screen background of the UI config: where to download it and the MD5 that tells whether the stored
 * copy is still the current one.
 */
@Keep
data class BgImage(
    val url: String,
    val md5: String?,
)
