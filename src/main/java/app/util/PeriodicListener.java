/*
 * Callbacks for PeriodicTimer: countdown ticks, expiry carrying eventType, and heartbeats.
 */
package app.util;

public interface PeriodicListener {
	void onTick(byte seconds);

	void onExpired(byte minutes);

	void onHeartbeat();
}
