/*
 * Reads a file from filesDir/FILE_DIR on the background thread and hands its bytes to the callback
 * through mainHandler, reporting the name and size after delivery.
 */
package app.common.util

import android.content.Context
import app.zennorio.report.LogReporter
import com.landaren.zennorio.commonlib.manager.ObrevoStep
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.File
import java.io.FileInputStream

/**
 * Runs as a () -> Unit through GameLocalFileUtils.runOnThread. fileName may contain subpaths, but
 * only paths that stay inside FILE_DIR are read.
 */
class ReadFileTask(val context: Context, val fileName: String, val callback: (ByteArray) -> Unit) : () -> Unit {
    override fun invoke() {
        val director = runtimeDirector
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, *emptyArray())
            return
        }
        val path = context.filesDir.absolutePath + File.separator + GameLocalFileUtils.FILE_DIR + File.separator + fileName
        val file = File(path)
        // A missing file and a name whose canonical path leaves FILE_DIR, such as "../x", both
        // take this branch, so the callback is still called instead of being left waiting.
        if (!file.exists() || !isInsideDir(File(context.filesDir, GameLocalFileUtils.FILE_DIR), file)) {
            mainHandler.post(object : Runnable {
                override fun run() {
                    callback("".toByteArray())
                }
            })
            return
        }
        // The whole file is read into memory on the background thread; only delivery and reporting
        // go through mainHandler.
        val bytes = FileInputStream(file).readBytes()
        mainHandler.post(object : Runnable {
            override fun run() {
                callback(bytes)
                LogReporter.instance.report(HashMap<String, Any>(
                    mapOf(
                        "function" to "GameLocalFileUtils.get",
                        "fileName" to fileName,
                        "contentSize" to bytes.size
                    )), ObrevoStep.SEND_MSG_TO_GAME
                )
            }
        })
    }

    /**
     * Appending the separator stops a sibling such as game_local_file_name2 from passing the
     * prefix test; the base directory itself also fails.
     */
    private fun isInsideDir(baseDir: File, file: File): Boolean {
        return file.canonicalPath.startsWith(baseDir.canonicalPath + File.separator)
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
