/*
 * Loads every table coordinate and size the game draws with from the app's dimension resources,
 * once, in the constructor. Each value is stored as a short pixel value in a public field that
 * drawing code reads directly. Seats are numbered 0 to 2 for hands, melds, discards, walls, action
 * buttons, ready and info labels. Further groups cover an empty seat's wall, the compass, dialogs
 * and buttons, plus four chat-toast anchors. Once everything is loaded, the layout is handed to
 * EffectPlayer. When GameConfig.mode is 1, a subset of positions is then multiplied by
 * GameConfig.scaleX and scaleY, and some tile sizes are shrunk by fixed ratios, while the Copy and
 * Alt fields keep their values from before that step. clearContext drops the Context once
 * construction no longer needs it.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import com.brivinex.game.GameConfig;
import com.solsalix.R;
import effect.EffectPlayer;

//游戏参数
public final class TableLayout {
	/**
	 * Within this class only the constructor reads it, to reach Resources and to pass to
	 * EffectPlayer; clearContext sets it to null.
	 */
	Context context;


	//---------------------------牌桌 区域
	//聊天气泡
	public short player0ChattoastLeft;
	public short player0ChattoastTop;

	public short player1ChattoastLeft;
	public short player1ChattoastTop;

	public short player2ChattoastLeft;
	public short player2ChattoastTop;

	public short player3ChattoastLeft;
	public short player3ChattoastTop;

	//第0家手里正玩的牌
	public short player0MjInhandLeft;//开始点x
	public short player0MjInhandTop;//开始点y
	public short player0MjInhandWidth;//每张牌的宽度
	//第0家左下角的面子
	public short player0MjGangLeft;//开始点x
	public short player0MjGangTop;//开始点y
	public short player0MjGangWidth;//每张面子之间偏差
	public short player0MjGangYheight;//每张面子之间偏差
	//第0家打出去的牌
	public short player0MjOuthandLeft;//开始点x
	public short player0MjOuthandTop;//开始点y
	public short player0MjOuthandWidth;//每张牌的宽度
	public short player0MjOuthandHeight;//每张牌的高度
	/**
	 * Assigned from player0MjOuthandWidth before the mode-1 block runs, so it keeps the raw value:
	 * with a 40 px resource width the main field becomes 25 in mode 1 while this one stays 40.
	 */
	public short player0MjOuthandWidthCopy;//每张牌的宽度
	//第0家的上墙和下墙
	public short player0MjWallUpLeft;
	public short player0MjWallUpTop;
	public short player0MjWallDownLeft;
	public short player0MjWallDownTop;
	public short player0MjWallWidth;

	public short player0InfoLeft;
	public short player0InfoTop;


	//第1家手里正玩的牌
	public short player1MjInhandLeft;//开始点x
	public short player1MjInhandTop;//开始点y
	public short player1MjInhandXwidth;//每张牌的宽度
	public short player1MjInhandYheight;//每张牌的高度
	//第1家左下角的面子
	public short player1MjGangLeft;//开始点x
	public short player1MjGangTop;//开始点y
	public short player1MjGangXwidth;//每张牌的宽度
	public short player1MjGangYheight;//每张牌的高度
	public short player1MjGangHeight;//每张面子之间偏差
	//第1家打出去的牌
	public short player1MjOuthandLeft;//开始点x
	public short player1MjOuthandTop;//开始点y
	public short player1MjOuthandXwidth;//每张牌的宽度
	public short player1MjOuthandYheight;//每张牌的高度
	public short player1MjOuthandWidth;//每张牌的实际显示的宽度
	/**
	 * Both copies are taken before the mode-1 block, so they hold the unscaled Yheight and Xwidth
	 * even after the main fields shrink.
	 */
	public short player1MjOuthandHeightCopy;//复制牌的高度
	public short player1MjOuthandXwidthCopy;//复制牌的宽度
	//第1家的上墙和下墙
	public short player1MjWallUpLeft;
	public short player1MjWallUpTop;
	public short player1MjWallDownLeft;
	public short player1MjWallDownTop;
	public short player1MjWallXwidth;
	public short player1MjWallYheight;

	public short player1InfoLeft;
	public short player1InfoTop;

	//第2家手里正玩的牌
	public short player2MjInhandLeft;//开始点x
	public short player2MjInhandTop;//开始点y
	public short player2MjInhandXwidth;//每张牌的宽度
	public short player2MjInhandYheight;//每张牌的高度
	//第2家左下角的面子
	public short player2MjGangLeft;//开始点x
	public short player2MjGangTop;//开始点y
	public short player2MjGangXwidth;//每张牌的宽度
	public short player2MjGangYheight;//每张牌的高度
	public short player2MjGangHeight;//每张面子之间偏差
	//第2家打出去的牌
	public short player2MjOuthandLeft;//开始点x
	public short player2MjOuthandTop;//开始点y
	public short player2MjOuthandXwidth;//每张牌的宽度
	public short player2MjOuthandYheight;//每张牌的高度
	public short player2MjOuthandWidth;//每张牌的实际显示的宽度
	/**
	 * Copies taken before the mode-1 block, like seat 1's, so they keep the resource sizes.
	 */
	public short player2MjOuthandHeightCopy;//复制牌的高度
	public short player2MjOuthandXwidthCopy;//复制牌的宽度
	//第2家的上墙和下墙
	public short player2MjWallUpLeft;
	public short player2MjWallUpTop;
	public short player2MjWallDownLeft;
	public short player2MjWallDownTop;
	public short player2MjWallXwidth;
	public short player2MjWallYheight;

	public short player2InfoLeft;
	public short player2InfoTop;

	//指南针
	public short compassLeft;
	public short compassTop;

	public short chiLeft;
	public short chiTop;
	public short chiDistance;

	//显示杠 开始坐标 区域
	public short showGangFrameWidth;
	public short showGangFrameHeight;
	public short showGangFrameLeft;
	public short showGangFrameTop;
	public short showGangDistance;//面子前中后距离
	public short showGangWidth;
	public short showGangHeight;
	public short showGangLeft;
	public short showGangTop;

	//显示一局时间 和 第几局
	public short showTimeLeft;
	public short showTimeTop;
	public short showNumLeft;
	public short showNumTop;

	//准备标志位置
	public short player0ReadyLeft;
	public short player0ReadyTop;
	public short player1ReadyLeft;
	public short player1ReadyTop;
	public short player2ReadyLeft;
	public short player2ReadyTop;
	//第2家准备位置（再次读取）
	public short player2ReadyLeftCopy;
	public short player2ReadyTopCopy;

	//显示战绩
	public short zhanjiFrameLeft;
	public short zhanjiFrameTop;
	public short zhanjiFrameWidth;
	public short zhanjiFrameHeight;

	//显示 关闭按钮
	public short zhanjiFrameCloseLeft;
	public short zhanjiFrameCloseTop;
	public short zhanjiFrameCloseWidth;
	public short zhanjiFrameCloseHeight;
	//显示 分数位置
	public short zhanjiNameLeft;
	public short zhanjiOtherLeft;
	public short zhanjiUsernameTop;
	public short zhanjiStartScoreTop;
	public short zhanjiFinalScoreTop;
	public short zhanjiFengdingTop;
	public short zhanjiHeight1;
	public short zhanjiHeight2;
	public short zhanjiHeight3;
	public short zhanjiWidth;

	//显示 暗刀 选牌区域 和 位置
	public short anDaoFrameLeft;
	public short anDaoFrameTop;
	public short anDaoFrameWidth;
	public short anDaoFrameHeight;
	public short anDaoMjLeft;
	public short anDaoMjTop;
	public short anDaoMjWidth;
	public short anDaoMjHeight;
	public short anDaoMjDistance;//暗刀中牌之间的距离
	public short andaoOkLeft;
	public short andaoOkTop;
	public short andaoOkWidth;
	public short andaoOkHeight;
	public short andaoCancelLeft;//取消按钮只用X。不用Y。和OK的一样了

	/**
	 * Per-seat flag anchors, loaded once and not rescaled.
	 */
	public short player0LiangflagLeft;
	public short player0LiangflagTop;
	public short player1LiangflagLeft;
	public short player1LiangflagTop;
	public short player2LiangflagLeft;
	public short player2LiangflagTop;

	//显示规则的区域
	public short ruleLeft;
	public short ruleTop;
	public short ruleBoardWidth;
	public short ruleBoardHeight;

	//空位的牌墙
	public short playerNullMjWallWidth;
	public short playerNullMjWallDownLeft;
	public short playerNullMjWallDownTop;
	public short playerNullMjWallUpLeft;
	public short playerNullMjWallUpTop;

	//第0家手里的操作动作
	public short player0Opt1Left;//开始点x
	public short player0OptTop;//开始点y
	public short player0OptWidth;//宽度
	/**
	 * Copied from player0OptTop before scaling, so it retains the resource value.
	 */
	public short player0OptTopCopy;//开始点y
	//再次读取的操作位置和出牌宽度
	public short player0OptTopAlt;//开始点y
	public short player0MjOuthandWidthAlt;//每张牌的宽度

	//第1家手里的操作动作
	public short player1Opt1Left;
	public short player1Opt1Top;
	public short player1OptWidth;
	public short player1OptHeight;
	public short player1OptXwidth;
	public short player1OptYheight;
	//第2家手里的操作动作
	public short player2Opt1Left;
	public short player2Opt1Top;
	public short player2OptWidth;
	public short player2OptXwidth;
	public short player2OptHeight;
	public short player2OptYheight;

	//杠的提示位置
	public short player1GangtoastLeft;
	public short player1GangtoastTop;
	public short player2GangtoastLeft;
	public short player2GangtoastTop;

	/**
	 * Per-seat outcard anchors; in mode 1 each Left is multiplied by scaleX and each Top by
	 * scaleY.
	 */
	public short player0OutcardLeft;
	public short player0OutcardTop;
	public short player1OutcardLeft;
	public short player1OutcardTop;
	public short player2OutcardLeft;
	public short player2OutcardTop;

	/**
	 * Open-cards window and its close button geometry, unaffected by mode.
	 */
	public short windowOpenLeft;
	public short windowOpenTop;
	public short windowOpenWidth;
	public short windowOpenHeight;

	public short windowCloseButtonLeft;
	public short windowCloseButtonTop;
	public short windowCloseButtonWidth;
	public short windowCloseButtonHeight;

	//聊天按钮
	public short chatNormalLeft; 
	public short chatNormalTop;
	public short chatNormalWidth;
	public short chatNormalHeight;
	public short chatNormalDistance;

	//托管
	public short ownTuoguanLeft;
	public short ownTuoguanTop;
	public short ownTuoguanWidth;
	public short ownTuoguanHeight;

	/**
	 * Second pair of info anchors for seats 1 and 2, alongside player1Info/player2Info; neither
	 * pair is rescaled.
	 */
	public short dmplayer1InfoLeft;
	public short dmplayer1InfoTop;
	public short dmplayer2InfoLeft;
	public short dmplayer2InfoTop;

	/**
	 * Resources.getDimension returns a float already converted to pixels for the display density,
	 * and the short cast drops the fraction, so 37.5 is stored as 37. The float is narrowed
	 * through int to short, so a value above 32767 would wrap. A missing dimension id throws
	 * Resources.NotFoundException and construction fails.
	 */
	public TableLayout(Context context){
		this.context = context;


		{
			// A single Resources instance serves every read in this constructor.
			Resources r = this.context.getResources(); 

			{
				player0MjInhandLeft = (short)r.getDimension(R.dimen.player0_mj_inhand_left);
				player0MjInhandTop = (short)r.getDimension(R.dimen.player0_mj_inhand_top);
				player0MjInhandWidth = (short)r.getDimension(R.dimen.player0_mj_inhand_width);

				player0MjGangLeft = (short)r.getDimension(R.dimen.player0_mj_gang_left);
				player0MjGangTop = (short)r.getDimension(R.dimen.player0_mj_gang_top);
				player0MjGangWidth = (short)r.getDimension(R.dimen.player0_mj_gang_width);
				player0MjGangYheight = (short)r.getDimension(R.dimen.player0_mj_gang_yheight);

				player0MjOuthandLeft = (short)r.getDimension(R.dimen.player0_mj_outhand_left);
				player0MjOuthandTop = (short)r.getDimension(R.dimen.player0_mj_outhand_top);
				player0MjOuthandWidth = (short)r.getDimension(R.dimen.player0_mj_outhand_width);
				player0MjOuthandHeight = (short)r.getDimension(R.dimen.player0_mj_outhand_height);
				// Taking the copy here, ahead of the mode-1 block, is what keeps it unscaled;
				// moving this line below that block would make it equal the shrunk width.
				player0MjOuthandWidthCopy = player0MjOuthandWidth;


				player0MjWallUpLeft = (short)r.getDimension(R.dimen.player0_mj_wall_up_left);
				player0MjWallUpTop = (short)r.getDimension(R.dimen.player0_mj_wall_up_top);
				player0MjWallDownLeft = (short)r.getDimension(R.dimen.player0_mj_wall_down_left);
				player0MjWallDownTop = (short)r.getDimension(R.dimen.player0_mj_wall_down_top);
				player0MjWallWidth = (short)r.getDimension(R.dimen.player0_mj_wall_width);

				player0InfoLeft = (short)r.getDimension(R.dimen.player0_info_left);
				player0InfoTop = (short)r.getDimension(R.dimen.player0_info_top);
			}

			{
				player1MjInhandLeft = (short)r.getDimension(R.dimen.player1_mj_inhand_left);
				player1MjInhandTop = (short)r.getDimension(R.dimen.player1_mj_inhand_top);
				player1MjInhandXwidth = (short)r.getDimension(R.dimen.player1_mj_inhand_xwidth);
				player1MjInhandYheight = (short)r.getDimension(R.dimen.player1_mj_inhand_yheight);

				player1MjGangLeft = (short)r.getDimension(R.dimen.player1_mj_gang_left);
				player1MjGangTop = (short)r.getDimension(R.dimen.player1_mj_gang_top);
				player1MjGangXwidth = (short)r.getDimension(R.dimen.player1_mj_gang_xwidth);
				player1MjGangYheight = (short)r.getDimension(R.dimen.player1_mj_gang_yheight);
				player1MjGangHeight = (short)r.getDimension(R.dimen.player1_mj_gang_height);

				player1MjOuthandLeft = (short)r.getDimension(R.dimen.player1_mj_outhand_left);
				player1MjOuthandTop = (short)r.getDimension(R.dimen.player1_mj_outhand_top);
				player1MjOuthandXwidth = (short)r.getDimension(R.dimen.player1_mj_outhand_xwidth);
				player1MjOuthandYheight = (short)r.getDimension(R.dimen.player1_mj_outhand_yheight);
				player1MjOuthandWidth = (short)r.getDimension(R.dimen.player1_mj_outhand_width);
				// Both copies must stay above the mode-1 block to keep the unscaled sizes.
				player1MjOuthandHeightCopy = player1MjOuthandYheight;
				player1MjOuthandXwidthCopy = player1MjOuthandXwidth;

				player1MjWallUpLeft = (short)r.getDimension(R.dimen.player1_mj_wall_up_left);
				player1MjWallUpTop = (short)r.getDimension(R.dimen.player1_mj_wall_up_top);
				player1MjWallDownLeft = (short)r.getDimension(R.dimen.player1_mj_wall_down_left);
				player1MjWallDownTop = (short)r.getDimension(R.dimen.player1_mj_wall_down_top);
				player1MjWallXwidth = (short)r.getDimension(R.dimen.player1_mj_wall_xwidth);
				player1MjWallYheight = (short)r.getDimension(R.dimen.player1_mj_wall_yheight);

				player1InfoLeft = (short)r.getDimension(R.dimen.player1_info_left);
				player1InfoTop = (short)r.getDimension(R.dimen.player1_info_top);
			}

			{
				player2MjInhandLeft = (short)r.getDimension(R.dimen.player2_mj_inhand_left);
				player2MjInhandTop = (short)r.getDimension(R.dimen.player2_mj_inhand_top);
				player2MjInhandXwidth = (short)r.getDimension(R.dimen.player2_mj_inhand_xwidth);
				player2MjInhandYheight = (short)r.getDimension(R.dimen.player2_mj_inhand_yheight);

				player2MjGangLeft = (short)r.getDimension(R.dimen.player2_mj_gang_left);
				player2MjGangTop = (short)r.getDimension(R.dimen.player2_mj_gang_top);
				player2MjGangXwidth = (short)r.getDimension(R.dimen.player2_mj_gang_xwidth);
				player2MjGangYheight = (short)r.getDimension(R.dimen.player2_mj_gang_yheight);
				player2MjGangHeight = (short)r.getDimension(R.dimen.player2_mj_gang_height);

				player2MjOuthandLeft = (short)r.getDimension(R.dimen.player2_mj_outhand_left);
				player2MjOuthandTop = (short)r.getDimension(R.dimen.player2_mj_outhand_top);
				player2MjOuthandXwidth = (short)r.getDimension(R.dimen.player2_mj_outhand_xwidth);
				player2MjOuthandYheight = (short)r.getDimension(R.dimen.player2_mj_outhand_yheight);
				player2MjOuthandWidth = (short)r.getDimension(R.dimen.player2_mj_outhand_width);
				// Same ordering requirement as for seat 1's copies.
				player2MjOuthandHeightCopy = player2MjOuthandYheight;
				player2MjOuthandXwidthCopy = player2MjOuthandXwidth;

				player2MjWallUpLeft = (short)r.getDimension(R.dimen.player2_mj_wall_up_left);
				player2MjWallUpTop = (short)r.getDimension(R.dimen.player2_mj_wall_up_top);
				player2MjWallDownLeft = (short)r.getDimension(R.dimen.player2_mj_wall_down_left);
				player2MjWallDownTop = (short)r.getDimension(R.dimen.player2_mj_wall_down_top);
				player2MjWallXwidth = (short)r.getDimension(R.dimen.player2_mj_wall_xwidth);
				player2MjWallYheight = (short)r.getDimension(R.dimen.player2_mj_wall_yheight);

				player2InfoLeft = (short)r.getDimension(R.dimen.player2_info_left);
				player2InfoTop = (short)r.getDimension(R.dimen.player2_info_top);
			}
			{//指南针
				compassLeft = (short)r.getDimension(R.dimen.compass_left);
				compassTop = (short)r.getDimension(R.dimen.compass_top);

				chiLeft = (short)r.getDimension(R.dimen.chi_left);
				chiTop = (short)r.getDimension(R.dimen.chi_top);
				chiDistance = (short)r.getDimension(R.dimen.chi_distance);
			}
			{
				showGangFrameWidth = (short)r.getDimension(R.dimen.show_gang_frame_width);
				showGangFrameHeight = (short)r.getDimension(R.dimen.show_gang_frame_height);
				showGangFrameLeft = (short)r.getDimension(R.dimen.show_gang_frame_left);
				showGangFrameTop = (short)r.getDimension(R.dimen.show_gang_frame_top);
				showGangDistance = (short)r.getDimension(R.dimen.show_gang_distance);
				showGangWidth = (short)r.getDimension(R.dimen.show_gang_width);
				showGangHeight = (short)r.getDimension(R.dimen.show_gang_height);
				showGangLeft = (short)r.getDimension(R.dimen.show_gang_left);
				showGangTop = (short)r.getDimension(R.dimen.show_gang_top);
			}
			{
				showTimeLeft = (short)r.getDimension(R.dimen.show_time_left);
				showTimeTop = (short)r.getDimension(R.dimen.show_time_top);
				showNumLeft = (short)r.getDimension(R.dimen.show_num_left);
				showNumTop = (short)r.getDimension(R.dimen.show_num_top);
			}

			{
				player0ReadyLeft = (short)r.getDimension(R.dimen.player0_ready_left);
				player0ReadyTop = (short)r.getDimension(R.dimen.player0_ready_top);
				player1ReadyLeft = (short)r.getDimension(R.dimen.player1_ready_left);
				player1ReadyTop = (short)r.getDimension(R.dimen.player1_ready_top);
				player2ReadyLeft = (short)r.getDimension(R.dimen.player2_ready_left);
				player2ReadyTop = (short)r.getDimension(R.dimen.player2_ready_top);

				// Re-reads the resources used two lines up, so these match player2ReadyLeft/Top.
				player2ReadyLeftCopy = (short)r.getDimension(R.dimen.player2_ready_left);
				player2ReadyTopCopy = (short)r.getDimension(R.dimen.player2_ready_top);
			}
			{
				zhanjiFrameLeft = (short)r.getDimension(R.dimen.zhanji_frame_left);
				zhanjiFrameTop = (short)r.getDimension(R.dimen.zhanji_frame_top);
				zhanjiFrameWidth = (short)r.getDimension(R.dimen.zhanji_frame_width);
				zhanjiFrameHeight = (short)r.getDimension(R.dimen.zhanji_frame_height);
				System.out.println("zhanji_frame_left = "+zhanjiFrameLeft);
				//关闭
				zhanjiFrameCloseLeft = (short)r.getDimension(R.dimen.zhanji_frame_close_left);
				zhanjiFrameCloseTop = (short)r.getDimension(R.dimen.zhanji_frame_close_top);
				zhanjiFrameCloseWidth = (short)r.getDimension(R.dimen.zhanji_frame_close_width);
				zhanjiFrameCloseHeight = (short)r.getDimension(R.dimen.zhanji_frame_close_height);
				//分数位置
				zhanjiNameLeft = (short)r.getDimension(R.dimen.zhanji_name_left);
				zhanjiOtherLeft = (short)r.getDimension(R.dimen.zhanji_other_left);
				zhanjiUsernameTop = (short)r.getDimension(R.dimen.zhanji_username_top);
				zhanjiStartScoreTop = (short)r.getDimension(R.dimen.zhanji_startScore_top);
				zhanjiFinalScoreTop = (short)r.getDimension(R.dimen.zhanji_finalScore_top);
				zhanjiFengdingTop = (short)r.getDimension(R.dimen.zhanji_fengding_top);
				zhanjiHeight1 = (short)r.getDimension(R.dimen.zhanji_height1);
				zhanjiHeight2 = (short)r.getDimension(R.dimen.zhanji_height2);
				zhanjiHeight3 = (short)r.getDimension(R.dimen.zhanji_height3);
				zhanjiWidth = (short)r.getDimension(R.dimen.zhanji_width);

			}

			{
				anDaoFrameLeft = (short)r.getDimension(R.dimen.anDao_frame_left);
				anDaoFrameTop = (short)r.getDimension(R.dimen.anDao_frame_top);
				anDaoFrameWidth = (short)r.getDimension(R.dimen.anDao_frame_width);
				anDaoFrameHeight = (short)r.getDimension(R.dimen.anDao_frame_height);

				//显示 暗刀 牌 区域
				anDaoMjLeft = (short)r.getDimension(R.dimen.anDao_mj_left);
				anDaoMjTop = (short)r.getDimension(R.dimen.anDao_mj_top);
				anDaoMjWidth = (short)r.getDimension(R.dimen.anDao_mj_width);
				anDaoMjHeight = (short)r.getDimension(R.dimen.anDao_mj_height);
				anDaoMjDistance = (short)r.getDimension(R.dimen.anDao_mj_distance);

				//暗刀确定
				andaoOkLeft = (short)r.getDimension(R.dimen.andao_ok_left);
				andaoOkTop = (short)r.getDimension(R.dimen.andao_ok_top);
				andaoOkWidth = (short)r.getDimension(R.dimen.andao_ok_width);
				andaoOkHeight = (short)r.getDimension(R.dimen.andao_ok_height);
				//暗刀取消
				andaoCancelLeft = (short)r.getDimension(R.dimen.andao_cancel_left);


				player0LiangflagLeft = (short)r.getDimension(R.dimen.player0_liangflag_left);
				player0LiangflagTop = (short)r.getDimension(R.dimen.player0_liangflag_top);
				player1LiangflagLeft = (short)r.getDimension(R.dimen.player1_liangflag_left);
				player1LiangflagTop = (short)r.getDimension(R.dimen.player1_liangflag_top);
				player2LiangflagLeft = (short)r.getDimension(R.dimen.player2_liangflag_left);
				player2LiangflagTop = (short)r.getDimension(R.dimen.player2_liangflag_top);

			}

			//显示规则的区域
			{
				ruleLeft = (short)r.getDimension(R.dimen.rule_left);
				ruleTop = (short)r.getDimension(R.dimen.rule_top);
				ruleBoardWidth = (short)r.getDimension(R.dimen.rule_board_width);
				ruleBoardHeight = (short)r.getDimension(R.dimen.rule_board_height);
			}

			{//空位的牌墙
				playerNullMjWallWidth = (short)r.getDimension(R.dimen.player_null_mj_wall_width);
				playerNullMjWallDownLeft = (short)r.getDimension(R.dimen.player_null_mj_wall_down_left);
				playerNullMjWallDownTop = (short)r.getDimension(R.dimen.player_null_mj_wall_down_top);
				playerNullMjWallUpLeft = (short)r.getDimension(R.dimen.player_null_mj_wall_up_left);
				playerNullMjWallUpTop = (short)r.getDimension(R.dimen.player_null_mj_wall_up_top);
			}

			{//第0家手里的操作动作
				player0Opt1Left = (short)r.getDimension(R.dimen.player0_opt1_left);
				player0OptTop = (short)r.getDimension(R.dimen.player0_opt_top);
				player0OptWidth = (short)r.getDimension(R.dimen.player0_opt_width);
				// Copied before the mode-1 block multiplies player0OptTop by scaleY.
				player0OptTopCopy = player0OptTop;
				{
					// Fetched again from resources rather than copied, giving the same unscaled
					// numbers as the Copy fields.
					player0OptTopAlt = (short)r.getDimension(R.dimen.player0_opt_top);
					player0MjOuthandWidthAlt = (short)r.getDimension(R.dimen.player0_mj_outhand_width);
				}
			}
			{//第1家手里的操作动作
				player1Opt1Left = (short)r.getDimension(R.dimen.player1_opt1_left);
				player1Opt1Top = (short)r.getDimension(R.dimen.player1_opt1_top);
				player1OptXwidth = (short)r.getDimension(R.dimen.player1_opt_xwidth);
				player1OptYheight = (short)r.getDimension(R.dimen.player1_opt_yheight);
				player1OptHeight = (short)r.getDimension(R.dimen.player1_opt_height);
				player1OptWidth = (short)r.getDimension(R.dimen.player1_opt_width);

			}
			{//第2家手里的操作动作
				player2Opt1Left = (short)r.getDimension(R.dimen.player2_opt1_left);
				player2Opt1Top = (short)r.getDimension(R.dimen.player2_opt1_top);
				player2OptHeight = (short)r.getDimension(R.dimen.player2_opt_height);
				player2OptXwidth = (short)r.getDimension(R.dimen.player2_opt_xwidth);
				player2OptYheight = (short)r.getDimension(R.dimen.player2_opt_yheight);
				player2OptWidth = (short)r.getDimension(R.dimen.player2_opt_width);
			}
			//操作toast
			{
				player1GangtoastLeft = (short)r.getDimension(R.dimen.player1_gangtoast_left);
				player1GangtoastTop = (short)r.getDimension(R.dimen.player1_gangtoast_top);
				player2GangtoastLeft = (short)r.getDimension(R.dimen.player2_gangtoast_left);
				player2GangtoastTop = (short)r.getDimension(R.dimen.player2_gangtoast_top);
			}

			{
				player0OutcardLeft = (short)r.getDimension(R.dimen.player0_outcard_left);
				player0OutcardTop = (short)r.getDimension(R.dimen.player0_outcard_top);
				player1OutcardLeft = (short)r.getDimension(R.dimen.player1_outcard_left);
				player1OutcardTop = (short)r.getDimension(R.dimen.player1_outcard_top);
				player2OutcardLeft = (short)r.getDimension(R.dimen.player2_outcard_left);
				player2OutcardTop = (short)r.getDimension(R.dimen.player2_outcard_top);
			}
			//开牌窗口
			{
				windowOpenLeft = (short)r.getDimension(R.dimen.window_open_left);
				windowOpenTop = (short)r.getDimension(R.dimen.window_open_top);
				windowOpenWidth = (short)r.getDimension(R.dimen.window_open_width);
				windowOpenHeight = (short)r.getDimension(R.dimen.window_open_height);

				windowCloseButtonLeft = (short)r.getDimension(R.dimen.window_closeButoon_left);
				windowCloseButtonTop = (short)r.getDimension(R.dimen.window_closeButoon_top);
				windowCloseButtonWidth = (short)r.getDimension(R.dimen.window_closeButoon_width);
				windowCloseButtonHeight = (short)r.getDimension(R.dimen.window_closeButoon_height);
			}

			//聊天按钮
			{
				chatNormalLeft  = (short)r.getDimension(R.dimen.chat_normal_left);
				chatNormalTop  = (short)r.getDimension(R.dimen.chat_normal_top);
				chatNormalWidth  = (short)r.getDimension(R.dimen.chat_normal_width);
				chatNormalHeight  = (short)r.getDimension(R.dimen.chat_normal_height);
				chatNormalDistance  = (short)r.getDimension(R.dimen.chat_normal_distance);
			}

			//托管按钮
			{
				ownTuoguanLeft  = (short)r.getDimension(R.dimen.own_tuoguan_left);
				ownTuoguanTop  = (short)r.getDimension(R.dimen.own_tuoguan_top);
				ownTuoguanWidth  = (short)r.getDimension(R.dimen.own_tuoguan_width);
				ownTuoguanHeight  = (short)r.getDimension(R.dimen.own_tuoguan_height);
			}

			{
				player0ChattoastLeft  = (short)r.getDimension(R.dimen.player0_chattoast_left);
				player0ChattoastTop  = (short)r.getDimension(R.dimen.player0_chattoast_top);
				player1ChattoastLeft  = (short)r.getDimension(R.dimen.player1_chattoast_left);
				player1ChattoastTop  = (short)r.getDimension(R.dimen.player1_chattoast_top);
				player2ChattoastLeft  = (short)r.getDimension(R.dimen.player2_chattoast_left);
				player2ChattoastTop  = (short)r.getDimension(R.dimen.player2_chattoast_top);
				player3ChattoastLeft  = (short)r.getDimension(R.dimen.player3_chattoast_left);
				player3ChattoastTop  = (short)r.getDimension(R.dimen.player3_chattoast_top);
			}



			{
				dmplayer1InfoLeft = (short)r.getDimension(R.dimen.dmplayer1_info_left);
				dmplayer1InfoTop = (short)r.getDimension(R.dimen.dmplayer1_info_top);
				dmplayer2InfoLeft = (short)r.getDimension(R.dimen.dmplayer2_info_left);
				dmplayer2InfoTop = (short)r.getDimension(R.dimen.dmplayer2_info_top);
			}

		}
		// Runs after every field is loaded but before the mode-1 block, so at the moment of this
		// call all fields still hold the unscaled resource values. Both this layout and the
		// Context are passed.
		EffectPlayer.getInstance().load(this,this.context);

		// Mode 1 rescales only the following: seat 0's discards and action buttons; seats 1 and
		// 2's hands, discards and action buttons; and all outcard anchors. Walls, melds, info,
		// ready, dialog and button fields keep their resource values.
		if(GameConfig.mode == 1){
			//配牌 分辨率
			{
				// Compound assignment on a short with a float multiplies in float and narrows
				// back, truncating toward zero: 100 with a scaleX of 1.5 stores 150, and 101
				// stores 151 from 151.5.
				player0MjOuthandLeft *= GameConfig.scaleX;
				player0MjOuthandTop *= GameConfig.scaleY;
				// Tile sizes use fixed ratios rather than the screen scale: 40 becomes 25, and 60
				// becomes 40, because 60 times 0.66666667f lands just above 40 and truncates to
				// 40.
				player0MjOuthandWidth *= 0.625f;
				player0MjOuthandHeight *= 0.66666667f;

				player0OptWidth *= GameConfig.scaleX;
				player0OptTop *= GameConfig.scaleY;
				player0Opt1Left *= GameConfig.scaleX;


				player1MjInhandLeft *= GameConfig.scaleX;
				player1MjInhandTop *= GameConfig.scaleY;
				player1MjInhandXwidth *= 0.625f;
				// Adds one pixel after shrinking, so a 40 px step becomes 25 and then 26.
				player1MjInhandXwidth++;
				player1MjInhandYheight *= 0.66666667f;

				player1MjOuthandLeft *= GameConfig.scaleX;
				player1MjOuthandTop *= GameConfig.scaleY;

				// Only the tile sizes shrink here; HeightCopy and XwidthCopy were fixed earlier
				// and stay unchanged.
				player1MjOuthandXwidth *= 0.625f;
				player1MjOuthandYheight *= 0.66666667f;
				player1MjOuthandWidth *= 0.625f;



				// Action-button geometry follows the screen scale factors, not the fixed tile
				// ratios.
				player1OptWidth *= GameConfig.scaleX;
				player1OptHeight *= GameConfig.scaleY;
				player1OptXwidth *= GameConfig.scaleX;
				player1OptYheight *= GameConfig.scaleY;
				player1Opt1Left *= GameConfig.scaleX;
				player1Opt1Top *= GameConfig.scaleY;



				player2MjInhandLeft *= GameConfig.scaleX;
				player2MjInhandTop *= GameConfig.scaleY;
				player2MjInhandXwidth *= 0.625f;
				// Same extra pixel as seat 1: 40 becomes 25, then 26.
				player2MjInhandXwidth++;
				player2MjInhandYheight *= 0.66666667f;

				player2MjOuthandLeft *= GameConfig.scaleX;
				player2MjOuthandTop *= GameConfig.scaleY;
				player2MjOuthandXwidth *= 0.625f;
				player2MjOuthandYheight *= 0.66666667f;
				player2MjOuthandWidth *= 0.625f;



				player2OptWidth *= GameConfig.scaleX;
				player2OptHeight *= GameConfig.scaleY;
				player2OptXwidth *= GameConfig.scaleX;
				player2OptYheight *= GameConfig.scaleY;
				player2Opt1Left *= GameConfig.scaleX;
				player2Opt1Top *= GameConfig.scaleY;


				//出过的牌
				player0OutcardLeft *= GameConfig.scaleX;
				player0OutcardTop *= GameConfig.scaleY;
				player1OutcardLeft *= GameConfig.scaleX;
				player1OutcardTop *= GameConfig.scaleY;
				player2OutcardLeft *= GameConfig.scaleX;
				player2OutcardTop *= GameConfig.scaleY;



			}
		}

	}


	/**
	 * Only drops the reference; the layout fields remain usable because they are primitive shorts
	 * filled in by the constructor.
	 */
	public final void clearContext(){
		context = null;
	}


}
