/*
 * Dispatches Messages on the Looper of the thread that built it, using msg.what to pick a UI or
 * network action and arg1, arg2 and obj as that action's data. Each case reads and writes fields
 * of the owning PhoneMajiongActivity, such as the progress dialog, player, match controller and
 * alert dialog. Some cases send packets built by DataUtil or PacketFactory through
 * activity.sendBytes. The dialog listener classes in this package keep this handler to reach the
 * same activity, and some of them post codes 2 and 424 back through
 * PhoneMajiongActivity.messageHandler, so those cases run later as queued messages. An exception
 * thrown inside any case is logged with its code and not rethrown, so later messages are still
 * handled.
 */
package com.solsalix;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.fendatia.dispatch.DataUtil;
import com.zentafen.CigaretteBetPanel;
import com.zentafen.MatchInfo;
import com.zentafen.MatchOperator;
import com.zentafen.RewardManager;
import com.zentafen.SystemMessage;
import com.zentafen.MatchView;
import com.zentafen.PackWindow;
import com.zentafen.PacketFactory;
import com.zentafen.PrizeHelpPopup;
import com.zentafen.PrizeWindow;
import com.umeng.analytics.MobclickAgent;
import com.brivinex.game.BitmapLoader;
import com.brivinex.game.Logger;
import com.brivinex.game.Logger;
import com.zentafen.MatchController;
import game.MahjongView;
import model.EffectSprite;

import java.util.List;

/**
 * Package-private handler that keeps a reference to its activity for its whole life; every
 * listener class below reaches the activity through the activity field.
 */
final class GameMessageHandler extends Handler {
    final PhoneMajiongActivity activity;
    
    /**
     * The no-argument Handler constructor ties message handling to the Looper of the thread that
     * creates this object.
     */
    GameMessageHandler(final PhoneMajiongActivity activity) {
        super();
        this.activity = activity;
    }

