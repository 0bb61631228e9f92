package model;

/**
 * 比赛排名中的一行：昵称和积分。
 */
public final class EffectSprite {
	/** 昵称 */
	public String name;
	/** 积分 */
	public int score;
}
