/*
 * Renders an end-of-round score sheet for three seats onto a Canvas. The constructor loads the
 * background and close bitmaps and copies column coordinates from a TableLayout into three
 * PlayerSeat objects. draw reads the public round fields and each seat's roundData, which must be
 * set before it is called. It lays text out section by section, moving each seat's currentY down
 * by lineHeight per row, and between sections it lowers all three columns to the deepest one so
 * the next section starts on a shared row. After recycle releases the bitmaps and clears
 * references, draw draws nothing and only logs the exception it hits.
 */
package game.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.brivinex.game.BitmapLoader;
import com.brivinex.game.Logger;
import app.util.TableLayout;

import model.PlayerInfo;

import com.solsalix.R;

import com.game.PlayerSeat;

public final class ScoreSheet
{
	private Context context;
	public byte winSeat;
	/**
	 * One Paint is shared by every section; text size, color and flags set in one section carry
	 * over to the next.
	 */
	private Paint paint=new Paint();
	public int baseGold;
	public byte winType;
	public byte gameMode;
	public byte yellowFlag;
	public byte dealerSeat;
	public PlayerSeat[] seats;
	public Bitmap background;
	public Bitmap closeButton;
	private float backgroundX=0;
	private float backgroundY=0;
	/**
	 * Vertical step added to a seat's currentY for every row drawn, including blank rows.
	 */
	private float lineHeight=0;
	private float closeX=0;
	private float closeY=0;
	public boolean ready;
	public byte liangDaoSeat;
	public short liangDaoScore;
	/** 8-18 中的罚分标志 */
	public byte faFlag;
/**
 * seats has no initializer, so this branch always builds three PlayerSeat objects from the first
 * three players' name and score; players must hold at least three entries or this throws.
 */
public ScoreSheet(Context ctx,TableLayout layout,PlayerInfo[] players)
{
	context=ctx;
	background = BitmapLoader.load(context.getResources(), R.drawable.zhanjibg, 803, 670);
	closeButton=BitmapLoader.load(context.getResources(), R.drawable.closezhanji);
	
	backgroundX=layout.zhanjiFrameLeft;
	backgroundY=layout.zhanjiFrameTop;
	closeX=layout.zhanjiFrameCloseLeft;
	closeY=layout.zhanjiFrameCloseTop;
	lineHeight=layout.zhanjiHeight1;
	if(null==seats)
	{
		seats=new PlayerSeat[3];
		for(byte i=0;i<3;i++)
		{
			seats[i]=new PlayerSeat();
			seats[i].userName=players[i].name;
			seats[i].initialCoins=players[i].score;
		};
	};
	for(byte i=0;i<3;i++)
	{
		// Columns are spaced by zhanjiWidth per seat, so seat 2 starts at zhanjiNameLeft +
		// 2*zhanjiWidth; the sum is cast to short.
		seats[i].nameX=(short)(layout.zhanjiNameLeft+layout.zhanjiWidth*i);
		seats[i].otherX=(short)(layout.zhanjiOtherLeft+layout.zhanjiWidth*i);
		seats[i].nameY=layout.zhanjiUsernameTop;
		seats[i].startScoreY=layout.zhanjiStartScoreTop;
		seats[i].finalScoreY=layout.zhanjiFinalScoreTop;
	}
}
	
	// items[1] holds the number of hand types; each takes two shorts from index 2: type, multiplier
	private boolean hasLiangDao(byte seat)
	{
	  	boolean result=false;
	  	for(byte j=0;j<seats[seat].roundData[1];j++)
		{
			// With roundData[1] equal to 2, indices 2 and 4 are checked; 22 is the code the
			// hand-type switch in draw labels 亮倒.
			if(22==seats[seat].roundData[2+j*2])
			{
				result=true;
				break;
			};
		}  
	  	return result;
	}
	
	/**
	 * Each bitmap is recycled only if present and not yet recycled, then nulled, so a second call
	 * leaves it alone.
	 */
	public final void recycle()
	{
		if(null!=background&&!background.isRecycled())
		{
			background.recycle();
			background=null;
		};
		if(null!=closeButton&&!closeButton.isRecycled())
		{
			closeButton.recycle();
			closeButton=null;
		};
		// With paint and seats cleared, a later draw throws a NullPointerException inside its try
		// block and only logs it.
		paint=null;
		seats=null;
		context=null;
	}
	
