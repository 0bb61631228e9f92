/*
 * Static helpers that draw the mahjong table for each seat index, along with the gang and an-dao
 * panels, the option buttons and a waiting tip. In mode 1, each per-seat drawer saves the canvas
 * and switches to an identity matrix so that piles and discards land in raw pixel coordinates,
 * then restores. Every catch block resets the matrix to GameConfig.scaleX/scaleY instead, because
 * the restore is skipped once an exception escapes. Before drawing each discard, the seat drawers
 * place its back, middle, front and extra layers relative to posX/posY, each seat with its own
 * spacing.
 */
package com.solsalix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.brivinex.game.GameConfig;
import com.brivinex.game.Logger;
import com.game.MahjongLayout;
import com.game.Sprite;
import com.ui.BaseButton;
import com.ixvevel.Header2;
import com.ixvevel.TableInfo;

import java.util.List;

/**绘制各种场景的类*/
public final class PlayerDrawer {
	
	/**
	 * A null rule draws nothing; any exception from its draw is logged and swallowed so the frame
	 * continues.
	 */
	public static void drawRule(Canvas canvas, Sprite rule) {
		
		if(null != rule){
			try {
				rule.draw(canvas);
			} catch (Exception e) {
				Logger.log("drawRule err: " + e.toString());
			}			
		}
	}	
	
