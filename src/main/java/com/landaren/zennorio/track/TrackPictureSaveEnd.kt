package com.landaren.zennorio.track

import androidx.annotation.Keep

/*保存到本地-结束*/
@Keep
data class TrackPictureSaveEnd(
    val op: Int,
    val saveTime: Long,
    val pictureName: String,
    val pictureSize: Long
) : TrackGameNodeWithProvider() {



}