	public final void draw(Canvas paintCanvas)
	{
		try
		{
			if(null!=background&&!background.isRecycled())
				paintCanvas.drawBitmap(background, backgroundX, backgroundY, null);
			if(null!=closeButton&&!closeButton.isRecycled())
				paintCanvas.drawBitmap(closeButton, closeX, closeY, null);
			Logger.log("zhanji");
			for(byte i=0;i<3;i++)
			{
				// Size 28 is used for the names only; the next loop sets 24, which then stays for
				// every later row.
				paint.setTextSize(28);
				if(seats[i].highlighted)
				{
					paint.setColor(Color.RED);
					paintCanvas.drawText(seats[i].userName, seats[i].nameX,seats[i].nameY, paint);
				}
				else
				{
					paint.setColor(Color.BLUE);
					paintCanvas.drawText(seats[i].userName, seats[i].nameX,seats[i].nameY, paint);
				};
			};
			for(byte i=0;i<3;i++)
			{
				paint.setTextSize(24);
				if(seats[i].highlighted)
					paint.setColor(Color.RED);
				else
					paint.setColor(Color.BLUE);
				// Flag value 1 is Paint.ANTI_ALIAS_FLAG; setFlags replaces any flags set earlier
				// rather than adding to them.
				paint.setFlags(1);
				// currentY is reset from startScoreY on every draw, so repeated frames lay out from
				// the same starting row instead of drifting down.
				seats[i].currentY=seats[i].startScoreY;
				paintCanvas.drawText("初始:"+seats[i].initialCoins+"分", seats[i].otherX,seats[i].currentY, paint);
				seats[i].currentY+=lineHeight;
			};
			for(byte i=0;i<3;i++)
			{
				if(seats[i].highlighted)
					paint.setColor(Color.RED);
				else
					paint.setColor(Color.BLUE);
				paintCanvas.drawText("房间底金:  "+baseGold, seats[i].otherX,seats[i].currentY, paint);
				seats[i].currentY+=lineHeight;
			};
			for(byte i=0;i<3;i++)
			{
				if(seats[i].highlighted)
					paint.setColor(Color.RED);
				else
					paint.setColor(Color.BLUE);
				
				String item1="";
				if(1==yellowFlag)
					item1="黄庄";
				else
					item1=" ";
				// A label that trims to blank is neither drawn nor counted, so a column without it
				// stays one row higher than one that has it.
				if(item1.trim().compareTo("")!=0)
				{
					paintCanvas.drawText(item1, seats[i].otherX,seats[i].currentY, paint);
					seats[i].currentY+=lineHeight;
				};
				
				String item2="";
				if(i==dealerSeat)
					item2="庄家";
				else
					item2=" ";
				if(item2.trim().compareTo("")!=0)
				{
					paintCanvas.drawText(item2, seats[i].otherX,seats[i].currentY, paint);
					seats[i].currentY+=lineHeight;
				};
			};
			// Aligns the columns: if the dealer's column ends at startScoreY + 3*lineHeight and
			// the others at + 2*lineHeight, all three continue from + 3*lineHeight.
			short max=seats[0].currentY;
			for(byte i=1;i<3;i++)
			{
				if(seats[i].currentY>max)
					max=seats[i].currentY;
			};
			for(byte i=0;i<3;i++)
				seats[i].currentY=max;
			for(byte i=0;i<3;i++)
			{
				if(seats[i].highlighted)
					paint.setColor(Color.RED);
				else
					paint.setColor(Color.BLUE);
				// Codes outside 1 to 22 leave item3 empty, so they take no row.
				for(byte j=0;j<seats[i].roundData[1];j++)
				{
					short cardType=seats[i].roundData[2+j*2];
					short cardCount=seats[i].roundData[2+j*2+1];
					String item3="";
					switch(cardType)
					{
					case 1:
						item3="屁胡 x "+cardCount;
						break;
					case 2:
						item3="碰碰胡 x "+cardCount;
						break;
					case 3:
						item3="七对 x "+cardCount;
						break;
					case 4:
						item3="龙七对 x "+cardCount;
						break;
					case 5:
						item3="双龙七对 x "+cardCount;
						break;
					case 6:
						item3="三龙七对 x "+cardCount;
						break;
					case 7:
						item3="清一色 x "+cardCount;
						break;
					case 8:
						item3="小三元 x "+cardCount;
						break;
					case 9:
						item3="大三元 x "+cardCount;
						break;
					case 10:
						item3="卡五星 x "+cardCount;
						break;
					case 11:
						item3="手抓一 x "+cardCount;
						break;
					case 12:
						item3="抢杠 x "+cardCount;
						break;
					case 13:
						item3="杠开 x "+cardCount;
						break;
					case 14:
						item3="明四归一 x "+cardCount;
						break;
					case 15:
						item3="双明四归一 x "+cardCount;
						break;
					case 16:
						item3="三明四归一 x "+cardCount;
						break;
					case 17:
						item3="暗四归一 x "+cardCount;
						break;
					case 18:
						item3="双暗四归一 x "+cardCount;
						break;
					case 19:
						item3="三暗四归一 x "+cardCount;
						break;
					case 20:
						item3="海捞 x "+cardCount;
						break;
					case 21:
						item3="杠上炮 x "+cardCount;
						break;
					case 22:
						item3="亮倒 x "+cardCount;
						break;
					};
					if(item3.trim().compareTo("")!=0)
					{
						paintCanvas.drawText(item3, seats[i].otherX,seats[i].currentY, paint);
						seats[i].currentY+=lineHeight;
					};
				};
			};
			max=seats[0].currentY;
			for(byte i=1;i<3;i++)
			{
				if(seats[i].currentY>max)
					max=seats[i].currentY;
			};
			
			for(byte i=0;i<3;i++)
				seats[i].currentY=max;
			// In mode 1, winType 2 puts two rows and winType 4 one row on winSeat's column; in
			// other modes winType 1, 2 or 4 each put one row there. Any other winType draws
			// nothing in this section.
			if(1==gameMode)
			{
				for(byte i=0;i<3;i++)
				{
					if(seats[i].highlighted)
						paint.setColor(Color.RED);
					else
						paint.setColor(Color.BLUE);
					if(2==winType)
					{
						if(i==winSeat)
						{
							String item4="一炮多响";
							if(item4.trim().compareTo("")!=0)
							{
								paintCanvas.drawText(item4, seats[i].otherX,seats[i].currentY, paint);
								seats[i].currentY+=lineHeight;
							};
							String item5="点炮包胡";
							if(item5.trim().compareTo("")!=0)
							{
								paintCanvas.drawText(item5, seats[i].otherX,seats[i].currentY, paint);
								seats[i].currentY+=lineHeight;
							};
						};
					}
					else if(4==winType)
					{
						if(i==winSeat)
						{
							String item6="一炮多响";
							if(item6.trim().compareTo("")!=0)
							{
								paintCanvas.drawText(item6, seats[i].otherX,seats[i].currentY, paint);
								seats[i].currentY+=lineHeight;
							};
						};
					};
				};
			}
			else
			{
				for(byte i=0;i<3;i++)
				{
					if(seats[i].highlighted)
						paint.setColor(Color.RED);
					else
						paint.setColor(Color.BLUE);
					if(1==winType)
					{
						if(i==winSeat)
						{
							String item4="自摸";
							if(item4.trim().compareTo("")!=0)
							{
								paintCanvas.drawText(item4, seats[i].otherX,seats[i].currentY, paint);
								seats[i].currentY+=lineHeight;
							};
						};
					}
					else if(2==winType)
					{
						if(i==winSeat)
						{
							String item5="点炮包胡";
							if(item5.trim().compareTo("")!=0)
							{
								paintCanvas.drawText(item5, seats[i].otherX,seats[i].currentY, paint);
								seats[i].currentY+=lineHeight;
							};
						};
					}
					else if(4==winType)
					{
						if(i==winSeat)
						{
							String item6="点炮";
							if(item6.trim().compareTo("")!=0)
							{
								paintCanvas.drawText(item6, seats[i].otherX,seats[i].currentY, paint);
								seats[i].currentY+=lineHeight;
							};
						};
					};
				};
			};
			for(byte i=0;i<3;i++)
			{
				if(seats[i].highlighted)
					paint.setColor(Color.RED);
				else
					paint.setColor(Color.BLUE);

				// The flag in roundData[0] adds the label only when the hand list lacks code 22,
				// so the label never shows twice for one seat.
				if(1==seats[i].roundData[0])
				{
					String item10="";
					if(hasLiangDao(i))
						item10="";
					else
						item10="亮倒";
					if(item10.trim().compareTo("")!=0)
					{
						paintCanvas.drawText(item10, seats[i].otherX,seats[i].currentY, paint);
						seats[i].currentY+=lineHeight;
					};
				};
			};
			
			if(1==yellowFlag)
			{
				for(byte i=0;i<3;i++)
				{
					if(seats[i].highlighted)
						paint.setColor(Color.RED);
					else
						paint.setColor(Color.BLUE);

					// With liangDaoScore 5, liangDaoSeat's column shows -10 and each of the other
					// two shows 5, so the three rows sum to zero. The outer loop acts only when i
					// equals liangDaoSeat, so these rows are drawn once.
					if(liangDaoScore>0)
					{
						if(i==liangDaoSeat)
						{
							String item11="亮倒："+(-2*liangDaoScore)+"分";
							if(item11.trim().compareTo("")!=0)
							{
								paintCanvas.drawText(item11, seats[i].otherX,seats[i].currentY, paint);
								seats[i].currentY+=lineHeight;
							};
							
							for(byte j=0;j<3;j++)
							{
								if(seats[j].highlighted)
									paint.setColor(Color.RED);
								else
									paint.setColor(Color.BLUE);

								if(j!=i)
								{
									String itemL="亮倒："+liangDaoScore+"分";
									if(itemL.trim().compareTo("")!=0)
									{
										paintCanvas.drawText(itemL, seats[j].otherX,seats[j].currentY, paint);
										seats[j].currentY+=lineHeight;
									};
								};
							};
						};
					};
				};
			};
			
			max=seats[0].currentY;
			for(byte i=1;i<3;i++)
			{
				if(seats[i].currentY>max)
					max=seats[i].currentY;
			};
			for(byte i=0;i<3;i++)
				seats[i].currentY=max;
			for(byte i=0;i<3;i++)
			{
				if(seats[i].highlighted)
					paint.setColor(Color.RED);
				else
					paint.setColor(Color.BLUE);

				// The separator and subtotal rows are drawn at nameX, while the other rows use
				// otherX.
				paintCanvas.drawText("============", seats[i].nameX,seats[i].currentY, paint);
				seats[i].currentY+=lineHeight;
				paintCanvas.drawText("胡牌小计:"+seats[i].winSubtotal+"分", seats[i].nameX,seats[i].currentY, paint);
				seats[i].currentY+=lineHeight;
				paintCanvas.drawText("============", seats[i].nameX,seats[i].currentY, paint);
				seats[i].currentY+=lineHeight;
			};
			short gangScore=0;
			short loseSeat=0;
			short totalScore=0;
			// items[40] holds the gang count; each gang takes four shorts from index 41: kind, card, score, paying seat
			for(byte i=0;i<3;i++)
			{
				for(byte j=0;j<seats[i].roundData[40];j++)
				{
					// low nibble is the card rank, high nibble the suit
					short gangType=(short)(seats[i].roundData[42+j*4]&'\u00FF');
					short willWin=(short)(gangType%16);
					short color=(short)((gangType/16)%16);
					String name="";
					switch(color)
					{
					case 2:
						name=willWin+"条";
						break;
					case 4:
						name=willWin+"万";
						break;
					case 8:
						name=willWin+"筒";
						break;
					case 1:
					{
						switch(willWin)
						{
						case 1:
							name="东风";
							break;
						case 2:
							name="南风";
							break;
						case 3:
							name="西风";
							break;
						case 4:
							name="北风";
							break;
						case 5:
							name="红中";
							break;
						case 6:
							name="发财";
							break;
						case 7:
							name="白板";
							break;
						};
						break;
					}
					};
					short gangCardType=seats[i].roundData[41+j*4];
					// Kinds 1 and 5 charge only loseSeat, so the owner's total equals gangScore.
					// Kinds 2, 3, 6 and 7 charge both other seats, so the owner's total is
					// doubled: with gangScore 3, the owner shows 6 and each other seat shows -3.
					switch(gangCardType)
					{
					case 1:
					{
						name+="直杠";
						gangScore=seats[i].roundData[43+j*4];
						loseSeat=seats[i].roundData[44+j*4];
						totalScore=gangScore;
						break;
					}
					case 2:
					{
						name+="蓄杠";
						gangScore=seats[i].roundData[43+j*4];
						totalScore=(short)(2*gangScore);
						break;
					}
					case 3:
					{
						name+="暗杠";
						gangScore=seats[i].roundData[43+j*4];
						totalScore=(short)(2*gangScore);
						break;
					}
					case 5:
					{
						name+="杠上杠直杠";
						gangScore=seats[i].roundData[43+j*4];
						loseSeat=seats[i].roundData[44+j*4];
						totalScore=gangScore;
						break;
					}
					case 6:
					{
						name+="杠上杠蓄杠";
						gangScore=seats[i].roundData[43+j*4];
						totalScore=(short)(2*gangScore);
						break;
					}
					case 7:
					{
						name+="杠上杠暗杠";
						gangScore=seats[i].roundData[43+j*4];
						totalScore=(short)(2*gangScore);
						break;
					}
					};
					for(byte k=0;k<3;k++)
					{
						if(seats[k].highlighted)
							paint.setColor(Color.RED);
						else
							paint.setColor(Color.BLUE);
						if(k==i)
						{
							paintCanvas.drawText(name+totalScore+"分", seats[k].otherX,seats[k].currentY, paint);
							seats[k].currentY+=lineHeight;
						}
						else
						{
							// Only types 1 and 5 limit the loss to loseSeat. For every other kind,
							// both non-owning seats show -gangScore.
							if(1==gangCardType||5==gangCardType)
							{
								if(k==loseSeat)
								{
									paintCanvas.drawText(name+"-"+gangScore+"分", seats[k].otherX,seats[k].currentY, paint);
									seats[k].currentY+=lineHeight;
								}
								else
								{
									// The blank row still advances currentY, which keeps all three
									// columns on the same row for each gang entry.
									paintCanvas.drawText(" ", seats[k].otherX,seats[k].currentY, paint);
									seats[k].currentY+=lineHeight;
								};
							}
							else
							{
								paintCanvas.drawText(name+"-"+gangScore+"分", seats[k].otherX,seats[k].currentY, paint);
								seats[k].currentY+=lineHeight;
							};
						};
					};
				};
			};
			
			max=seats[0].currentY;
			for(byte i=1;i<3;i++)
			{
				if(seats[i].currentY>max)
					max=seats[i].currentY;
			};
			for(byte i=0;i<3;i++)
				seats[i].currentY=max;
			// After the alignment above, this separator lands on one shared row across the three
			// columns.
			for(byte i=0;i<3;i++)
			{
				if(seats[i].highlighted)
					paint.setColor(Color.RED);
				else
					paint.setColor(Color.BLUE);

				paintCanvas.drawText("============", seats[i].nameX,seats[i].currentY, paint);
				seats[i].currentY+=lineHeight;
			};
			for(byte i=0;i<3;i++)
			{
				if(seats[i].highlighted)
					paint.setColor(Color.RED);
				else
					paint.setColor(Color.BLUE);

				String item100="";
				// A positive baseGold divides the total into base-gold units; a baseGold of zero
				// or below shows the raw total and keeps zero out of the divisor.
				if(baseGold>0)
					item100="总分："+seats[i].totalScore/baseGold+"积分";
				else
					item100="总分："+seats[i].totalScore+"积分";

				paintCanvas.drawText(item100, seats[i].otherX,seats[i].currentY, paint);
				seats[i].currentY+=lineHeight;

				String item101="最终分："+seats[i].totalScore+"积分";
				// The final score goes at the fixed finalScoreY rather than at currentY, so its
				// position does not depend on how many rows the sections above used.
				paintCanvas.drawText(item101, seats[i].otherX,seats[i].finalScoreY, paint);
			};
			
		}
		catch(Exception e)
		{
			// An exception ends drawing partway through; rows already drawn stay on the canvas.
			Logger.log("Exception in printZhanJi err:"+e.toString());
		};
	}
}
