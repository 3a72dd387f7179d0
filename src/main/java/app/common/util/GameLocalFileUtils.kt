/*
 * Stores byte content and images for the game under app storage, doing all disk work on one
 * background HandlerThread that is created the first time it is needed. saveFile, readFile and
 * saveImage wrap their arguments in WriteFileTask, ReadFileTask or SaveImageTask. They pass these
 * to runOnThread, which posts them through InvokeRunnable onto handler, so tasks run one after
 * another in the order posted. SaveImageTask writes to the path from getImagePath and then calls
 * saveImageToGallery. On API 29 and up that inserts a MediaStore entry; below that it copies the
 * file into DCIM and notifies the media scanner. Every member first checks runtimeDirector, and
 * when it reports that member's index as redirected, the call goes to invocationDispatch and the
 * body is skipped.
 */
package app.common.util

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.provider.MediaStore
import android.text.TextUtils
import androidx.annotation.RequiresApi
import app.zennorio.report.LogReporter
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel

/**
 * @Description:    游戏本地文件存储
 */
object GameLocalFileUtils {

    /**
     * Subdirectory of context.filesDir that WriteFileTask and ReadFileTask confine file names to.
     */
    const val FILE_DIR = "game_local_file_name"

    /**
     * Subdirectory, under the external files dir or filesDir, where getImagePath places saved
     * images.
     */
    const val IMAGE_DIR = "game_local_image_name"

    /**
     * Name given to the background HandlerThread started in runOnThread.
     */
    const val THREAD_NAME = "game_local_file_thread"

    /**
     * Optional dispatcher consulted at the start of each member of this object; when it is null,
     * every member runs its own body.
     */
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    /**
     * Handler bound to the background thread's looper; it stays null until the first runOnThread
     * call creates it. Its getter and setter use dispatch indices 0 and 1.
     */
    var handler: Handler? = null
        get() {
            val director = runtimeDirector
            if (director != null && director.isRedirect(0)) {
                return director.invocationDispatch(0, this, *emptyArray()) as Handler?
            }
            return field
        }
        set(value) {
            val director = runtimeDirector
            if (director != null && director.isRedirect(1)) {
                director.invocationDispatch(1, this, value)
                return
            }
            field = value
        }

