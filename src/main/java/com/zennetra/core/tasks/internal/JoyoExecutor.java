/*
 * Runs background tasks on a thread pool whose workers can be held back before each task starts.
 * pause() and resume() flip a flag under a shared lock. beforeExecute runs on the worker thread
 * just before each task and waits on that lock's condition while the flag is set. A task that is
 * already running is not stopped; only tasks that have not yet started are held. The default
 * constructor takes its threads from JoyoThreadFactory's background factory.
 */
package com.zennetra.core.tasks.internal;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 后台线程池<br/>
 * <ul>
 *     <li>核心线程数：CPU 核数 + 1</li>
 *     <li>最大线程池</li>
 *     <li>max 4 tasks queue capacity; </li>
 *     <li>SecondThread alive time</li>
 * </ul>
 */
public class JoyoExecutor extends ThreadPoolExecutor implements Pausable {

    private static final int CORE_SIZE = Runtime.getRuntime().availableProcessors() + 1;

    /**
     * Integer.MAX_VALUE >> 1 is 1073741823. Threads beyond the core count start only when the
     * queue of 4 is full. For example, with 8 CPUs the core count is 9: tasks 10 to 13 wait in the
     * queue, and task 14 starts a tenth thread.
     */
    private static final int MAX_SIZE = Integer.MAX_VALUE >> 1;

    /**
     * Threads above the core count end after 1 second without work.
     */
    private static final long KEEP_ALIVE_TIME = 1;

    private static final TimeUnit UNIT = TimeUnit.SECONDS;

    private static final int QUEUE_CAPACITY = 4;

    private final Lock mLock = new ReentrantLock();

    private final Condition mCondition = mLock.newCondition();

    private boolean isPause = false;

    public JoyoExecutor(ThreadFactory factory) {
        super(CORE_SIZE,
                MAX_SIZE,
                KEEP_ALIVE_TIME,
                UNIT,
                new ArrayBlockingQueue<Runnable>(QUEUE_CAPACITY),
                factory);
    }

    public JoyoExecutor() {
        this(JoyoThreadFactory.backgroundThreadFactory());
    }

    @Override
    protected void beforeExecute(Thread thread, Runnable runnable) {
        super.beforeExecute(thread, runnable);
        mLock.lock();
        try {
            while (isPause) {
                // await releases the lock while it waits, and the while loop checks the flag again
                // after any wakeup.
                mCondition.await();
            }
        } catch (InterruptedException ie) {
            // Restores the interrupt status for the worker. beforeExecute then returns and the
            // task still runs.
            thread.interrupt();
        } finally {
            mLock.unlock();
        }
    }

    @Override
    public void pause() {
        mLock.lock();
        try {
            isPause = true;
        } finally {
            mLock.unlock();
        }
    }

    @Override
    public void resume() {
        mLock.lock();
        try {
            isPause = false;
            // Wakes every worker waiting in beforeExecute, not just one.
            mCondition.signalAll(); // notify all threads.
        } finally {
            mLock.unlock();
        }
    }
}
