package com.zentafen;

/**
 * 比赛条目信息
 */
final class MatchItem {
	/**
	 * Item row of a MatchInfo. The private constructor means no instance can be created from
	 * outside this class.
	 */
	final MatchInfo mi;
	public String label;
	public int value;

	private MatchItem(MatchInfo m) {
		super();
		this.mi = m;
		this.label = null;
		this.value = 0;
	}
}
