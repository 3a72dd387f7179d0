/*
 * Compiles the regex for one tag, a < followed by any characters other than angle brackets and
 * then a >, unless m__m redirects slot 0.
 */
package com.landaren.zennorio.commonlib.utils

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.util.regex.Pattern

object TagPatternProvider : () -> Pattern {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke(): Pattern {
        val dir = m__m
        return if (dir?.isRedirect(0) == true) dir.invocationDispatch(0, this) as Pattern  else Pattern.compile("""<[^<>]*>""")
    }
}
