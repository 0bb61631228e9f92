/*
 * Each run lowers the owner's count by one and cancels the timer once it reaches 0. It still
 * reports that final value unless the owner is stopped.
 */
package app.util;

import java.util.TimerTask;

final class CountdownTask extends TimerTask {
	final CountdownTimer owner;

	CountdownTask(CountdownTimer t) {
		owner = t;
	}

	@Override
	public void run() {
		owner.secondsLeft--;
		if (owner.secondsLeft <= 0)
			owner.cancel();
		if (!owner.stopped && owner.listener != null)
			owner.listener.onTick2(owner.secondsLeft);
	}
}
