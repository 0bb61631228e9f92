/*
 * While the owner is in heartbeat mode, each run calls onHeartbeat; otherwise the run cancels the
 * owner's timer.
 */
package app.util;

import java.util.TimerTask;

final class HeartbeatTask extends TimerTask {
	final PeriodicTimer owner;

	HeartbeatTask(PeriodicTimer t) {
		owner = t;
	}

	@Override
	public void run() {
		if (owner.heartbeatMode) {
			owner.listener.onHeartbeat();
		}
		else
			owner.cancel();
	}
}
