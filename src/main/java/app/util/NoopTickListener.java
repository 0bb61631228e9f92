/*
 * Default listener a TickTimer holds until setListener replaces it.
 */
package app.util;

final class NoopTickListener implements TickListener{
	final TickTimer owner;
	
	NoopTickListener(TickTimer owner){
		this.owner = owner;
	}
}
