package com.zennetra.core.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 主线程 Handler，用于切主线程更新UI<br>
 * Handler Options：
 * <ul>
 *     <li>{@link Looper#getMainLooper()} 限制该 {@link Handler} 仅能切到主线程来操作</li>
 *     <li>使用 {@link WeakReference} 弱引用来持有 {@link android.app.Activity} 用于处理消息</li>
 *     <li>消息的处理由具体的业务回调 {@link MainHandler#dispatchedMessage(Activity, Message)} 来完成</li>
 * </ul>
 */
public class MainHandler extends Handler {

    /**
     * 该引用用于解除 Handler 对 Activity 的引用，避免 Android 造成内存泄露<br>
     * <p>
     * 例如，我们要实现一个网络请求，其执行完时是在子线程运行，如果要执行一系列的耗时操作，我们会放到子线程，<br>
     * 包括界面的刷新是需要通过 {@link Handler} 切主线程来进行。<br>
     * 但是，如果在我们在子线程执行过程中，用户推出了当前 {@link android.app.Activity} 界面，而子线程依然在执行，
     * 那么，这就可能造成资源引用泄露的风险。
     * </p>
     *
     * @see MainHandler#MainHandler(Activity)
     */
    private WeakReference<Activity> mReference;

    /**
     * 构造主线程 Handler
     */
    public MainHandler() {
        // Binding to the main looper makes handleMessage run on the main thread whichever thread
        // builds or posts to this handler.
        super(Looper.getMainLooper());
    }

    /**
     * 构造一个主线程的Handler，用于保持对 {@link Activity} 的弱引用。
     *
     * @param activity 任意的 Activity 对象
     */
    public MainHandler(Activity activity) {
        super(Looper.getMainLooper());
        mReference = new WeakReference<>(activity);
    }

    /**
     * The Activity is null when the no-argument constructor was used or once the Activity has been
     * garbage-collected, so subclasses must check it before touching UI.
     */
    @Override
    public void handleMessage(Message msg) {
        dispatchedMessage(mReference == null ? null : mReference.get(), msg);
    }

    /**
     * 消息处理，当有消息通过 {@link #sendMessage(Message)} 来触发到该方法<br>
     * <p>
     * <strong>Warning : </strong>由于 {@link Handler} 处理的消息可能来自于子线程，
     * 因此，在处理消息时，可以用 {@link Activity#runOnUiThread(Runnable)}，
     * 来确保该消息的处理始终是执行在主线程
     * </p>
     *
     * @param activity 该Handler创建时所持有的Activity，可能为 NULL
     * @param msg      {@link #sendMessage(Message)} 推送的消息
     */
    public void dispatchedMessage(Activity activity, Message msg) {
    }

}
