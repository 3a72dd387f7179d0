/*
 * Delegates length and type to the wrapped ResponseBody while counting bytes as they are read, and
 * turns the running count into percentage callbacks on the DownloadListener. source() builds the
 * counting source once and caches it, so every reader shares one counter; contentLength is read
 * again on each chunk to compute the percentage. The completed flag, set at construction and
 * changeable through setCompleted, is checked on every read, so setting it to true mid-download
 * silences later callbacks. Each method defers to invocationDispatch when the companion
 * runtimeDirector redirects its index.
 */
package app.net.download

import app.runtime.EmptyArray
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.IOException
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import okio.buffer

/*
 * 主要用来监听responseBody读取情况
 */

class ProgressResponseBody(
    responseBody: ResponseBody,
    downloadListener: DownloadListener,
    private var completed: Boolean,
) : ResponseBody() {

    private var responseBody: ResponseBody? = responseBody

    private var listener: DownloadListener? = downloadListener

    private var bufferedSource: BufferedSource? = null

    override fun contentLength(): Long {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return runtimeDirector.invocationDispatch(
                2,
                this,
                EmptyArray.EMPTY
            ) as Long
        }
        // A value of -1 means the wrapped body's length is unknown, which also turns off progress
        // callbacks in read.
        return responseBody!!.contentLength()
    }

    override fun contentType(): MediaType? {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            return runtimeDirector.invocationDispatch(
                3,
                this,
                EmptyArray.EMPTY
            ) as MediaType?
        }
        return responseBody!!.contentType()
    }

    override fun source(): BufferedSource {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            return runtimeDirector.invocationDispatch(
                4,
                this,
                EmptyArray.EMPTY
            ) as BufferedSource
        }
        // Lazy and cached: wrapping again would start a fresh counter at zero and lose the bytes
        // already counted.
        if (bufferedSource == null) {
            bufferedSource = wrapSource(responseBody!!.source()).buffer()
        }
        return bufferedSource!!
    }

    /*
     * 用于外部调用进行状态更新,让servletBody不进行progress回调
     */
    fun setCompleted(completed: Boolean) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, completed)
            return
        }
        this.completed = completed
    }

    fun isCompleted(): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return runtimeDirector.invocationDispatch(
                1,
                this,
                EmptyArray.EMPTY
            ) as Boolean
        }
        return completed
    }


    private fun wrapSource(source: Source): Source {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            return runtimeDirector.invocationDispatch(
                5,
                this,
                source
            ) as Source
        }
        return object : ForwardingSource(source) {
            private var totalRead: Long = 0

            fun getTotalRead(): Long {
                // runtimeDirector here resolves to ProgressResponseBody's companion field, so
                // these indices are checked against the same director as the outer methods, with
                // the forwarding source passed as this.
                val runtimeDirector = runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    return runtimeDirector.invocationDispatch(
                        0,
                        this,
                        EmptyArray.EMPTY
                    ) as Long
                }
                return totalRead
            }

            @Throws(IOException::class)
            override fun read(sink: Buffer, byteCount: Long): Long {
                val runtimeDirector = runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                    return runtimeDirector.invocationDispatch(
                        2,
                        this,
                        sink,
                        byteCount
                    ) as Long
                }
                val length: Long = super.read(sink, byteCount)
                // A return of -1 means the source is exhausted and adds nothing; for example,
                // chunks of 8192 and 4096 bytes give a totalRead of 12288.
                totalRead += if (length != -1L) length else 0L
                val contentLength: Long = responseBody!!.contentLength()
                // Runs once per chunk read, so the same percentage can be reported several times
                // when chunks are small relative to the length.
                if (listener != null && length != -1L && !completed && contentLength != -1L) {
                    // Percentage is totalRead * 100 / contentLength, e.g. 512 of 2048 bytes gives
                    // 25. An unknown length of -1 reports nothing, and zero length divides
                    // by zero.
                    listener!!.onProgress((totalRead * 100 / contentLength).toInt())
                }

                // The raw length, including -1 at end of stream, is passed through so the buffered
                // wrapper sees the source end normally.
                return length
            }

            fun setTotalRead(totalRead: Long) {
                val runtimeDirector = runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, this, totalRead)
                    return
                }
                this.totalRead = totalRead
            }
        }
    }

    companion object {
        var runtimeDirector: RuntimeDirector? = null
    }
}
