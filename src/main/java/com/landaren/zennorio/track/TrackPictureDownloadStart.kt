package com.landaren.zennorio.track

import androidx.annotation.Keep

/*下载到本地-开始*/
@Keep
data class TrackPictureDownloadStart(
    val pictureName: String
) : TrackGameNodeWithProvider() {

}
