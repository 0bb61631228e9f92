/*
 * Plain data holder for the current match's state, with public fields and no methods; values are
 * set and read directly, and loginState has no stated meaning here.
 */
package match;

/**
 * 当前比赛的状态：阶段、底分、淘汰分、人数和自己的名次。
 */
public final class MatchResult {
	public String title;
	public String summary;
	public String rules;
	public String awards;
	/** 当前阶段 */
	public byte curPhase;
	/** 总阶段数 */
	public byte totalPhase;
	/** 当前阶段类型 */
	public byte curPhaseType;
	/** 当前阶段名称 */
	public String curPhaseName;
	/** 底分 */
	public int gameBaseNum;
	/** 最少需要的积分 */
	public int needLeastJiFen;
	/** 参赛人数 */
	public int roomCount;
	public int loginState;
	/** 自己的名次 */
	public int selfPlace;
}
