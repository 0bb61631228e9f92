/*
 * Reads about three hundred pixel dimensions from Android resources into public short fields, one
 * group per on-screen element of a three-seat mahjong table, plus a few fields for a fourth seat's
 * VIP icon and toast positions. The constructor does all the work in a fixed order. First it reads
 * every dimension, then it hands the resources, the context and this half-finished object to
 * several singletons. Last, only when GameConfig.mode is 1, it rescales a subset of the fields in
 * place. Callers then read the fields directly, and releaseContext drops the stored Context once
 * it is no longer needed.
 */
package com.game;

import android.content.Context;
import android.content.res.Resources;

import com.brivinex.game.GameConfig;
import com.solsalix.R;
import com.zentafen.MatchPriceList;
import com.zentafen.PriceAnimation;
import com.zentafen.SystemMessage;
import com.zentafen.MatchGoodOperator;
import com.zentafen.WinnerAnimation;

/**
 * Every layout value is a public, non-final short, so any caller can read or overwrite it
 * directly. Nothing recomputes the values after the constructor, so a changed dimension resource
 * or GameConfig value only takes effect in a newly built instance.
 */
public final class MahjongLayout {
	/** 上下文环境 */
	Context context;
	/** 玩家0的手上麻将布局 */
	public short player0MjInhandLeft, player0MjInhandTop, player0MjInhandWidth, player0MjGangLeft, player0MjGangTop, player0MjGangWidth, player0MjGangYheight;
	/** 玩家0的出的牌的布局 */
	public short player0MjOuthandLeft, player0MjOuthandTop, player0MjOuthandWidth, player0MjOuthandHeight, player0MjOuthandWidthCopy;
	/** 玩家0的墙上麻将布局 */
	public short player0MjWallUpLeft, player0MjWallUpTop, player0MjWallDownLeft, player0MjWallDownTop, player0MjWallWidth;
	/** 玩家0的信息布局 */
	public short player0InfoLeft, player0InfoTop;

	/** 玩家1的手上麻将布局 */
	public short player1MjInhandLeft, player1MjInhandTop, player1MjInhandXwidth, player1MjInhandYheight, player1MjGangLeft, player1MjGangTop, player1MjGangXwidth,
			player1MjGangYheight, player1MjGangHeight;
	/** 玩家1的出的牌的布局 */
	public short player1MjOuthandLeft, player1MjOuthandTop, player1MjOuthandXwidth, player1MjOuthandYheight, player1MjOuthandWidth, player1MjOuthandYheightCopy,
			player1MjOuthandXwidthCopy;
	/** 玩家1的墙上麻将布局 */
	public short player1MjWallUpLeft, player1MjWallUpTop, player1MjWallDownLeft, player1MjWallDownTop, player1MjWallXwidth, player1MjWallYheight;
	/** 玩家1的信息布局 */
	public short player1InfoLeft, player1InfoTop;

	/** 玩家2的手上麻将布局 */
	public short player2MjInhandLeft, player2MjInhandTop, player2MjInhandXwidth, player2MjInhandYheight, player2MjGangLeft, player2MjGangTop, player2MjGangXwidth,
			player2MjGangYheight, player2MjGangHeight;
	/** 玩家2的出的牌的布局 */
	public short player2MjOuthandLeft, player2MjOuthandTop, player2MjOuthandXwidth, player2MjOuthandYheight, player2MjOuthandWidth, player2MjOuthandYheightCopy,
			player2MjOuthandXwidthCopy;
	/** 玩家2的墙上麻将布局 */
	public short player2MjWallUpLeft, player2MjWallUpTop, player2MjWallDownLeft, player2MjWallDownTop, player2MjWallXwidth, player2MjWallYheight;
	/** 玩家2的信息布局 */
	public short player2InfoLeft, player2InfoTop;

	/** 指南针的布局 */
	public short compassLeft, compassTop;
	/** 显示吃碰布局 */
	public short chiLeft, chiTop, chiDistance;

	/** 显示杠的框的布局 */
	public short showGangFrameWidth, showGangFrameHeight, showGangFrameLeft, showGangFrameTop;
	/** 显示杠的布局 */
	public short showGangDistance, showGangWidth, showGangHeight, showGangLeft, showGangTop;
	/** 显示时钟的布局 */
	public short showTimeLeft, showTimeTop;
	/** 显示剩余牌数的布局 */
	public short showNumLeft, showNumTop;

	/** 玩家0的准备位置布局 */
	public short player0ReadyLeft, player0ReadyTop;
	/** 玩家1的准备位置布局 */
	public short player1ReadyLeft, player1ReadyTop;
	/** 玩家2的准备位置布局 */
	public short player2ReadyLeft, player2ReadyTop, player2ReadyLeftAgain, player2ReadyTopAgain;

