/*
 * Downloads a URL into a file under the app cache directory, optionally resuming from a byte
 * offset saved in shared preferences under that URL. download builds the target path and reports
 * it, then startDownload records the URL, breakpoint flag, listener and file name, so resume can
 * repeat the same call while the engine is idle. The engine always reports to proxyListener, which
 * forwards each callback to whatever listener is current at that moment. Each method first asks
 * its RuntimeDirector whether its index is redirected and, if so, hands the call over and skips
 * its own body.
 */
package app.download2

import android.net.Uri
import app.zennorio.report.LogReporter
import app.common.util.AppUtil
import app.logging.Logger
import app.net.download.DownloadEngine
import app.net.download.DownloadListener
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.File

class Downloader {

    companion object {
        // Set by the hotfix runtime to redirect calls into a patch
        private var runtimeDirector: RuntimeDirector? = null

        // Hotfix redirect hook of the forwarding listener
        private var listenerRuntimeDirector: RuntimeDirector? = null
    }

    /**
     * Replaced on every startDownload; proxyListener reads it when each callback fires, so engine
     * events reach the newest listener, and resume restarts only while it is non-null.
     */
    var listener: DownloadListener? = null

    private var breakpoint = false
    private var url = ""
    private var fileName = ""
    private var engine = DownloadEngine()

    /**
     * Registered with the engine in place of listener, so events follow listener even if it is
     * reassigned after a download has started; a null listener drops the event.
     */
    private val proxyListener = object : DownloadListener {

        override fun onStart() {
            val director = listenerRuntimeDirector
            if (director != null && director.isRedirect(0)) {
                director.invocationDispatch(0, this)
                return
            }
            listener?.onStart()
        }

        override fun onProgress(progress: Int) {
            val director = listenerRuntimeDirector
            if (director != null && director.isRedirect(1)) {
                director.invocationDispatch(1, this, progress)
                return
            }
            listener?.onProgress(progress)
        }

        override fun onFailure(url: String, path: String) {
            val director = listenerRuntimeDirector
            if (director != null && director.isRedirect(2)) {
                director.invocationDispatch(2, this, url, path)
                return
            }
            listener?.onFailure(url, path)
        }

        override fun onComplete(url: String, errorInfo: String, isResuming: Boolean) {
            val director = listenerRuntimeDirector
            if (director != null && director.isRedirect(3)) {
                director.invocationDispatch(3, this, url, errorInfo, isResuming)
                return
            }
            listener?.onComplete(url, errorInfo, isResuming)
        }
    }

    fun isRunning(): Boolean {
        val director = runtimeDirector
        if (director != null && director.isRedirect(2)) {
            // The redirected call's result is cast to Boolean, so a redirect at this index must
            // return one.
            return director.invocationDispatch(2, this) as Boolean
        }
        return engine.isDownloading()
    }

    fun stop() {
        val director = runtimeDirector
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this)
            return
        }

        // cancel is called only while the engine reports an active download; otherwise stop does
        // nothing.
        if (engine.isDownloading()) {
            engine.cancel()
        }
    }

    private fun startDownload(
        url: String,
        path: String,
        breakpoint: Boolean,
        listener: DownloadListener
    ) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(4, this, url, path, breakpoint, listener)
            return
        }

        this.url = url
        this.breakpoint = breakpoint
        this.listener = listener
        val uri = Uri.parse(path)
        // Keeps only the last segment so resume can pass it back to download, which rebuilds the
        // same path; for example, ".../soda_download/a.apk" stores "a.apk". If parsing yields no
        // segment, an empty string is stored.
        this.fileName = uri.lastPathSegment ?: ""

        Logger.instance.debug("sodaDownload path:$path")

        if (breakpoint) {
            // Stays 0 when the file does not exist, so the engine still runs in breakpoint mode
            // but starts from offset 0.
            var range = 0L
            val file = File(path)
            if (file.exists()) {
                range =
                    SPUtils.instance.getPreferences(SPUtils.SpName.SP_TABLE_DOWNLOAD)
                        .getLong(url, 0)
                // Example: a saved offset of 512 on a 2048-byte file gives 25; an empty file gives
                // 0 rather than dividing by zero. The value is only logged.
                val percentage = if (file.length() > 0) (range * 100 / file.length()).toInt() else 0
                Logger.instance.debug("sodaDownload 文件已下载$percentage%  range:${range}, fileLength:${file.length()}")
                // When a nonzero saved offset equals the file length, the listener gets onFailure
                // with an empty url and the engine is never started.
                if (range > 0 && range == file.length()) {
                    Logger.instance.debug("sodaDownload 上次文件已下载完成")
                    listener.onFailure("", path)
                    return
                }
            }
            LogReporter.instance
                .report(
                    mutableMapOf<String, Any>(
                        "step" to "startDownloadWithBreakpoint",
                        "url" to url,
                        "path" to path,
                        "range" to range
                    )
                )
            engine.setListener(proxyListener).download(url, path, breakpoint, range)
        } else {
            engine.setListener(proxyListener).download(url, path)
        }
    }

    fun resume() {
        val director = runtimeDirector
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this)
            return
        }

        // Restarts with the stored URL, file name, flag and listener only when a listener exists
        // and nothing is running, so calling this during an active download does nothing.
        if (listener != null && !engine.isDownloading()) {
            download(url, fileName, breakpoint, listener!!)
        }
    }

    fun download(
        url: String,
        fileName: String,
        isBreakpoint: Boolean,
        listener: DownloadListener
    ) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, url, fileName, isBreakpoint, listener)
            return
        }
        // Example: fileName "a.apk" gives <cacheDir>/soda_download/a.apk, the path that
        // startDownload checks for a partial file and hands to the engine.
        val pathDownload = "/soda_download/"
        val path = AppUtil.getCacheDirPath() + pathDownload + fileName
        LogReporter.instance
            .report(
                mutableMapOf<String, Any>(
                    "step" to "callDownload",
                    "url" to url,
                    "path" to path,
                    "fromBreakpoint" to isBreakpoint
                )
            )
        startDownload(url, path, isBreakpoint, listener)
    }
}
