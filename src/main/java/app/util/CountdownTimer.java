/*
 * Counts secondsLeft down once a second on a java.util.Timer thread, and cancels itself at 0. Set
 * secondsLeft before calling start; start cancels any old timer and runs the first tick at once.
 * Example: from 3 the listener gets 2 immediately, then 1 and 0 a second apart.
 */
package app.util;

import java.util.Timer;
import java.util.TimerTask;
import com.brivinex.game.Logger;

public final class CountdownTimer {
	private Timer timer;
	private TimerTask task;
	public int secondsLeft;
	public boolean stopped = false;

	CountdownListener listener = new NoopCountdownListener(this);

	public final void cancel() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	public final void setListener(CountdownListener l) {
		listener = l;
	}

	public final void start() {
		try {
			cancel();
			if (timer == null) {
				timer = new Timer();
			}
			if (task == null)
				task = new CountdownTask(this);
			if ((timer != null) && (task != null))
				timer.schedule(task, 0, 1000);
		}
		catch (Exception e) {
			Logger.log("Exception err in  lefttimer indesk startTimer() " + e.toString());
		}
	}
}
