/*
 * Carries an API error code, a message and a second code named passErrorCode. The message is also
 * passed to RuntimeException, so getMessage returns the same stored text. Each getter returns its
 * stored field unless the RuntimeDirector redirects its slot (0, 1 and 2 in that order), in which
 * case the dispatched value is cast and returned.
 */
package app.net.error2

import app.runtime.EmptyArray
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * Only errorCode is required, so ApiException(404) gets an empty message and a passErrorCode of 0.
 */
class ApiException(errorCode: Int, errorMessage: String = "", passErrorCode: Int = 0) : RuntimeException(errorMessage) {

    val errorCode: Int = errorCode
        get() {
            val runtimeDirector = runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(0, this, *EmptyArray.EMPTY) as Int
            } else {
                field
            }
        }

    val errorMessage: String = errorMessage
        get() {
            val runtimeDirector = runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(1, this, *EmptyArray.EMPTY) as String
            } else {
                field
            }
        }

    val passErrorCode: Int = passErrorCode
        get() {
            val runtimeDirector = runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                runtimeDirector.invocationDispatch(2, this, *EmptyArray.EMPTY) as Int
            } else {
                field
            }
        }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
