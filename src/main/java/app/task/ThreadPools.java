/*
 * Builds two executors sized from the processor count and routes work between them by a priority
 * number: 101 goes to the heavy pool and anything else to the light pool.
 */
package app.task;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPools {
    public static final ThreadPoolExecutor lightPool;
    public static final ThreadPoolExecutor heavyPool;

    static {
        int processors = Runtime.getRuntime().availableProcessors();
        // At least 4 threads. For example, 2 cores give the light pool 2 core threads and the
        // heavy pool 3, while 8 cores give 6 and 7.
        int i = processors < 4 ? 4 : processors;

        TimeUnit unit = TimeUnit.SECONDS;
        long keepAlive = 8;
        // Both pools share one factory, so their threads share one name prefix and one numbering
        // sequence.
        final NamedThreadFactory threadFactory = new NamedThreadFactory("agileplugin");
        // With an unbounded queue, ThreadPoolExecutor starts no threads above the core size. The
        // light pool therefore runs at most i - 2 threads, and the 8-second keep-alive does not
        // apply to core threads.
        lightPool = new ThreadPoolExecutor(i - 2, (i - 1), keepAlive, unit, new LinkedBlockingQueue<Runnable>(), threadFactory);
        heavyPool = new ThreadPoolExecutor(i - 1, (i - 1), keepAlive, unit, new LinkedBlockingQueue<Runnable>(), threadFactory);
    }

    public static void execute(Runnable r, int priority) {
        if (101 == priority) {
            // submit wraps r in a Future that is discarded, so an exception from r is stored there
            // instead of reaching the thread.
            heavyPool.submit(r);
        } else {
            lightPool.submit(r);
        }
    }

    public static final class NamedThreadFactory implements ThreadFactory{
        public static final AtomicInteger poolNumber = new AtomicInteger(1);
        public final ThreadGroup group;
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final String namePrefix;

        public NamedThreadFactory(String prefix) {
            this.group = Thread.currentThread().getThreadGroup();
            this.namePrefix = prefix + "-" + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            final Thread thread = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(), 0);
            // A new thread inherits daemon status and priority from the creating thread, so both
            // are reset here. A stack size of 0 means the platform default.
            if (thread.isDaemon()) thread.setDaemon(false);
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                // set norm priority
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        }
    }
}
