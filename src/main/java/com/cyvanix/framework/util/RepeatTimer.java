/*
 * Wraps java.util.Timer for subclasses that implement onTick: start runs one tick at once,
 * schedule repeats at an interval, and every scheduling call first cancels the previous timer.
 * Each schedule creates a new Timer and so a new background thread.
 */
package com.cyvanix.framework.util;

import java.util.Timer;
import java.util.TimerTask;

public abstract class RepeatTimer {

    protected volatile boolean paused = true;

    private volatile Timer timer;
    private volatile TickerTask task;

    public synchronized RepeatTimer scheduleOnce(long firstStartDelay){
        cancel();
        paused = false;
        timer = new Timer();
        task = new TickerTask();
        timer.schedule(task,firstStartDelay);
        return this;
    }

    public synchronized RepeatTimer start(){
        return scheduleOnce(0);
    }

    public synchronized RepeatTimer schedule(long firstStartDelay, long interval){
        cancel();
        paused = false;
        timer = new Timer();
        task = new TickerTask();
        timer.schedule(task,firstStartDelay,interval);
        return this;
    }

    /**
     * 取消
     */
    public synchronized void cancel(){
        // paused is set first so a tick already dequeued sees it and skips onTick; cancelling from
        // inside onTick is allowed.
        paused = true;
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        if(task != null){
            task.cancel();
            task = null;
        }
    }

    public abstract void onTick();

    private class TickerTask extends TimerTask{
        @Override
        public void run() {
            if(!paused){
                onTick();
            }
        }
    }
}
