/*
 * Callbacks for a download's start, integer progress percentage, failure, and completion with file
 * name and path.
 */
package app.net.download

/*
 * 用于实时监听下载进度
 */

interface DownloadListener {
    fun onStart()

    fun onProgress(progress: Int)

    fun onFailure(fileName: String, errorInfo: String)

    fun onComplete(fileName: String, filePath: String, success: Boolean)
}
