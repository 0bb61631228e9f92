package matchstate;

import java.util.List;

/**
 * 比赛大厅列表中的一场比赛：当前轮次、报名人数、报名状态和奖励。
 */
public final class MatchSlot {
	/**
	 * The defaults (applyState 1, applyOp 1) make a new slot read as not yet entered.
	 */
	public int gameId;
	public int matchId;
	/** 当前轮次，即开赛时间（秒） */
	public int matchIndex;
	public byte matchType;
	/** 报名人数 */
	public int peopleNum;
	/** 报名状态：0 等待回复，1 未报名，2 已报名 */
	public byte applyState = 1;
	/** 最近一次操作：1 报名，2 退赛 */
	public byte applyOp = 1;
	/** 最近一次收到奖励列表的时间 */
	public long lastUpdate;
	/** 奖励列表（PrizeEntry） */
	public List prizes;
}
