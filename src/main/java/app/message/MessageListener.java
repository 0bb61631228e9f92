package app.message;

/**
 * GameMessageHandler 解析出开局消息后通知牌桌。
 */
public interface MessageListener {
	/** 8-2 掷骰子: 开始码牌墙, dice 为 4 个骰子点数 */
	void onGameBegin(byte[] dice);

	/** 8-1 发牌完成: 开始发牌动画 */
	void runGameLoop();
}
