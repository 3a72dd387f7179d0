/*
 * Compiles the regex that finds a color: rgba(...) declaration and captures the text inside its
 * parentheses, unless m__m redirects slot 0.
 */
package com.landaren.zennorio.commonlib.utils

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.util.regex.Pattern

object ColorPatternProvider : () -> Pattern {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke(): Pattern {
        val dir = m__m
        return if (dir?.isRedirect(0) == true) dir.invocationDispatch(0, this) as Pattern  else Pattern.compile("""color\s*:\s*rgb[a]\((\S*)\)""")
    }
}