	/** 显示战绩框 */
	public short zhanjiFrameLeft, zhanjiFrameTop, zhanjiFrameWidth, zhanjiFrameHeight;
	/** 关闭战绩框 */
	public short zhanjiFrameCloseLeft, zhanjiFrameCloseTop, zhanjiFrameCloseWidth, zhanjiFrameCloseHeight;
	/** 战绩框的布局信息 */
	public short zhanjiNameLeft, zhanjiOtherLeft, zhanjiUsernameTop, zhanjiStartScoreTop, zhanjiFinalScoreTop, zhanjiFengdingTop, zhanjiHeight1, zhanjiHeight2,
			zhanjiHeight3, zhanjiWidth;

	/** 暗倒框的布局 */
	public short anDaoFrameLeft, anDaoFrameTop, anDaoFrameWidth, anDaoFrameHeight;
	/** 暗倒麻将布局 */
	public short anDaoMjLeft, anDaoMjTop, anDaoMjWidth, anDaoMjHeight, anDaoMjDistance;
	/** 暗倒确定和取消布局 */
	public short andaoOkLeft, andaoOkTop, andaoOkWidth, andaoOkHeight, andaoCancelLeft;

	/** 亮牌标志的布局 */
	public short player0LiangflagLeft, player0LiangflagTop, player1LiangflagLeft, player1LiangflagTop, player2LiangflagLeft, player2LiangflagTop;

	/** 规则盘的布局 */
	public short ruleLeft, ruleTop, ruleBoardWidth, ruleBoardHeight;

	/** 空墙的布局 */
	public short playerNullMjWallWidth, playerNullMjWallDownLeft, playerNullMjWallDownTop, playerNullMjWallUpLeft, playerNullMjWallUpTop;

	/** 游戏中操作的布局 */
	public short player0Opt1Left, player0OptTop, player0OptWidth, player0OptTopCopy, player1Opt1Left, player1Opt1Top, player1OptXwidth, player1OptYheight,
			player1OptHeight, player1OptWidth;
	/**
	 * These player2 option fields use the same Xwidth/Yheight plus Width/Height scheme as
	 * player1's. In mode 1 all six of them are rescaled, while player0 has only three option
	 * values that get rescaled (width, top and left).
	 */
	public short player2Opt1Left, player2Opt1Top, player2OptHeight, player2OptXwidth, player2OptYheight, player2OptWidth;

	/** 杠之后toast的布局 */
	public short player1GangtoastLeft, player1GangtoastTop, player2GangtoastLeft, player2GangtoastTop;

	/** 出的牌布局 */
	public short player0OutcardLeft, player0OutcardTop, player1OutcardLeft, player1OutcardTop, player2OutcardLeft, player2OutcardTop;

	/** 聊天框 */
	public short windowOpenLeft, windowOpenTop, windowOpenWidth, windowOpenHeight;
	/** 关闭按钮 */
	public short windowCloseButtonLeft, windowCloseButtonTop, windowCloseButtonWidth, windowCloseButtonHeight;
	/** 聊天按钮布局 */
	public short chatNormalLeft, chatNormalTop, chatNormalWidth, chatNormalHeight, chatNormalDistance;

	/** 托管按钮布局 */
	public short ownTuoguanLeft, ownTuoguanTop, ownTuoguanWidth, ownTuoguanHeight;

	/** VIP图标布局 */
	public short player0VipLeft, player0VipTop, player1VipLeft, player1VipTop, player2VipLeft, player2VipTop, player3VipLeft, player3VipTop, player0VipWidth,
			player0VipHeight;

	/** 系统消息显示 */
	public short player0SystoastLeft, player0SystoastTop, player1SystoastLeft, player1SystoastTop, player2SystoastLeft, player2SystoastTop, player3SystoastLeft,
			player3SystoastTop;

	/** 聊天消息显示 */
	public short player0ChattoastLeft, player0ChattoastTop, player1ChattoastLeft, player1ChattoastTop, player2ChattoastLeft, player2ChattoastTop, player3ChattoastLeft,
			player3ChattoastTop;

