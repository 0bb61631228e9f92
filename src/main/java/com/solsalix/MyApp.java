/*
 * Application object holding the lobby Handler; getMainHandler returns null until setHandler
 * stores one.
 */
package com.solsalix;

import android.app.Application;
import android.os.Handler;

/**
 * 应用: 保存大厅的消息处理器, 供其他界面 (如 ModifyActivity) 向大厅发消息
 */
public class MyApp extends Application {

	private Handler mainHandler;

	public void setHandler(Handler handler) {
		mainHandler = handler;
	}

	public Handler getMainHandler() {
		return mainHandler;
	}
}
