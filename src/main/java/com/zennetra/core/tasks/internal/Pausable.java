package com.zennetra.core.tasks.internal;

/**
 * 定义一套暂停接口，实现该接口的类可以封装和管理自己的线程池
 */
public interface Pausable {

    /**
     * 暂停的实现逻辑由用户自定义<br/>
     * 可以通过 java 的线程锁来实现
     */
    void pause();

    /**
     * 继续执行暂停的任务
     */
    void resume();
}
