/*
 * Plain data holder with public fields and no behaviour; totalText is stored, not computed from
 * the other four here.
 */
package match;

/**
 * 比赛说明：说明和流程的标题、内容，以及加上奖励后拼成的完整文字。
 */
public final class ExplainInfo {
	public String explainTitle;
	public String explainText;
	public String flowTitle;
	public String flowText;
	/** 说明、流程和奖励合起来的文字 */
	public String totalText;
}
