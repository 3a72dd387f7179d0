/*
 * Runs Runnables on one of two thread pools chosen by an integer work type. Both pools are built
 * once, when the class is first loaded, and are sized from the processor count. Every thread comes
 * from one ThreadNameFactory, so thread names, group, daemon flag and priority are set in one
 * place.
 */
package com.eldanex.storage;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AsyncTask {
    public static final int NETWORK_WORK = 100;
    public static final int LOCAL_WORK = 101;
    private static final ThreadPoolExecutor mNetworkThreadPool;
    private static final ThreadPoolExecutor mLocalThreadPool;

    static {
        int cpuCount = Runtime.getRuntime().availableProcessors();

        // Clamps the count to at least four so both pools get at least two core threads. With 2
        // processors cpuCount becomes 4, giving the network pool 2 core and 3 max threads and the
        // local pool 3 and 3. With 8 processors the pools get 6/7 and 7/7.
        if (cpuCount < 4) {
            cpuCount = 4;
        }
        // both pools share one factory, so their threads carry the same pool number
        ThreadNameFactory threadFactory = new ThreadNameFactory("crashCatch");
        mNetworkThreadPool = new ThreadPoolExecutor(cpuCount - 2, cpuCount - 1, 8, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), threadFactory);
        mLocalThreadPool = new ThreadPoolExecutor(cpuCount - 1, cpuCount - 1, 8, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), threadFactory);
    }


    /**
     * Any type other than LOCAL_WORK goes to the network pool, including NETWORK_WORK or an
     * unknown value. submit wraps the task in a Future that is dropped here, so an exception
     * thrown by the task stays in that Future and does not reach the thread's uncaught-exception
     * handler.
     */
    public static void run(Runnable task, int type) {
        if (LOCAL_WORK == type) {
            mLocalThreadPool.submit(task);
        } else {
            mNetworkThreadPool.submit(task);
        }
    }


    /**
     * ThreadFactory implementation for naming threads.
     *
     */
    public static final class ThreadNameFactory implements ThreadFactory {
        /**
         * Static, so it counts factories across the process; each constructor call takes the next
         * number for its prefix.
         */
        public final static AtomicInteger poolNumber = new AtomicInteger(1);
        /**
         * Per factory, so threads of both pools draw numbers from one sequence in creation order,
         * e.g. crashCatch-1-thread-1, -2, -3, whichever pool asks.
         */
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final ThreadGroup group;
        public final String namePrefix;

        public ThreadNameFactory(String name) {
            // Captures the group of the thread running the constructor, here the thread
            // initializing AsyncTask; every later pool thread joins that group.
            group = Thread.currentThread().getThreadGroup();
            namePrefix = name + "-"
                    + poolNumber.getAndIncrement()
                    + "-thread-";
        }

        @Override
        public final Thread newThread(Runnable r) {
            // A stack size of 0 leaves the stack size to the VM.
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);

            // A new Thread inherits daemon status and priority from the thread that creates it, so
            // both are reset to keep pool threads non-daemon at normal priority.
            if (t.isDaemon())
                t.setDaemon(false);

            if (t.getPriority() != Thread.NORM_PRIORITY)
                t.setPriority(Thread.NORM_PRIORITY);

            return t;
        }
    }
}
