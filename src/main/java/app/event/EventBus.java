/*
 * Runs listener registration and event dispatch as tasks posted to one Handler that is bound to a
 * dedicated HandlerThread, so the listener list is changed and read only on that single thread
 * rather than under locks. The thread is started in the static initializer before its Looper is
 * taken. Posting is asynchronous: addListener returns before the listener has actually been added
 * to the list.
 */
package app.event;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.List;

import app.log.Logger;

/**
 * 基于消息队列的异步事件分发，所有操作都在同一个事件线程中执行
 */
public final class EventBus {

    public static HandlerThread eventThread = new HandlerThread("EventLink");
    public static final Handler handler;
    public static List<EventListener> listeners = new ArrayList<>();

    static {
        eventThread.start();
        // getLooper needs the thread already started; if these two lines were swapped, the Handler
        // would get a null Looper.
        handler = new Handler(eventThread.getLooper());
    }

    public static List getListeners() {
        return listeners;
    }

    public static void addListener(final EventListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The duplicate check makes registering the same listener twice a no-op, and
                // because it runs on the event thread it cannot interleave with a dispatch task.
                if (!getListeners().contains(listener)) {
                    getListeners().add(listener);
                }
            }
        });
    }

    public static void dispatch(final Event event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    for (Object listener : getListeners()) {

                    }
                } catch (Exception e) {
                    // The exception is logged here so that it does not propagate out of the Looper
                    // and stop the event thread.
                    Logger.INSTANCE.error("APlugin[Event]", "dispatch event error: " + e);
                }
            }
        });
    }
}