	/**
	 * Precondition: context must be non-null, because its getResources() is called at once and a
	 * null context throws a NullPointerException before any field is set. Each R.dimen id named
	 * below must exist in the app's resources, or getDimension throws Resources.NotFoundException
	 * and construction fails partway.
	 */
	public MahjongLayout(Context context) {
		this.context = context;
		// One Resources handle serves every lookup below and is also passed to PriceAnimation
		// further down.
		Resources resources = this.context.getResources();

		// getDimension returns a float already converted to pixels for the current display
		// metrics. The (short) cast truncates toward zero, so 12.9f becomes 12. A float narrowed
		// to short passes through int, so a value above 32767, such as 40000.0f, wraps to -25536.
		player0MjInhandLeft = (short) resources.getDimension(R.dimen.player0_mj_inhand_left);
		player0MjInhandTop = (short) resources.getDimension(R.dimen.player0_mj_inhand_top);
		player0MjInhandWidth = (short) resources.getDimension(R.dimen.player0_mj_inhand_width);
		player0MjGangLeft = (short) resources.getDimension(R.dimen.player0_mj_gang_left);
		player0MjGangTop = (short) resources.getDimension(R.dimen.player0_mj_gang_top);
		player0MjGangWidth = (short) resources.getDimension(R.dimen.player0_mj_gang_width);
		player0MjGangYheight = (short) resources.getDimension(R.dimen.player0_mj_gang_yheight);

		player0MjOuthandLeft = (short) resources.getDimension(R.dimen.player0_mj_outhand_left);
		player0MjOuthandTop = (short) resources.getDimension(R.dimen.player0_mj_outhand_top);
		player0MjOuthandWidth = (short) resources.getDimension(R.dimen.player0_mj_outhand_width);
		player0MjOuthandHeight = (short) resources.getDimension(R.dimen.player0_mj_outhand_height);
		// The copy is taken before the mode-1 block rescales player0MjOuthandWidth, so it keeps
		// the resource value. With a width of 48, the copy stays 48 while the field itself becomes
		// 30.
		player0MjOuthandWidthCopy = player0MjOuthandWidth;

		player0MjWallUpLeft = (short) resources.getDimension(R.dimen.player0_mj_wall_up_left);
		player0MjWallUpTop = (short) resources.getDimension(R.dimen.player0_mj_wall_up_top);
		player0MjWallDownLeft = (short) resources.getDimension(R.dimen.player0_mj_wall_down_left);
		player0MjWallDownTop = (short) resources.getDimension(R.dimen.player0_mj_wall_down_top);
		player0MjWallWidth = (short) resources.getDimension(R.dimen.player0_mj_wall_width);

		player0InfoLeft = (short) resources.getDimension(R.dimen.player0_info_left);
		player0InfoTop = (short) resources.getDimension(R.dimen.player0_info_top);

		player1MjInhandLeft = (short) resources.getDimension(R.dimen.player1_mj_inhand_left);
		player1MjInhandTop = (short) resources.getDimension(R.dimen.player1_mj_inhand_top);
		// Players 1 and 2 read an Xwidth and a Yheight pair where player0 reads a single width. In
		// mode 1 the X value is scaled by 0.625 and the Y value by the float nearest 2/3.
		player1MjInhandXwidth = (short) resources.getDimension(R.dimen.player1_mj_inhand_xwidth);
		player1MjInhandYheight = (short) resources.getDimension(R.dimen.player1_mj_inhand_yheight);
		player1MjGangLeft = (short) resources.getDimension(R.dimen.player1_mj_gang_left);
		player1MjGangTop = (short) resources.getDimension(R.dimen.player1_mj_gang_top);
		player1MjGangXwidth = (short) resources.getDimension(R.dimen.player1_mj_gang_xwidth);
		player1MjGangYheight = (short) resources.getDimension(R.dimen.player1_mj_gang_yheight);
		player1MjGangHeight = (short) resources.getDimension(R.dimen.player1_mj_gang_height);

		player1MjOuthandLeft = (short) resources.getDimension(R.dimen.player1_mj_outhand_left);
		player1MjOuthandTop = (short) resources.getDimension(R.dimen.player1_mj_outhand_top);
		player1MjOuthandXwidth = (short) resources.getDimension(R.dimen.player1_mj_outhand_xwidth);
		player1MjOuthandYheight = (short) resources.getDimension(R.dimen.player1_mj_outhand_yheight);
		player1MjOuthandWidth = (short) resources.getDimension(R.dimen.player1_mj_outhand_width);
		// Both copies are taken before mode-1 scaling, so they hold the unscaled Yheight and
		// Xwidth. With Xwidth 40, the copy keeps 40 while player1MjOuthandXwidth becomes 25.
		player1MjOuthandYheightCopy = player1MjOuthandYheight;
		player1MjOuthandXwidthCopy = player1MjOuthandXwidth;

		player1MjWallUpLeft = (short) resources.getDimension(R.dimen.player1_mj_wall_up_left);
		player1MjWallUpTop = (short) resources.getDimension(R.dimen.player1_mj_wall_up_top);
		player1MjWallDownLeft = (short) resources.getDimension(R.dimen.player1_mj_wall_down_left);
		player1MjWallDownTop = (short) resources.getDimension(R.dimen.player1_mj_wall_down_top);
		player1MjWallXwidth = (short) resources.getDimension(R.dimen.player1_mj_wall_xwidth);
		player1MjWallYheight = (short) resources.getDimension(R.dimen.player1_mj_wall_yheight);

		player1InfoLeft = (short) resources.getDimension(R.dimen.player1_info_left);
		player1InfoTop = (short) resources.getDimension(R.dimen.player1_info_top);

		player2MjInhandLeft = (short) resources.getDimension(R.dimen.player2_mj_inhand_left);
		player2MjInhandTop = (short) resources.getDimension(R.dimen.player2_mj_inhand_top);
		player2MjInhandXwidth = (short) resources.getDimension(R.dimen.player2_mj_inhand_xwidth);
		player2MjInhandYheight = (short) resources.getDimension(R.dimen.player2_mj_inhand_yheight);
		player2MjGangLeft = (short) resources.getDimension(R.dimen.player2_mj_gang_left);
		player2MjGangTop = (short) resources.getDimension(R.dimen.player2_mj_gang_top);
		player2MjGangXwidth = (short) resources.getDimension(R.dimen.player2_mj_gang_xwidth);
		player2MjGangYheight = (short) resources.getDimension(R.dimen.player2_mj_gang_yheight);
		player2MjGangHeight = (short) resources.getDimension(R.dimen.player2_mj_gang_height);

		player2MjOuthandLeft = (short) resources.getDimension(R.dimen.player2_mj_outhand_left);
		player2MjOuthandTop = (short) resources.getDimension(R.dimen.player2_mj_outhand_top);
		player2MjOuthandXwidth = (short) resources.getDimension(R.dimen.player2_mj_outhand_xwidth);
		player2MjOuthandYheight = (short) resources.getDimension(R.dimen.player2_mj_outhand_yheight);
		player2MjOuthandWidth = (short) resources.getDimension(R.dimen.player2_mj_outhand_width);
		// As with player1, these copies preserve player2's outhand Yheight and Xwidth as read from
		// resources, before the mode-1 block overwrites the originals.
		player2MjOuthandYheightCopy = player2MjOuthandYheight;
		player2MjOuthandXwidthCopy = player2MjOuthandXwidth;

		player2MjWallUpLeft = (short) resources.getDimension(R.dimen.player2_mj_wall_up_left);
		player2MjWallUpTop = (short) resources.getDimension(R.dimen.player2_mj_wall_up_top);
		player2MjWallDownLeft = (short) resources.getDimension(R.dimen.player2_mj_wall_down_left);
		player2MjWallDownTop = (short) resources.getDimension(R.dimen.player2_mj_wall_down_top);
		player2MjWallXwidth = (short) resources.getDimension(R.dimen.player2_mj_wall_xwidth);
		player2MjWallYheight = (short) resources.getDimension(R.dimen.player2_mj_wall_yheight);

		player2InfoLeft = (short) resources.getDimension(R.dimen.player2_info_left);
		player2InfoTop = (short) resources.getDimension(R.dimen.player2_info_top);

		compassLeft = (short) resources.getDimension(R.dimen.compass_left);
		compassTop = (short) resources.getDimension(R.dimen.compass_top);

		chiLeft = (short) resources.getDimension(R.dimen.chi_left);
		chiTop = (short) resources.getDimension(R.dimen.chi_top);
		// The extra parentheses change nothing; the float is truncated to short exactly as in the
		// plain casts.
		chiDistance = (short) (resources.getDimension(R.dimen.chi_distance));

		showGangFrameWidth = (short) (resources.getDimension(R.dimen.show_gang_frame_width));
		showGangFrameHeight = (short) (resources.getDimension(R.dimen.show_gang_frame_height));
		showGangFrameLeft = (short) (resources.getDimension(R.dimen.show_gang_frame_left));
		showGangFrameTop = (short) (resources.getDimension(R.dimen.show_gang_frame_top));
		showGangDistance = (short) (resources.getDimension(R.dimen.show_gang_distance));
		showGangWidth = (short) (resources.getDimension(R.dimen.show_gang_width));
		showGangHeight = (short) (resources.getDimension(R.dimen.show_gang_height));
		showGangLeft = (short) (resources.getDimension(R.dimen.show_gang_left));
		showGangTop = (short) (resources.getDimension(R.dimen.show_gang_top));
		showTimeLeft = (short) (resources.getDimension(R.dimen.show_time_left));
		showTimeTop = (short) (resources.getDimension(R.dimen.show_time_top));
		showNumLeft = (short) (resources.getDimension(R.dimen.show_num_left));
		showNumTop = (short) (resources.getDimension(R.dimen.show_num_top));

		player0ReadyLeft = (short) resources.getDimension(R.dimen.player0_ready_left);
		player0ReadyTop = (short) resources.getDimension(R.dimen.player0_ready_top);
		player1ReadyLeft = (short) resources.getDimension(R.dimen.player1_ready_left);
		player1ReadyTop = (short) resources.getDimension(R.dimen.player1_ready_top);
		player2ReadyLeft = (short) resources.getDimension(R.dimen.player2_ready_left);
		player2ReadyTop = (short) resources.getDimension(R.dimen.player2_ready_top);

		// These fields read the same player2_ready_left and player2_ready_top resources as the two
		// lines above, so each pair starts out equal. Being separate fields, one pair can be
		// changed without moving the other.
		player2ReadyLeftAgain = (short) resources.getDimension(R.dimen.player2_ready_left);
		player2ReadyTopAgain = (short) resources.getDimension(R.dimen.player2_ready_top);

		zhanjiFrameLeft = (short) resources.getDimension(R.dimen.zhanji_frame_left);
		zhanjiFrameTop = (short) resources.getDimension(R.dimen.zhanji_frame_top);
		zhanjiFrameWidth = (short) resources.getDimension(R.dimen.zhanji_frame_width);
		zhanjiFrameHeight = (short) resources.getDimension(R.dimen.zhanji_frame_height);

		// Writes the record frame's left offset to standard output each time an instance is built.
		System.out.println("zhanji_frame_left = " + zhanjiFrameLeft);

		zhanjiFrameCloseLeft = (short) resources.getDimension(R.dimen.zhanji_frame_close_left);
		zhanjiFrameCloseTop = (short) resources.getDimension(R.dimen.zhanji_frame_close_top);
		zhanjiFrameCloseWidth = (short) resources.getDimension(R.dimen.zhanji_frame_close_width);
		zhanjiFrameCloseHeight = (short) resources.getDimension(R.dimen.zhanji_frame_close_height);

		zhanjiNameLeft = (short) resources.getDimension(R.dimen.zhanji_name_left);
		zhanjiOtherLeft = (short) resources.getDimension(R.dimen.zhanji_other_left);
		zhanjiUsernameTop = (short) resources.getDimension(R.dimen.zhanji_username_top);
		zhanjiStartScoreTop = (short) resources.getDimension(R.dimen.zhanji_startScore_top);
		zhanjiFinalScoreTop = (short) resources.getDimension(R.dimen.zhanji_finalScore_top);
		zhanjiFengdingTop = (short) resources.getDimension(R.dimen.zhanji_fengding_top);
		zhanjiHeight1 = (short) resources.getDimension(R.dimen.zhanji_height1);
		zhanjiHeight2 = (short) resources.getDimension(R.dimen.zhanji_height2);
		zhanjiHeight3 = (short) resources.getDimension(R.dimen.zhanji_height3);
		zhanjiWidth = (short) resources.getDimension(R.dimen.zhanji_width);

		anDaoFrameLeft = (short) resources.getDimension(R.dimen.anDao_frame_left);
		anDaoFrameTop = (short) resources.getDimension(R.dimen.anDao_frame_top);
		anDaoFrameWidth = (short) resources.getDimension(R.dimen.anDao_frame_width);
		anDaoFrameHeight = (short) resources.getDimension(R.dimen.anDao_frame_height);
		anDaoMjLeft = (short) resources.getDimension(R.dimen.anDao_mj_left);
		anDaoMjTop = (short) resources.getDimension(R.dimen.anDao_mj_top);
		anDaoMjWidth = (short) resources.getDimension(R.dimen.anDao_mj_width);
		anDaoMjHeight = (short) resources.getDimension(R.dimen.anDao_mj_height);
		anDaoMjDistance = (short) resources.getDimension(R.dimen.anDao_mj_distance);

		andaoOkLeft = (short) resources.getDimension(R.dimen.andao_ok_left);
		andaoOkTop = (short) resources.getDimension(R.dimen.andao_ok_top);
		andaoOkWidth = (short) resources.getDimension(R.dimen.andao_ok_width);
		andaoOkHeight = (short) resources.getDimension(R.dimen.andao_ok_height);
		andaoCancelLeft = (short) resources.getDimension(R.dimen.andao_cancel_left);

		player0LiangflagLeft = (short) resources.getDimension(R.dimen.player0_liangflag_left);
		player0LiangflagTop = (short) resources.getDimension(R.dimen.player0_liangflag_top);
		player1LiangflagLeft = (short) resources.getDimension(R.dimen.player1_liangflag_left);
		player1LiangflagTop = (short) resources.getDimension(R.dimen.player1_liangflag_top);
		player2LiangflagLeft = (short) resources.getDimension(R.dimen.player2_liangflag_left);
		player2LiangflagTop = (short) resources.getDimension(R.dimen.player2_liangflag_top);

		ruleLeft = (short) resources.getDimension(R.dimen.rule_left);
		ruleTop = (short) resources.getDimension(R.dimen.rule_top);
		ruleBoardWidth = (short) resources.getDimension(R.dimen.rule_board_width);
		ruleBoardHeight = (short) resources.getDimension(R.dimen.rule_board_height);

		playerNullMjWallWidth = (short) resources.getDimension(R.dimen.player_null_mj_wall_width);
		playerNullMjWallDownLeft = (short) resources.getDimension(R.dimen.player_null_mj_wall_down_left);
		playerNullMjWallDownTop = (short) resources.getDimension(R.dimen.player_null_mj_wall_down_top);
		playerNullMjWallUpLeft = (short) resources.getDimension(R.dimen.player_null_mj_wall_up_left);
		playerNullMjWallUpTop = (short) resources.getDimension(R.dimen.player_null_mj_wall_up_top);

		player0Opt1Left = (short) resources.getDimension(R.dimen.player0_opt1_left);
		player0OptTop = (short) resources.getDimension(R.dimen.player0_opt_top);
		player0OptWidth = (short) resources.getDimension(R.dimen.player0_opt_width);
		// The copy keeps the resource value of player0OptTop, because the mode-1 block later
		// multiplies the original by GameConfig.scaleY and leaves the copy alone.
		player0OptTopCopy = player0OptTop;
		player1Opt1Left = (short) resources.getDimension(R.dimen.player1_opt1_left);
		player1Opt1Top = (short) resources.getDimension(R.dimen.player1_opt1_top);
		player1OptXwidth = (short) resources.getDimension(R.dimen.player1_opt_xwidth);
		player1OptYheight = (short) resources.getDimension(R.dimen.player1_opt_yheight);
		player1OptHeight = (short) resources.getDimension(R.dimen.player1_opt_height);
		player1OptWidth = (short) resources.getDimension(R.dimen.player1_opt_width);
		player2Opt1Left = (short) resources.getDimension(R.dimen.player2_opt1_left);
		player2Opt1Top = (short) resources.getDimension(R.dimen.player2_opt1_top);
		player2OptHeight = (short) resources.getDimension(R.dimen.player2_opt_height);
		player2OptXwidth = (short) resources.getDimension(R.dimen.player2_opt_xwidth);
		player2OptYheight = (short) resources.getDimension(R.dimen.player2_opt_yheight);
		player2OptWidth = (short) resources.getDimension(R.dimen.player2_opt_width);

		player1GangtoastLeft = (short) resources.getDimension(R.dimen.player1_gangtoast_left);
		player1GangtoastTop = (short) resources.getDimension(R.dimen.player1_gangtoast_top);
		player2GangtoastLeft = (short) resources.getDimension(R.dimen.player2_gangtoast_left);
		player2GangtoastTop = (short) resources.getDimension(R.dimen.player2_gangtoast_top);

		player0OutcardLeft = (short) resources.getDimension(R.dimen.player0_outcard_left);
		player0OutcardTop = (short) resources.getDimension(R.dimen.player0_outcard_top);
		player1OutcardLeft = (short) resources.getDimension(R.dimen.player1_outcard_left);
		player1OutcardTop = (short) resources.getDimension(R.dimen.player1_outcard_top);
		player2OutcardLeft = (short) resources.getDimension(R.dimen.player2_outcard_left);
		player2OutcardTop = (short) resources.getDimension(R.dimen.player2_outcard_top);

		windowOpenLeft = (short) resources.getDimension(R.dimen.window_open_left);
		windowOpenTop = (short) resources.getDimension(R.dimen.window_open_top);
		windowOpenWidth = (short) resources.getDimension(R.dimen.window_open_width);
		windowOpenHeight = (short) resources.getDimension(R.dimen.window_open_height);

		windowCloseButtonLeft = (short) resources.getDimension(R.dimen.window_closeButoon_left);
		windowCloseButtonTop = (short) resources.getDimension(R.dimen.window_closeButoon_top);
		windowCloseButtonWidth = (short) resources.getDimension(R.dimen.window_closeButoon_width);
		windowCloseButtonHeight = (short) resources.getDimension(R.dimen.window_closeButoon_height);

		chatNormalLeft = (short) resources.getDimension(R.dimen.chat_normal_left);
		chatNormalTop = (short) resources.getDimension(R.dimen.chat_normal_top);
		chatNormalWidth = (short) resources.getDimension(R.dimen.chat_normal_width);
		chatNormalHeight = (short) resources.getDimension(R.dimen.chat_normal_height);
		chatNormalDistance = (short) resources.getDimension(R.dimen.chat_normal_distance);

		ownTuoguanLeft = (short) resources.getDimension(R.dimen.own_tuoguan_left);
		ownTuoguanTop = (short) resources.getDimension(R.dimen.own_tuoguan_top);
		ownTuoguanWidth = (short) resources.getDimension(R.dimen.own_tuoguan_width);
		ownTuoguanHeight = (short) resources.getDimension(R.dimen.own_tuoguan_height);

		player0VipLeft = (short) resources.getDimension(R.dimen.player0_vip_left);
		player0VipTop = (short) resources.getDimension(R.dimen.player0_vip_top);
		player1VipLeft = (short) resources.getDimension(R.dimen.player1_vip_left);
		player1VipTop = (short) resources.getDimension(R.dimen.player1_vip_top);
		player2VipLeft = (short) resources.getDimension(R.dimen.player2_vip_left);
		player2VipTop = (short) resources.getDimension(R.dimen.player2_vip_top);
		player3VipLeft = (short) resources.getDimension(R.dimen.player3_vip_left);
		player3VipTop = (short) resources.getDimension(R.dimen.player3_vip_top);
		player0VipWidth = (short) resources.getDimension(R.dimen.player0_vip_width);
		player0VipHeight = (short) resources.getDimension(R.dimen.player0_vip_height);

		player0SystoastLeft = (short) resources.getDimension(R.dimen.player0_systoast_left);
		player0SystoastTop = (short) resources.getDimension(R.dimen.player0_systoast_top);
		player1SystoastLeft = (short) resources.getDimension(R.dimen.player1_systoast_left);
		player1SystoastTop = (short) resources.getDimension(R.dimen.player1_systoast_top);
		player2SystoastLeft = (short) resources.getDimension(R.dimen.player2_systoast_left);
		player2SystoastTop = (short) resources.getDimension(R.dimen.player2_systoast_top);
		player3SystoastLeft = (short) resources.getDimension(R.dimen.player3_systoast_left);
		player3SystoastTop = (short) resources.getDimension(R.dimen.player3_systoast_top);

		player0ChattoastLeft = (short) resources.getDimension(R.dimen.player0_chattoast_left);
		player0ChattoastTop = (short) resources.getDimension(R.dimen.player0_chattoast_top);
		player1ChattoastLeft = (short) resources.getDimension(R.dimen.player1_chattoast_left);
		player1ChattoastTop = (short) resources.getDimension(R.dimen.player1_chattoast_top);
		player2ChattoastLeft = (short) resources.getDimension(R.dimen.player2_chattoast_left);
		player2ChattoastTop = (short) resources.getDimension(R.dimen.player2_chattoast_top);
		player3ChattoastLeft = (short) resources.getDimension(R.dimen.player3_chattoast_left);
		player3ChattoastTop = (short) resources.getDimension(R.dimen.player3_chattoast_top);

		// 初始化依赖资源和布局的各个模块
		PriceAnimation.getInstance().load(resources);
		// These calls run after every dimension has been read but before the mode-1 rescaling.
		// Anything the singletons read from this object during these calls therefore sees resource
		// values, never scaled ones.
		WinnerAnimation.getInstance().setContext(context);
		// SystemMessage receives this object itself along with the context. When mode is 1, the
		// fields rescaled below change after it has been handed over.
		SystemMessage.getInstance().load(this, context);
		MatchGoodOperator.getInstance().setContext(context);
		// The returned instance is not kept; the call is made only for whatever getInstance does
		// when invoked.
		MatchPriceList.getInstance();

		// The constant is written first. Only mode 1 rescales anything; in any other mode every
		// field keeps the truncated resource value. Fields not named inside this block, such as
		// the walls, info, ready, record, compass and chat positions, are never rescaled.
		if (1 == GameConfig.mode) {
			// 缩放玩家0的资源
			player0MjOuthandLeft *= GameConfig.scaleX;
			// Compound assignment on a short casts the product back to short, so a fractional
			// factor drops the fraction. If scaleY were 1.5f, a top of 101 would become 151.5 and
			// be stored as 151.
			player0MjOuthandTop *= GameConfig.scaleY;
			// Outhand tile sizes use fixed factors instead of scaleX and scaleY: widths by 0.625
			// (5/8) and heights by the float nearest 2/3. A width of 48 becomes 30 and a height of
			// 45 becomes 30.
			player0MjOuthandWidth *= 0.625f;
			// The float nearest 2/3 lies just above it, so a height that is a multiple of 3
			// truncates to the exact result. For example, 45 gives 30, not 29.
			player0MjOuthandHeight *= 0.6666666666666667f;
			// Only player0's option width, top and left are rescaled. player0OptTopCopy still
			// holds the resource top.
			player0OptWidth *= GameConfig.scaleX;
			player0OptTop *= GameConfig.scaleY;
			player0Opt1Left *= GameConfig.scaleX;

			// 缩放玩家1的资源
			player1MjInhandLeft *= GameConfig.scaleX;
			// Player1's in-hand origin is rescaled, but player0MjInhandLeft and player0MjInhandTop
			// are not; player0's in-hand and gang fields stay at resource values in every mode.
			player1MjInhandTop *= GameConfig.scaleY;
			player1MjInhandXwidth *= 0.625f;
			// The increment runs after truncation. A resource width of 46 becomes 28.75, is stored
			// as 28, then becomes 29; a width of 40 becomes 25 and then 26.
			player1MjInhandXwidth++;
			// Unlike the X width, the in-hand Y height gets no extra increment after its 2/3
			// scaling.
			player1MjInhandYheight *= 0.6666666666666667f;
			player1MjOuthandLeft *= GameConfig.scaleX;
			player1MjOuthandTop *= GameConfig.scaleY;
			player1MjOuthandXwidth *= 0.625f;
			player1MjOuthandYheight *= 0.6666666666666667f;
			// player1MjOuthandWidth shrinks by the same 0.625 as the Xwidth, while
			// player1MjOuthandXwidthCopy and player1MjOuthandYheightCopy keep their resource
			// values.
			player1MjOuthandWidth *= 0.625f;
			// All six player1 option values are rescaled, widths and left by scaleX, heights and
			// top by scaleY, matching the player2 block below.
			player1OptWidth *= GameConfig.scaleX;
			player1OptHeight *= GameConfig.scaleY;
			player1OptXwidth *= GameConfig.scaleX;
			player1OptYheight *= GameConfig.scaleY;
			player1Opt1Left *= GameConfig.scaleX;
			player1Opt1Top *= GameConfig.scaleY;

			// 缩放玩家2的资源
			player2MjInhandLeft *= GameConfig.scaleX;
			// Player2 follows the same steps as player1: screen scaling for position, fixed
			// factors for tile size and screen scaling for the option controls.
			player2MjInhandTop *= GameConfig.scaleY;
			player2MjInhandXwidth *= 0.625f;
			// As for player1, the increment follows truncation. For example, a width of 36 becomes
			// 22.5, is stored as 22, then becomes 23.
			player2MjInhandXwidth++;
			player2MjInhandYheight *= 0.6666666666666667f;
			player2MjOuthandLeft *= GameConfig.scaleX;
			player2MjOuthandTop *= GameConfig.scaleY;
			player2MjOuthandXwidth *= 0.625f;
			player2MjOuthandYheight *= 0.6666666666666667f;
			// Like player1's, this outhand width is multiplied by the fixed 0.625 rather than by
			// GameConfig.scaleX.
			player2MjOuthandWidth *= 0.625f;
			player2OptWidth *= GameConfig.scaleX;
			player2OptHeight *= GameConfig.scaleY;
			player2OptXwidth *= GameConfig.scaleX;
			player2OptYheight *= GameConfig.scaleY;
			player2Opt1Left *= GameConfig.scaleX;
			player2Opt1Top *= GameConfig.scaleY;

			// 缩放出的牌
			player0OutcardLeft *= GameConfig.scaleX;
			// The positions of each seat's last played tile are scaled as coordinates, X by scaleX
			// and Y by scaleY. No size field for them is read.
			player0OutcardTop *= GameConfig.scaleY;
			player1OutcardLeft *= GameConfig.scaleX;
			player1OutcardTop *= GameConfig.scaleY;
			player2OutcardLeft *= GameConfig.scaleX;
			player2OutcardTop *= GameConfig.scaleY;
		}
	}

	/** 释放对上下文的引用 */
	public final void releaseContext() {
		// Only this object's reference is cleared, and every layout field stays readable
		// afterwards. The singletons that received the context in the constructor got it directly,
		// and this method does not touch them.
		context = null;
	}
}
