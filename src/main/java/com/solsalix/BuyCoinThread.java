/*
 * Polls the server for a coin purchase result. It calls resetCoinWait and pauses 3 seconds, then
 * sends a command 854 packet carrying the player's seat index every 3 seconds. This repeats while
 * the activity is still waiting and the pay timeout has not passed. If the wait never ended, it
 * posts message 1000 to the activity handler.
 */
package com.solsalix;

import com.game.Packet;
import com.brivinex.game.BitmapLoader;
import com.brivinex.game.GameConfig;
import com.brivinex.game.Logger;

final class BuyCoinThread extends Thread {
	final PhoneMajiongActivity activity;

	BuyCoinThread(PhoneMajiongActivity paramMaJiongActivity) {
		this.activity = paramMaJiongActivity;
	}

	public final void run() {
		try {
			PhoneMajiongActivity.resetCoinWait(this.activity);
			try {
				Thread.sleep(3000L);
			} catch (InterruptedException localInterruptedException) {
			}
			while ((this.activity.waitingForCoins)
					&& (System.currentTimeMillis()
							- this.activity.payStartTime < this.activity.payTimeout)) {
				int i = this.activity.player.seatIndex;
				Packet localPacket = new Packet();
				localPacket.cmd = 854;
				localPacket.padding = -1;
				// The shared GameConfig counter is taken modulo 65536 and then advanced; for
				// example, a count of 65537 gives packet index 1.
				localPacket.index = (short) (GameConfig.count++ % 65536);
				localPacket.valueA = i;
				byte[] arrayOfByte = BitmapLoader.encode(localPacket);
				this.activity.sendBytes(arrayOfByte);
				try {
					Thread.sleep(3000L);
				} catch (InterruptedException localInterruptedException1) {
				}
			}
			if (this.activity.waitingForCoins)
				PhoneMajiongActivity.messageHandler.sendEmptyMessage(1000);
		} catch (Exception localException) {
			Logger.log("err in PhoneMajiongActivity initGetBuyCoinThread "
					+ localException.toString());
		}
		return;
	}
}
