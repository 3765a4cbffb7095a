/*
 * Wraps java.util.Timer so a task first runs after a delay and then repeats at a fixed period,
 * both given in seconds.
 */
package com.dormevio.zhiyue.android.service;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TimerWrapper {
    Timer timer = new Timer();

    public void schedule(final TimerTask task, long delaySeconds,
            long frequenceSeconds) {
        // Example: delay 5 and frequency 60 start the task 5000 ms from now and repeat it every
        // 60000 ms. A frequency of 0 makes Timer.schedule throw IllegalArgumentException.
        long startMillis = System.currentTimeMillis() + delaySeconds * 1000;
        Date current = new Date(startMillis);
        // 每frequenceSeconds秒执行
        timer.schedule(task, current, frequenceSeconds * 1000);
    }

    /**
     * A cancelled Timer accepts no new tasks, so this wrapper cannot schedule again.
     */
    public void cancle() {
        timer.cancel();
    }
}
