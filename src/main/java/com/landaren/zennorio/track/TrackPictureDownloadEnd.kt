package com.landaren.zennorio.track

import androidx.annotation.Keep

/*下载到本地-结束*/
@Keep
data class TrackPictureDownloadEnd(
    val op: Int,
    val downloadTime: Long,
    val pictureName: String,
    val pictureSize: Long
) : TrackGameNodeWithProvider() {

}
