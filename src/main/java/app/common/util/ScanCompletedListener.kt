/*
 * Receives media scan completion for files passed to GameLocalFileUtils.notifyMediaScanner; unless
 * index 0 is redirected, it ignores the result.
 */
package app.common.util

import android.media.MediaScannerConnection
import android.net.Uri
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object ScanCompletedListener : MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String?, uri: Uri?) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, path, uri)
            return
        }
    }

    @JvmField
    var runtimeDirector: RuntimeDirector? = null
}
