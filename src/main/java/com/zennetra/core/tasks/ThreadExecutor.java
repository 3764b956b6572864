package com.zennetra.core.tasks;

import com.zennetra.core.tasks.internal.JoyoExecutor;
import com.zennetra.core.tasks.internal.JoyoScheduleExecutor;

import java.util.concurrent.TimeUnit;

/**
 * 任务调度线程池
 */
public class ThreadExecutor {

    /**
     * Every delay and period passed to the static scheduling methods is read as milliseconds.
     */
    private static final TimeUnit MILLISECONDS = TimeUnit.MILLISECONDS;

    /**
     * Shared by the static execute/pause/resume methods; an executor returned by newExecutor has
     * its own pause state and is unaffected by them.
     */
    private static final JoyoExecutor EXECUTOR = new JoyoExecutor();

    private static final JoyoScheduleExecutor SCHEDULE_EXECUTOR
            = new JoyoScheduleExecutor();

    /**
     * 创建一个后台线程池（用于后台任务）<br/>
     * 不建议手动创建，建议直接使用：{@link #execute(Runnable)}来进行。
     *
     * @return 后台线程池 {@link JoyoExecutor}
     */
    public static JoyoExecutor newExecutor() {
        return new JoyoExecutor();
    }

    /**
     * 创建一个可以亲自调度的后台线程池<br/>
     * 不建议手动创建，建议直接使用：{@link #schedule(Runnable, long)}<br/>
     * {@link #scheduleAtFixedRate(Runnable, long)} 等来进行任务的调度。
     *
     * @return 定时调度的后台线程池 {@link JoyoScheduleExecutor}
     * 统一使用 ms 来进行计时
     */
    public static JoyoScheduleExecutor newScheduledExecutor() {
        return new JoyoScheduleExecutor();
    }

    /**
     * 执行一个任务
     *
     * @param runnable 任务对象
     */
    public static void execute(Runnable runnable) {
        // Tasks start only when no pause is active; a task picked up while paused blocks its
        // worker until resumeExecutor is called.
        EXECUTOR.execute(runnable);
    }

    /**
     * 暂停线程池，暂停在执行的任务
     */
    public static void pauseExecutor() {
        // Only tasks not yet started are held; tasks already running finish normally.
        EXECUTOR.pause();
    }

    /**
     * 继续执行被暂停的线程池
     */
    public static void resumeExecutor() {
        EXECUTOR.resume();
    }

    /**
     * 延迟 {@code delay}(ms)
     * 后才执行到用户的任务{@code runnable}
     *
     * @param runnable 任务
     * @param delay    延迟时间（ms）
     */
    public static void schedule(Runnable runnable, long delay) {
        SCHEDULE_EXECUTOR.schedule(runnable, delay, MILLISECONDS);
    }

    /**
     * 进行任务定时调度<br>
     * <b>任务开始执行的时刻</b>与任务 {@code period} 有关<br>
     * <b>如果这一次的后台任务执行 {@code > period}，则下一次调度会立马执行</b>
     *
     * @param runnable 用户的后台任务
     * @param period   任务执行周期
     */
    public static void scheduleAtFixedRate(Runnable runnable, long period) {
        // The initial delay equals the period, so a 1000 ms period first runs at 1000 ms, then
        // 2000 ms, 3000 ms, not immediately.
        SCHEDULE_EXECUTOR.scheduleAtFixedRate(runnable,
                period,
                period, MILLISECONDS);
    }

    /**
     * 进行任务定时调度<br>
     * <b>任务开始执行的时刻</b>与任务 {@code fixedDelay} 有关<br>
     * <b>任务开始于上一次任务执行完成之后</b>
     *
     * @param runnable   用户的后台任务
     * @param fixedDelay 任务结束到下一次任务的固定时间
     */
    public static void scheduleWithFixedDelay(Runnable runnable, long fixedDelay) {
        // The initial delay equals fixedDelay, so the first run waits one full delay too.
        SCHEDULE_EXECUTOR.scheduleWithFixedDelay(runnable,
                fixedDelay,
                fixedDelay,
                MILLISECONDS);
    }

    /**
     * 暂停后台任务
     */
    public static void pauseScheduleExecutor() {
        SCHEDULE_EXECUTOR.pause();
    }

    /**
     * 继续执行任务
     */
    public static void resumeScheduleExecutor() {
        SCHEDULE_EXECUTOR.resume();
    }

}
