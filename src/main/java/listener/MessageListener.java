package listener;

/**
 * 把提示和界面消息交给大厅的消息处理器。
 */
public interface MessageListener {

	/** 显示一条提示 (消息 401) */
	public void onServerNotice(String s);

	/** 发送界面消息 */
	public void sendUiMessage(int what, int arg1, Object obj);
}
