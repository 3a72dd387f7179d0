/*
 * Runs on the persistence thread's looper and passes each MSG_PERSIST message's encrypted detail
 * to TracePersistence.persist, keeping storage writes off the caller's thread.
 */
package app.trace.event

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import app.trace.event.TracePersistence.MSG_PERSIST

class PersistenceHandler(
    private val thread: HandlerThread,
    looper: Looper
) : Handler(looper) {

    override fun handleMessage(msg: Message) {
        // The cast comes before the what check, so every message sent to this handler must carry a
        // MsgObject.
        val mo = msg.obj as TracePersistence.MsgObject
        when (msg.what) {
            MSG_PERSIST -> {
                TracePersistence.persist(mo.detail)
            }
        }
    }

}
