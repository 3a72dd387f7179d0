/*
 * Retrofit declarations for fetching a file whole or from a byte range, and for sending a HEAD
 * request. @Streaming lets the body be read as it arrives instead of loaded into memory.
 */
package app.net.download

import io.reactivex.Observable
import retrofit2.Response
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.Header
import retrofit2.http.Streaming
import retrofit2.http.Url

/*
 * 下载service
 */

interface DownloadService {
    @Streaming
    @GET
    fun downloadFile(@Url fileUrl: String): Observable<ResponseBody>

    @Streaming
    @GET
    fun downloadFileRange(@Header("Range") range: String, @Url fileUrl: String): Observable<ResponseBody>

    @HEAD
    fun deleteFile(@Url fileUrlPrefix: String): Observable<Response<Void>>
}
