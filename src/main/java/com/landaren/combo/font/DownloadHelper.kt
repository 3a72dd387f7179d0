/*
 * Downloads a file from a URL to a local path, optionally checks it against an expected md5, and
 * reports the result on the main thread. start posts a StartTask to a dedicated background thread;
 * there an existing file is reused if its md5 matches, otherwise it is deleted and an OkHttp
 * request is enqueued. The OkHttp callback streams the body to disk, verifies the md5 and passes
 * the outcome to back, which posts the caller's callback to the main looper. Network errors,
 * non-200 responses, md5 mismatches and IO errors are logged through kibanaReport. clean runs on
 * the same background thread, so it stays in order with the pre-download checks but not with
 * writes made on OkHttp threads.
 */
package com.landaren.combo.font

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.text.TextUtils
import com.torvinor.support.base.getMd5
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.trace.KibanaDataReport
import okhttp3.Call
import okhttp3.Callback
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit

class DownloadHelper private constructor(){

    /**
     * Mutable because resetKeepAliveConnectTime replaces it; calls enqueued afterwards use the new
     * client, while calls already in flight keep the old one.
     */
    var mOkHttpClient: OkHttpClient

    private val mMainHanlder = Handler(Looper.getMainLooper())

    // Background thread for md5 checks, file preparation and cleanup
    val md5Handler: Handler

    init {
        mOkHttpClient = OkHttpClient().newBuilder().apply {
            connectTimeout(40, TimeUnit.SECONDS)
            readTimeout(60, TimeUnit.SECONDS)
            // Keeps at most 5 idle connections, each for up to 20 seconds.
            connectionPool(ConnectionPool(5, 20, TimeUnit.SECONDS))
            writeTimeout(60, TimeUnit.SECONDS)
        }.build()
        val handlerThread = HandlerThread("sdk_download_md5")
        handlerThread.start()
        md5Handler = Handler(handlerThread.looper)
    }

    companion object{
        /**
         * Renames the property getter for Java callers so it does not clash with the explicit
         * getInstance() below.
         */
        @get:JvmName("instanceValue")
        val instance: DownloadHelper = DownloadHolder.holder
        fun getInstance(): DownloadHelper = instance
    }

    internal object DownloadHolder{
        val holder =
            DownloadHelper()
    }

    fun start(url:String, path:String, md5:String?, callback: (Boolean, String?) -> Unit) {
        // The lowercased copy is used only for comparisons; the caller's original md5 is what the
        // callback receives.
        val tempMd5 = md5?.toLowerCase()
        val cacheFile = File(path)
        md5Handler.post(StartTask(this,cacheFile,tempMd5,md5,callback,url,path))
    }

    private class StartTask(private val helper: DownloadHelper,
                            private val file: File, private val tempMd5: String?,
                            private val md5: String?, private val callback: (Boolean, String?) -> Unit,
                            private val url:String,
                            private val path:String):Runnable{
        override fun run() {
            if (file.exists()) {
                // The download is skipped only when an expected md5 is given and matches. Without
                // an md5, an existing file is always deleted and fetched again.
                if (!TextUtils.isEmpty(tempMd5) && file.getMd5() == tempMd5) {
                    helper.back(true, md5, callback)
                    return
                }
                file.delete()
            } else {
                if (!file.parentFile.exists()) {
                    file.parentFile.mkdirs()
                }
            }
            val requestDownload = Request.Builder().url(url).build()
            // enqueue returns at once, freeing the md5 thread; StartCallback then runs on an
            // OkHttp worker thread, where the file writing and hashing also happen.
            helper.mOkHttpClient.newCall(requestDownload).enqueue(StartCallback(this))
        }
        private class StartCallback(private val task: StartTask):Callback{

            override fun onFailure(call: Call, e: IOException) {
                task.helper.kibanaReport("download file ${task.url} failed , path is ${task.path},md5 is ${task.tempMd5},the exception is $e")
                task.helper.back(false, task.md5, task.callback)
            }

            override fun onResponse(call: Call, response: Response) {
                // Only exactly 200 counts as success, so a 206 or 304 response is reported as a
                // failure.
                if (response.code!=200){
                    task.helper.kibanaReport("download file ${task.url} failed , path is ${task.path},md5 is ${task.tempMd5},the code is ${response.code} and the msg is ${response.message}")
                    task.helper.back(false, task.md5, task.callback)
                    return
                }else{
                    val buf = ByteArray(2048)
                    var len: Int
                    val inputStream: InputStream? = response.body?.byteStream()
                    if (inputStream == null) {
                        task.helper.back(false, task.md5, task.callback)
                    } else {
                        val fos = FileOutputStream(File(task.path))
                        try {
                            // Copies the body in 2048-byte chunks until read returns -1 at end of
                            // stream.
                            len = inputStream.read(buf)
                            while (len != -1) {
                                fos.write(buf, 0, len)
                                len = inputStream.read(buf)
                            }
                            fos.flush()
                            fos.close()
                            inputStream.close()
                            // The hash is taken only after the output stream is closed, so it
                            // covers everything that was written.
                            val localMd5 = File(task.path).getMd5()
                            // Compared against the lowercased md5; with a null or empty expected
                            // md5 the saved download is reported as successful.
                            if (TextUtils.isEmpty(task.tempMd5) || localMd5 == task.tempMd5) {
                                task.helper.back(true, task.md5, task.callback)
                            } else {
                                task.helper.kibanaReport("md5 is not right,url is ${task.url},md5 is ${task.tempMd5},the download md5 is $localMd5,the path is ${task.path}")
                                task.helper.back(false, task.md5, task.callback)
                            }
                        } catch (e: IOException) {
                            task.helper.kibanaReport("save file io exception $e")
                            task.helper.back(false, task.md5, task.callback)
                        }
                    }
                }
            }

        }
    }

    fun clean(path: String) {
        md5Handler.post(CleanTask(path))
    }

    private class CleanTask(private val path: String):Runnable{
        override fun run() {
            try {
                val file = File(path)
                // A false return from delete is ignored, and any exception is only printed.
                if (file.exists()) {
                    file.delete()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun resetKeepAliveConnectTime(second: Int) {
        // Builds a new client that keeps the other settings but uses a fresh pool of 5 idle
        // connections. For example, passing 30 keeps idle connections for 30 seconds.
        mOkHttpClient = mOkHttpClient.newBuilder().connectionPool(ConnectionPool(5, second.toLong(), TimeUnit.SECONDS)).build()
    }

    /**
     * Every outcome of start ends here, so the callback always runs on the main thread and
     * receives the original, non-lowercased md5.
     */
    fun back(isSuccess: Boolean, md5: String?, callback: (Boolean, String?) -> Unit) {
        mMainHanlder.post(BackTask(callback,isSuccess,md5))
    }

    private class BackTask(private val callback: (Boolean, String?) -> Unit,private val isSuccess:Boolean,private val md5:String?):Runnable{
        override fun run() {
            callback.invoke(isSuccess, md5)
        }
    }

    fun kibanaReport(content: String) {
        LogUtils.d("kibanaReport :$content")
        // Each report is a single-entry map keyed "DownloadHelper".
        val params = mapOf("DownloadHelper" to content)
        KibanaDataReport.instance.report(params)
    }
}
