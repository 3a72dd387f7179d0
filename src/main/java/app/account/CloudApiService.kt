package app.account

import com.landaren.gamecloud.playcenter.entity.BitrateConfig
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

/** The cloud-game server's calls of the floating-ball panel: node regions and the bitrate gears. */
interface CloudApiService {

    /**
     * Node regions come back untyped (Any). The leading slash makes Retrofit resolve the path from
     * the base URL's host, dropping any path the base URL has.
     */
    @Headers("urlname:API_CLOUD")
    @GET("/hk4e_cg_cn/matrix/api/getNodeRegions")
    fun getNodeRegions(): Observable<BaseEntity<Any>>

    /** The bitrate gears the server offers for this kind of device (speed_client_type). */
    @Headers("urlname:API_CLOUD")
    @POST("/hk4e_cg_cn/matrix/api/getBitrateConfig")
    fun getBitrateConfig(@Body params: Map<String, String>): Observable<BaseEntity<BitrateConfig>>
}
