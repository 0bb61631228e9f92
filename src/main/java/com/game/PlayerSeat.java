package com.game;

/**
 * One seat's column on the end-of-round score sheet: where its text is drawn and the values the
 * result messages (9 and 17) fill in.
 */
public final class PlayerSeat {
	/** 服务器座位号 */
	public byte seatId;
	/**
	 * All fields are public and set from outside. roundData is allocated once with 100 entries and
	 * never resized here.
	 */
	public String userName;
	/** 初始金币 */
	public long initialCoins;
	/** 房间底金 */
	public short roomBase;
	/** 胡牌类型位 */
	public int huTypeBits;
	/** 17号指令的原始数据: [0] 底金, [1] 单位, [2..99] 数据区前98字节 */
	public short[] roundData = new short[100];
	/** 胡牌小计 */
	public long winSubtotal;
	/** 总分 */
	public long totalScore;
	/** 最终分 */
	public long finalScore;
	/** 1 为金币封顶 */
	public byte capped;
	/** 赢家用红色显示 */
	public boolean highlighted;
	// 显示位置
	public short nameX, nameY, otherX, currentY, startScoreY, finalScoreY, cappedY;
}
