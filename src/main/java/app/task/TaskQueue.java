/*
 * Runs tasks one at a time per package name, while different packages proceed in parallel on the
 * heavy thread pool. enqueue appends to the package's list and submits the shared runner. Each run
 * of the runner claims the head task of some package whose head is not already running. It
 * executes that task outside the lock, then removes it and submits itself again. All access to
 * pendingTasks is synchronized on the map itself.
 */
package app.task;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class TaskQueue {
    public static final HashMap<String, List<TaskItem>> pendingTasks = new HashMap<>();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HashMap getPendingTasks() {
        return pendingTasks;
    }

    public static Runnable getRunner() {
        return runner;
    }

    public static void enqueue(String pkgName, Runnable task) {
        synchronized (pendingTasks) {
            List<TaskItem> r = pendingTasks.get(pkgName);
            if (r == null) {
                r = new LinkedList<>();
            }
            r.add(new TaskItem(task));
            pendingTasks.put(pkgName, r);
        }
        // One runner is submitted per enqueue; a runner that finds nothing to claim simply
        // returns.
        ThreadPools.execute(runner, 101);
    }

    public static void postToMain(Runnable task) {
        mainHandler.post(task);
    }

    public static final class TaskItem{
        public TaskItem(Runnable task) {
            this.task = task;
        }

        public Runnable task;
        /**
         * Set under the lock when a runner claims the item, so other runners skip this package
         * until the item is removed.
         */
        public boolean running;
    }

    public static final Runnable runner = new Runnable() {
        @Override
        public void run() {
            TaskItem task = null;
            String key = null;
            synchronized (pendingTasks) {
                // HashMap iteration order decides which package is served first, so no order
                // across packages is guaranteed.
                Iterator it = pendingTasks.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry e = (Map.Entry) it.next();
                    List<TaskItem> list = (List<TaskItem>) e.getValue();
                    if (list.size() <= 0) {
                        continue;
                    }
                    task = list.get(0);
                    if (!task.running) {
                        key = (String) e.getKey();
                        task.running = true;
                        break;
                    }
                    task = null;
                }
            }
            if (task == null) {
                return;
            }
            try {
                task.task.run();
            } catch (Throwable err) {
                err.printStackTrace();
            }
            synchronized (pendingTasks) {
                List<TaskItem> list = pendingTasks.get(key);
                if (list != null) {
                    // Index 0 is the claimed item, because enqueue only appends at the tail.
                    // Emptied lists stay in the map and are skipped by later scans.
                    list.remove(0);
                }
                ThreadPools.execute(TaskQueue.getRunner(), 101);
            }
        }
    };
}
