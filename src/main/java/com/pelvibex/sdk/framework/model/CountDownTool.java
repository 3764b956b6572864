/*
 * Wraps Android CountDownTimer to count down a fixed number of whole seconds, reporting start,
 * each tick and the end to an optional CountDownFeedBack. Set the feedback before start2, because
 * start2 calls onStart and then builds and starts a new TickTimer. cancel stops the timer and
 * reports onEnd itself, since a cancelled CountDownTimer does not call onFinish.
 */
package com.pelvibex.sdk.framework.model;

import android.os.CountDownTimer;

/**
 * 倒计时的秒数
 */
public class CountDownTool {
    private CountDownFeedBack feedBack;
    private int seconds;
    private TickTimer timer;

    /**
     * 初始化
     * @param seconds
     */
    public CountDownTool(int seconds){
        this.seconds = seconds;
    }

    /**
     * 停止
     */
    public void cancel(){
        if (timer!=null){
            timer.cancel();
        }

        if (feedBack!=null){
            feedBack.onEnd();
        }
    }

    /**
     * 开始计时
     */
    public void start2(){


        if (feedBack!=null){
            feedBack.onStart();
        }
        // Duration is seconds times 1000 in int arithmetic with a tick every 1000 ms; for example
        // 60 seconds gives 60000 ms.
        timer = new TickTimer(seconds*1000,1000);
        timer.start();



    }

    public void setFeedBack(CountDownFeedBack feedBack) {
        this.feedBack = feedBack;
    }


    class TickTimer extends CountDownTimer {
        public TickTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

            if (feedBack!=null){
                feedBack.onEnd();
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {
           if (feedBack!=null){
               // The cast happens before the division, and integer division truncates, so 59400 ms
               // remaining is reported as 59 seconds.
               feedBack.onTick((int)millisUntilFinished/1000);
           }
        }
    }

    public interface CountDownFeedBack {
        public void onStart();
        public void onEnd();
        public void onTick(int seconds);
    }

}
