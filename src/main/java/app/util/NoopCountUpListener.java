/*
 * Default CountUpTimer listener; it ignores every tick.
 */
package app.util;

final class NoopCountUpListener implements CountUpListener {
	final CountUpTimer owner;

	NoopCountUpListener(CountUpTimer owner) {
		this.owner = owner;
	}

	@Override
	public void onTick(int elapsed) {
	};
}
