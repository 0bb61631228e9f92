package app.util;

/**
 * 连接断开后自动重连的通知。
 */
public interface ReconnectListener {
	/** 连接断开，开始重连 */
	void onReconnecting();

	/** 重连结束，success 为是否连上 */
	void onReconnect(boolean success);
}
