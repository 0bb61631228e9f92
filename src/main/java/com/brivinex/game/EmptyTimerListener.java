/*
 * Default listener for CountdownTimer whose callbacks do nothing, so tasks can call it harmlessly
 * before setListener installs a real one.
 */
package com.brivinex.game;

final class EmptyTimerListener implements TimerListener {

    final CountdownTimer outerInstance;

    EmptyTimerListener(CountdownTimer timer) {
        super();
        outerInstance = timer;
    }

    @Override
    public final void onTimeout(byte value) {

    }

    @Override
    public final void onTick(byte value) {

    }

    @Override
    public final void onIdle() {

    }
}
