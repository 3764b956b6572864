/*
 * Schedules calls. Synchronous ones are recorded while they run; asynchronous ones enter a ready
 * queue, are promoted to a running queue and are handed to an executor. Each enqueue and each
 * finish runs promotion, which moves every ready call with no cap, so the ready queue is emptied
 * each time. The executor is created on first use unless one is passed in.
 */
package com.zennetra.core.http;

import com.zennetra.core.http.internal.Util;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class Dispatcher {

    public static final String TAG = "Dispatcher";

    private static final int MAXIMUM_POOL_SIZE = 100;
    private static final long KEEP_ALIVE_TIME = 60;
    private static final int CORE_POOL_SIZE = 0;
    private static final String THREAD_FACTORY_NAME = "dispatcher";
    private static final ThreadFactory THREAD_FACTORY = Util.threadFactory(THREAD_FACTORY_NAME, false);

    private final Deque<RealCall.AsyncCall> mRunningAsyncCalls = new ArrayDeque<>();
    /**
     * Ready calls wait here until promoteAndExecute moves them to mRunningAsyncCalls. All three
     * deques are touched only under this object's monitor.
     */
    private final Deque<RealCall.AsyncCall> mReadyAsyncCalls = new ArrayDeque<>();
    private final Deque<RealCall> mRunningSyncCalls = new ArrayDeque<>();

    private ExecutorService mExecutorService;

    public Dispatcher() {
    }

    public Dispatcher(ExecutorService executorService) {
        mExecutorService = executorService;
    }

    public synchronized ExecutorService executorService() {
        if (mExecutorService == null) {
            // With zero core threads and a SynchronousQueue, each task is handed straight to a
            // thread and idle threads exit after 60 seconds. A submission while 100 threads are
            // busy is refused by the pool's default rejection policy.
            mExecutorService = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
                    KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                    new SynchronousQueue<>(),
                    THREAD_FACTORY);
        }
        return mExecutorService;
    }

    synchronized void executed(RealCall call) {
        mRunningSyncCalls.add(call);
    }

    synchronized void enqueue(RealCall.AsyncCall call) {
        mReadyAsyncCalls.add(call);
        promoteAndExecute();
    }

    // 把所有就绪的请求移入运行队列，并开始执行
    private void promoteAndExecute() {

        List<RealCall.AsyncCall> executableCalls = new ArrayList<>();

        synchronized (this) {
            for (Iterator<RealCall.AsyncCall> i = mReadyAsyncCalls.iterator(); i.hasNext(); ) {
                RealCall.AsyncCall asyncCall = i.next();
                i.remove();
                mRunningAsyncCalls.add(asyncCall);
                executableCalls.add(asyncCall);
            }
        }

        // Submission happens outside the synchronized block. When reached from finished, this runs
        // without the lock, but when reached from enqueue, the caller's synchronized method still
        // holds it.
        for (int i = 0, size = executableCalls.size(); i < size; i++) {
            RealCall.AsyncCall asyncCall = executableCalls.get(i);
            asyncCall.executeOn(executorService());
        }
    }

    public synchronized int runningCallsCount() {
        return mRunningAsyncCalls.size() + mRunningSyncCalls.size();
    }

    void finished(RealCall call) {
        finished(mRunningSyncCalls, call);
    }

    void finished(RealCall.AsyncCall call) {
        finished(mRunningAsyncCalls, call);
    }

    // 清除当前请求的正在运行的任务队列的记录
    private <T> void finished(Deque<T> calls, T call) {
        synchronized (this) {
            // A call that was not in the deque is only logged, and promotion still runs
            // afterwards.
            if (!calls.remove(call)) {
                Util.log("Dispatcher Call:" + call + " wasn't in-flight");
            }
        }
        promoteAndExecute();
    }
}
