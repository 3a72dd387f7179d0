/*
 * Turns one OkHttp exchange into a WolfHttpLogInfo. base copies the request's URL, path, method,
 * body, the wall-clock time and the current page name. Each buildLogInfo overload then adds either
 * the response's code, elapsed time and peeked body, or the failure's text.
 */
package wolf.monitor.info

import com.landaren.wolf.base.entities.WolfHttpLogInfo
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import wolf.monitor.WolfMonitor
import java.util.concurrent.TimeUnit

/**
 * Builds the stored record of one HTTP exchange for the debug tool's network monitor.
 */
object LogInfoFactory {

    /**
     * Cap on the response bytes kept in a record: 64 × 1024 = 65536.
     */
    private const val MAX_BODY = 64 * 1024L

    fun buildLogInfo(request: Request, response: Response, startNs: Long): WolfHttpLogInfo {
        return base(request).apply {
            code = response.code
            // startNs must come from System.nanoTime taken before the call; for example,
            // 250,000,000 ns elapsed gives 250 ms.
            tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)
            // peekBody reads from a copy of the body, so the caller can still read the full
            // response afterwards.
            responseBody = response.peekBody(MAX_BODY).string()
        }
    }

    fun buildLogInfo(request: Request, e: Exception): WolfHttpLogInfo {
        return base(request).apply {
            errorMessage = e.toString()
        }
    }

    private fun base(request: Request): WolfHttpLogInfo {
        return WolfHttpLogInfo().apply {
            url = request.url.toString()
            path = request.url.encodedPath
            method = request.method
            requestBody = request.body?.let { body ->
                Buffer().also { body.writeTo(it) }.readUtf8()
            }
            time = System.currentTimeMillis()
            pageName = WolfMonitor.getCurrentActivityName()
        }
    }
}
