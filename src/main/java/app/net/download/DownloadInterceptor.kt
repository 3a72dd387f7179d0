/*
 * Wraps the body of each response that has one in a ProgressResponseBody, so reading it reports
 * percentages to the DownloadListener given at construction. The progressEnabled flag is copied
 * into each new wrapper as its completed state when intercept runs, so changing it affects only
 * responses intercepted afterwards. Each method first checks the companion runtimeDirector; when
 * isRedirect is true for the method's index, invocationDispatch supplies the result and the local
 * body is skipped.
 */
package app.net.download

import app.runtime.EmptyArray
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import okhttp3.Interceptor
import okhttp3.Response

/*
 * 用于下载进度的监听
 */
class DownloadInterceptor(downloadListener: DownloadListener) : Interceptor {

    private var listener: DownloadListener? = downloadListener

    /*
     * responseBody中的进度计算
     */
    private var progressBody: ProgressResponseBody? = null

    /*
     * 传给ProgressResponseBody的completed状态,为true时不回调progress,默认为false
     */
    private var progressEnabled = false


    fun setProgressEnabled(progressEnabled: Boolean) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, progressEnabled)
            return
        }
        this.progressEnabled = progressEnabled
    }

    fun getProgressEnabled(): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return runtimeDirector.invocationDispatch(
                1,
                this,
                EmptyArray.EMPTY
            ) as Boolean
        }
        return progressEnabled
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return runtimeDirector.invocationDispatch(
                2,
                this,
                chain
            ) as Response
        }
        val response = chain.proceed(chain.request())

        return if (response?.body != null && listener != null) {
            progressBody = ProgressResponseBody(response.body!!, listener!!, false)
            // Passed as completed, so true suppresses every onProgress call for this body and
            // false lets them run.
            progressBody?.setCompleted(progressEnabled)
            response.newBuilder()
                .body(progressBody)
                .build()
        } else {
            response
        }
    }

    companion object {
        var runtimeDirector: RuntimeDirector? = null
    }

}
