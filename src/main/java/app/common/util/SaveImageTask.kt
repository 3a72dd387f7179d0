/*
 * Writes image bytes under the image directory from GameLocalFileUtils.getImagePath, asks
 * saveImageToGallery to publish them, and reports the outcome to the callback through mainHandler.
 * A name that resolves outside that directory throws into the catch, which posts false. A
 * successful local write posts true whatever the gallery step returned.
 */
package app.common.util

import android.content.Context
import app.zennorio.report.LogReporter
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class SaveImageTask(private val context:Context, private val fileName:String, private val callback: (Boolean) -> Unit, private val imageBytes:ByteArray): ()->Unit {
    override fun invoke() {
        val director = runtimeDirector
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, *emptyArray())
            return
        }
        try {
            val file = File(GameLocalFileUtils.getImagePath(context, fileName))
            val imageDir = File(GameLocalFileUtils.getImagePath(context, ""))
            // Canonical paths resolve ".." segments, so a name like "../a.jpg" lands outside the
            // image directory and is rejected before anything is written.
            if (!file.canonicalPath.startsWith(imageDir.canonicalPath + File.separator)) {
                throw IOException("invalid file name: $fileName")
            }
            LogUtils2.log("save file:${file.absolutePath}")
            // An existing non-empty file counts as already saved. The callback then runs on the
            // main thread like the other outcomes.
            if (file.exists()) {
                if (file.length()>0) {
                    mainHandler.post(object : Runnable {
                        override fun run() {
                            callback(true)
                        }
                    })
                    return
                }
            } else {
                if (!file.parentFile.exists()) {
                    file.parentFile.mkdirs()
                }
                file.createNewFile()
            }
            // Reached for a new file or an existing empty one; the file is closed before
            // saveImageToGallery copies or reads it.
            val fos = FileOutputStream(file)
            fos.write(imageBytes)
            fos.close()
            val insert = GameLocalFileUtils.saveImageToGallery(
                context,
                file,
                fileName
            )
            LogReporter.instance.report(HashMap<String, Any>(
                    mapOf(
                        "module" to "SaveImageToGallery",
                        "method" to "insertImage2Media",
                        "params" to "file:${file.absolutePath}, filename:${fileName}",
                        "result" to insert
                    )
                ))

            LogUtils2.log("图片插入相册结果：$insert")
            mainHandler.post(object : Runnable {
                override fun run() {
                    callback(true)
                }
            })
        } catch (e:Exception) {
            // Any exception thrown in the block above, whether from the name check, file creation,
            // the write or the gallery step, reports false.
            mainHandler.post(object : Runnable {
                override fun run() {
                    callback(false)
                }
            })
        }
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
