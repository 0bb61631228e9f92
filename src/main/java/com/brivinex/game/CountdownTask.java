/*
 * Decrements the shared countdown on each run and, at zero or below, stops the owning timer and
 * calls onTimeout with timeoutValue, then still sends onTick unless tickMuted is set.
 */
package com.brivinex.game;

import java.util.TimerTask;

/** 计数 task，并有禁言功能 */
final class CountdownTask extends TimerTask {

    final CountdownTimer outerInstance;

    CountdownTask(CountdownTimer timer) {
        super();
        outerInstance = timer;
    }

    @Override
    public final void run() {
        outerInstance.countdown--;
        if (outerInstance.countdown <= 0) {
            outerInstance.stopTimers();
            if (outerInstance.listener != null) {
                outerInstance.listener.onTimeout(outerInstance.timeoutValue);
            }
        }
        // Runs even after a timeout, so a count of 1 ends with onTimeout followed by onTick(0).
        if (!outerInstance.tickMuted && outerInstance.listener != null) {
            outerInstance.listener.onTick(outerInstance.countdown);
        }
    }
}
