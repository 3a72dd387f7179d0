/*
 * Serves files over HTTP on the loopback address at port 1221, so only clients on the same device
 * can connect. serve reads paths under /font/ from the directory given by getFontParentPath and
 * opens any other path from the app assets under the sdk prefix. Every response is chunked with
 * status OK, an empty MIME type, and headers that allow requests from any origin.
 */
package com.torvinor.support.localhttp

import android.content.Context

import com.torvinor.framework.utils.ComboLog
import com.torvinor.support.base.getFontParentPath

import fi.iki.elonen.NanoHTTPD

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.net.InetAddress

class WiMoTransferServer : NanoHTTPD {
    private val mContext: Context

    companion object {
        const val PORT = 1221
    }

    constructor(mContext: Context) : super(InetAddress.getLoopbackAddress().hostAddress, PORT) {
        this.mContext = mContext
    }

    override fun serve(session: IHTTPSession?): Response {
        val thread = Thread.currentThread()
        ComboLog.d("serve:$thread|${session?.uri}")
        var inputStream: InputStream? = null
        val uri = session?.uri ?: ""
        // Example: /font/a.ttf resolves to the font parent path followed by a.ttf. A name whose
        // canonical path falls outside that directory, such as one using ../, is not opened, and
        // the stream stays null.
        if (uri.startsWith("/font/")) {
            val fontParentPath = getFontParentPath(mContext);
            val fontPath: String = fontParentPath + uri.replace("/font/", "");
            val file: File = File(fontPath)
            // 只允许读取字体目录下的文件
            if (file.canonicalPath.startsWith(File(fontParentPath).canonicalPath + File.separator)) {
                inputStream = FileInputStream(file)
            }
        } else {
            try {
                // A request for /x.html opens the asset sdk/x.html. If that asset is missing, the
                // IOException is printed and the response carries a null stream.
                inputStream = mContext.getAssets().open("sdk" + session?.uri)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        val response = newChunkedResponse(Response.Status.OK, "", inputStream)
        // 跨域
        response.addHeader("Access-Control-Allow-Origin", "*");
        response.addHeader("Access-Control-Allow-Headers", "X-Requested-With");
        response.addHeader("Access-Control-Allow-Methods", "PUT,POST,GET,DELETE,OPTIONS");
        return response
    }

    @Throws(IOException::class)
    override fun start() {
        super.start();
        ComboLog.d("start");
    }

    override fun stop() {
        super.stop();
        ComboLog.d("stop");
    }
}
