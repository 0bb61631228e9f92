/*
 * Each run calls onIdle while the timer's active flag is set; once active is false, the run
 * cancels the timer and this task instead.
 */
package com.brivinex.game;

import java.util.TimerTask;

/** 忙碌监控task */
final class IdleCheckTask extends TimerTask {

    final CountdownTimer outerInstance;

    IdleCheckTask(CountdownTimer timer) {
        super();
        outerInstance = timer;
    }

    @Override
    public final void run() {
        if (outerInstance.active) {
            if (outerInstance.listener != null) {
                outerInstance.listener.onIdle();
            }
        } else {
            outerInstance.stopTimers();
        }
    }
}
