/*
 * Plain holder of public fields; loginState starts at 0, not the logged-in value 1, until set.
 */
package matchstate;

/**
 * 比赛服务器上的自己：用户id、令牌和登录状态。
 */
public final class PlayerState {
	public int userId;
	/** 登录后服务器给的令牌 */
	public int token;
	/** 1 已登录 */
	public int loginState;
	/** 服务器消息中的index */
	public short playerIndex;
}
