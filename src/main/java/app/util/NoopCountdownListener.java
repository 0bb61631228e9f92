/*
 * Default CountdownTimer listener; it ignores every tick it receives.
 */
package app.util;

final class NoopCountdownListener implements CountdownListener {
	final CountdownTimer owner;

	NoopCountdownListener(CountdownTimer owner) {
		this.owner = owner;
	}

	@Override
	public void onTick2(int secondsLeft) {
	};
}
