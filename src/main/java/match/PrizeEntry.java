package match;

/**
 * 一条比赛奖励：名次startNum到endNum得奖励detail。
 */
public final class PrizeEntry {
	/** 比赛id */
	public short id;
	/** 奖励等级 */
	public short level;
	/** 起始名次 */
	public short startNum;
	/** 结束名次 */
	public short endNum;
	/** 奖励内容 */
	public String detail;
}