	/**
	 * Draws seat 1: a name label rotated 90° about its own anchor, an optional managed tag, hand
	 * and pile cards in index order, and discards whose layers step downward on screen.
	 */
	private static void drawPlayerForward(Canvas canvas, TableInfo info){	   
		try {
			if(null != info.name){
				// Ranks 1 to 6 each get a fixed colour, and any other rank falls back to white; a
				// new rank needs a branch here and in the two matching chains below.
				Paint p = new Paint();						
				//【非常重要】：游戏中的各种状态类型，如果你以后添加了新的，不要忘了 这里在此添加代码
				if( 1 == info.rank){
					p.setARGB(0xff, 0x70, 0xf5, 0x89);
				}else{
					if( 2 == info.rank){
						p.setARGB(0xff,0x02,0x65,0xed);
					}else{
						if( 3 == info.rank){
							p.setARGB(0xff,0xff,0xff, 0x00);
						}else{
							if( 4 == info.rank){
								p.setARGB(0xff,0xeb,0x24,0x24);
							}else{
								if( 5 == info.rank){
									p.setARGB(0xff,0xb5,0x2e, 0xee);
								}
								else{
									if( 6 == info.rank){
										p.setARGB(0xff,0xff,0x84, 0x00);
									}
									else{
										p.setColor(Color.WHITE);
									}
								}
							}
						}
					}
				}
				p.setFlags(Paint.ANTI_ALIAS_FLAG);
				p.setTextSize(24f);
				// Rotating about (score, rounds) turns the text in place around its own anchor,
				// and restore undoes the rotation before the cards are drawn.
				canvas.save();
				canvas.rotate(90,info.score,info.rounds);
				canvas.drawText(info.name + " <金币:" + info.coins + ">",
						info.score, info.rounds, p);
				canvas.restore();
			}
			// The managed tag uses the same rotation and is offset by +40 and +20 from the name
			// anchor.
			if(1 == info.managed){
				Paint p = new Paint();
				//显示为黄字,托管中...
				p.setColor(Color.YELLOW);							
				p.setFlags(Paint.ANTI_ALIAS_FLAG);
				p.setTextSize(24f);
				canvas.save();
				canvas.rotate(90,info.score + 40,info.rounds + 20);
				canvas.drawText("托管中...",info.score + 40, info.rounds + 20, p);
				canvas.restore();
			}		   						
			Matrix matrix;
			// Identity matrix from here on; the save is paired with the restore at the end of the
			// try block.
			if(1==GameConfig.mode)
			{
				//一定要把坐标系修改后的位置给恢复到最初的位置，否则后果难以估计
				canvas.save();	
				matrix = new Matrix();
				matrix.setScale(1f, 1f);
				canvas.setMatrix(matrix);
			}
			// 绘制手牌
			byte BoundPlus1=(byte) info.handCardCount;
			
			for (byte k = 0; k < BoundPlus1; k++) {
				if (info.handCards.get(k).visible) {
					info.handCards.get(k).draw(canvas);
				}
			}
			
			// 绘制成堆的牌
			
			byte BoundPlus2=(byte) info.pileCardCount;
			for (byte k = 0; k < BoundPlus2; k++) {
				if (info.pileCards.get(k).visible) {
					info.pileCards.get(k).draw(canvas);
				}
			}
			
			// 绘制打出去的牌
			
			byte BoundPlus3=(byte) info.discardCardCount;
			
			// Mode 1 values: round(32/1.5)=21, round(15/1.5)=10, round(5/2.667)=2; otherwise 32,
			// 15 and 3.
			int newHorizonInterva=32;
			int newVertInterval=15;
			int newBigPictureVertOffset=3;
			if (1==GameConfig.mode)
			{
				newHorizonInterva=Math.round(32 / 1.5f);
				newVertInterval=Math.round(15 / 1.5f);
				newBigPictureVertOffset=Math.round(5 / 2.667f);
			}
			else
			{
				newHorizonInterva=32;
				newVertInterval=15;
				newBigPictureVertOffset=3;
			}
			
			// Only dirty discards whose back, middle and front layers all exist are positioned and
			// drawn; the rest are skipped.
			for (byte k = 0; k < BoundPlus3; k++) {
				if (info.discardCards.get(k).dirty) {
					if (null != info.discardCards.get(k).backLayer
							&& null != info.discardCards.get(k).middleLayer
							&& null != info.discardCards.get(k).frontLayer) {
						// 先设换所有的图层的坐标,与游戏场景中的第一张牌扔的位置一样，后面的牌的坐标要根据这个相应地
						short currentX = info.discardCards
								.get(k).posX;
						short currentY = info.discardCards
								.get(k).posY;
						// Example in mode 1 with posX 100 and posY 200: back at (100,200), middle
						// at (98,221), front at (96,242), extra at (98,210).
						info.discardCards.get(
								k).backLayer.x = (short) currentX;
						info.discardCards.get(
								k).backLayer.y = (short) currentY;
						info.discardCards
								.get(k).middleLayer.x = (short) (currentX - newBigPictureVertOffset);
						info.discardCards
								.get(k).middleLayer.y = (short) (currentY + newHorizonInterva);
						info.discardCards.get(
								k).frontLayer.x = (short) (currentX - 2 * newBigPictureVertOffset);
						info.discardCards
								.get(k).frontLayer.y = (short) (currentY + 2 * newHorizonInterva);
						info.discardCards
						.get(k).extraLayer.x = (short) (currentX - newBigPictureVertOffset);
						info.discardCards
						.get(k).extraLayer.y = (short) (currentY + newVertInterval);
						
						info.discardCards.get(k).draw(
								canvas, false);
					}
				}
			}
			if (1==GameConfig.mode)
			{
				canvas.restore();	
			}
			
		} catch (Exception e) {		
			// Resets the scale directly, because the restore above did not run.
			if (1==GameConfig.mode)
			{
				Matrix matrix = new Matrix();
				matrix.setScale(GameConfig.scaleX, GameConfig.scaleY);
				canvas.setMatrix(matrix); // 这里使用setMatrix是为了防止对画布造成多次作用叠加。
			}	
			Logger.log("Exception in drawPlayer1 err:" + e.toString());
		}

	}

	
	/**
	 * Chooses the layout by index: 0 draws the local seat inline, 1 and 2 delegate to the rotated
	 * drawers, and any other index draws nothing.
	 */
	public static void drawPlayer(Canvas canvas, TableInfo info, byte index,
			Bitmap flag,Bitmap backbitmap) {
		if(index == 0){
			try {
				if(null != info.name){
					Paint p = new Paint();		
					//【非常重要】：游戏中的各种状态类型，如果你以后添加了新的，不要忘了 这里在此添加代码
					if( 1 == info.rank){
						p.setARGB(0xff, 0x70, 0xf5, 0x89);
					}else{
						if( 2 == info.rank){
							p.setARGB(0xff,0x02,0x65,0xed);
						}else{
							if( 3 == info.rank){
								p.setARGB(0xff,0xff,0xff, 0x00);
							}else{
								if( 4 == info.rank){
									p.setARGB(0xff,0xeb,0x24,0x24);
								}else{
									if( 5 == info.rank){
										p.setARGB(0xff,0xb5,0x2e, 0xee);
									}
									else{
										if( 6 == info.rank){
											p.setARGB(0xff,0xff,0x84, 0x00);
										}
										else{
											p.setColor(Color.WHITE);
										}
									}
								}
							}
						}
					}
					p.setFlags(Paint.ANTI_ALIAS_FLAG);
					p.setTextSize(24f);
					// Seat 0's name is drawn unrotated, and this seat has no managed tag.
					canvas.drawText(info.name + " <金币:" + info.coins + ">",
							info.score, info.rounds, p);
				}
				// 绘制手牌
				byte BoundPlus1=info.handCardCount;
				for (byte k = 0; k < BoundPlus1; k++) {
					if (info.handCards.get(k).visible) {
						// A card whose counter is 1 shows the shared back bitmap at its position
						// in place of its face.
						if (1 == info.handCards.get(k).counter) {
							canvas.drawBitmap(backbitmap,
									info.handCards.get(k).x,
									info.handCards.get(k).y, null);							
						} else {
							info.handCards.get(k).draw(canvas);
						}
						
						//绘制癞子标识
						if(info.handCards.get(k).flagged == true){
							canvas.drawBitmap(flag,info.handCards.get(k).x,info.handCards.get(k).y, null);
						}
					}
				}
				
				// 绘制成堆的牌
				if (1==GameConfig.mode)
				{
					//一定要把坐标系修改后的位置给恢复到最初的位置，否则后果难以估计
					canvas.save();	
					// The identity matrix is set only after the hand cards, so in mode 1 the hand
					// keeps the global scale while piles and discards use pixel coordinates.
					Matrix matrix = new Matrix();
					matrix.setScale(1, 1);
					canvas.setMatrix(matrix);
				}
				byte pileCount = info.pileCardCount;
				// Piles are drawn from last to first, so lower-index cards end up on top.
				for (byte k = (byte) (pileCount - 1); k >= 0; k--) {
					if (info.pileCards.get(k).visible) {
						info.pileCards.get(k).draw(canvas);
					}
				}
				// 绘制打出去的牌
				BoundPlus1=(byte) info.discardCardCount;
				// Extra-layer lift: 20 px, or round(20 × scaleY) in mode 1, for example 30 when
				// scaleY is 1.5.
				int nVertInterval = 20;
				if (1==GameConfig.mode)
				{
					nVertInterval = Math.round((20)*GameConfig.scaleY);
				}
				for (byte k = 0; k < BoundPlus1; k++) {
					if (info.discardCards.get(k).dirty) {
						if (null != info.discardCards.get(k).backLayer
								&& null != info.discardCards.get(k).middleLayer
								&& null != info.discardCards.get(k).frontLayer) {
							// The back layer's width is the step; neighbouring layers overlap by one
							// pixel.
							int real_brightpic_width = info.discardCards.get(k).backLayer.getWidth();   //图片显示时的宽度
							
							// 先设换所有的图层的坐标,与游戏场景中的第一张牌出的位置一样，后面的牌的坐标要根据这个相应地
							short currentX = info.discardCards
									.get(k).posX;
							short currentY = info.discardCards
									.get(k).posY;
							info.discardCards.get(
									k).backLayer.x = (short) currentX;
							info.discardCards.get(
									k).backLayer.y = (short) currentY;
							// Example with a back width of 40, posX 100, posY 300 and scaleY 1.5:
							// middle x 139, front x 178, extra at (139,270).
							info.discardCards
									.get(k).middleLayer.x = (short) (currentX + real_brightpic_width - 1);
							info.discardCards
									.get(k).middleLayer.y = (short) currentY;
							info.discardCards.get(
									k).frontLayer.x = (short) (currentX + 2
									* (real_brightpic_width - 1));
							info.discardCards
									.get(k).frontLayer.y = (short) currentY;
							info.discardCards.get(k).extraLayer.x = (short)(currentX + 1* (real_brightpic_width - 1));
							info.discardCards.get(k).extraLayer.y = (short)(currentY -nVertInterval);
							info.discardCards.get(k).draw(
									canvas, false);
						}
					}
				}
				if (1==GameConfig.mode)
				{
					canvas.restore();	
				}
			} catch (Exception e) {
				if (1==GameConfig.mode)
				{
					Matrix matrix = new Matrix();
					matrix.setScale(GameConfig.scaleX, GameConfig.scaleY);
					canvas.setMatrix(matrix); 
				}	
				Logger.log("Exception in drawPlayer0 :err:"+e.toString());		
			}
		}
		else if(index == 1){
			drawPlayerForward(canvas,  info);
		}
		else if(index == 2){
			drawPlayerReverse(canvas,  info);
		}
	}

