/*
 * Callback that receives a short activation id.
 */
package game;

public interface ValueListener {
	public abstract void onValue(short activateId);
}
