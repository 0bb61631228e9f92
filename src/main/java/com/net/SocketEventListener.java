package com.net;

/**
 * 主游戏连接的状态回调 (数据由 MessageCheckThread 从 SocketClient 的缓冲区读取)。
 */
public interface SocketEventListener {

	/** 一段时间没有收到数据 */
	public void onSocketTimeout();

	/** 连接断开, 开始重连 */
	public void setReconnectFlag();

	/** 重连结束, mode 为 true 表示重新连上 */
	public void clearReconnectFlag(boolean mode);
}
