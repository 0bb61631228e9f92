/*
 * Network loop that runs while the activity's running flag is set and sleeps 50 ms between passes.
 * With an open socket, it reconnects if a level-1 player has received nothing for over 20 seconds,
 * setting the level to 0 first. Each packet it reads is handed to dealMessage.
 */
package com.solsalix;

import com.brivinex.game.Logger;

final class MessageCheckThread extends Thread {
	final PhoneMajiongActivity activity;

	MessageCheckThread(PhoneMajiongActivity paramMaJiongActivity) {
		this.activity = paramMaJiongActivity;
	}

	public final void run() {
		while (this.activity.running) {
			try {
				if ((this.activity.socketClient != null)
						&& (!this.activity.socketClient.closed)) {
					if ((this.activity.player != null)
							&& (1 == this.activity.player.level)
							&& (System.currentTimeMillis()
									- this.activity.lastReceiveTime > 20000L)) {
						Logger.log("Yes,I found the network wasn't well done!");
						this.activity.player.level = 0;
						this.activity.socketClient.reconnect();
					}
					// A packet is read only when more than 271 bytes are available, so partial
					// data waits for a later pass, and at most one packet is handled per pass.
					if ((this.activity.socketClient.hasData())
							&& (this.activity.socketClient.available() > 271)) {
						byte[] arrayOfByte = this.activity.socketClient.readPacket();
						PhoneMajiongActivity.dealMessage(this.activity,
								arrayOfByte);
					}
				}
				try {
					sleep(50L);
				} catch (InterruptedException localInterruptedException) {
					localInterruptedException.printStackTrace();
				}
			} catch (Exception localException) {
				Logger.log("err in PhoneMaJiongActivity initCheckMsg "
						+ localException.toString());
			}
		}
	}
}
