/*
 * Runs one of two schedules on a java.util.Timer thread. startHeartbeat calls onHeartbeat at once
 * and then every 19000 ms, as long as heartbeatMode stays true. startCountdown lowers seconds once
 * a second, calling onTick and, on reaching 0, onExpired with eventType. Both start methods first
 * cancel the current timer, so only one schedule runs at a time. heartbeatMode must be true before
 * startHeartbeat, or the first run cancels the timer.
 */
package app.util;

import java.util.Timer;
import java.util.TimerTask;

public final class PeriodicTimer {
	private Timer timer;
	private TimerTask task;

	public boolean heartbeatMode;// 心跳与计时模式互斥。
	/**
	 * As a byte, it holds at most 127, so longer countdowns cannot be set.
	 */
	public byte seconds;
	public byte eventType;
	public boolean paused = false;

	PeriodicListener listener = new NoopPeriodicListener(this);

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

	public final void setListener(PeriodicListener l) {
		listener = l;
	}

	public final void startHeartbeat() {
		cancel();
		if (timer == null) {
			timer = new Timer();
		}
		if (task == null) {
			task = new HeartbeatTask(this);
		}

		if ((timer != null) && (task != null)) {
			timer.schedule(task, 0, 19000);
		}
	}

	/**
	 * Counts down seconds; eventType is only passed along when the count expires.
	 */
	public final void startCountdown() {
		cancel();
		if (timer == null)
			timer = new Timer();
		if (task == null)
			task = new PeriodicCountdownTask(this);
		if ((timer != null) && (task != null)) {
			timer.schedule(task, 0, 1000);
		}
	}
}
