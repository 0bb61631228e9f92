package model;

import com.ixvevel.Header2;
import com.solsalix.DrawableGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 竞技场牌桌上一个座位的玩家: 手牌、打出的牌、面子和玩家信息。
 */
public final class PlayerInfo {
	/** 手牌 (14 张) */
	public List<Header2> tiles = new ArrayList<Header2>(14);
	/** 手牌数 */
	public byte handCount;
	/** 打出的牌 (34 张) */
	public List<Header2> discards = new ArrayList<Header2>(34);
	/** 打出的牌数 */
	public byte discardCount;
	/** 面子: 碰、杠、吃 (4 组) */
	public List<DrawableGroup> melds = new ArrayList<DrawableGroup>(4);
	/** 面子数 */
	public byte meldCount;
	/** 显示中的效果 (effect.Effect) */
	public List effects = new ArrayList();
	/**
	 * Each count is stored apart from its list, so code that changes a list must update its count;
	 * list capacities are only initial sizes.
	 */
	public byte effectCount;

	/** 玩家信息的显示位置 */
	public short infoX, infoY;
	/** 已收到发牌 */
	public boolean loaded;
	/** 庄家 */
	public boolean dealer;
	/** 自己的方位 (只用于自己) */
	public byte dice;
	/** 座位号 */
	public byte seat;
	/** 1 托管中 */
	public byte trusted;

	public int userId;
	public String name;
	/** 性别: 0 女 */
	public byte role;
	/** 积分 */
	public long score;
	/** 排名: 名次/人数 */
	public String scoreText;
}
