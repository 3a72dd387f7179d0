/*
 * Declares applying a patch file with its result and an Int callback, or cancelling.
 */
package app.hotfix2

import com.landaren.hotfix.runtime.patch.entity.PatchResult
import java.io.File

interface PatchCallback {
    fun apply(patch: File, result: PatchResult, callback: (Int) -> Any?)
    
    fun cancel()
}
