/*
 * Supplies the two thread factories used by the executors. Each factory names its threads with its
 * own counter, and all the threads go into one shared thread group. Every call to
 * backgroundThreadFactory or scheduledThreadFactory returns a new factory, whose numbering starts
 * again at 0.
 */
package com.zennetra.core.tasks.internal;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程工厂类，用来创建线程<br/>
 * 锁定线程所在的线程组来进行管理<br/>
 */
class JoyoThreadFactory {

    /**
     * Created once when the class loads and shared by the threads of both factories.
     */
    private static final ThreadGroup GROUP = new ThreadGroup("JoyoThreadGroup");

    static ThreadFactory backgroundThreadFactory() {
        return new BackgroundThreadFactory();
    }

    static ThreadFactory scheduledThreadFactory() {
        return new ScheduledThreadFactory();
    }

    private static class ScheduledThreadFactory implements ThreadFactory {

        private final AtomicInteger nextId = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable runnable) {
            // getAndIncrement makes the first thread end in 0, then 1, and so on. It is atomic, so
            // concurrent calls get distinct names.
            final String name = "JoyoScheduledThread-"
                    + nextId.getAndIncrement();
            return new Thread(GROUP, runnable, name);
        }
    }

    private static class BackgroundThreadFactory implements ThreadFactory {

        private final AtomicInteger nextId = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable runnable) {
            final String name = "JoyoBackgroundThread-"
                    + nextId.getAndIncrement();
            return new Thread(GROUP, runnable, name);
        }
    }
}
