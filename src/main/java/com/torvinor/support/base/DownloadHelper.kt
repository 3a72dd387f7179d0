/*
 * Downloads a URL to a file path, optionally checks it against an expected MD5, and reports
 * success or failure through a callback posted to the main thread. start posts its work to a
 * dedicated background handler thread. That work checks any existing file first: a file whose hash
 * matches the expected value is accepted without a request, and otherwise it is deleted, or its
 * parent directory is created when the file is missing. The request then runs on the one shared
 * OkHttpClient, and its response is streamed to disk, hashed and compared. Failures are logged
 * through kibanaReport, and the single instance is reached through the companion and the nested
 * holder object.
 */
package com.torvinor.support.base

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.text.TextUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import com.landaRen.support.utils.LogUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * The constructor is private, so instance and getInstance are the only ways to reach the object,
 * and both return DownloadHolder.holder.
 */
class DownloadHelper private constructor() {

    companion object {
        @JvmField val instance = DownloadHolder.holder
        @JvmStatic fun getInstance() = instance
    }

    val mOkHttpClient: OkHttpClient
    /**
     * Used only by back, so callbacks run on the main looper whichever thread finishes the
     * download.
     */
    private val mMainHanlder = Handler(Looper.getMainLooper())
    /**
     * Bound to the looper of the "sdk_download_md5" thread started in init, so file checks and
     * hashing of an existing file stay off the caller's thread.
     */
    private val md5Handler: Handler

    init {
        mOkHttpClient = OkHttpClient().newBuilder()
            .connectTimeout(40, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()
        val handlerThread = HandlerThread("sdk_download_md5")
        handlerThread.start()
        md5Handler = Handler(handlerThread.looper)
    }

    /**
     * Callbacks receive the md5 exactly as the caller passed it, not the lowercased copy used for
     * comparisons.
     */
    internal fun back(isSuccess: Boolean, md5: String?, callback: (Boolean, String?) -> Unit) {
        mMainHanlder.post {
            callback(isSuccess, md5)
        }
    }

    /**
     * Sends a one-entry map keyed "DownloadHelper" with the message as its value.
     */
    internal fun kibanaReport(msg: String) {
        LogUtils.d("kibanaReport :$msg")
        KibanaDataReport.instance.report(mapOf("DownloadHelper" to msg))
    }

    /**
     * @param url 下载地址
     * @param path 文件保存地址
     * @param callback 下载回调
     */
    fun start(url: String, path: String, md5: String?, callback: (Boolean, String?) -> Unit) {
        // Both hash comparisons below use this lowercased copy.
        val tempMd5 = md5?.toLowerCase()
        val file = File(path)
        // Only the existence check and hashing of a cached file run on the md5 thread; enqueue
        // hands the request to OkHttp, whose callbacks run on its own threads.
        md5Handler.post {
            if (!file.exists()) {
                if (!file.parentFile.exists()) {
                    file.parentFile.mkdirs()
                }
            } else {
                // With no expected hash, an existing file is always deleted and downloaded again.
                // If "ABCD" was passed and the file hashes to "abcd", back(true) fires and no
                // request is made.
                if (TextUtils.isEmpty(tempMd5) || file.getMd5() != tempMd5) {
                    file.delete()
                } else {
                    back(true, md5, callback)
                    // Leaves only the posted lambda, which skips the network request.
                    return@post
                }
            }
            val request: Request = Request
                .Builder()
                .url(url)
                .build()
            mOkHttpClient.newCall(request)
                .enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        kibanaReport("download file $url failed , path is $path,md5 is $tempMd5,the exception is $e")
                        back(false, md5, callback)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // Any status other than 200 counts as a failure, including other 2xx codes
                        // such as 206.
                        if (response.code != 200) {
                            kibanaReport("download file $url failed , path is $path,md5 is $tempMd5,the code is ${response.code} and the msg is ${response.message}")
                            back(false, md5, callback)
                        } else {
                            // Copies the body in 2048-byte chunks until read returns -1 at end of
                            // stream.
                            val buff = ByteArray(2048)
                            val inputstream = response.body?.byteStream()
                            if (inputstream == null) {
                                back(false, md5, callback)
                                return
                            }
                            val fileTemp = File(path)
                            // Opening the stream truncates whatever is already at path.
                            val fos = FileOutputStream(fileTemp)
                            try {
                                var len: Int = inputstream.read(buff)
                                while (len != -1) {
                                    fos.write(buff, 0, len)
                                    len = inputstream.read(buff)
                                }
                                fos.flush()
                                fos.close()
                                inputstream.close()
                                // The hash is taken from the file on disk after both streams are
                                // closed, so it covers exactly what was written.
                                val result = fileTemp.getMd5()
                                // With no expected MD5 (tempMd5 null or empty), the saved
                                // download is reported as successful without comparing hashes.
                                if (TextUtils.isEmpty(tempMd5) || result == tempMd5) {
                                    back(true, md5, callback)
                                } else {
                                    kibanaReport("md5 is not right,url is $url,md5 is $tempMd5,the download md5 is $result,the path is $path")
                                    back(false, md5, callback)
                                }
                            } catch (e: IOException) {
                                kibanaReport("save file io exception $e")
                                back(false, md5, callback)
                            }
                        }

                    }
                })
        }
    }

    object DownloadHolder {
        val holder = DownloadHelper()
    }
}
