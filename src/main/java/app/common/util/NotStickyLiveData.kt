package app.common.util

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * LiveData for events: an observer gets only the values set after it started observing, not the
 * last value from before (a toast or a dialog is not shown again when a screen comes back).
 */
open class NotStickyLiveData<T> : MutableLiveData<T>() {
    /**
     * Counts the values set on this instance. LiveData's postValue also ends in setValue on the
     * main thread, so posted values count too.
     */
    private var version = 0
    /**
     * Keyed by the caller's observer, so removeObserver can find the wrapper that LiveData holds.
     */
    private val wrappers = HashMap<Observer<in T>, Observer<T>>()
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun setValue(value: T?) {
        version++
        super.setValue(value)
    }

    /** Sets the value at once on the main thread, or posts it there from another thread. */
    fun postValueNow(value: T?) {
        // From another thread the value is queued, so getValue right after this call can still
        // return the old value.
        if (Looper.myLooper() == Looper.getMainLooper()) setValue(value) else mainHandler.post { setValue(value) }
    }

    // The same hand-over under the names the play screen and its stream holder call.
    fun setOrPost(value: T?) = postValueNow(value)

    fun update(value: T?) = postValueNow(value)

    fun setValueSafely(value: T?) = postValueNow(value)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, wrap(observer))
    }

    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(wrap(observer))
    }

    /**
     * An observer with no wrapper in the map is passed to LiveData as given.
     */
    override fun removeObserver(observer: Observer<in T>) {
        val wrapper = wrappers.remove(observer)
        if (wrapper != null) super.removeObserver(wrapper) else super.removeObserver(observer)
    }

    private fun wrap(observer: Observer<in T>): Observer<T> {
        val startVersion = version
        // Example: an observer that starts at version 3 does not get the replay of the current
        // value (3 is not above 3); the next setValue makes 4 and is delivered.
        val wrapper = Observer<T> { value -> if (version > startVersion) observer.onChanged(value) }
        wrappers[observer] = wrapper
        return wrapper
    }
}
