/*
 * Holds one profile's numbers and texts as mutable properties whose accessors can be rerouted at
 * run time. Each getter and setter first reads the shared static hook m__m. When it is set and its
 * isRedirect answers true for that accessor's id, the call goes to invocationDispatch with that id
 * and this instance; otherwise the backing field is read or written directly. Ids come in pairs,
 * an even id for a getter and the next odd id for its setter, and the sixteen pairs use 0 to 31
 * once each. With no hook, every property behaves as a plain field with its declared default.
 */
package app.base

import app.runtime.EmptyArray
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class ProfileState {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * index reads through id 6 and writes through id 7.
     */
    var index: Int = 0
        get() {
            // The hook is copied into a local once so that the null check, the smart cast and the
            // dispatch all use the same object even if m__m is reassigned in between; a mutable
            // companion field cannot be smart cast by itself.
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(6) == true) 
                // The dispatched result is cast with as, so a hook that returns something other
                // than an Int throws here instead of falling back to the field.
                runtimeDirector.invocationDispatch(6, this, *EmptyArray.EMPTY) as Int
            else {
                field
            }
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(7) == true) 
                // When redirected, the value goes only to the hook and the backing field keeps its
                // old value. For example, setting index to 5 while id 7 is redirected and then
                // clearing m__m still leaves index reading 0.
                runtimeDirector.invocationDispatch(7, this, value)
            else field = value
        }

    /**
     * 级别
     */
    var level: Int = 0
        get() {
            // level reads through id 8 and writes through id 9.
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(8) == true) 
                runtimeDirector.invocationDispatch(8, this, *EmptyArray.EMPTY) as Int
            else {
                field
            }
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(9) == true) 
                runtimeDirector.invocationDispatch(9, this, value)
            else field = value
        }

    /**
     * 名称
     */
    var name: String = "-"
        get() {
            // name reads through id 20 and writes through id 21. Its default is "-", so an unset
            // name, label or description reads "-" rather than an empty string.
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(20) == true) 
                runtimeDirector.invocationDispatch(20, this, *EmptyArray.EMPTY) as String
            else {
                field
            }
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(21) == true) 
                runtimeDirector.invocationDispatch(21, this, value)
            else field = value
        }

    /**
     * 标签
     */
    var label: String = "-"
        get() {
            // label uses ids 22 and 23.
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(22) == true) 
                runtimeDirector.invocationDispatch(22, this, *EmptyArray.EMPTY) as String
            else {
                field
            }
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(23) == true) 
                runtimeDirector.invocationDispatch(23, this, value)
            else field = value
        }

    /**
     * 说明
     */
    var description: String = "-"
        get() {
            val runtimeDirector = m__m
            // description uses ids 24 and 25; a hook result that is not a String fails the cast.
            return if (runtimeDirector?.isRedirect(24) == true) 
                runtimeDirector.invocationDispatch(24, this, *EmptyArray.EMPTY) as String
            else {
                field
            }
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(25) == true) 
                runtimeDirector.invocationDispatch(25, this, value)
            else field = value
        }

    /**
     * 时间戳
     */
    var timestamp: Long = 0L
        get() {
            // timestamp takes ids 0 and 1, the lowest pair; the numbering does not follow the
            // order in which the properties are declared.
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(0) == true) 
                runtimeDirector.invocationDispatch(0, this, *EmptyArray.EMPTY) as Long
            else {
                field
            }
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(1) == true) 
                runtimeDirector.invocationDispatch(1, this, value)
            else field = value
        }

    /**
     * 版本号
     */
    var version: Long = 0L
        get() {
            // version uses ids 4 and 5.
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(4) == true) 
                runtimeDirector.invocationDispatch(4, this, *EmptyArray.EMPTY) as Long
            else {
                field
            }
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(5) == true) 
                runtimeDirector.invocationDispatch(5, this, value)
            else field = value
        }

    /**
     * 评分
     */
    var score: Double = 0.0
        get() {
            // score uses ids 16 and 17 and needs a Double from the hook.
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(16) == true) 
                runtimeDirector.invocationDispatch(16, this, *EmptyArray.EMPTY) as Double
            else {
                field
            }
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(17) == true) 
                runtimeDirector.invocationDispatch(17, this, value)
            else field = value
        }

    /**
     * ratio is a Float with ids 2 and 3. The hook must return a Float, because a Double from it
     * fails the cast rather than being converted.
     */
    var ratio: Float = 0f
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(2) == true) 
                runtimeDirector.invocationDispatch(2, this, *EmptyArray.EMPTY) as Float
            else {
                field
            }
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(3) == true) 
                runtimeDirector.invocationDispatch(3, this, value)
            else field = value
        }

    /**
     * 大小
     */
    var size: Long = 0L
        get() {
            // size uses ids 14 and 15.
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(14) == true) 
                runtimeDirector.invocationDispatch(14, this, *EmptyArray.EMPTY) as Long
            else {
                field
            }
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(15) == true) 
                runtimeDirector.invocationDispatch(15, this, value)
            else field = value
        }

    /**
     * 数量
     */
    var count: Int = 0
        get() {
            // count uses ids 10 and 11.
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(10) == true) 
                runtimeDirector.invocationDispatch(10, this, *EmptyArray.EMPTY) as Int
            else {
                field
            }
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(11) == true) 
                runtimeDirector.invocationDispatch(11, this, value)
            else field = value
        }

    /**
     * 偏移量
     */
    var offset: Int = 0
        get() {
            // offset uses ids 12 and 13.
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(12) == true) 
                runtimeDirector.invocationDispatch(12, this, *EmptyArray.EMPTY) as Int
            else {
                field
            }
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(13) == true) 
                runtimeDirector.invocationDispatch(13, this, value)
            else field = value
        }

    /**
     * 限制
     */
    var limit: Int = 0
        get() {
            // limit uses ids 26 and 27.
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(26) == true) 
                runtimeDirector.invocationDispatch(26, this, *EmptyArray.EMPTY) as Int
            else {
                field
            }
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(27) == true) 
                runtimeDirector.invocationDispatch(27, this, value)
            else field = value
        }

    /**
     * 截至
     */
    var deadline: Long = 0L
        get() {
            // deadline uses ids 18 and 19.
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(18) == true) 
                runtimeDirector.invocationDispatch(18, this, *EmptyArray.EMPTY) as Long
            else {
                field
            }
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(19) == true) 
                runtimeDirector.invocationDispatch(19, this, value)
            else field = value
        }

    /**
     * 总计
     */
    var total: Int = 0
        get() {
            // total uses ids 28 and 29.
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(28) == true) 
                runtimeDirector.invocationDispatch(28, this, *EmptyArray.EMPTY) as Int
            else {
                field
            }
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(29) == true) 
                runtimeDirector.invocationDispatch(29, this, value)
            else field = value
        }

    /**
     * 优先级
     */
    var priority: Int = 0
        get() {
            // priority takes ids 30 and 31, the highest pair.
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(30) == true) 
                runtimeDirector.invocationDispatch(30, this, *EmptyArray.EMPTY) as Int
            else {
                field
            }
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(31) == true) 
                // The new value is the only dispatch argument, and whatever the hook returns from
                // a setter call is discarded.
                runtimeDirector.invocationDispatch(31, this, value)
            else field = value
        }
}
