/*
 * Runs each download as a task on one daemon thread shared by all engines, so downloads queue one
 * after another. The listener is told of start, of progress only when the whole percent changes,
 * and of completion or failure. Cancelling sets a volatile flag and interrupts the task; the read
 * loop checks both, stops, and reports the cancel through onFailure.
 */
package app.net.download

import com.landaren.zennorio.commonlib.utils.SPUtils
import java.io.File
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Downloads one file at a time over HTTP on a worker thread. With a breakpoint it resumes from the
 * given byte offset (a Range request) and keeps the bytes written so far under the url in the
 * download preferences, so a later run can resume.
 */
class DownloadEngine {
    private var listener: DownloadListener? = null
    private var task: Future<*>? = null
    @Volatile
    private var cancelled = false

    fun setListener(listener: DownloadListener): DownloadEngine {
        this.listener = listener
        return this
    }

    /**
     * False when nothing was ever started, and once the task has finished or been cancelled.
     */
    fun isDownloading(): Boolean = task?.isDone == false

    fun cancel() {
        cancelled = true
        // cancel(true) interrupts the worker thread; the flag also stops the loop when the
        // interrupt is not seen.
        task?.cancel(true)
    }

    fun download(url: String, path: String) = download(url, path, false, 0L)

    fun download(url: String, path: String, breakpoint: Boolean, range: Long) {
        cancelled = false
        // The range is only used with breakpoint set; otherwise the download always starts from
        // byte 0.
        task = EXECUTOR.submit { run(url, path, breakpoint, if (breakpoint) range else 0L) }
    }

    private fun run(url: String, path: String, breakpoint: Boolean, range: Long) {
        val prefs = SPUtils.instance.getPreferences(SPUtils.SpName.SP_TABLE_DOWNLOAD)
        var connection: HttpURLConnection? = null
        try {
            listener?.onStart()
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 20_000
            connection.readTimeout = 30_000
            // A Range header is sent only for a positive offset, asking for the bytes from there
            // to the end.
            if (range > 0) {
                connection.setRequestProperty("Range", "bytes=$range-")
            }
            val code = connection.responseCode
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                listener?.onFailure(url, "http $code")
                return
            }
            // A 200 reply despite a Range header means the server sent the whole file, so writing
            // restarts at 0.
            val start = if (code == HttpURLConnection.HTTP_PARTIAL) range else 0L
            // Content length is of the remaining part. Example: range 1000 with 3000 bytes left
            // gives total 4000; after 2000 more bytes, written is 3000 and progress 75. An unknown
            // length (-1) with start 0 gives total -1, and progress stays 0.
            val total = start + connection.contentLengthLong
            val file = File(path)
            file.parentFile?.mkdirs()
            RandomAccessFile(file, "rw").use { out ->
                out.setLength(start)
                out.seek(start)
                connection.inputStream.use { input ->
                    val buffer = ByteArray(16 * 1024)
                    var written = start
                    var lastProgress = -1
                    while (!cancelled && !Thread.currentThread().isInterrupted) {
                        val count = input.read(buffer)
                        if (count < 0) break
                        out.write(buffer, 0, count)
                        written += count
                        if (breakpoint) {
                            // The byte count is saved after every chunk, so a later resume can
                            // start from the last saved offset.
                            prefs.edit().putLong(url, written).apply()
                        }
                        val progress = if (total > 0) (written * 100 / total).toInt() else 0
                        if (progress != lastProgress) {
                            lastProgress = progress
                            listener?.onProgress(progress)
                        }
                    }
                }
            }
            // A stopped loop looks like a normal end of stream, so the flag and interrupt are
            // checked again to tell a cancel from completion.
            if (cancelled || Thread.currentThread().isInterrupted) {
                listener?.onFailure(url, "cancelled")
            } else {
                listener?.onComplete(url, path, true)
            }
        } catch (e: Exception) {
            listener?.onFailure(url, e.toString())
        } finally {
            connection?.disconnect()
        }
    }

    private companion object {
        /**
         * Daemon threads do not keep the process alive for a pending download.
         */
        val EXECUTOR = Executors.newSingleThreadExecutor { Thread(it, "download-engine").apply { isDaemon = true } }
    }
}
