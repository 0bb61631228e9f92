package net;

import app.util.ReconnectListener;

/**
 * GameSocket 的监听器：连接断开和重连的结果。收到的消息由调用者用 hasMessage/readMessage 取出。
 */
public interface MessageListener extends ReconnectListener {
}
