/*
 * Writes content to filesDir/FILE_DIR/fileName on the background thread, creating parent
 * directories as needed and replacing any earlier content, then reports the name and size.
 */
package app.common.util

import android.content.Context
import app.zennorio.report.LogReporter
import com.landaren.zennorio.commonlib.manager.ObrevoStep
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.File
import java.io.FileOutputStream

class WriteFileTask(private val context: Context, private val fileName: String, private val content: ByteArray): () -> Unit {
    override fun invoke() {
        val director = runtimeDirector
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, *emptyArray())
            return
        }
        val path = context.filesDir.absolutePath + File.separator + GameLocalFileUtils.FILE_DIR + File.separator + fileName
        val file = File(path)
        // Names whose canonical path leaves FILE_DIR, such as "../x", are dropped without writing
        // or reporting, and the caller is not told.
        if (!isInsideDir(File(context.filesDir, GameLocalFileUtils.FILE_DIR), file)) {
            return
        }
        // Parent directories are created, so names with subfolders such as "a/b.bin" can be
        // written.
        if (!file.exists()) {
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            file.createNewFile()
        }
        // FileOutputStream truncates an existing file, so shorter content leaves none of the old
        // bytes behind.
        val fos = FileOutputStream(file)
        fos.write(content)
        fos.close()
        LogReporter.instance.report(HashMap<String, Any>(
            mapOf(
                "function" to "GameLocalFileUtils.save",
                "fileName" to fileName,
                "contentSize" to content.size
            )), ObrevoStep.GAME_SEND_MSG_TO_APP
        )
    }

    /**
     * Same prefix rule as in ReadFileTask: the trailing separator rejects sibling directories that
     * share the name prefix, and the base directory itself.
     */
    private fun isInsideDir(baseDir: File, file: File): Boolean {
        return file.canonicalPath.startsWith(baseDir.canonicalPath + File.separator)
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
