/*
 * Each run lowers seconds; at 0 or below it cancels the owner and reports expiry with eventType.
 * It then reports the tick unless paused.
 */
package app.util;

import java.util.TimerTask;

final class PeriodicCountdownTask extends TimerTask {
	final PeriodicTimer owner;

	PeriodicCountdownTask(PeriodicTimer t) {
		owner = t;
	}

	@Override
	public void run() {
		owner.seconds--;
		if (owner.seconds <= 0) {
			owner.cancel();
			owner.listener.onExpired(owner.eventType);
		}
		if (!owner.paused)
			owner.listener.onTick(owner.seconds);
	}
}
