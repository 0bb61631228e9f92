package com.solsalix;

public interface GameListener {
	public void onDisconnect();

	public void onVolumeChanged(byte volume);

	public void onDispatch(int whom, int code, Object data);

	public void onPausedChanged(boolean paused);

	public void onCommand(short code);

	public void onRequest(short code, long first, long second);

	public void onData(byte[] buf);

	public void onReset();

	public void onFlush();

	public void onReady();

	public void onStop();

	public void onStart();

	public void onUserName(String name);
}
