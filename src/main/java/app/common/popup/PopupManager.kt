/*
 * Serializes popup display so at most one popup is current. Public show, dismiss and switchEnabled
 * only post MSG_SHOW, MSG_DISMISS or MSG_SWITCH to a main-looper Handler. PopupMessageCallback
 * then filters by skip flag and tag and calls showPopupInternal, dismissPopupInternal or flips
 * enabled. Popups that can't show at once wait in pendingQueue, ordered by PriorityComparator.
 * showNextPending promotes the queue head whenever the current slot empties or the manager is
 * re-enabled. _currentPopup, pendingQueue, tags and enabled are the shared state these steps
 * touch; clearAll and isCurrent use that state directly without posting.
 */
package app.common.popup

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import app.common.util.LogUtils2
import app.runtime.EmptyArray
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.util.PriorityQueue
import kotlin.math.sign

/**
 * 利用该接口，实现 Popup 的正确管理
 *
 * @note
 * 1. 按优先级降序显示，相同优先级先入队的优先显示
 * 2. 实现防止重复处理
 * 3. 优先级严格比较
 *
 */
object PopupManager {
    
    /**
     * Only PRIORITY_HIGHEST acts as a threshold below: while disabled, a popup of at least 40_000
     * can still show, and anything lower waits; the other three only set relative order.
     */
    const val PRIORITY_HIGHEST = 40_000
    const val PRIORITY_HIGH = 30_000
    const val PRIORITY_MEDIUM = 20_000
    const val PRIORITY_LOW = 10_000
    
    /**
     * Message what codes read by PopupMessageCallback; MSG_SHOW and MSG_DISMISS carry the Popup in
     * obj, MSG_SWITCH carries a Boolean.
     */
    const val MSG_SHOW = 0
    const val MSG_DISMISS = 1
    const val MSG_SWITCH = 2
    
    @JvmField
    var runtimeDirector: RuntimeDirector? = null
    
    /**
     * When false, showPopupInternal queues popups below PRIORITY_HIGHEST and showNextPending won't
     * promote them; only a handled MSG_SWITCH changes it.
     */
    private var enabled = true
    
