/*
 * Supplies TapTap verification for the presenter by delegating to TapTapManager.compileTaptapModel
 * with the mac key, the kid and a false flag.
 */
package com.landaRen.sdk.platform.module.bind

import rx.Observable
import com.landaRen.sdk.platform.common.http.ApiContract
import com.landaRen.sdk.platform.common.third.TapTapManager
import com.landaRen.sdk.platform.entity.PhoneLoginEntity

class BindTaptapModel : ApiContract.TapTapVerify {
    override fun taptapVerify(macKey: String, kid: String): Observable<PhoneLoginEntity> {
        return TapTapManager.getInstance().compileTaptapModel(macKey, kid, false)
    }
}
