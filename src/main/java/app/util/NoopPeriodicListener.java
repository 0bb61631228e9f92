/*
 * Default PeriodicTimer listener, so ticks, expiry and heartbeats before setListener do nothing.
 */
package app.util;

final class NoopPeriodicListener implements PeriodicListener {
	final PeriodicTimer owner;

	NoopPeriodicListener(PeriodicTimer t) {
		owner = t;
	}

	@Override
	public void onTick(byte secondsLeft) {
	}

	@Override
	public void onExpired(byte minutes) {
	}

	@Override
	public void onHeartbeat() {
	}
}