	 @Override
    public final void handleMessage(Message msg) {
        try {
        	 switch (msg.what) {

             // The logout packet is sent only when a player exists, so exiting before login skips
             // the network call but still finishes the activities.
             case 201://退出游戏
                 if(this.activity.player != null) {
                     byte[] b2 = DataUtil.buildLogout(this.activity.player.seatIndex);
                     this.activity.sendBytes(b2);
                 }
                 MobclickAgent.onEvent(this.activity, "loginout"); //获取退出事件

 				Logger.log("退出整个程序!");
 				
 				// The login screen is finished only when it is still recorded as current; this
 				// activity is finished in either case.
 				if (LoginActivity.currentActivity != null) {
                	 PhoneMajiongActivity.markExitOnDestroy(this.activity);
                     LoginActivity.currentActivity.finish();
 				}
 				
 				this.activity.finish();
 				break;

             // Shows the main game view after closing any progress dialog.
             case 1:// 显示游戏大厅
                 // Progress-dialog teardown repeated in several cases: cancel and dismiss the
                 // dialog, then call clearProgressDialog; the null check makes the block do
                 // nothing when no dialog is up.
                 if (this.activity.progressDialog != null) {
                     this.activity.progressDialog.cancel();
                     this.activity.progressDialog.dismiss();
                     PhoneMajiongActivity.clearProgressDialog(this.activity);
                 }
                 
                 // The game view is created once and reused, so a later message with code 1 only
                 // sets the same view as content again and keeps its state.
                 if(this.activity.gameView==null){
                	 this.activity.gameView = new GameView(this.activity);         	
                	 this.activity.gameView.setListener(this.activity);
                 }
                 this.activity.setContentView(this.activity.gameView);
                 break;

             // showHall runs first, then each popup singleton is dismissed only when it is
             // showing.
             case 2:// 关闭所有弹窗并退出游戏
            	 PhoneMajiongActivity.showHall(this.activity);
            	 if(PrizeWindow.getInstance(null).getPopupWindow().isShowing()) {
        			PrizeWindow.getInstance(null).getPopupWindow().dismiss();
        		}
 				
        		if(this.activity.tipPopupManager != null && this.activity.tipPopupManager.getPopupWindow().isShowing()) {
        			this.activity.tipPopupManager.getPopupWindow().dismiss();
        		}
        		
        		if(MatchView.getInstance(null, null).getPopup().isShowing()) {
        			MatchView.getInstance(null, null).getPopup().dismiss();
        		}
        		
        		if(CigaretteBetPanel.getInstance(null, null).getPopupWindow().isShowing()) {
        			CigaretteBetPanel.getInstance(null, null).getPopupWindow().dismiss();
        		}
        		
        		if(PackWindow.getInstance(null).getPopupWindow().isShowing()){
        			PackWindow.getInstance(null).getPopupWindow().dismiss();
        		}
        		
        		if(PrizeHelpPopup.getInstance(null).getPopupWindow().isShowing()){
        			PrizeHelpPopup.getInstance(null).getPopupWindow().dismiss();
        		}
                 // The day-match chat and pack popups are closed as well.
                 this.activity.matchController.getChatPopup().dismiss();
                 this.activity.matchController.getPackPopup().dismiss();
                 
                 // dmClientState 10 is the same value MatchCancelListener sets when a match
                 // reminder is declined; desk hints are switched off only when a match game view
                 // exists.
                 if(this.activity.matchController!=null){
                	 this.activity.matchController.dmClientState=10;
                	 if(this.activity.matchController.gameView !=null){
                		 this.activity.matchController.gameView.engine.desk.showHints=false;
                	 }
                 }
            	 
                 break;

             // The alert text comes from obj and its type from arg2, narrowed to a byte before
             // showAlert.
             case 122:// 显示提示消息
                 if (this.activity.progressDialog != null) {
                     this.activity.progressDialog.cancel();
                     this.activity.progressDialog.dismiss();
                     PhoneMajiongActivity.clearProgressDialog(this.activity);
                 }
                 String info = (String) msg.obj;          
                 this.activity.showAlert(info, (byte) msg.arg2);
                 break;

             // obj must be a String; no earlier dialog is closed here before showProgress.
             case 123:// 显示等待或正在请求数据的提示
                 info = (String) msg.obj;
                 PhoneMajiongActivity.showProgress(this.activity, info);
                 break;

             // Refreshes the first room adapter, then swaps it into the shared roomList view only
             // when it has rooms; a count of zero shows a toast, and a negative count does
             // neither.
             case 130:			
                 if (this.activity.progressDialog != null) {
                     this.activity.progressDialog.cancel();
                     this.activity.progressDialog.dismiss();
                     PhoneMajiongActivity.clearProgressDialog(this.activity);
                 }
                 this.activity.roomAdapterOne.notifyDataSetChanged();

                 Logger.log("roomInfo = "+ this.activity.roomListOne.itemCount);
                 
                 // roomList is set visible and brought to front only when it exists, so a count
                 // above zero with no list view does nothing visible.
                 if (this.activity.roomListOne.itemCount > 0) {
                     if (this.activity.roomList != null) {
                     	this.activity.roomList.setAdapter(this.activity.roomAdapterOne);
                     	this.activity.roomList.setVisibility(View.VISIBLE);
                     	this.activity.roomList.bringToFront();
                     }
                 } else if (this.activity.roomListOne.itemCount == 0) {
                     BitmapLoader.showToast(this.activity, "没有获取到房间信息,请稍后再试", 0, false);
                 }
             	break;

             case 131:			
                 if (this.activity.progressDialog != null) {
                     this.activity.progressDialog.cancel();
                     this.activity.progressDialog.dismiss();
                     PhoneMajiongActivity.clearProgressDialog(this.activity);
                 }
                 this.activity.roomAdapterTwo.notifyDataSetChanged();

                 Logger.log("roomInfo_facai = "+ this.activity.roomListTwo.itemCount);
                 
                 // Unlike case 130, this toast also shows when roomList is null even though rooms
                 // were loaded.
                 if (this.activity.roomListTwo.itemCount > 0 && this.activity.roomList != null) {
                     this.activity.roomList.setAdapter(this.activity.roomAdapterTwo);
                     this.activity.roomList.setVisibility(View.VISIBLE);
                     this.activity.roomList.bringToFront();
                 } else{
                     BitmapLoader.showToast(this.activity, "没有获取到房间信息", 0, false);
                 }
             	break;
             	
             // Third room list, following the same rules as case 131.
             case 132:			
                 if (this.activity.progressDialog != null) {
                     this.activity.progressDialog.cancel();
                     this.activity.progressDialog.dismiss();
                     PhoneMajiongActivity.clearProgressDialog(this.activity);
                 }
                 this.activity.roomAdapterPiao.notifyDataSetChanged();

                 Logger.log("roomInfo_74 = "+ this.activity.roomListPiao.itemCount);
                 
                 if (this.activity.roomListPiao.itemCount > 0 && this.activity.roomList != null) {
                     this.activity.roomList.setAdapter(this.activity.roomAdapterPiao);
                     this.activity.roomList.setVisibility(View.VISIBLE);
                     this.activity.roomList.bringToFront();
                 } else{
                     BitmapLoader.showToast(this.activity, "没有获取到房间信息", 0, false);
                 }
             	break;
             	
             case 140:// 显示服务器通知
                 if (this.activity.progressDialog != null) {
                     this.activity.progressDialog.cancel();
                     this.activity.progressDialog.dismiss();
                     PhoneMajiongActivity.clearProgressDialog(this.activity);
                 }

                 String noticeText = (String) msg.obj;
                 BitmapLoader.showToast(this.activity, noticeText, 1, true);
                 break;

             // arg1 1 selects the grant path, whose text depends on clientState 60; otherwise arg2
             // 2 selects the coin path. The balance label is set from player.coins afterwards in
             // every case, even when neither branch matched.
             case 150:// 领取低保或金币成功
                 if (1 == msg.arg1) {
                     if (60 == this.activity.clientState) {
                         BitmapLoader.showToast(this.activity, "系统已经帮您成功领取低保,请返回大厅重新入座!", 1, true);
                     } else {
                         this.activity.onServerNotice("领取低保成功!");
                     }
                 } else if (2 == msg.arg2) {
                	 this.activity.onServerNotice("领取金币成功!");
                 }
                 this.activity.moneyText.setText(Long.toString(this.activity.player.coins));
                 break;

             case 160:
                 if (this.activity.progressDialog != null) {
                     this.activity.progressDialog.cancel();
                     this.activity.progressDialog.dismiss();
                     PhoneMajiongActivity.clearProgressDialog(this.activity);
                 }
                 BitmapLoader.showToast(this.activity, "功能暂未开放", 1, true);
                 break;

             // Heartbeats go out only while clientState is 60, the same state that changes the
             // text in case 150 and triggers the game exit in MatchConfirmListener.
             case 180:// 发送心跳消息
                 if (60 == this.activity.clientState) {
                     this.activity.sendHeartbeat();
                 }
                 break;

             // Only arg1 1 applies the change; the nickname in obj updates both the label and the
             // player before saveLoginInfo runs.
             case 200:// 更新账号显示
                 if (1 == msg.arg1) {
                 	this.activity.accountText.setText((String) msg.obj);
                 	this.activity.player.nickname = (String) msg.obj;
                     // 更新本地登录信息
                 	this.activity.saveLoginInfo();
                 }
                 break;

             case 205://获取签到信息失败				
					BitmapLoader.showToast(this.activity, "获取签到失败",1,true);
	    		break;
			case 206://正在领取
				PhoneMajiongActivity.showProgress(this.activity, "正在领取,请稍候...");
	    		break;
			case 207://获取签到
				BitmapLoader.showToast(this.activity, "正在获取签到信息,请稍候...",1,true);
				break;
             // The bought amount is added to the local balance here, not read back from the
             // server; e.g. coins 500 and pendingCoins 1000 make the label show 1500.
             case 220://购买的金币到账
            	 if (this.activity.progressDialog != null) {
                     this.activity.progressDialog.cancel();
                     this.activity.progressDialog.dismiss();
                     PhoneMajiongActivity.clearProgressDialog(this.activity);
                 }
            	 String moneyStr = "您购买的"+ this.activity.pendingCoins + "金币已经成功到账";
     			this.activity.onServerNotice(moneyStr);
     			this.activity.player.coins += this.activity.pendingCoins;
     			this.activity.moneyText.setText(Long.toString(this.activity.player.coins));
     			break;

					// The chat line is the nickname, the speech marker and obj joined, e.g.
					// nickname A and obj hi give A说道：hi; arg1 goes to buildChat as the chat index
					// along with noticeStatus.
					case 400:// 发送聊天消息
						{
							String strp = new StringBuilder(String.valueOf(this.activity.player.nickname))
									.append("说道：").append(msg.obj).toString();
							int state = msg.arg1;
								
							Logger.log("发送聊天消息 :消息为" + strp + " chatindex="+state);
								
							byte[] b3 = DataUtil.buildChat(this.activity.noticeStatus, strp,
										state);
							this.activity.sendBytes(b3);
						}
						break;

					// obj is added to the tip popup only when its manager exists; otherwise the
					// text is dropped.
					case 401:
						if(this.activity.tipPopupManager != null) {
							String log = (String) msg.obj;
							this.activity.tipPopupManager.addMessage(log);
						}
						break;

					case 409:
						this.activity.matchController.updateTimeCount();
						break;

						// arg1 picks the sub-action: 1 updates the apply state and text by arg2, 2
						// shows the match reminder, 5 clears progress and wait timers, and 7
						// refreshes prizes; other values only log.
						case 410:					
							Logger.log("case 410-->msg.arg1=" + msg.arg1 + " msg.arg2=" + msg.arg2 + " msg.obj="
									+ msg.obj);
							switch (msg.arg1) {
							case 1:
								
								if(msg.arg2 == 1) {
									
									this.activity.matchController.updateApplyState();
								}else
								if (msg.arg2 == 2) {
									
									this.activity.matchController.updateText();
								}else
								if (msg.arg2 == 3) {
									
									// arg2 3 does both updates, then sends a quit-match packet for
									// the seat and closes the stored alert dialog if it is
									// showing.
									this.activity.matchController.updateApplyState();
									this.activity.matchController.updateText();
									
									byte[] b3 = DataUtil.buildQuitMatch(this.activity.player.seatIndex);
									this.activity.sendBytes(b3);
									
									Logger.log("case 410 arg1=3 关闭对话框");
									
									if (this.activity.alertDialog != null && this.activity.alertDialog.isShowing()) {
										this.activity.alertDialog.dismiss();
									}
								}
								
								// A non-blank obj is toasted after whichever arg2 action ran, so
								// arg2 values other than 1 to 3 can still carry a notice.
								if(msg.obj != null) {
									
									String notice = (String) msg.obj;
									
									if (notice != null&&!notice.trim().equals("")) {
										BitmapLoader.showToast(this.activity, notice,
												1, true);
									}
								}
								
								break;
							case 2:
								// 比赛提醒
								if (this.activity.alertDialog != null) {
									// Any earlier alert is closed and its reference dropped, so
									// activity.alertDialog holds only this reminder.
									if (this.activity.alertDialog.isShowing()) {
										this.activity.alertDialog.dismiss();
									}
									this.activity.alertDialog = null;
								}
								
								String msge = (String) msg.obj;
								this.activity.alertDialog = new AlertDialog.Builder(this.activity).create();
								this.activity.alertDialog.setTitle("比赛提醒");
								this.activity.alertDialog.setMessage(msge);
								// The confirm button enters the match through
								// MatchConfirmListener; the cancel button runs
								// MatchCancelListener.
								this.activity.alertDialog.setButton("确定", new MatchConfirmListener(this));
								// 取消
								this.activity.alertDialog.setButton2("取消", new MatchCancelListener(this));
								this.activity.alertDialog.setCanceledOnTouchOutside(false);//点击提示框之外不消失
								// The back key cannot close the dialog either, so one of its two
								// buttons must be pressed.
								this.activity.alertDialog.setCancelable(false);
								this.activity.alertDialog.show();
								// rulesShown stays true until MatchConfirmListener sets it back to
								// false.
								this.activity.matchController.rulesShown = true;
								break;
								
							case 5:
								if(msg.obj != null) {
									
									String notice = (String) msg.obj;
									
									if (notice != null&&!notice.trim().equals("")) {
										BitmapLoader.showToast(this.activity, notice,
												1, true);
									}
								}
								if (this.activity.progressDialog != null) {
									this.activity.progressDialog.cancel();
									this.activity.progressDialog.dismiss();
									PhoneMajiongActivity.clearProgressDialog(this.activity);
								}
								this.activity.waitDialog.stopTimers();
								break;
							case 7:
								// Only arg2 1 is handled; any other value does nothing.
								switch (msg.arg2) {
								case 1:
									this.activity.matchController.updatePrizeByIndex();
									break;
								}
								
								break;
						}
						break;

					case 411:
						MatchController.showSortDetail();
						break;

					case 412://更新排名
						// obj must be an EffectSprite array; any other type fails the cast and the
						// outer catch logs it.
						EffectSprite[] ranks =(EffectSprite[]) msg.obj;
						this.activity.matchController.updateSortList(ranks);
						break;

					case 413://更新奖品
						List prizeList = (List) msg.obj;
						this.activity.matchController.updatePrizeList(prizeList);
						break;

					case 414:
						// obj is unboxed as an Integer, so a null obj throws and is logged below.
						int matchrule = (Integer)msg.obj;
						this.activity.matchController.updateBaseNum(matchrule);
						break;

					case 415://已报名人数
						int matchnum = (Integer)msg.obj;
						this.activity.matchController.updateTotalNum(matchnum);
						break;

						// The stored alert is closed before the cancellation dialog, whose message
						// is the cancel label followed by obj.
						case 416:// 比赛已经取消
							if (this.activity.alertDialog != null && this.activity.alertDialog.isShowing()) {
								this.activity.alertDialog.dismiss();
							}
							
							AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
							
							// 创建一个警示Dialog
							builder.setTitle("比赛取消");
							builder.setMessage("取消原因:"+(String)msg.obj);
							
							// 设定警示Dialog中的按钮
							builder.setPositiveButton("确定", new MatchCancelConfirmListener(this));
							
							// This dialog is not stored in activity.alertDialog, so case 423 and
							// the reminder path of case 410 cannot close it.
							builder.create().show();
							break;

						// arg1 0 or 1 shows the prize dialog and sends quit-match; arg1 2 shows
						// obj in a dialog that cannot be cancelled, whose button runs
						// RoomExitListener; any other arg1 only stops the countdown.
						case 417:// 比赛完成,发送领奖提示汇总框
							String message;
							// The match end (1-5) has already stopped and dropped countdownTask
							// through setScore(-1) before this message arrives.
							if (this.activity.matchController != null && this.activity.matchController.countdownTask != null) {
								this.activity.matchController.countdownTask.cancel();
								this.activity.matchController.matchStartCount = 0;
								this.activity.matchController.countdownTask = null;
			                }
							
							if(msg.arg1 == 0 || msg.arg1 == 1) {
								
								// The rank text in obj is appended after the rule title, e.g.
								// nickname A, title T and obj 1名 give 亲爱的A您在[T]中获得了第1名.
								message = "亲爱的" + this.activity.player.nickname + "您在[" +
										this.activity.matchController.getRuleTitle()
										+ "]中获得了第" + (String)msg.obj;

								new PrizeDialog(this.activity,this.activity,message).show();
								byte[] b3 = DataUtil.buildQuitMatch(this.activity.player.seatIndex);
								this.activity.sendBytes(b3);

							} else if(msg.arg1 == 2) {
								
								new AlertDialog.Builder(this.activity).setTitle("系统提示").setMessage((String)msg.obj).setPositiveButton("确认", new RoomExitListener(this)).setCancelable(false).show();
								
							}
							
							
							break;

					// Hall and main match popups close first, then a match game view is reused or
					// created, set as content, and game music starts looping.
					case 421:// 进入比赛游戏界面
						if (this.activity.matchController != null) {
							if (this.activity.matchController.getHallView() != null
									&& this.activity.matchController.getHallPopup().isShowing()) {
								this.activity.matchController.getHallPopup().dismiss();
							}
							if (this.activity.matchController.getMainView() != null
									&& this.activity.matchController.getMainPopup().isShowing()) {
								this.activity.matchController.getMainPopup().dismiss();
							}
						}
						// This constructor gets true as its last argument, while
						// MatchConfirmListener always builds a new view with false.
						if (this.activity.matchController.gameView == null) {
							Logger.log("init dmGameView");
							this.activity.matchController.gameView = new MahjongView(
									this.activity, this.activity.matchController.countdownLeft, true);
							this.activity.matchController.gameView.setListener(this.activity);
						}
						this.activity.setContentView(this.activity.matchController.gameView);
						this.activity.soundPlayer.playMusic(R.raw.game, true);
						break;

					case 422:
						this.activity.matchController.refreshPack();
						break;

					case 423:
						if (this.activity.alertDialog != null && this.activity.alertDialog.isShowing()) {
							this.activity.alertDialog.dismiss();
						}
						break;

					// The list is refreshed first; if showMainPending is set, the main popup is
					// shown centred when not already up.
					case 424:
						this.activity.matchController.refreshList();
						if (this.activity.matchController.showMainPending) {
							if (!this.activity.matchController.getMainPopup().isShowing()) {
								this.activity.matchController.getMainPopup().showAtLocation(
										this.activity.matchController.getMainView(), Gravity.CENTER, 0, 0);
							}
							// The flag is cleared even when the popup was already showing, so one
							// request shows the popup at most once.
							this.activity.matchController.showMainPending = false;
						}
						break;

					// arg1 is the number of other matches already joined; confirm runs
					// SignupConfirmListener and cancel runs SignupDeclineListener, with no other
					// way to close the dialog.
					case 425:// 报名提示
						new AlertDialog.Builder(this.activity).setTitle("报名提示")
								.setMessage("您已经报名其他" + msg.arg1
										+ "场比赛，报名本场比赛将会退出其他比赛，是否继续报名？")
								.setNegativeButton("取消", new SignupDeclineListener(this))
								.setPositiveButton("确认", new SignupConfirmListener(this)).setCancelable(false).show();
						break;

					// The dialog's button runs ExitClickListener; because there is no break, the
					// arg1 of a 428 message also selects one of the actions in case 500.
					case 428:// 重连失败
						new AlertDialog.Builder(this.activity).setTitle("重连失败")
								.setMessage("重连失败，请重新登陆！")
								.setPositiveButton("确认", new ExitClickListener(this)).setCancelable(false).show();
						// 继续按 arg1 处理

					case 500:
						// arg1 1 sends command 2 from a Long, 2 sends command 3 from a positive
						// Short, 3 stores the default bet and updates the bet panel, and 4 sets
						// the bet text.
						switch (msg.arg1) {
						case 1:
							{
								Long value = (Long) msg.obj;
								// The getInstance result is discarded; the packet builders are
								// called statically.
								PacketFactory.getInstance();
								// The Long in obj is narrowed with intValue, so a value outside
								// int range wraps before it is sent.
								this.activity.sendBytes(PacketFactory.buildCommandWithValue((byte) 2, value.intValue()));
							}
							break;
						case 2:
							{
								Short value = (Short) msg.obj;
								// Zero or negative values send nothing.
								if (value.shortValue() > 0) {
									PacketFactory.getInstance();
									this.activity.sendBytes(PacketFactory.buildCommandWithValue((byte) 3, value.intValue()));
								}
							}
							break;
						case 3:
							{
								Short value = (Short) msg.obj;
								// The Short is saved against the player's account and the bet
								// button state is set to 2; only a positive value is also
								// announced as the next round's default count.
								RewardManager.getInstance((Context) null).setIniFile(this.activity.player.account, value.shortValue());
								CigaretteBetPanel.getInstance(null, null).setBetButtonState((byte) 2);
								if (value.shortValue() > 0) {
									SystemMessage.getInstance().showMessage("下一局系统将默认使用"
											+ Integer.toString(value.shortValue()) + "根香烟!");
								}
							}
							break;
						case 4:
							{
								Short value = (Short) msg.obj;
								CigaretteBetPanel.getInstance(null, null).setBetText(value.toString());
							}
							break;
						default:
							break;
						}
						break;

				// obj holds three space-separated integers, unit price, stock and balance, e.g. 5
				// 20 300; the first two are narrowed to short, and fewer than three parts or a
				// non-number throws and is logged below.
				case 600:
						String[] myStrings = ((String) msg.obj).split(" ");
						CigaretteBetPanel.getInstance(null, null).setUnitPrice((short) Integer.parseInt(myStrings[0]));
						CigaretteBetPanel.getInstance(null, null).setStockCount((short) Integer.parseInt(myStrings[1]));
						CigaretteBetPanel.getInstance(null, null).setBalance(Integer.parseInt(myStrings[2]));
						PackWindow.getInstance(null).reloadAdapter();
				break;

				// arg1 1 sends a value packet for the current match id, 2 and 3 clear the match
				// items and request limits, 4 and 7 set button states from a Byte, 5 and 6 show
				// details, and 9 refreshes the prize window.
				case 800:
						switch (msg.arg1) {
						case 1:
							PacketFactory.getInstance();
							this.activity.sendBytes(PacketFactory.buildValuePacket(MatchOperator.getInstance().getCurMatchInfo().matchId));
							break;
						case 2:
						case 3:
							{
								MatchInfo box = MatchOperator.getInstance().getCurMatchInfo();
								// Skipped when no current match is set, so no limit packet goes
								// out.
								if (box != null) {
									box.clearItems();
									PacketFactory.getInstance();
									this.activity.sendBytes(PacketFactory.buildLimitPacket(box.matchId));
								}
							}
							break;
						case 4:
							{
								Byte state = (Byte) msg.obj;
								MatchView.getInstance(null, null).setSortButtonState(state.byteValue());
							}
							break;
						case 5:
							MatchController.getInstance();
							MatchController.showSortDetail();
							break;
						case 6:
							{
								MatchInfo box = MatchOperator.getInstance().getCurMatchInfo();
								if (box != null) {
									// The score label is updated only when a current match exists;
									// both detail panels open either way.
									MatchView.getInstance(null, null).integralText.setText("" + box.score);
								}
								MatchController.getInstance();
								MatchController.showMatchDetail();
								MatchController.getInstance();
								MatchController.showSortDetail();
							}
							break;
						case 7:
							{
								Byte state = (Byte) msg.obj;
								CigaretteBetPanel.getInstance(null, null).setBetButtonState(state.byteValue());
							}
							break;
						case 9:
							PrizeWindow.getInstance(null).refresh();
							break;
						default:
							break;
						}
				break;

			case 1000:
                 if (this.activity.progressDialog != null) {
                     this.activity.progressDialog.cancel();
                     this.activity.progressDialog.dismiss();
                     PhoneMajiongActivity.clearProgressDialog(this.activity);
                 }
                 this.activity.onServerNotice("领取金币失败,请重新登陆领取金币,如果未领取成功,请联系客服!");
				break;

				// arg1, arg2 and obj are passed on unchanged to the coin box controller, and only
				// when one exists.
				case 1002:
					if(this.activity.coinBoxController != null)
						this.activity.coinBoxController.onSafeBoxMessage(msg.arg1,msg.arg2,msg.obj);
				
				break;

			 		default:
			 			break;
				}
        } catch (Exception e1) {
            // Catches failed casts of obj, unboxing of null and number parse errors alike; the
            // message is dropped after logging.
            Logger.log("Exception in initHandler err:" + e1.toString() + " msg.what = " + msg.what);
        }
    }
}
