/*
 * Each run adds one to the owner's count and reports it unless stopped; a count that overflows to
 * negative cancels the timer.
 */
package app.util;

import java.util.TimerTask;

final class CountUpTask extends TimerTask {
	final CountUpTimer owner;

	CountUpTask(CountUpTimer t) {
		owner = t;
	}

	@Override
	public void run() {
		owner.elapsed++;
		if (owner.elapsed < 0)
			owner.cancel();
		if (!owner.stopped && owner.listener != null)
			owner.listener.onTick(owner.elapsed);
	}
}
