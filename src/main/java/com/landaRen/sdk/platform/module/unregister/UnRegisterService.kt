/*
 * Builds the ApiServer client for the login domain and wraps its guest-delete call with
 * HttpUtils.compose, returning the observable that UnRegisterManager subscribes to.
 */
package com.landaRen.sdk.platform.module.unregister

import okhttp3.RequestBody
import rx.Observable
import com.landaRen.sdk.platform.common.http.ApiServer
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.support.http.HttpUtils

object UnRegisterService {
    fun guestDelete(body: RequestBody?): Observable<Any> {
        val unRegisterModuleService =
            HttpUtils.create(ApiServer::class.java, MdkDomain.baseSdkLogin)
        return HttpUtils.compose(unRegisterModuleService.guestDelete(body))
    }
}
