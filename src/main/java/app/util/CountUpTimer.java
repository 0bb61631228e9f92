/*
 * Counts seconds upward on a java.util.Timer background thread. start cancels any running timer,
 * then schedules a CountUpTask that runs at once and every 1000 ms after. start does not reset
 * elapsed, so a restart continues from the last value. stopped only silences the listener, while
 * counting goes on.
 */
package app.util;

import java.util.Timer;
import java.util.TimerTask;
import com.brivinex.game.Logger;

public final class CountUpTimer {
	private Timer timer;
	private TimerTask task;
	public int elapsed;
	public boolean stopped = false;

	CountUpListener listener = new NoopCountUpListener(this);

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

	public final void setListener(CountUpListener l) {
		listener = l;
	}

	public final void start() {
		try {
			cancel();
			if (timer == null) {
				timer = new Timer();
			}
			if (task == null)
				task = new CountUpTask(this);
			if ((timer != null) && (task != null))
				timer.schedule(task, 0, 1000);
		}
		catch (Exception e) {
			Logger.log("Exception err in  lefttimer indesk startTimer() " + e.toString());
		}
	}
}