	/**
	 * Assumes at least seven panel items; a shorter list throws, the error is logged, and the
	 * remaining items are skipped.
	 */
	public static void drawGang(Canvas canvas, DeskScene deskScene) {
		try {
			if (deskScene.gangPanel.visible) {
				canvas.drawBitmap(deskScene.gangPanel.image,
						deskScene.gangPanel.offsetX, deskScene.gangPanel.offsetY, null);
				for (byte k = 0; k < 7; k++) {
					if (deskScene.gangPanel.items.get(k).visible) {
						deskScene.gangPanel.items.get(k).draw(canvas);
					}
				}
			}
		} catch (Exception e) {
			Logger.log("Exception in drawGang err:"+e.toString());
		}		
	}

	/**
	 * Draws the an-dao selection panel: background, confirm and cancel images, a two-line tip and
	 * the selectable cards.
	 */
	public static void drawAnDao(Canvas canvas, DeskScene deskScene, MahjongLayout LayoutConfig) {
		try {
			Logger.log("in drawAnDao draw = "+ deskScene.andaoPanel.visible);
			if (deskScene.andaoPanel != null &&  deskScene.andaoPanel.visible) {			
				// Each of the three bitmaps is drawn only if it exists and has not been recycled;
				// the cancel image shares the confirm image's top edge.
				if( null != deskScene.andaoPanel.mainBitmap && false == deskScene.andaoPanel.mainBitmap.isRecycled()){
					canvas.drawBitmap(deskScene.andaoPanel.mainBitmap,
						deskScene.andaoPanel.offsetX, deskScene.andaoPanel.offsetY, null);
				}
				if( null != deskScene.andaoPanel.overlayBitmap && false == deskScene.andaoPanel.overlayBitmap.isRecycled()){
					canvas.drawBitmap(deskScene.andaoPanel.overlayBitmap,
					LayoutConfig.andaoOkLeft, LayoutConfig.andaoOkTop, null);	 
				}	
				if( null != deskScene.andaoPanel.shadowBitmap && false == deskScene.andaoPanel.shadowBitmap.isRecycled()){
					canvas.drawBitmap(deskScene.andaoPanel.shadowBitmap,
					LayoutConfig.andaoCancelLeft, LayoutConfig.andaoOkTop, null);	 
				}	
				Paint mPaint = new Paint();   
				mPaint.setColor(Color.BLACK);       
				mPaint.setFlags (Paint.ANTI_ALIAS_FLAG);
				mPaint.setTextSize(36f);  // 设置中字体大小       
				
				String sTip = "请选择您要暗倒的牌并点击确定，取消则不暗倒";
				int len = sTip.length();
				if(len > 12){
					canvas.drawText(sTip.substring(0, 12),deskScene.andaoPanel.offsetX + 55,deskScene.andaoPanel.offsetY + 68,mPaint);
					canvas.drawText(sTip.substring(12, len),deskScene.andaoPanel.offsetX + 55,deskScene.andaoPanel.offsetY + 128,mPaint);
				}
				else{		
					canvas.drawText(sTip,deskScene.andaoPanel.offsetX + 55,deskScene.andaoPanel.offsetY + 68,mPaint);
				}
				
				// AnDao的时候会绘制多个，这里用到的数据结构和手牌一样。
				byte n = (byte) deskScene.andaoPanel.children.size();
				// Flagged cards get the frame bitmap drawn over them at the card's own position.
				for (byte i = 0; i < n; i++) {
					Header2 card = deskScene.andaoPanel.children.get(i);
					if (null != card && card.visible) {
						card.draw(canvas);
						if (true == card.flagged) {							
							canvas.drawBitmap(deskScene.andaoFrameBitmap1, card.x, card.y, null);													
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.log("Exception in drawAnDao err:"+e.toString());
		}		
	}

	/**
	 * The tip is drawn at a fixed (500,360) through whatever matrix the canvas has at that moment.
	 */
	public static void drawWaitTip(Canvas canvas, String waitTip) {
		try {
			Paint p = new Paint();
			p.setColor(Color.WHITE);
			p.setTextSize(28f);
			p.setFlags(Paint.ANTI_ALIAS_FLAG);
			canvas.drawText(waitTip, 500, 360, p);
		} catch (Exception e) {
			Logger.log("Exception in drawWaitTip err:"+e.toString());
		}		
	}

	/**
	 * Only visible buttons are drawn, each with whatever image it currently reports at its own
	 * position.
	 */
	public static void drawOptButtons(Canvas canvas, List<BaseButton> list) {
		try {
			// 绘制操作选项按钮
			for (byte i = 0; i < list.size(); i++) {
				if (list.get(i).isVisible()) {
					canvas.drawBitmap(list.get(i).getCurrentImage(), list
							.get(i).getX(), list.get(i).getY(), null);
				}
			}
		} catch (Exception e) {
			Logger.log("Exception in DrawOptButtons err:"+e.toString());
		}		
	}

	/**
	 * Draws seat 2 as the mirror of seat 1: the managed tag sits 40 px left of the name, cards are
	 * drawn from last to first, and discard layers step upward.
	 */
	private static void drawPlayerReverse(Canvas canvas, TableInfo info) {
		try {
			if(info.name != null){
				Paint p = new Paint();		
				//【非常重要】：游戏中的各种状态类型，如果你以后添加了新的，不要忘了 这里在此添加代码
				if( 1 == info.rank){
					p.setARGB(0xff, 0x70, 0xf5, 0x89);
				}else{
					if( 2 == info.rank){
						p.setARGB(0xff,0x02,0x65,0xed);
					}else{
						if( 3 == info.rank){
							p.setARGB(0xff,0xff,0xff, 0x00);
						}else{
							if( 4 == info.rank){
								p.setARGB(0xff,0xeb,0x24,0x24);
							}else{
								if( 5 == info.rank){
									p.setARGB(0xff,0xb5,0x2e, 0xee);
								}
								else{
									if( 6 == info.rank){
										p.setARGB(0xff,0xff,0x84, 0x00);
									}
									else{
										p.setColor(Color.WHITE);
									}
								}
							}
						}
					}
				}
				p.setFlags (Paint.ANTI_ALIAS_FLAG);
				p.setTextSize(24f);
				canvas.save();
				canvas.rotate(90,info.score,info.rounds);
				
				canvas.drawText(info.name + " <金币:" + info.coins + ">",
						info.score, info.rounds, p);
				canvas.restore();
				
			}
			
			if(1 == info.managed){
				Paint p = new Paint();
				//显示为黄字,托管中...
				p.setColor(Color.YELLOW);							
				p.setFlags (Paint.ANTI_ALIAS_FLAG);
				p.setTextSize(24f);
				canvas.save();
				
				// Same rotation as the name, but offset -40 horizontally instead of +40.
				canvas.rotate(90,info.score - 40,info.rounds + 20);
				canvas.drawText("托管中...",info.score - 40, info.rounds + 20, p);
				canvas.restore();
			}
			
			Matrix matrix;
			if (1==GameConfig.mode)
			{
				//一定要把坐标系修改后的位置给恢复到最初的位置，否则后果难以估计
				canvas.save();	
				matrix = new Matrix();
				matrix.setScale(1, 1);
				canvas.setMatrix(matrix);
			}
			// 绘制手牌
			byte BoundPlus1=(byte) info.handCardCount;
			// 倒序绘制手牌
			for (byte k = (byte) (BoundPlus1 - 1); k >= 0; k--) {
				// Hand cards are visited from last to first so that earlier cards are painted over
				// later ones.
				if (info.handCards.get(k).visible) {
					info.handCards.get(k).draw(canvas);
				}
			}
			
			
			// 绘制成堆的牌
			BoundPlus1=(byte) info.pileCardCount;
			// Piles are drawn in blocks of seven, each block from high index to low: 16 cards give
			// 6..0, 13..7, 15..14, and exactly 14 gives 6..0, 13..7.
			if(BoundPlus1 > 7){
				// 倒序绘制前7个
				for (byte k = (byte) (7 - 1); k >= 0; k--) {
					if (info.pileCards.get(k).visible) {
						info.pileCards.get(k).draw(canvas); 
					}
				}
				if(BoundPlus1 > 14){
					// 倒序绘制中间7个
					for (byte k = (byte) (14 - 1); k >= 7; k--) {
						if (info.pileCards.get(k).visible) {
							info.pileCards.get(k).draw(canvas); 
						}
					}				   				   
					// 倒序绘制后面剩的
					for (byte k = (byte) (BoundPlus1 - 1); k >= 14; k--) {
						if (info.pileCards.get(k).visible) {
							info.pileCards.get(k).draw(canvas); 
						}
					}
				}
				else{
					// 倒序绘制后面剩的
					for (byte k = (byte) (BoundPlus1 - 1); k >= 7; k--) {
						if (info.pileCards.get(k).visible) {
							info.pileCards.get(k).draw(canvas); 
						}
					}
				}
			}
			else{
				// 倒序绘制成堆的牌
				for (byte k = (byte) (BoundPlus1 - 1); k >= 0; k--) {
					if (info.pileCards.get(k).visible) {
						info.pileCards.get(k).draw(canvas); 
					}
				}
			}

			// 绘制打出去的牌
			BoundPlus1=(byte) info.discardCardCount;
			int newHorizonInterva;
			int newVertInterval;
			int newBigPictureVertOffset;
			if (1==GameConfig.mode)
			{
				// Mode 1 gives 24, 32 and round(1.25f)=1; otherwise 36, 48 and 2.
				newHorizonInterva=Math.round(24f);
				newVertInterval=Math.round(32f);
				newBigPictureVertOffset=Math.round(1.25f);
			}
			else
			{
				newHorizonInterva=36;
				newVertInterval=48;
				newBigPictureVertOffset=2;
			}
			// 倒序绘制，这样才能实现堆叠的效果。
			for (byte k = (byte) (BoundPlus1 - 1); k >= 0; k--) {
				// Discards go from last to first so the earlier ones stay on top.
				if (info.discardCards.get(k).dirty) {
					if (null != info.discardCards.get(k).backLayer
							&& null != info.discardCards.get(k).middleLayer
							&& null != info.discardCards.get(k).frontLayer) {
						// 先设换所有的图层的坐标,与游戏场景中的第一张牌扔的位置一样，后面的牌的坐标要根据这个相应地
						short currentX = info.discardCards.get(k).posX;
						short currentY = info.discardCards.get(k).posY;						
						// Example in mode 0 with posX 100 and posY 400: front (96,328), middle
						// (98,364), back (100,400), extra (98,352).
						info.discardCards
								.get(k).frontLayer.x = (short) (currentX - 2 * newBigPictureVertOffset);
						info.discardCards
								.get(k).frontLayer.y = (short) (currentY - 2 * newHorizonInterva);
						info.discardCards.get(
								k).middleLayer.x = (short) (currentX - newBigPictureVertOffset);
						info.discardCards.get(
								k).middleLayer.y = (short) (currentY - newHorizonInterva);
						info.discardCards.get(
								k).backLayer.x = (short) currentX;
						info.discardCards.get(
								k).backLayer.y = (short) currentY;
						info.discardCards.get(k).extraLayer.x = (short)(currentX -1* newBigPictureVertOffset);
						info.discardCards.get(k).extraLayer.y = (short)(currentY - newVertInterval);

						info.discardCards.get(k).draw(
								canvas, true);
					}
				}
			}
			if (1==GameConfig.mode)
			{
				canvas.restore();	
			}

		} catch (Exception e) {	
			// As in the other drawers, the global scale is reapplied here because the matching
			// restore was skipped.
			if (1==GameConfig.mode)
			{
				Matrix matrix = new Matrix();
				matrix.setScale(GameConfig.scaleX, GameConfig.scaleY);
				canvas.setMatrix(matrix); 
			}
			Logger.log("Exception in drawPlayer3 err:"+e.toString());	
		}		
	}
}