    /**
     * 持久化文件
     */
    @Throws(Exception::class)
    fun saveFile(context: Context, fileName: String, bytes: ByteArray) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, context, fileName, bytes)
            return
        }
        // Returns before anything is written; the write happens later on the background thread, so
        // an exception from the write does not reach this caller.
        runOnThread(WriteFileTask(context, fileName, bytes))
    }

    /**
     * 读取文件
     */
    @Throws(Exception::class)
    fun readFile(context: Context, fileName: String, callback: (ByteArray) -> Unit) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, context, fileName, callback)
            return
        }
        // The callback does not run inside this call; ReadFileTask posts it later through
        // mainHandler with the file's bytes.
        runOnThread(ReadFileTask(context, fileName, callback))
    }

    /**
     * Runs callback on the shared background thread. The first call starts a HandlerThread named
     * THREAD_NAME and wraps its looper in a Handler; later calls reuse that handler, so tasks run
     * one at a time in the order they were posted.
     */
    fun runOnThread(callback: () -> Unit) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(4, this, callback)
            return
        }
        if (handler == null) {
            handler = HandlerThread(THREAD_NAME).apply {
                start()
            }.let {
                Handler(it.looper)
            }
        }

        // InvokeRunnable adapts the Kotlin function to the Runnable that Handler.post expects.
        handler?.post(InvokeRunnable(callback))
    }

    /**
     *  保存图片到本地文件 + 插入媒体库
     */
    fun saveImage(context: Context, fileName: String, bytes: ByteArray, callback: (Boolean) -> Unit) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(5, this, context, fileName, bytes, callback)
            return
        }
        // The callback gets true or false from SaveImageTask once the local write and the gallery
        // step have finished.
        runOnThread(SaveImageTask(context, fileName, callback, bytes))
    }

    /**
     * Tells the media scanner about file in two ways: a MediaScannerConnection scan reported to
     * ScanCompletedListener, and a MEDIA_SCANNER_SCAN_FILE broadcast. Any exception is printed and
     * swallowed, so a failed scan does not change the caller's result.
     */
    private fun notifyMediaScanner(context: Context, file: File) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(6)) {
            director.invocationDispatch(6, this, context, file)
            return
        }
        try {
            val f = file
            MediaScannerConnection.scanFile(context.applicationContext, arrayOf(f.absolutePath), null, ScanCompletedListener)
            val scanIntent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE").apply {
                data = Uri.parse(f.absolutePath)
            }
            context.sendBroadcast(scanIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Copies originFile to outputPath joined directly with bitName and returns true when the
     * channel transfer completes. No separator is added, so outputPath must end with one, as the
     * DCIM paths from saveImageToGallery do: "/x/DCIM/" plus "a.jpg" gives "/x/DCIM/a.jpg".
     * Returns false for a null file, an empty path, or an open or transfer error.
     */
    private fun copyFile(originFile: File?, outputPath: String, bitName: String): Boolean {
        val director = runtimeDirector
        if (director != null && director.isRedirect(7)) {
            return director.invocationDispatch(7, this, originFile, outputPath, bitName) as Boolean
        }
        if (originFile == null || TextUtils.isEmpty(outputPath)) {
            return false
        }
        //取出文件路径
        var newPath: String? = outputPath
        // 判断文件夹是否存在,如果不存在则创建文件夹
        val dir = File(newPath)
        // If the path already exists but is not a directory, delete is attempted, and an existing
        // directory is kept as it is.
        if (dir.exists() && !dir.isDirectory) {
            dir.delete()
        } else {
            try {
                dir.mkdirs()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        //将文件转移到指定目录
        val dest = File("$newPath$bitName")

        // An existing destination is removed first; FileOutputStream below creates the file in
        // either case.
        if (dest.exists()) {
            dest.delete()
        } else {
            try {
                dest.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        var inChannel: FileChannel? = null
        var outChannel: FileChannel? = null
        try {
            inChannel = FileInputStream(originFile).channel
            outChannel = FileOutputStream(dest).channel
            // transferTo copies from position 0 for the full source size in one call.
            inChannel!!.transferTo(0, inChannel.size(), outChannel)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return false
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }
        // Close failures are only printed; the transfer has already finished, so the result stays
        // true.
        try {
            inChannel!!.close()
            outChannel!!.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return true
    }

    /**
     * Builds the path as the external files dir (or filesDir when that is null), then IMAGE_DIR,
     * then fileName. For "p.jpg" it ends in /game_local_image_name/p.jpg. The directory is not
     * created here.
     */
    fun getImagePath(context: Context, fileName: String): String {
        val director = runtimeDirector
        if (director != null && director.isRedirect(8)) {
            return director.invocationDispatch(8, this, context, fileName) as String
        }
        val filePath = if (context.getExternalFilesDir("") == null) {
            context.filesDir.absolutePath
        } else {
            context.getExternalFilesDir("")!!.absolutePath
        }
        return filePath + File.separator + IMAGE_DIR + File.separator + fileName
    }

    /**
     * Publishes a locally saved image to the gallery, choosing the approach by SDK level. On API
     * 29 and up it reports the attempt and calls saveImageAbove29, which reads the bytes again
     * from getImagePath; this branch returns true whatever saveImageAbove29 returns. Below API 29
     * it copies originalFile as fileName plus ".jpg" into the brand-chosen DCIM directory and
     * returns the copy's result.
     */
    internal fun saveImageToGallery(context: Context, originalFile: File, fileName: String): Boolean {
        val director = runtimeDirector
        if (director != null && director.isRedirect(9)) {
            return director.invocationDispatch(9, this, context, originalFile, fileName) as Boolean
        }
        var currentVersionPath = ""
        // The first brand is matched by exact equality, the second case-insensitively by
        // substring. Both map to DCIM/Camera/ and any other brand maps to DCIM/; the path is used
        // only on the pre-29 branch.
        val brand = Build.BRAND //取手机品牌
        if (brand == "xiaomi") { //小米手机
            currentVersionPath = Environment.getExternalStorageDirectory().path + "/DCIM/Camera/"
        } else if (brand.contains("Huawei", ignoreCase = true)) { //华为手机
            currentVersionPath = Environment.getExternalStorageDirectory().path + "/DCIM/Camera/"
        } else { //其它手机
            currentVersionPath = Environment.getExternalStorageDirectory().path + "/DCIM/"
        }

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            LogReporter.instance.report(HashMap<String, Any>(
                mapOf(
                    "module" to "SaveImageToGallery",
                    "method" to "saveUp29Image",
                    "params" to "bitName:${fileName}"
                )
            ))
            saveImageAbove29(context, fileName, getImagePath(context, fileName))
            true
        } else {
            LogUtils2.e("saveBitmap brand$brand")
            saveImageBelow29(context, "$fileName.jpg", currentVersionPath, originalFile)
        }
    }

    /**
     * Copies originalFile into outFilePath as bitName, reporting the attempt and the copy result,
     * and on success asks the media scanner to index the new file. Returns false when the copy
     * fails or anything throws; exceptions are logged and reported, not rethrown.
     */
    fun saveImageBelow29(
        context: Context,
        bitName: String,
        outFilePath: String,
        originalFile: File
    ): Boolean {
        val director = runtimeDirector
        if (director != null && director.isRedirect(10)) {
            return director.invocationDispatch(10, this, context, bitName, outFilePath, originalFile) as Boolean
        }
        try {
            LogReporter.instance.report(HashMap<String, Any>(mapOf("module" to "SaveImageToGallery",
                "method" to "saveDown29Image",
                "params" to "bitName:$bitName, outPath:$outFilePath. originalFile:${originalFile.absolutePath}")))
            val copyFileResult = copyFile(originalFile, outFilePath, bitName)
            LogReporter.instance.report(HashMap<String, Any>(mapOf("module" to "SaveImageToGallery",
                "method" to "saveDown29Image-copyFile",
                "result" to copyFileResult)))
            if (copyFileResult) {
                // File(parent, child) supplies the separator itself, so this names the same file
                // that copyFile built by plain concatenation.
                notifyMediaScanner(context, File(outFilePath, bitName))
                return true
            }
        } catch (e: Exception) {
            LogUtils2.error(
                "Exception:${e.message}"
            )
            e.printStackTrace()
            LogReporter.instance.report(HashMap<String, Any>(
                mapOf(
                    "module" to "SaveImageToGallery",
                    "method" to "saveDown29Image",
                    "exception" to e
                )
            ))
        }
        return false
    }

    /**
     * Inserts a MediaStore image row under DCIM/ with display name filePath and MIME type
     * image/JPEG, then writes the whole file at originalPath into the returned uri. Returns false
     * only when an exception is thrown; a null uri or a null stream still returns true.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun saveImageAbove29(context: Context, filePath: String, originalPath: String): Boolean {
        val director = runtimeDirector
        if (director != null && director.isRedirect(11)) {
            return director.invocationDispatch(11, this, context, filePath, originalPath) as Boolean
        }
        try {
            //设置保存参数到ContentValues中
            val contentValues = ContentValues()
            //设置文件名
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, filePath)
            //android Q中不再使用DATA字段，而用RELATIVE_PATH代替
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/")
            //设置文件类型
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/JPEG")
            //执行insert操作，向系统文件夹中添加文件
            //EXTERNAL_CONTENT_URI代表外部存储器，该值不变
            val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            if (uri != null) {
                val inputFile = File(originalPath)
                //若生成了uri，则表示该文件添加成功
                //使用流将内容写入该uri中即可
                val outputStr = context.contentResolver.openOutputStream(uri)
                if (outputStr != null) {
                    // readBytes loads the whole image into memory and writes it in a single call.
                    outputStr.write(inputFile.readBytes())
                    outputStr.flush()
                    outputStr.close()
                }
            }
        } catch (e: Exception) {
            LogUtils2.log("saveUp29Image error:${e.message}")
            e.printStackTrace()
            return false
        }
        return true
    }
}
