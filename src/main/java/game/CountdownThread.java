/*
 * Counts the manager's countdown down once per second and posts message 1 after each step, then
 * message 2 when it reaches zero. If another class zeroes countdown, the loop ends within a
 * second.
 */
package game;

final class CountdownThread extends Thread {
	final ReviveManager controller;
	
	CountdownThread(ReviveManager rc) {
		controller = rc;
	}
	@Override
	public final void run() {
		while (controller.countdown > 0) {
			controller.countdown = (int) (controller.countdown - 1);
			controller.handler.sendEmptyMessage(1);
			try {
				sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		controller.handler.sendEmptyMessage(2);
	}
}
