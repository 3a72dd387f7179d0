/*
 * Lists three update kinds (recommended, forced, silent) tagged with codes 1 to 3. The value
 * accessors first ask the static m__m director whether to redirect, and use the stored code only
 * when it does not.
 */
package com.landaren.zennorio.interfaces.patch

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

enum class ExecutingCloudSdkPatchDialogUpdateType constructor(value: Int){
    /// 建议升级
    RECOMMEND(1),

    /// 强制升级
    FORCE(2),

    // 静默升级
    SILENT(3);

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Being a var on an enum constant, a set changes the code for every user of that constant;
     * slot 0 is the getter, slot 1 the setter.
     */
    var value: Int = value
        get() {
            if (m__m?.isRedirect("-354351b9", 0) == true) {
                return m__m?.invocationDispatch("-354351b9", 0, this, *EmptyArray.EMPTY) as Int
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect("-354351b9", 1) == true) {
                m__m?.invocationDispatch("-354351b9", 1, this, value)
                return
            }
            field = value
        }
}
