/*
 * Retrofit declaration of a GET request for the global maintenance status, returned as an
 * Observable of BaseEntity wrapping AppMaintenanceBean.
 */
package app.maintenance

import com.landaren.zennorio.commonlib.bean.AppMaintenanceBean
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Headers

interface MaintenanceApi {
    @Headers("urlname:API_CLOUD")
    @GET("hk4e_cg_cn/gamer/api/getGlobalApplicationMaintenance")
    fun getMaintenance(): Observable<BaseEntity<AppMaintenanceBean>>
}