    val currentPopup: Popup?
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector?.isRedirect(9) == true) {
                return runtimeDirector.invocationDispatch(9, this, *EmptyArray.EMPTY) as Popup?
            }
            return _currentPopup
        }
    
    /**
     * The popup whose showPopup the manager last called and that has not been dismissed; null
     * means the slot is free for the next show or pending popup.
     */
    private var _currentPopup: Popup? = null
    
    /**
     * Head is the highest-priority, earliest-queued PendingPopup; the initial capacity of 1 only
     * sizes the backing array, which grows as entries are added.
     */
    private val pendingQueue = PriorityQueue<PendingPopup>(1, PriorityComparator)
    
    /**
     * Tags of popups accepted and not yet dismissed through dismissPopupInternal or cleared by
     * clearAll.
     */
    private val tags = mutableSetOf<String>()
    
    /**
     * lazy runs HandlerProvider once, on the first getHandler call, so the Handler is not built
     * when the object is initialized.
     */
    private val internalHandler by lazy(HandlerProvider)
    
    /**
     * Only posts MSG_SHOW, so the popup is checked and shown later on the main looper, after
     * messages posted before it.
     */
    @JvmStatic
    fun show(popup: Popup) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector.invocationDispatch(1, null, popup)
            return
        }
        getHandler().obtainMessage(MSG_SHOW).apply {
            obj = popup
            getHandler().sendMessage(this)
        }
    }
    
    /**
     * Runs on the main looper from MSG_SHOW after tag filtering; the disabled check comes first,
     * so a low-priority popup is queued even when no popup is current.
     */
    private fun showPopupInternal(popup: Popup) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(4) == true) {
            runtimeDirector.invocationDispatch(4, this, popup)
            return
        }
        LogUtils2.log("showPopupInternal priority : ${popup.priority}")
        when {
            // manager处于disable状态时，低于最高优先级的popup进入等待队列
            enabled.not() && popup.priority < PRIORITY_HIGHEST -> {
                LogUtils2.log("PopupManager is disable! add popup to pending list")
                pendingQueue.add(PendingPopup(popup, SystemClock.elapsedRealtimeNanos()))
            }
            
            // 当前无显示window时，则直接显示
            _currentPopup == null -> {
                LogUtils2.log("There is no popup displaying, show the popup $popup")
                // Current is set before showPopup so the popup's own isCurrent check sees itself;
                // PriorityPopup.showPopup then calls its superclass show instead of re-posting.
                _currentPopup = popup
                popup.showPopup()
            }
            
            // 存在则进入队列等待
            else -> {
                // enqueueTime from the monotonic clock orders popups of equal priority first come,
                // first served.
                pendingQueue.add(PendingPopup(popup, SystemClock.elapsedRealtimeNanos()))
            }
        }
    }
    
    /**
     * Handles MSG_DISMISS whether the popup is current, queued or neither; hidePopup is called in
     * every case before state is updated.
     */
    private fun dismissPopupInternal(popup: Popup) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(5) == true) {
            runtimeDirector.invocationDispatch(5, this, popup)
            return
        }
        LogUtils2.log("dismiss popup $popup")
        // Releasing the tag lets a popup with the same tag pass the MSG_SHOW filter again.
        tags.remove(popup.getTag())
        popup.hidePopup()
        // Cleared only when the dismissed popup is current; a still-pending popup is taken out of
        // the queue instead.
        if (_currentPopup == popup) _currentPopup = null else pendingQueue.removeAll { it.popup == popup }
        // Fills the slot just freed; if another popup is still current, showNextPending returns
        // without change.
        showNextPending()
    }
    
    /**
     * Posts MSG_DISMISS rather than acting at once, so the dismissal is handled after any show
     * already posted for the same popup.
     */
    @JvmStatic
    fun dismiss(popup: Popup) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector.invocationDispatch(2, null, popup)
            return
        }
        getHandler().obtainMessage(MSG_DISMISS).apply {
            obj = popup
            getHandler().sendMessage(this)
        }
    }
    
    /**
     * Posts MSG_SWITCH with the flag in obj; disabling does not hide the current popup, it only
     * holds back later ones.
     */
    @JvmStatic
    fun switchEnabled(enabled: Boolean) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(3) == true) {
            runtimeDirector.invocationDispatch(3, null, enabled)
            return
        }
        getHandler().obtainMessage(MSG_SWITCH).apply {
            obj = enabled
            getHandler().sendMessage(this)
        }
    }
    
    /**
     * 取出优先级最高、最早入队的popup显示
     */
    private fun showNextPending() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(6) == true) {
            runtimeDirector.invocationDispatch(6, this, *EmptyArray.EMPTY)
            return
        }
        // Promotes at most one popup per call, and only into an empty current slot.
        if (_currentPopup != null) {
            LogUtils2.log("There are exist showing popup")
            return
        }
        LogUtils2.log("show pending popup ")
        if (pendingQueue.isEmpty()) {
            LogUtils2.log("pending list is empty")
            return
        }
        // While disabled, only a queued popup at PRIORITY_HIGHEST or above is promoted.
        if (!enabled && pendingQueue.peek().popup.priority < PRIORITY_HIGHEST) return
        // poll removes the entry peek just checked. Example while disabled: a queue holding 20_000
        // and 40_000 peeks 40_000 and shows it. A queue whose head is 30_000 shows nothing,
        // because every other entry ranks at or below the head.
        pendingQueue.poll()?.let {
            LogUtils2.log("Show the max priority ONE in the pending list, priority : ${it.popup.priority} ${it.enqueueTime}, $it")
            _currentPopup = it.popup
            it.popup.showPopup()
        }
    }
    
    /**
     * Queue entry pairing a popup with the nanosecond time it was queued; equals and hashCode
     * cover both fields, so one popup queued at two different times gives two distinct entries.
     */
    data class PendingPopup(
        val popup: Popup,
        val enqueueTime: Long,
    ) {
        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }
        
        override fun equals(other: Any?): Boolean {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector?.isRedirect(7) == true) {
                return runtimeDirector.invocationDispatch(7, this, other) as Boolean
            }
            if (this === other) return true
            if (other !is PendingPopup) return false
            if (popup != other.popup) return false
            if (enqueueTime != other.enqueueTime) return false
            return true
        }
        
        override fun hashCode(): Int {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector?.isRedirect(6) == true) {
                return runtimeDirector.invocationDispatch(6, this, *EmptyArray.EMPTY) as Int
            }
            // Combines both fields with the 31 multiplier, consistent with equals.
            var result = popup.hashCode()
            result = 31 * result + enqueueTime.hashCode()
            return result
        }
    
        override fun toString(): String {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector?.isRedirect(5) == true) {
                return runtimeDirector.invocationDispatch(5, this, *EmptyArray.EMPTY) as String
            }
            return "EnqueuePopData(popup=$popup, enqueueTime=$enqueueTime)"
        }
    }
    
    /**
     * Runs at once on the calling thread, not through the handler; only the current popup gets
     * hidePopup, queued entries are removed without any callback, and all tags are released.
     */
    fun clearAll() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(7) == true) {
            runtimeDirector.invocationDispatch(7, this, *EmptyArray.EMPTY)
            return
        }
        _currentPopup?.hidePopup()
        _currentPopup = null
        pendingQueue.clear()
        tags.clear()
    }
    
    /**
     * Sorts descending by priority, then ascending by enqueueTime; sign turns the Long difference
     * into -1, 0 or 1 so it fits Int. With equal priorities, o1 queued at 100 ns and o2 at 200 ns
     * gives (-100).sign = -1, so o1 comes first.
     */
    object PriorityComparator : Comparator<PendingPopup> {
        
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
        
        override fun compare(o1: PendingPopup, o2: PendingPopup): Int {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector?.isRedirect(0) == true) {
                return runtimeDirector.invocationDispatch(0, this, o1, o2) as Int
            }
            //按照优先级排序 降序
            return when {
                //按照优先级降序
                o2.popup.priority != o1.popup.priority -> {
                    // Example: o1 at 20_000 and o2 at 30_000 give 10_000, a positive value, so o2
                    // sorts ahead and is polled first.
                    o2.popup.priority - o1.popup.priority
                }
                else -> {
                    //相同优先级比较入队时间, 判断队列顺序
                    (o1.enqueueTime - o2.enqueueTime).sign
                }
            }
        }
    }
    
    /**
     * Compares with == against _currentPopup, so with no current popup it returns false; popups
     * call it from showPopup to choose between really showing and re-posting.
     */
    fun isCurrent(popup: Popup): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(8) == true) {
            return runtimeDirector.invocationDispatch( 8, this, popup) as Boolean
        }
        return _currentPopup == popup
    }
    
    /**
     * All posting goes through here, which is what triggers the lazy Handler creation on first
     * use.
     */
    private fun getHandler(): Handler {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(0) == true) {
            return runtimeDirector.invocationDispatch(0, this, *EmptyArray.EMPTY) as Handler
        }
        return internalHandler
    }
    
    /**
     * Function object passed to lazy; invoke builds the single Handler bound to the main looper,
     * with PopupMessageCallback handling its messages.
     */
    private object HandlerProvider : () -> Handler {
        
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
        
        override fun invoke(): Handler {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector?.isRedirect(0) == true) {
                return runtimeDirector.invocationDispatch(0, this, *EmptyArray.EMPTY) as Handler
            }
            return Handler(Looper.getMainLooper(), PopupMessageCallback)
        }
        
        private object PopupMessageCallback: Handler.Callback {
            
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
            
            /**
             * Dispatches on msg.what and ignores unknown codes; returning false lets
             * Handler.handleMessage run as well, which the plain Handler built here does not
             * override.
             */
            override fun handleMessage(msg: Message): Boolean {
                val runtimeDirector = runtimeDirector
                if (runtimeDirector?.isRedirect(0) == true) {
                    return runtimeDirector.invocationDispatch(0, this, msg) as Boolean
                }
                when (msg.what) {
                    MSG_SHOW -> {
                        val showPopup = msg.obj as Popup
                        // While disabled, a popup whose shouldSkip is true is dropped, never
                        // queued, and its tag is not recorded; while enabled the flag has no
                        // effect.
                        if (showPopup.shouldSkip() && !enabled) {
                            return false
                        }
                        // Example: two popups with the same non-blank tag are posted in a row; the
                        // first records the tag and is shown or queued, and the second is ignored
                        // until the first is dismissed or clearAll runs.
                        val tagPopup = showPopup.getTag()
                        when {
                            // 无tag则直接显示
                            tagPopup.isBlank() -> showPopupInternal(showPopup)
                            
                            // 有tag防止重复显示相同类型的
                            tags.contains(tagPopup) -> Unit
                            
                            // 记录tag并显示
                            else -> {
                                tags.add(tagPopup)
                                showPopupInternal(showPopup)
                            }
                        }
                    }
                    MSG_DISMISS -> {
                        val dismissPopup = msg.obj as Popup
                        dismissPopupInternal(dismissPopup)
                    }
                    MSG_SWITCH -> {
                        // A null or non-Boolean obj is read as true.
                        val enabled = msg.obj as? Boolean ?: true
                        PopupManager.enabled = enabled
                        // Re-enabling gives queued lower-priority popups their turn if nothing is
                        // current.
                        if (enabled) showNextPending()
                    }
                }
                return false
            }
        }
    }
}
