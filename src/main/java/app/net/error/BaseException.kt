/*
 * Unchecked exception base that carries an integer code (default 0) and an optional description
 * (default null). Its accessor methods defer to invocationDispatch when the companion
 * runtimeDirector redirects their index.
 */
package app.net.error

import app.runtime.EmptyArray
import com.landaren.hotfix.runtime.patch.RuntimeDirector

open class BaseException : RuntimeException() {
    /**
     * 返回码
     */
    fun getCode() : Int {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return runtimeDirector.invocationDispatch(0, this, EmptyArray.EMPTY) as Int
        }
        return code
    }

    @JvmField
    var code = 0

    /**
     * 异常描述
     */
    fun getDescrible() : String? {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return runtimeDirector.invocationDispatch(2, this, EmptyArray.EMPTY) as String?
        }
        return describle
    }

    @JvmField
    var describle: String? = null

    fun setCode(code:Int){
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, code)
            return
        }
        this.code = code
    }
    fun setDescrible(error:String?){
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, error)
            return
        }
        this.describle = error
    }

    companion object {
        var runtimeDirector: RuntimeDirector? = null
    }
}
