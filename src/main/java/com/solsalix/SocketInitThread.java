/*
 * Runs off the UI thread to connect the activity's socket client, with the activity as listener,
 * and then logs in. If the connection fails, it posts a failure message to the activity's static
 * handler. Otherwise it starts receiving, waits one second, sends one login packet built from the
 * activity's user name, password and device id, and starts the wait dialog countdown.
 */
package com.solsalix;

import android.os.Message;

import com.game.Packet;
import com.net.SocketClient;
import com.brivinex.game.BitmapLoader;
import com.brivinex.game.GameConfig;
import com.brivinex.game.Logger;

final class SocketInitThread extends Thread {
	final PhoneMajiongActivity activity;

	SocketInitThread(PhoneMajiongActivity paramMaJiongActivity) {
		this.activity = paramMaJiongActivity;
	}

	public final void run() {
		try {
			this.activity.receivedMessage = new Packet();
			this.activity.socketClient = new SocketClient(
					"m.mahjong.example");
			this.activity.socketClient
					.setListener(this.activity);
			Logger.log("initSocket11111111");
			if (!this.activity.socketClient.connect()) {
				Message localMessage = new Message();
				localMessage.obj = "连接服务器失败,请检查网络重新连接!";
				localMessage.what = 122;
				localMessage.arg2 = 1;
				PhoneMajiongActivity.messageHandler.sendMessage(localMessage);
			} else {
				Logger.log("initSocket222222");
				if (this.activity.socketClient != null) {
					this.activity.socketClient.startReceiving();
				}
				try {
					sleep(1000L);
					String name = this.activity.userName;
					// Drops the first stored character, so an empty password throws and ends up in
					// the outer catch.
					String pwd = this.activity.userPwd.substring(1);
					String deviceID = this.activity.deviceId;
					Logger.log("SendLoginMsg");

					// Login body: account at 0, password at 16, device id at 48
					Packet localPacket = new Packet();
					localPacket.cmd = 833;
					localPacket.padding = -1;
					// The counter wraps at 65535, but the short cast makes values above 32767
					// negative: for example, 40000 becomes -25536.
					localPacket.index = (short) (GameConfig.count++ % 65535);
					localPacket.data = BitmapLoader.copyBytes(name.getBytes(),
							0, localPacket.data, 0, name.getBytes().length);
					localPacket.data = BitmapLoader.copyBytes(pwd
							.getBytes(), 0, localPacket.data, 16, pwd.length());

					Logger.log("imei = " + deviceID);

					// With no device id, bytes 48 onward stay as the new packet left them.
					if (deviceID != null) {
						localPacket.data = BitmapLoader.copyBytes(
								deviceID.getBytes(), 0, localPacket.data, 48,
								deviceID.length());
					}

					localPacket.data[112] = 1;

					localPacket.data = BitmapLoader.fillBytes(
							localPacket.data, 130, 26);

					byte[] arrayOfByte = BitmapLoader.encode(localPacket);
					this.activity.sendBytes(arrayOfByte);
					this.activity.waitDialog.timeoutValue = 30;
					this.activity.waitDialog.countdown = 15;
					Logger.log("initSocket33333");
					this.activity.waitDialog.startTicking();
				} catch (InterruptedException localInterruptedException) {
					localInterruptedException.printStackTrace();
				}
				this.activity.lastReceiveTime = System.currentTimeMillis();
			}
		} catch (Exception localException) {
			Logger.log("initSocket444444");
			// Even after a failure, lastReceiveTime is reset.
			this.activity.lastReceiveTime = System.currentTimeMillis();
			Logger.log("err in PhoneMaJiongActivity initSocket "
					+ localException.toString());
		}
	}
}
