/*
 * Holds a Timer, its task and a TickListener. cancelTimer stops both and drops them. setListener
 * replaces the default NoopTickListener.
 */
package app.util;

import java.util.Timer;
import java.util.TimerTask;

public final class TickTimer {
	private Timer timer;
	private TimerTask task;
	public boolean paused = false;
	
	private TickListener listener = new NoopTickListener(this);
	
	public final void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	public final void setListener(TickListener l) {
		listener = l;
	}

}
