/*
 * Runs delayed and periodic tasks on a scheduled pool with one core thread, using the same pause
 * gate as JoyoExecutor. pause() sets a flag under the lock. beforeExecute then blocks the worker
 * on the condition until resume() clears the flag and signals. A paused periodic task is held at
 * its next start.
 */
package com.zennetra.core.tasks.internal;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 自定义定时调度的任务线程池<br/>
 * 可以通过：{@link #pause()} 和 {@link #resume()} <br/>
 * 来控制线程池的执行
 */
public class JoyoScheduleExecutor extends ScheduledThreadPoolExecutor
        implements Pausable {

    /**
     * A scheduled pool works with its core threads only, so all tasks share this one thread. While
     * it waits in beforeExecute, every scheduled task is stalled.
     */
    public static final int CORE_SIZE = 1;

    private final Lock mLock = new ReentrantLock();

    private final Condition mCondition = mLock.newCondition();

    private boolean isPaused = false;

    public JoyoScheduleExecutor() {
        super(CORE_SIZE, JoyoThreadFactory.scheduledThreadFactory());
    }

    @Override
    protected void beforeExecute(Thread thread, Runnable runnable) {
        super.beforeExecute(thread, runnable);
        mLock.lock();
        try {
            while (isPaused) {
                // Loops so the flag is checked again after each wakeup. On interrupt, the status
                // is restored and the task proceeds.
                mCondition.await();
            }
        } catch (InterruptedException ie) {
            thread.interrupt();
        } finally {
            mLock.unlock();
        }
    }

    @Override
    public void pause() {
        mLock.lock();
        try {
            isPaused = true;
        } finally {

            mLock.unlock();
        }
    }

    @Override
    public void resume() {
        mLock.lock();
        try {
            isPaused = false;
            mCondition.signalAll();
        } finally {
            mLock.unlock();
        }
    }
}
