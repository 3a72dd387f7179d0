/*
 * Compiles the regex for a text-align declaration at the start of the input or after whitespace,
 * capturing the value before its semicolon, unless m__m redirects slot 0.
 */
package com.landaren.zennorio.commonlib.utils

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.util.regex.Pattern

object TextAlignPatternProvider : () -> Pattern {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke(): Pattern {
        val dir = m__m
        return if (dir?.isRedirect(0) == true) dir.invocationDispatch(0, this) as Pattern  else Pattern.compile("""(?:\s+|\A)text-align\s*:\s*(\S*)\b;""")
    }
}
