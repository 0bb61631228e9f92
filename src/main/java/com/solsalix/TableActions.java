/*
 * Updates the on-screen tile state of a three-seat mahjong table for each game event: drawing from
 * the wall, discarding, claiming two or more tiles into a meld, the three kinds of kong, and
 * laying out every hand at the end of a round. All operations change shared TableInfo and
 * DeskScene objects in place. A seat's live hand is the first handCardCount slots of handCards. A
 * meld is recorded by filling the discardCards entry at discardCardCount and then advancing that
 * count. handleOperation decodes a packed operation and dispatches to the private show* methods;
 * these hide the trailing hand slots, copy the surviving tiles into the freed slots and call
 * sortHand to restore order. Image ids are looked up through BitmapLoader with the held Context,
 * so release() only belongs after the last instance call.
 */
package com.solsalix;

import android.content.Context;

import com.game.MahjongLayout;
import com.game.Packet;
import com.ixvevel.Header2;
import com.ixvevel.TableInfo;
import com.brivinex.game.BitmapLoader;
import com.brivinex.game.GameConfig;
import com.brivinex.game.Logger;

import java.util.List;

/**
 * Holds only a Context; the static helpers work purely on the TableInfo and DeskScene objects
 * passed in, while instance methods also need the Context to turn built image names into resource
 * ids.
 */
public final class TableActions {
	/**
	 * Passed to every BitmapLoader.getResourceId call made by the instance methods; after
	 * release() it is null, and those calls then receive null.
	 */
	private Context context;
	public TableActions(Context context){
		this.context = context;
	}
	
	/**
	 * Clears the Context reference; nothing else is torn down, and the static methods keep working
	 * without it.
	 */
	public final void release(){
		context = null;
	}
	
    /**
     * Reorders the first handCardCount tiles in two phases. First, every tile with counter > 0 is
     * moved to the front. Then the rest are bubble-sorted by getHighNibble() descending and, for
     * equal high nibbles, by getLowNibble() ascending. Tiles are never moved as objects: resId,
     * code, counter and flagged are swapped field by field, so each slot keeps its own x, y and
     * visible.
     */
    public static void  sortHand(TableInfo table){
    	byte i,j;
    	int  tmp;
		short tmpRid;
		byte rprity,rnum,tmpCounter;
		boolean flaggedprity;
		// Room for 12 recorded positions, so the hand is expected to hold at most 12 tiles with
		// counter > 0.
		short[] laiZiPositions = new short[12]; 
		byte i_counter, laizi_count=0;
		
		// Positions are collected in ascending slot order, so laiZiPositions[i] is never less than
		// i.
		for(i=0; i<table.handCardCount; i++){
    		if(table.handCards.get(i).counter > 0){
    			Logger.log("have laizi");
    			laiZiPositions[laizi_count] = i;
    			laizi_count++;
    		}
    	}
		Logger.log("in sort laizi_count = " + laizi_count);
		// Swaps each marked tile into slot i when it sits further right. Example: marked tiles at
		// slots 2 and 5; i = 0 swaps slots 0 and 2, and i = 1 swaps slots 1 and 5, leaving the
		// marked tiles in slots 0 and 1. The two sides of every swap are copied through the
		// temporaries so that no field is lost.
		for(i=0; i<laizi_count; i++){
			if(laiZiPositions[i] > i){
				tmp = table.handCards.get(i).resId;
    			tmpRid = table.handCards.get(i).getCode();
    			rprity = table.handCards.get(i).counter;
    			flaggedprity = table.handCards.get(i).flagged;
    			
    			table.handCards.get(i).resId = table.handCards.get(laiZiPositions[i]).resId;
    			table.handCards.get(i).setCode(table.handCards.get(laiZiPositions[i]).getCode());
    			table.handCards.get(i).counter = table.handCards.get(laiZiPositions[i]).counter;
    			table.handCards.get(i).flagged = table.handCards.get(laiZiPositions[i]).flagged;
    			
    			table.handCards.get(laiZiPositions[i]).resId = tmp;
    			table.handCards.get(laiZiPositions[i]).setCode(tmpRid);
    			table.handCards.get(laiZiPositions[i]).counter = rprity;
    			table.handCards.get(laiZiPositions[i]).flagged = flaggedprity;
			}
		}
		
		// The outer loop runs at most handCardCount - laizi_count passes, and each pass only
		// touches slots from laizi_count on, so the marked block at the front keeps its place.
		// i_counter records whether a pass swapped anything; a pass with no swap means the range
		// is ordered, and the loop stops early.
		for(j=laizi_count; j<table.handCardCount; j++){  
			   i_counter = 0;
			   for(i=laizi_count; i<table.handCardCount-1; i++){
					rprity = table.handCards.get(i).getHighNibble();
					rnum = table.handCards.get(i).getLowNibble();
					byte rnext = table.handCards.get(i+1).getHighNibble();
					byte rnum1 = table.handCards.get(i+1).getLowNibble();
					
					Logger.log("pm = " + rnum + " pm1 = " + rnum1);
					// Swap rule worked through. High nibbles 1 and 3: 1 < 3, so the pair swaps and
					// the higher nibble moves left. High nibbles both 2 with low nibbles 5 and 3:
					// 5 > 3, so the pair swaps and the lower nibble moves left. Equal tiles never
					// swap.
					if((rprity < rnext)|| ((rprity == rnext) && (rnum > rnum1))){
						i_counter = 1;
						tmp = table.handCards.get(i).resId;
					    tmpRid = table.handCards.get(i).getCode();
						flaggedprity = table.handCards.get(i).flagged;
						tmpCounter = table.handCards.get(i).counter; 
						
						table.handCards.get(i).resId = table.handCards.get(i+1).resId;
						table.handCards.get(i).setCode(table.handCards.get(i+1).getCode());
						table.handCards.get(i).flagged = table.handCards.get(i + 1).flagged;
						table.handCards.get(i).counter = table.handCards.get(i+1).counter;
						
						table.handCards.get(i+1).resId = tmp;
						table.handCards.get(i+1).setCode(tmpRid);
						table.handCards.get(i+1).flagged = flaggedprity;
						table.handCards.get(i+1).counter = tmpCounter;
					}
			   }
			   if (0 == i_counter)
		           break;
		  }
    }
    
    /**
     * pengValues holds tile values in slots 0 to pengValues[4] - 1, and slot 4 holds the count.
     * For each listed value, hand tiles with the same unsigned code get counter = 1 unless it is
     * already positive. sortHand then moves those tiles to the front. When pengValues is null,
     * nothing is marked and the hand is not sorted.
     */
    public static void markWildcardsAndSort(TableInfo clientSeat,DeskScene dsc){    	
    	byte i,j,k=0;
    	if(dsc.pengValues != null){
    		// k restarts for every listed value, so the cap below applies to each value
    		// separately.
    		for(i=0; i<dsc.pengValues[4]; i++){
    			k = 0;
    			for(j=0; j<clientSeat.handCardCount; j++){
    				if (dsc.pengValues[i] == clientSeat.handCards.get(j).getUnsignedCode()){
    					k++;
        				// k is raised before the test, so the fourth match breaks before it is
        				// marked; at most the first three copies of a value are marked. Example:
        				// four copies of value 17 in the hand mark the first three only.
        				if (4 == k)
        					break;
        				if (0 >= clientSeat.handCards.get(j).counter)
        					clientSeat.handCards.get(j).counter = 1;
    				}
    			}
    		}
    		// The sort runs even when no tile matched, which also reapplies the nibble ordering to
    		// the whole hand.
    		TableActions.sortHand(clientSeat);
    	}
    }
    
    /**
     * gangval has two rows. In each row, slot 14 holds how many values follow in slots 0 and up.
     * Every hand tile whose unsigned code appears in either row gets flagged = true, with no limit
     * on copies. Null gangval leaves every flag untouched.
     */
    public static void markHandTiles(TableInfo table,short[][] gangval){
    	byte i,j;
    	byte hand_count;
    	if(gangval != null){
    		hand_count = table.handCardCount;
    		// Clears flagged on the first 14 slots regardless of handCardCount, so hidden slots
    		// beyond the live hand are cleared as well.
    		for(i=0; i<14; i++){
    			table.handCards.get(i).flagged = false;
    		}
    		// Matching only scans the live hand (hand_count, read before any change); slots past
    		// it stay cleared.
    		for(i=0; i<gangval[0][14]; i++){
    			for(j=0; j<hand_count; j++){
    				if (gangval[0][i] == table.handCards.get(j).getUnsignedCode()){
    					table.handCards.get(j).flagged = true;
    				}
    			}
    		}
    		for(i=0; i<gangval[1][14]; i++){
    			for(j=0; j<hand_count; j++){
    				if(gangval[1][i] == table.handCards.get(j).getUnsignedCode()){
    					table.handCards.get(j).flagged = true;
    				}
    			}
    		}
    	}
    }
    
    /**************获得下一个可以抽的前墙牌的index*******************/
    public static void nextFrontWallTile(DeskScene dsc){
    	// Advances frontWallIndex through a ring of 84 wall slots until it reaches a visible one,
    	// hides that slot and steps past it, so each call consumes exactly one slot. m bounds the
    	// search: the check fires on the 85th advance, after which the current slot is hidden even
    	// if no visible slot was found.
    	int m = 0;
    	while (!dsc.wallCards[dsc.frontWallIndex].visible){
    		Logger.log("jiepai_front 循环!");
    		// The modulo wraps the index back to 0 after slot 83, so the walk continues around the
    		// ring.
    		dsc.frontWallIndex = (short) ((dsc.frontWallIndex + 1) % 84);
    		if(m++ >= 84) break;
    	}
    	// Hiding the slot marks it as taken. Stepping one further means the next call starts its
    	// search at the following slot rather than re-checking this one.
    	dsc.wallCards[dsc.frontWallIndex].visible = false;
    	dsc.frontWallIndex = (short) ((dsc.frontWallIndex + 1) % 84);
    }
    
	/************显示暗杠****************/
    private void showConcealedKong(DeskScene dsc, byte seatIndex, short card, MahjongLayout layout){
    	byte a, b, c, d, e;
    	TableInfo table = dsc.seatGroups[seatIndex];
    	Header2 pai1 = new Header2();
    	Header2 pai3 = new Header2();
    	Header2 pai4 = new Header2();
    	Header2 pai5 = new Header2();
    	/*对于暗杠牌,需要显示四个背面的牌,   */
	    int effectResId = dsc.backBitmapIds[seatIndex];
	    table.discardCards.get(table.discardCardCount).backLayer.resId = effectResId;
	    table.discardCards.get(table.discardCardCount).middleLayer.resId = effectResId;
	    table.discardCards.get(table.discardCardCount).frontLayer.resId = effectResId;
	    // count is first set to card and then overwritten with 145. computeKongOptions skips
	    // entries whose count is 0 or 145, and showAddKong only matches count == card, so this
	    // entry is never offered or used for an add-kong.
	    table.discardCards.get(table.discardCardCount).count = card;
	    int tmp = getTileResId(dsc, seatIndex, card);
	    table.discardCards.get(table.discardCardCount).extraLayer.resId = tmp;
	    table.discardCards.get(table.discardCardCount).count = 145;
	    
	    int width;
	    switch(seatIndex){
	      case 0:
	    	  // In mode 1 the layout width is divided by scaleX and rounded; otherwise it is
	    	  // truncated to int. Every hand tile then moves right by 3 widths plus 8. Example: a
	    	  // width of 40 moves each tile 128 to the right.
	    	  if(1 == GameConfig.mode){
		    		width = Math.round(layout.player0OptWidth / GameConfig.scaleX);
		    	}else{
		    		width = (int) layout.player0OptWidth;
		    	}
	    		// The shift is applied before the search below, so it has already happened if the
	    		// search fails and the method returns.
	    		for(a=0; a<table.handCardCount; a++){
	    			table.handCards.get(a).x += width * 3 + 8;
	    		}
	    		// -1 marks "not found". Each search starts just after the previous hit, so the
	    		// found slots satisfy a < b < c < d.
	    		a = -1; b = -1; c = -1; d = -1;
	    		for(e=0; e<table.handCardCount; e++){
	    			if(card == table.handCards.get(e).getUnsignedCode()){
	    				a = e;
	    				break;
	    			}
	    		}
	    		for(e=(byte) (a + 1); e<table.handCardCount; e++){
	    			if((e != a) && (card == table.handCards.get(e).getUnsignedCode())){
	    				b = e;
	    				break;
	    			}
	    		}
	    		for(e=(byte) (b + 1); e<table.handCardCount; e++){
	    			if((e != a) && (e != b) && (card == table.handCards.get(e).getUnsignedCode())){
	    				c = e;
	    				break;
	    			}
	    		}
	    		for(e=(byte) (c + 1); e<table.handCardCount; e++){
	    			if((e != a) && (e != b) && (e != c) && (card == table.handCards.get(e).getUnsignedCode())){
	    				d = e;
	    				break;
	    			}
	    		}
	    		// Any missing copy aborts the operation: the hand keeps its tiles and no meld
	    		// entry is finished.
	    		if((-1 == a) || (-1 == b) || (-1 == c) || (-1 == d)) {
	    			Logger.log("showAnGang出错,在用户手上没有找到相应的暗杠的牌!");
	    			return;
	    		}else if((a == table.handCardCount - 4) && (b == table.handCardCount - 3) && (c == table.handCardCount - 2)
	    				&& (d == table.handCardCount - 1)){
	    			table.handCards.get(a).visible = false;
	    			table.handCards.get(b).visible = false;
	    			table.handCards.get(c).visible = false;
	    			table.handCards.get(d).visible = false;
	    			table.handCardCount -= 4;
	    		}else if(b == table.handCardCount - 4){
	    			if(c == table.handCardCount - 3){
	    				if(d == table.handCardCount - 2){
	    					pai1.setCode(table.handCards.get(table.handCardCount - 1).getCode());
	    					pai1.resId = table.handCards.get(table.handCardCount - 1).resId;
	    				}else if(d == table.handCardCount - 1){
	    					pai1.setCode(table.handCards.get(table.handCardCount - 2).getCode());
	    					pai1.resId = table.handCards.get(table.handCardCount - 2).resId;
	    				}
	    				table.handCards.get(a).setCode(pai1.getCode());
	    				table.handCards.get(a).resId = pai1.resId;
	    				table.handCards.get(table.handCardCount - 4).visible = false;
	    				table.handCards.get(table.handCardCount - 3).visible = false;
	    				table.handCards.get(table.handCardCount - 2).visible = false;
	    				table.handCards.get(table.handCardCount - 1).visible = false;
	    				table.handCardCount -= 4;
	    				sortHand(table);
	    			}else if(c == table.handCardCount - 2){
	    				if(d == table.handCardCount - 1){
	    					pai1.setCode(table.handCards.get(table.handCardCount - 3).getCode());
	    					pai1.resId = table.handCards.get(table.handCardCount - 3).resId;
	    					
	    					table.handCards.get(a).setCode(pai1.getCode());
	    					table.handCards.get(a).resId = pai1.resId;
	    					table.handCards.get(table.handCardCount - 4).visible = false;
		    				table.handCards.get(table.handCardCount - 3).visible = false;
		    				table.handCards.get(table.handCardCount - 2).visible = false;
		    				table.handCards.get(table.handCardCount - 1).visible = false;
		    				table.handCardCount -= 4;
		    				sortHand(table);
	    				}else
	    					Logger.log("error in showAnGang!");
	    			}
	    		}else if(b == table.handCardCount - 3){
	    			if((c == table.handCardCount - 2) && (d == table.handCardCount - 1)){
	    				pai1.setCode(table.handCards.get(table.handCardCount - 4).getCode());
	    				pai1.resId = table.handCards.get(table.handCardCount - 4).resId;
	    				
	    				table.handCards.get(a).setCode(pai1.getCode());
	    				table.handCards.get(a).resId = pai1.resId;
	    				table.handCards.get(table.handCardCount - 4).visible = false;
		    			table.handCards.get(table.handCardCount - 3).visible = false;
		    			table.handCards.get(table.handCardCount - 2).visible = false;
		    			table.handCards.get(table.handCardCount - 1).visible = false;
		    			table.handCardCount -= 4;
		    			sortHand(table);
	    			}else{
	    				Logger.log("err in AnGang1111");
	    			}
	    		}else if(c == table.handCardCount - 4){
	    			if(d == table.handCardCount - 3){
	    				pai1.setCode(table.handCards.get(table.handCardCount - 2).getCode());
	    				pai1.resId = table.handCards.get(table.handCardCount - 2).resId;
	    				
	    				pai3.setCode(table.handCards.get(table.handCardCount - 1).getCode());
	    				pai3.resId = table.handCards.get(table.handCardCount - 1).resId;
	    			}else if(d == table.handCardCount - 2){
	    				pai1.setCode(table.handCards.get(table.handCardCount - 3).getCode());
	    				pai1.resId = table.handCards.get(table.handCardCount - 3).resId;
	    				
	    				pai3.setCode(table.handCards.get(table.handCardCount - 1).getCode());
	    				pai3.resId = table.handCards.get(table.handCardCount - 1).resId;
	    			}else if(d == table.handCardCount - 1){
	    				pai1.setCode(table.handCards.get(table.handCardCount - 2).getCode());
	    				pai1.resId = table.handCards.get(table.handCardCount - 2).resId;
	    				
	    				pai3.setCode(table.handCards.get(table.handCardCount - 3).getCode());
	    				pai3.resId = table.handCards.get(table.handCardCount - 3).resId;
	    			}else{
	    				Logger.log("err in AnGang222");
	    			}
	    			table.handCards.get(a).setCode(pai1.getCode());
	    			table.handCards.get(a).resId = pai1.resId;
	    			table.handCards.get(b).setCode(pai3.getCode());
					table.handCards.get(b).resId = pai3.resId;
					table.handCards.get(table.handCardCount - 4).visible = false;
    				table.handCards.get(table.handCardCount - 3).visible = false;
    				table.handCards.get(table.handCardCount - 2).visible = false;
    				table.handCards.get(table.handCardCount - 1).visible = false;
    				table.handCardCount -= 4;
    				sortHand(table);
	    		}else if(c == table.handCardCount - 3){
	    			if(d == table.handCardCount - 2){
	    				pai1.setCode(table.handCards.get(table.handCardCount - 4).getCode());
	    				pai1.resId = table.handCards.get(table.handCardCount - 4).resId;
	    				
	    				pai3.setCode(table.handCards.get(table.handCardCount - 1).getCode());
	    				pai3.resId = table.handCards.get(table.handCardCount - 1).resId;
	    			}else if(d == table.handCardCount - 1){
	    				pai1.setCode(table.handCards.get(table.handCardCount - 4).getCode());
	    				pai1.resId = table.handCards.get(table.handCardCount - 4).resId;
	    				
	    				pai3.setCode(table.handCards.get(table.handCardCount - 2).getCode());
	    				pai3.resId = table.handCards.get(table.handCardCount - 2).resId;
	    			}else{
	    				Logger.log("err in AnGang3333!");
	    			}
	    			table.handCards.get(a).setCode(pai1.getCode());
	    			table.handCards.get(a).resId = pai1.resId;
	    			table.handCards.get(b).setCode(pai3.getCode());
					table.handCards.get(b).resId = pai3.resId;
					table.handCards.get(table.handCardCount - 4).visible = false;
    				table.handCards.get(table.handCardCount - 3).visible = false;
    				table.handCards.get(table.handCardCount - 2).visible = false;
    				table.handCards.get(table.handCardCount - 1).visible = false;
    				table.handCardCount -= 4;
    				sortHand(table);
	    		}else if(c == table.handCardCount - 2){
	    			if(d == table.handCardCount - 1){
	    				pai1.setCode(table.handCards.get(table.handCardCount - 4).getCode());
	    				pai1.resId = table.handCards.get(table.handCardCount - 4).resId;
	    				
	    				pai3.setCode(table.handCards.get(table.handCardCount - 3).getCode());
	    				pai3.resId = table.handCards.get(table.handCardCount - 3).resId;
	    			}else{
	    				Logger.log("err in AnGang444!");
	    			}
	    			table.handCards.get(a).setCode(pai1.getCode());
	    			table.handCards.get(a).resId = pai1.resId;
	    			
	    			table.handCards.get(b).setCode(pai3.getCode());
					table.handCards.get(b).resId = pai3.resId;
					table.handCards.get(table.handCardCount - 4).visible = false;
					table.handCards.get(table.handCardCount - 3).visible = false;
					table.handCards.get(table.handCardCount - 2).visible = false;
					table.handCards.get(table.handCardCount - 1).visible = false;
					table.handCardCount -= 4;
					sortHand(table);
	    		}else if(d == table.handCardCount - 4){
	    			pai1.setCode(table.handCards.get(table.handCardCount - 3).getCode());
	    			pai1.resId = table.handCards.get(table.handCardCount - 3).resId;
	    			
	    			pai3.setCode(table.handCards.get(table.handCardCount - 2).getCode());
	    			pai3.resId = table.handCards.get(table.handCardCount - 2).resId;
	    			
	    			pai4.setCode(table.handCards.get(table.handCardCount - 1).getCode());
	    			pai4.resId = table.handCards.get(table.handCardCount - 1).resId;
	    			
	    			table.handCards.get(a).setCode(pai1.getCode());
	    			table.handCards.get(a).resId = pai1.resId;
	    			table.handCards.get(b).setCode(pai3.getCode());
					table.handCards.get(b).resId = pai3.resId;
					table.handCards.get(c).setCode(pai4.getCode());
					table.handCards.get(c).resId = pai4.resId;
					table.handCards.get(table.handCardCount - 4).visible = false;
					table.handCards.get(table.handCardCount - 3).visible = false;
					table.handCards.get(table.handCardCount - 2).visible = false;
					table.handCards.get(table.handCardCount - 1).visible = false;
					table.handCardCount -= 4;
					sortHand(table);
	    		}else if(d == table.handCardCount - 3){
	    			pai1.setCode(table.handCards.get(table.handCardCount - 4).getCode());
	    			pai1.resId = table.handCards.get(table.handCardCount - 4).resId;
	    			
	    			pai3.setCode(table.handCards.get(table.handCardCount - 2).getCode());
	    			pai3.resId = table.handCards.get(table.handCardCount - 2).resId;
	    			
	    			pai4.setCode(table.handCards.get(table.handCardCount - 1).getCode());
	    			pai4.resId = table.handCards.get(table.handCardCount - 1).resId;
	    			
	    			table.handCards.get(a).setCode(pai1.getCode());
	    			table.handCards.get(a).resId = pai1.resId;
	    			table.handCards.get(b).setCode(pai3.getCode());
					table.handCards.get(b).resId = pai3.resId;
					table.handCards.get(c).setCode(pai4.getCode());
					table.handCards.get(c).resId = pai4.resId;
					table.handCards.get(table.handCardCount - 4).visible = false;
					table.handCards.get(table.handCardCount - 3).visible = false;
					table.handCards.get(table.handCardCount - 2).visible = false;
					table.handCards.get(table.handCardCount - 1).visible = false;
					table.handCardCount -= 4;
					sortHand(table);
	    		}else if(d == table.handCardCount - 2){
	    			pai1.setCode(table.handCards.get(table.handCardCount - 3).getCode());
	    			pai1.resId = table.handCards.get(table.handCardCount - 3).resId;
	    			
	    			pai3.setCode(table.handCards.get(table.handCardCount - 4).getCode());
	    			pai3.resId = table.handCards.get(table.handCardCount - 4).resId;
	    			
	    			pai4.setCode(table.handCards.get(table.handCardCount - 1).getCode());
	    			pai4.resId = table.handCards.get(table.handCardCount - 1).resId;
	    			
	    			table.handCards.get(a).setCode(pai1.getCode());
	    			table.handCards.get(a).resId = pai1.resId;
	    			table.handCards.get(b).setCode(pai3.getCode());
					table.handCards.get(b).resId = pai3.resId;
					table.handCards.get(c).setCode(pai4.getCode());
					table.handCards.get(c).resId = pai4.resId;
					table.handCards.get(table.handCardCount - 4).visible = false;
					table.handCards.get(table.handCardCount - 3).visible = false;
					table.handCards.get(table.handCardCount - 2).visible = false;
					table.handCards.get(table.handCardCount - 1).visible = false;
					table.handCardCount -= 4;
					sortHand(table);
	    		}else if(d == table.handCardCount - 1){
	    			pai1.setCode(table.handCards.get(table.handCardCount - 3).getCode());
	    			pai1.resId = table.handCards.get(table.handCardCount - 3).resId;
	    			
	    			pai3.setCode(table.handCards.get(table.handCardCount - 2).getCode());
	    			pai3.resId = table.handCards.get(table.handCardCount - 2).resId;
	    			
	    			pai4.setCode(table.handCards.get(table.handCardCount - 4).getCode());
	    			pai4.resId = table.handCards.get(table.handCardCount - 4).resId;
	    			
	    			table.handCards.get(a).setCode(pai1.getCode());
	    			table.handCards.get(a).resId = pai1.resId;
	    			table.handCards.get(b).setCode(pai3.getCode());
					table.handCards.get(b).resId = pai3.resId;
					table.handCards.get(c).setCode(pai4.getCode());
					table.handCards.get(c).resId = pai4.resId;
					table.handCards.get(table.handCardCount - 4).visible = false;
					table.handCards.get(table.handCardCount - 3).visible = false;
					table.handCards.get(table.handCardCount - 2).visible = false;
					table.handCards.get(table.handCardCount - 1).visible = false;
					table.handCardCount -= 4;
					sortHand(table);
	    		}else{
	    			pai1.setCode(table.handCards.get(table.handCardCount - 3).getCode());
	    			pai1.resId = table.handCards.get(table.handCardCount - 3).resId;
	    			
	    			pai3.setCode(table.handCards.get(table.handCardCount - 2).getCode());
	    			pai3.resId = table.handCards.get(table.handCardCount - 2).resId;
	    			
	    			pai4.setCode(table.handCards.get(table.handCardCount - 4).getCode());
	    			pai4.resId = table.handCards.get(table.handCardCount - 4).resId;
	    			
	    			pai5.setCode(table.handCards.get(table.handCardCount - 1).getCode());
	    			pai5.resId = table.handCards.get(table.handCardCount - 1).resId;
	    			
	    			table.handCards.get(a).setCode(pai1.getCode());
	    			table.handCards.get(a).resId = pai1.resId;
	    			table.handCards.get(b).setCode(pai3.getCode());
					table.handCards.get(b).resId = pai3.resId;
					table.handCards.get(c).setCode(pai4.getCode());
					table.handCards.get(c).resId = pai4.resId;
					table.handCards.get(d).setCode(pai5.getCode());
					table.handCards.get(d).resId = pai5.resId;
					
					table.handCards.get(table.handCardCount - 4).visible = false;
					table.handCards.get(table.handCardCount - 3).visible = false;
					table.handCards.get(table.handCardCount - 2).visible = false;
					table.handCards.get(table.handCardCount - 1).visible = false;
					
					table.handCardCount -= 4;
					sortHand(table);
	    		}
	    		break;
	      // Seat 1's hand is not searched; every tile moves along y by (player1OptYheight - 1) *
	      // 3, and the last four slots are hidden. Example: a height of 20 moves each tile by 57.
	      case 1:
	    	  	short y3 = layout.player1OptYheight;
		    	for(a=0; a<table.handCardCount; a++){
		    		table.handCards.get(a).y += (y3 - 1) * 3;
		    	}
		    	table.handCards.get(table.handCardCount - 1).visible = false;
		    	table.handCards.get(table.handCardCount - 2).visible = false;
		    	table.handCards.get(table.handCardCount - 3).visible = false;
		    	table.handCards.get(table.handCardCount - 4).visible = false;
		    	table.handCardCount -= 4;
		    	break;
	      // Seat 2 mirrors seat 1 with the y shift subtracted.
	      case 2:
	    	  	short y5 = layout.player2OptYheight;
		    	for(b=0; b<table.handCardCount; b++){
		    		table.handCards.get(b).y -= (y5 - 1) * 3;
		    	}
		    	table.handCards.get(table.handCardCount - 1).visible = false;
		    	table.handCards.get(table.handCardCount - 2).visible = false;
		    	table.handCards.get(table.handCardCount - 3).visible = false;
		    	table.handCards.get(table.handCardCount - 4).visible = false;
		    	table.handCardCount -= 4;
		    	break;
	    }
	    // Marking the entry dirty and advancing discardCardCount publishes the meld;
	    // computeKongOptions only inspects dirty entries below this count.
	    table.discardCards.get(table.discardCardCount).dirty = true;
	    table.discardCardCount += 1;
    }
    
    /**
     * Records a meld built from card1 and card2 held in the hand and removes two hand tiles. For
     * seat 0 the two tiles are located and any stray tiles in the last two slots are copied into
     * the freed positions. Seats 1 and 2 only hide their last two slots. The new entry shows card1
     * on three layers. Only when card1 equals card2 does its count become card1, which later lets
     * computeKongOptions and showAddKong recognise it as a pair-based meld.
     */
    private void showChiOrPong(DeskScene dsc, byte seatIndex, short card1, short card2, MahjongLayout layout){
    	TableInfo table = dsc.seatGroups[seatIndex];
    	Header2 pai1 = new Header2();
    	Header2 pai3 = new Header2();
    	byte pai3_position = -1;
    	byte pai1_position = -1;
    	// Each search ends with the index equal to handCardCount when nothing matches, and that
    	// value is then turned into -1. The second search skips the slot already taken by card1,
    	// so two copies of one value map to two different slots.
    	if(0 == seatIndex){
	    	for(pai1_position = 0; pai1_position < table.handCardCount; pai1_position++){
	    		if(card1 == table.handCards.get(pai1_position).getUnsignedCode())
	    			break;
	    	}
	    	// The -1 test is what allows the early return below; without it the not-found index
	    	// would point one past the hand.
	    	if(pai1_position >= table.handCardCount)
	    		pai1_position = -1;
	    	for(pai3_position = 0; pai3_position < table.handCardCount; pai3_position++){
	    		if((pai1_position != pai3_position) && (card2 == table.handCards.get(pai3_position).getUnsignedCode()))
	    			break; 
	    	}
	    	if(pai3_position >= table.handCardCount)
	    		pai3_position = -1;
	    	if((-1 == pai1_position) || (-1 == pai3_position)) {
	    		Logger.log("showChi_Peng：出错,在用户手上没有找到要吃碰的牌");
	    		return;
	    	}
    	}

    	// extraLayer is not set here, unlike the kong methods, so whatever it held before stays.
    	int mj_value = getTileResId(dsc, seatIndex, card1);
    	table.discardCards.get(table.discardCardCount).backLayer.resId = mj_value;
    	table.discardCards.get(table.discardCardCount).middleLayer.resId = mj_value;
	    table.discardCards.get(table.discardCardCount).frontLayer.resId = mj_value;
	    // For two different cards the count is left as the entry already held it.
	    if (card1 == card2) {
	    	Logger.log("碰牌倒铺!");
	    	table.discardCards.get(table.discardCardCount).count = card1;
	    }
	    
	    int width;
	    switch(seatIndex)
	    {
	      // Same hand shift as in the kong methods: 3 layout widths plus 8, scaled in mode 1.
	      case 0:
	    	    if(1 == GameConfig.mode){
	    	    	width = Math.round(layout.player0OptWidth / GameConfig.scaleX);
	    	    }else{
	    	    	width = (int) layout.player0OptWidth;
	    	    }
	    		for(byte a=0; a<table.handCardCount; a++){
	    			table.handCards.get(a).x += width * 3 + 8;
	    			
	    		}
	    		// Both tiles already fill the last two slots, so hiding them and dropping the
	    		// count is enough.
	    		if((pai1_position == table.handCardCount - 2) && (pai3_position == table.handCardCount - 1)){
	    			table.handCards.get(pai1_position).visible = false;
					table.handCards.get(pai3_position).visible = false;
					table.handCardCount -= 2;
	    		}else if(pai3_position == table.handCardCount - 1){
	    			pai1.setCode(table.handCards.get(table.handCardCount - 2).getCode());
	    			pai1.resId = table.handCards.get(table.handCardCount - 2).resId;
	    			pai1.flagged = table.handCards.get(table.handCardCount - 2).flagged;
	    			
	    			table.handCards.get(pai1_position).setCode(pai1.getCode());
	    			table.handCards.get(pai1_position).resId = pai1.resId;
	    			table.handCards.get(table.handCardCount - 1).visible = false;
					table.handCards.get(table.handCardCount - 2).visible = false;
					table.handCardCount -= 2;
	    		}else if(pai3_position == table.handCardCount - 2){
	    			pai1.setCode(table.handCards.get(table.handCardCount - 1).getCode());
	    			pai1.resId = table.handCards.get(table.handCardCount - 1).resId;
	    			pai1.flagged = table.handCards.get(table.handCardCount - 1).flagged;
	    			
	    			table.handCards.get(pai1_position).setCode(pai1.getCode());
	    			table.handCards.get(pai1_position).resId = pai1.resId;
	    			table.handCards.get(table.handCardCount - 1).visible = false;
					table.handCards.get(table.handCardCount - 2).visible = false;
					table.handCardCount -= 2;
	    		}else if(pai1_position >= table.handCardCount - 2){
	    			byte rest = (byte) (pai1_position == table.handCardCount - 1 ? table.handCardCount - 2 : table.handCardCount - 1);
	    			table.handCards.get(pai3_position).setCode(table.handCards.get(rest).getCode());
	    			table.handCards.get(pai3_position).resId = table.handCards.get(rest).resId;
	    			table.handCards.get(pai3_position).flagged = table.handCards.get(rest).flagged;
	    			table.handCards.get(table.handCardCount - 1).visible = false;
					table.handCards.get(table.handCardCount - 2).visible = false;
					table.handCardCount -= 2;
					sortHand(table);
	    		}else {
	    			pai1.setCode(table.handCards.get(table.handCardCount - 1).getCode());
	    			pai1.resId = table.handCards.get(table.handCardCount - 1).resId;
	    			
	    			pai3.setCode(table.handCards.get(table.handCardCount - 2).getCode());
	    			pai3.resId = table.handCards.get(table.handCardCount - 2).resId;
	    			
	    			pai1.flagged = table.handCards.get(table.handCardCount - 1).flagged;
	    			pai3.flagged = table.handCards.get(table.handCardCount - 2).flagged;
	    			
	    			table.handCards.get(pai1_position).setCode(pai3.getCode());
		    		table.handCards.get(pai1_position).flagged = pai3.flagged;
		    		table.handCards.get(pai1_position).resId = pai3.resId;
		    			
		    		table.handCards.get(pai3_position).setCode(pai1.getCode());
		    		table.handCards.get(pai3_position).flagged = pai1.flagged;
		    		table.handCards.get(pai3_position).resId = pai1.resId;
		    			
		    		table.handCards.get(table.handCardCount - 1).visible = false;
		    		table.handCards.get(table.handCardCount - 2).visible = false;

		    		table.handCards.get(pai1_position).visible = true;
		    		table.handCards.get(pai3_position).visible = true;
		    		
		    		table.handCardCount -= 2;
		    		sortHand(table);
	    		}
	    		break;
	      // Seats 1 and 2 use the same y shift as the kong case, but only the last two slots are
	      // hidden.
	      case 1:
	    	    	short y3 = layout.player1OptYheight;
		    		for(byte a=0; a<table.handCardCount; a++){
		    			table.handCards.get(a).y += (y3 - 1) * 3;
		    		}
		    		table.handCards.get(table.handCardCount - 1).visible = false;
		    		table.handCards.get(table.handCardCount - 2).visible = false;
		    		table.handCardCount -= 2;
		    	break;
	      case 2:
	    	    	short y5 = layout.player2OptYheight;
		    		for(byte b=0; b<table.handCardCount; b++){
		    			table.handCards.get(b).y -= (y5 - 1) * 3;
		    		}
		    		table.handCards.get(table.handCardCount - 1).visible = false;
		    		table.handCards.get(table.handCardCount - 2).visible = false;
		    		table.handCardCount -= 2;
		        break;
	    }
	    // Publishes the meld the same way as the kong methods do.
	    table.discardCards.get(table.discardCardCount).dirty = true;
	    table.discardCardCount += 1;

	    // Hides the tile that outCard made visible as the last discard, since it has now been
	    // claimed.
	    dsc.countdownTile.visible = false;
    }

	/**
	 * Starting from seat 0's suit, gives seats 2 and 1 the next two values in the cycle 1, 2, 4.
	 * Seat 2 gets the next value and seat 1 the one after it. Example: suit 2 gives seat 2 the
	 * value 4 and seat 1 the value 1. Each seat therefore holds a distinct single bit, which
	 * showRemainingTiles tests with pendingScore & suit.
	 */
	public static void mapServerSeatsToClientSeats(TableInfo[] seats){
		byte i;
		// Only seat 0's suit is read; any value other than 1, 2 or 4 leaves seats 1 and 2
		// unchanged.
		byte serverSuit = seats[0].suit;
		seats[0].rank = 0;
		switch(serverSuit){
			case 1:
				seats[2].suit = 2;
				seats[1].suit = 4;
				break;
			case 2:
				seats[2].suit = 4;
				seats[1].suit = 1;
				break;
			case 4:
				seats[2].suit = 1;
				seats[1].suit = 2;
				break;
		}
		// Logging only; no seat value changes in this loop.
		for(i = 0; i < 3; i++){
			Logger.log("flictServeSeatToClientSeat i = " + i + "serverseat = " + seats[i].suit);
		}
	}
	/****************用整数数组表示的麻将,按照牌值排序********/
	private static void sortTilesByValue(short[] card, byte length){
		byte i, j;
		int temp = 0;
        byte dp, dpi;
        byte p, p1;
		byte n = length;	
		for(j = 0; j < n; j++){
			temp = 0;
			for(i = 0; i < n - 1; i++){
			 	// temp does double duty: it holds the value during a swap and is then set to 1 as
			 	// the "swapped this pass" flag tested after the inner loop.
			 	dp = ( byte ) ( ( card[i] >> 4 ) & 0x0f );
			 	p = ( byte ) ( card[i] & 0x0f );
				dpi = ( byte ) ( ( card[i + 1] >> 4 ) & 0x0f );
				p1 = ( byte ) ( card[i + 1] & 0x0f );
				if( dp < dpi || ( dp == dpi && p > p1 ) ){
					temp = card[i];
					card[i] = card[i+1];
					card[i+1] = ( short ) temp;	
					temp = 1;
				 }
			}
			if( 0 == temp )
				break;
		}
	}
	
	/****************用整数数组表示的麻将,按照牌值排序********/
	private static void sortTilesByCount(short[] card, boolean flag){
		byte i, j;
		int temp = 0;
        byte dp, dpi;
        byte p, p1;
		byte n;	
		// showRemainingTiles passes true for a winning seat whose hand has 3n+2 tiles, keeping
		// that hand's final tile last.
		if(true == flag)
			n = (byte)(card[14] - 1);
		else
			n = (byte)(card[14]);
		for(j = 0; j < n; j++){
			temp = 0;
			for(i = 0; i < n - 1; i++){
			 	dp = ( byte ) ( ( card[i] >> 4 ) & 0x0f );
			 	p = ( byte ) ( card[i] & 0x0f );
				dpi = ( byte ) ( ( card[i + 1] >> 4 ) & 0x0f );
				p1 = ( byte ) ( card[i + 1] & 0x0f );
				if( dp < dpi || ( dp == dpi && p > p1 ) ){
					temp = card[i];
					card[i] = card[i+1];
					card[i+1] = ( short ) temp;	
					temp = 1;
				 }
			}
			if( 0 == temp )
				break;
		}
	}
	/***************查看手指是否按在区域上*****************/
	public static boolean isPointInRect(float l_rec, float t_rec, int width, int height, float x, float y){
		if((x >= l_rec)&&(x <= l_rec + width)&&(y >= t_rec)&&(y <= t_rec + height)){
			return true;
		}else{
			return false;
		}
	}
	
	/******判断触点是否在牌范围内******/
	public static boolean isPointInTile(Header2 card, float x, float y){
		float l = card.x;
		float t = card.y;
		float w = card.getWidth();
		float h = card.getHeight();
		if( x >= l && x <= l + w && y >= t && y <= t + h ){
			return true;
		}else 
			return false;
	}
	/**********判断是否有3张相同的麻将****************/
	public static boolean hasThreeOfKind(short currentPai, TableInfo table){
		byte num = 0;
		byte i;
		boolean flag = false;
		for(i = 0; i < table.handCardCount; i++){
			if(currentPai == table.handCards.get(i).getUnsignedCode()){
				num++;
				if(3 == num)
					break;
			}
		}
		if(3 == num)
			flag = true;
		return flag;
	}

	/*************算出当前对应的图片资源ID*****************/
	private int getTileResIdForSeat(DeskScene dsc, byte seatIndex, short value){
		String name = new StringBuilder().append(dsc.suitChars[seatIndex]).append(
				Short.toString((short)(value + dsc.suitWidths[seatIndex]))).toString();
	      return BitmapLoader.getResourceId(context, name);
	}
	
	/***********获得下一个抽的后墙牌************/
    public static void nextBackWallTile(DeskScene dsc){
    	// From an even slot the walk steps +1 to its partner; from an odd slot it steps -3, which
    	// is the even slot of the previous pair. Example: 10, 11, 8, 9, 6, and 1 wraps to 82. The
    	// guard ends the search on the 85th step, like nextFrontWallTile.
    	int m = 0;
    	while (!dsc.wallCards[dsc.selectedRow].visible){
    		Logger.log("jiepai_back 循环!");
			// The +84 keeps the operand non-negative before the modulo, because Java's % keeps the
			// sign of the left side.
			if(0 == dsc.selectedRow % 2){
				dsc.selectedRow = (short) ((short)(dsc.selectedRow + 1) % 84);
			}else{	
				dsc.selectedRow = (short) (( dsc.selectedRow - 3 + 84 ) % 84);
			}
			if(m++ >= 84) break;
    	}
    	// Hides the found slot and applies one more step, so the next call starts searching from
    	// the following slot in the walk.
    	dsc.wallCards[dsc.selectedRow].visible = false;
    	if(0 == dsc.selectedRow % 2){
			dsc.selectedRow = (short) ((short)(dsc.selectedRow + 1) % 84);
		}else{	
			dsc.selectedRow = (short) (( dsc.selectedRow - 3 + 84 ) % 84);
		}
    }
    
	/**
	 * Records an exposed kong of card. For seat 0 it removes three matching tiles from the hand;
	 * seats 1 and 2 hide their last three slots. All four layers of the new entry show the face
	 * and count is set to card. That count lets computeKongOptions offer the entry again and lets
	 * showAddKong find it.
	 */
	private void showExposedKong(DeskScene dsc, byte seatIndex, short card, MahjongLayout layout) {
    	byte i, a, b, c;
		TableInfo table = dsc.seatGroups[seatIndex];
		Header2 pai1 = new Header2();
		Header2 pai3 = new Header2();
		Header2 pai4 = new Header2();
		// 找到被杠的牌
	    if (0 == seatIndex) {
		    // Three chained searches, each starting after the previous hit. A value that is not
		    // found leaves its index at handCardCount, and the check below turns that into -1 for
		    // all three.
		    for (a = 0; a < table.handCardCount; a++) {
		        if (card == table.handCards.get(a).getUnsignedCode())
		        	break;
		    }
		    for (b = (byte)(a + 1); b < table.handCardCount; b++) {
		        if ((b != a) && (card == table.handCards.get(b).getUnsignedCode()))
		        	break;
	    	}
	    	for (c = (byte)(b + 1); c < table.handCardCount; c++) {
		        if ((c != a) && (c != b) && (card == table.handCards.get(c).getUnsignedCode()))
		        	break;
	    	}
	    	// If any index ran off the end, all three become -1 together, so the single test below
	    	// catches every miss.
	    	if ((a >= table.handCardCount) || (b >= table.handCardCount)
	    			|| (c >= table.handCardCount)) {
	    		a = -1;
	    		b = -1;
	    		c = -1;
	    	}
	    	if (-1 == a || -1 == b || -1 == c) {
	    		Logger.log("showGangPai出错,在用户手上没有找到要杠的牌!");
	    		return;
	    	}
	    } else {
	    	// Seats 1 and 2 are never searched; the indices are set only to keep the compiler's
	    	// definite assignment satisfied.
	    	a = -1;
	    	b = -1;
	    	c = -1;
	    }
	    // The face image comes from getTileResId, so mode 1 adds its "s" name prefix.
	    int mj_value = getTileResId(dsc, seatIndex, card);
	    table.discardCards.get(table.discardCardCount).backLayer.resId = mj_value;
	    table.discardCards.get(table.discardCardCount).middleLayer.resId = mj_value;
	    table.discardCards.get(table.discardCardCount).frontLayer.resId = mj_value;
	    table.discardCards.get(table.discardCardCount).extraLayer.resId = mj_value;
	    table.discardCards.get(table.discardCardCount).count = card;
	    int width;
	    switch(seatIndex){
	      case 0:
	    	    if(1 == GameConfig.mode){
	    	    	width = Math.round(layout.player0OptWidth / GameConfig.scaleX);
	    	    }else{
	    	    	width = (int) layout.player0OptWidth;
	    	    }
	    		for(i=0; i<table.handCardCount; i++){
	    			table.handCards.get(i).x += width * 3 + 8;
	    		}
	    		// All three copies already fill the last three slots, so no tile needs copying and
	    		// no sort is needed.
	    		if((a == table.handCardCount - 3) && (b == table.handCardCount - 2) && (c == table.handCardCount - 1)){
	    			table.handCards.get(a).visible = false;
					table.handCards.get(b).visible = false;
					table.handCards.get(c).visible = false;
					table.handCardCount -= 3;
	    		}else if(b == table.handCardCount - 3){
	    			if(c == table.handCardCount - 2){
	    				pai1.setCode(table.handCards.get(table.handCardCount - 1).getCode());
	    				pai1.resId = table.handCards.get(table.handCardCount - 1).resId;
	    			}else if(c == table.handCardCount - 1){
	    				pai1.setCode(table.handCards.get(table.handCardCount - 2).getCode());
	    				pai1.resId = table.handCards.get(table.handCardCount - 2).resId;
	    			}else Logger.log("showGangPai  出错1111");
	    			table.handCards.get(a).setCode(pai1.getCode());
	    			table.handCards.get(a).resId = pai1.resId;
	    			table.handCards.get(table.handCardCount - 1).visible = false;
	    			table.handCards.get(table.handCardCount - 2).visible = false;
	    			table.handCards.get(table.handCardCount - 3).visible = false;
					table.handCardCount -= 3;
					sortHand(table);
	    		}else if(b == table.handCardCount - 2){
	    			if(c == table.handCardCount - 1){
	    				pai1.setCode(table.handCards.get(table.handCardCount - 3).getCode());
	    				pai1.resId = table.handCards.get(table.handCardCount - 3).resId;
	    				
	    				table.handCards.get(a).setCode(pai1.getCode());
		    			table.handCards.get(a).resId = pai1.resId;
		    			table.handCards.get(table.handCardCount - 1).visible = false;
		    			table.handCards.get(table.handCardCount - 2).visible = false;
		    			table.handCards.get(table.handCardCount - 3).visible = false;
						table.handCardCount -= 3;
						sortHand(table);
	    			}else Logger.log("showGangPai   出错2222");
	    		}else if(c == table.handCardCount - 3){
	    			pai1.setCode(table.handCards.get(table.handCardCount - 1).getCode());
    				pai1.resId = table.handCards.get(table.handCardCount - 1).resId;
    						
    				pai3.setCode(table.handCards.get(table.handCardCount - 2).getCode());
    				pai3.resId = table.handCards.get(table.handCardCount - 2).resId;
    						
    				table.handCards.get(a).setCode(pai3.getCode());
    				table.handCards.get(a).resId = pai3.resId;
    				
    				table.handCards.get(b).setCode(pai1.getCode());
    				table.handCards.get(b).resId = pai1.resId;
    				
	 				table.handCards.get(table.handCardCount - 1).visible = false;
	    			table.handCards.get(table.handCardCount - 2).visible = false;
	    			table.handCards.get(table.handCardCount - 3).visible = false;

	    			table.handCards.get(a).visible = true;
	    			table.handCards.get(b).visible = true;

					table.handCardCount -= 3;
					sortHand(table);
	    		}else if(c == table.handCardCount - 2){
	    			pai1.setCode(table.handCards.get(table.handCardCount - 1).getCode());
    				pai1.resId = table.handCards.get(table.handCardCount - 1).resId;
    						
    				pai3.setCode(table.handCards.get(table.handCardCount - 3).getCode());
    				pai3.resId = table.handCards.get(table.handCardCount - 3).resId;
    						
    				table.handCards.get(a).setCode(pai3.getCode());
    				table.handCards.get(a).resId = pai3.resId;
    				
    				table.handCards.get(b).setCode(pai1.getCode());
    				table.handCards.get(b).resId = pai1.resId;
    				
	 				table.handCards.get(table.handCardCount - 1).visible = false;
	    			table.handCards.get(table.handCardCount - 2).visible = false;
	    			table.handCards.get(table.handCardCount - 3).visible = false;

	    			table.handCards.get(a).visible = true;
	    			table.handCards.get(b).visible = true;
	    			
					table.handCardCount -= 3;
					sortHand(table);
	    		}else if(c == table.handCardCount - 1){
	    			pai1.setCode(table.handCards.get(table.handCardCount - 2).getCode());
    				pai1.resId = table.handCards.get(table.handCardCount - 2).resId;
    						
    				pai3.setCode(table.handCards.get(table.handCardCount - 3).getCode());
    				pai3.resId = table.handCards.get(table.handCardCount - 3).resId;
    						
    				table.handCards.get(a).setCode(pai3.getCode());
    				table.handCards.get(a).resId = pai3.resId;
    				
    				table.handCards.get(b).setCode(pai1.getCode());
    				table.handCards.get(b).resId = pai1.resId;
    				
	 				table.handCards.get(table.handCardCount - 1).visible = false;
	    			table.handCards.get(table.handCardCount - 2).visible = false;
	    			table.handCards.get(table.handCardCount - 3).visible = false;

	    			table.handCards.get(a).visible = true;
	    			table.handCards.get(b).visible = true;

					table.handCardCount -= 3;
					sortHand(table);
	    		}else{
	    			table.handCards.get(a).visible = false;
	    			table.handCards.get(b).visible = false;
	    			table.handCards.get(c).visible = false;
	    			
	    			pai1.setCode(table.handCards.get(table.handCardCount - 1).getCode());
    				pai1.resId = table.handCards.get(table.handCardCount - 1).resId;
    						
    				pai3.setCode(table.handCards.get(table.handCardCount - 2).getCode());
    				pai3.resId = table.handCards.get(table.handCardCount - 2).resId;
    				
    				pai4.setCode(table.handCards.get(table.handCardCount - 3).getCode());
    				pai4.resId = table.handCards.get(table.handCardCount - 3).resId;
    						
    				table.handCards.get(a).setCode(pai3.getCode());
    				table.handCards.get(a).resId = pai3.resId;
    				
    				table.handCards.get(b).setCode(pai1.getCode());
    				table.handCards.get(b).resId = pai1.resId;
    				
    				table.handCards.get(c).setCode(pai4.getCode());
    				table.handCards.get(c).resId = pai4.resId;
    				
	 				table.handCards.get(table.handCardCount - 1).visible = false;
	    			table.handCards.get(table.handCardCount - 2).visible = false;
	    			table.handCards.get(table.handCardCount - 3).visible = false;

	    			table.handCards.get(a).visible = true;
	    			table.handCards.get(b).visible = true;
	    			table.handCards.get(c).visible = true;

					table.handCardCount -= 3;
					sortHand(table);
	    		}
	    		break;
	      // Seats 1 and 2 use the y shift already used for other melds and hide three slots.
	      case 1:
	    	    	short y3 = layout.player1OptYheight;
		    		for(i=0; i<table.handCardCount; i++){
		    			table.handCards.get(i).y += (y3 - 1) * 3;
		    		}
		    		table.handCards.get(table.handCardCount - 1).visible = false;
	    			table.handCards.get(table.handCardCount - 2).visible = false;
	    			table.handCards.get(table.handCardCount - 3).visible = false;

	    			table.handCardCount -= 3;
		    	break;
	      case 2:
	    	    	short y5 = layout.player2OptYheight;
		    		for(i=0; i<table.handCardCount; i++){
		    			table.handCards.get(i).y -= (y5 - 1) * 3;
		    		}
		    		table.handCards.get(table.handCardCount - 1).visible = false;
	    			table.handCards.get(table.handCardCount - 2).visible = false;
	    			table.handCards.get(table.handCardCount - 3).visible = false;

	    			table.handCardCount -= 3;
		    	break;
	    }
	    // Publishes the meld and hides the claimed discard, as showChiOrPong does.
	    table.discardCards.get(table.discardCardCount).dirty = true;
	    table.discardCardCount += 1;
	    dsc.countdownTile.visible = false;
  }
    
    /**
     * 检测一手牌里面有没有2张相同的麻将
     */
    public static boolean hasTwoOfKind( short card, TableInfo table ){
    	byte count = 0;
    	byte i;
    	boolean flag = false;
    	for( i = 0; i < table.handCardCount; i++ ){
    		if( card == table.handCards.get( i ).getUnsignedCode() ){
    			count++;
    			if( 2 == count ) break;
    		}
    	}
    	if( count > 1 )
    		flag = true;
    	return flag;
    }
    
    /**
     * Same name scheme as getTileResIdForSeat. In mode 1 an "s" is put in front of the name, so
     * the lookup resolves to a different image set.
     */
    public final int getTileResId( DeskScene dsc, byte seatIndex, short value ){
    	String name = new StringBuilder().append( dsc.suitChars[seatIndex] ).append( 
    			Short.toString((short)( value + dsc.suitWidths[seatIndex] )) ).toString(); 
    	String name1 =  name;
    	// The prefix depends only on the global mode, not on the seat.
    	if( 1 == GameConfig.mode )
    		name1 = "s" + name1;
        return BitmapLoader.getResourceId( context, name1 );
    }
    
    /**
     * Returns a 5-slot array. Slots 0 to 3 hold distinct hand values with three or four copies,
     * because each tile counts only the other matching tiles, so 2 or 3. Slot 4 holds how many
     * values were stored. Example: a hand with three 17s and four 20s yields {17, 20, 0, 0, 2}.
     */
    public static short[] collectKongCandidates(TableInfo table){
    	short[] result = new short[5];
    	byte result_idx = 0;
    	byte i, j, k;
    	short mj_val = 0;
    	byte count = 0;
    	byte hand_count = table.handCardCount;
    	// Each slot is visited, so a value with three copies is examined three times; the
    	// duplicate check below keeps it to one entry.
    	for(i = 0; i < hand_count; i++){
    		mj_val = table.handCards.get(i).getUnsignedCode();
    		// Duplicates are tested against slots 0 to 3, which start at 0, so a tile whose code
    		// is 0 always looks already stored and is never collected.
    		for(k = 0; k < 4; k++){
    			if(mj_val == result[k]){
    				break;
    			}
    		}
    		if(k >= 4){
    	    	count = 0;
	    		// j != i excludes the tile itself, so count is the number of other copies.
	    		for(j = 0; j < hand_count; j++){
	    			if((j != i) && (mj_val == table.handCards.get(j).getUnsignedCode())){
	    				count++;
	    			}
	    		}
	    		if((2 == count) || (3 == count)){
	    			result[result_idx] = mj_val;
	    			result_idx++;
	    		}
    		}
    	}
    	// The count is written last, after every stored value, into the slot reserved for it.
    	result[4] = result_idx;
    	return result;
    }
    
    /**
     * Rebuilds the first three gangPanel items as kong choices for seat 0 and returns how many
     * were offered. Concealed choices get stake 32 and add-kong choices get stake 64, the same
     * numbers handleOperation uses as operation codes. Every choice takes its image and code from
     * a hand tile. Items 0 to 6 are cleared first, so a choice always lands in the lowest free
     * item.
     */
    public static byte computeKongOptions(DeskScene dsc){  
    	TableInfo handSeat = dsc.seatGroups[0];
    	byte j, i, m, k;
    	short majiang_value = 0;
    	ImageInfo gangPanel = dsc.gangPanel;
    	// Resetting occupied, stake and code on all seven items ensures that no choice from an
    	// earlier call survives.
    	for (i = 0; i < 7; i++) {
    		gangPanel.items.get(i).occupied = false;
	        gangPanel.items.get(i).stake = 0;
	        gangPanel.items.get(i).setCode((short)0);
    	}
    	gangPanel.loaded = false;
    	// When seatTotals[0] is 1, only the last hand tile is checked, against three copies
    	// earlier in the hand; otherwise every slot is examined.
    	if(1 == dsc.seatTotals[0]){
    		byte pos = (byte)(handSeat.handCardCount - 1);
    		majiang_value = handSeat.handCards.get(handSeat.handCardCount - 1).getUnsignedCode();
    		List<Header2> handCards = handSeat.handCards;
    		m = 0;
    	    byte hand_count = handSeat.handCardCount;
    	    // The search covers only the slots before the last tile and stops once m passes 2, so
    	    // m == 3 means four copies including the last tile. Example: 5, 5, 5 earlier with 5
    	    // last gives m = 3.
    	    for(k=0; k<hand_count-1; k++){
    	      if(handCards.get(k).getUnsignedCode() == majiang_value){
    	        m++;
    	        if(m > 2){
    	          break;
    	        }
    	      }
    	    }
    	    // In this branch j is set to 1 rather than incremented, so it reports at most one
    	    // choice at this point.
    	    if((3 == m)){
    	      if(!dsc.gangPanel.items.get(0).occupied){
    	    	j = 1;
    	    	dsc.gangPanel.items.get(0).resId = handSeat.handCards.get(pos).resId;
    	    	dsc.gangPanel.items.get(0).setCode(majiang_value);
    	    	dsc.gangPanel.items.get(0).stake = 32;
    	    	dsc.gangPanel.items.get(0).occupied = true;
    	      }else if(!dsc.gangPanel.items.get(1).occupied){
    	    	j = 1;
    	    	dsc.gangPanel.items.get(1).resId = handSeat.handCards.get(pos).resId;
    	    	dsc.gangPanel.items.get(1).setCode(majiang_value);
    	    	dsc.gangPanel.items.get(1).stake = 32;
    	    	dsc.gangPanel.items.get(1).occupied = true;
    	      }else if(!dsc.gangPanel.items.get(2).occupied){
    	    	j = 1;
    	    	dsc.gangPanel.items.get(2).resId = handSeat.handCards.get(pos).resId;
    	    	dsc.gangPanel.items.get(2).setCode(majiang_value);
    	    	dsc.gangPanel.items.get(2).stake = 32;
    	    	dsc.gangPanel.items.get(2).occupied = true;
    	      }else{
    	    	j = 0; 
    	      }
    	    }else{
    	    	j = 0;
    	    }
    	}else{
	    	j = 0;
	    	// Scans every slot for a concealed four-of-a-kind, adding up to three choices.
	    	for(byte a=0; a<handSeat.handCardCount; a++){
	    		majiang_value = handSeat.handCards.get(a).getUnsignedCode();
	    		List<Header2> handCards = handSeat.handCards;
	    		m = 0;
	    	    byte hand_count = handSeat.handCardCount;
	    	    // Counting starts after slot a, so only the first copy of a set sees three later
	    	    // copies. Example: copies at slots 2, 4, 6 and 9; a = 2 finds m = 3, while a = 4
	    	    // finds only 2 and is skipped. Each set is therefore offered once.
	    	    for(k=(byte) (a+1); k<hand_count; k++){
	    	      if(handCards.get(k).getUnsignedCode() == majiang_value){
	    	        m++;
	    	        if(m > 2){
	    	          break;
	    	        }
	    	      }
	    	    }
	    	    if((3 == m)){
	    	      if(!dsc.gangPanel.items.get(0).occupied){
	    	    	j++;
	    	    	dsc.gangPanel.items.get(0).resId = handSeat.handCards.get(a).resId;
	    	    	dsc.gangPanel.items.get(0).setCode(handSeat.handCards.get(a).getUnsignedCode());
	    	    	dsc.gangPanel.items.get(0).stake = 32;
	    	    	dsc.gangPanel.items.get(0).occupied = true;
	    	      }else if(!dsc.gangPanel.items.get(1).occupied){
	    	    	j++;
	    	    	dsc.gangPanel.items.get(1).resId = handSeat.handCards.get(a).resId;
	    	    	dsc.gangPanel.items.get(1).setCode(handSeat.handCards.get(a).getUnsignedCode());
	    	    	dsc.gangPanel.items.get(1).stake = 32;
	    	    	dsc.gangPanel.items.get(1).occupied = true;
	    	      }else if(!dsc.gangPanel.items.get(2).occupied){
	    	    	j++;
	    	    	dsc.gangPanel.items.get(2).resId = handSeat.handCards.get(a).resId;
	    	    	dsc.gangPanel.items.get(2).setCode(handSeat.handCards.get(a).getUnsignedCode());
	    	    	dsc.gangPanel.items.get(2).stake = 32;
	    	    	dsc.gangPanel.items.get(2).occupied = true;
	    	      }
	    	    }
	    	}
    	}
    	
    	
    	// Add-kong pass: every published meld whose count matches the last hand tile adds a
    	// stake-64 choice.
    	for (i = 0; i < handSeat.discardCardCount; i++) {
    	      Logger.log("opt :draw = " + handSeat.discardCards.get(i).dirty + " mj_value = " + handSeat.discardCards.get(i).count);
    	      // Entries with count 145 come from showConcealedKong, and a count of 0 is what
    	      // handleOperation writes when it takes a tile from an entry; both are excluded. Only
    	      // the last hand tile is compared, not the whole hand.
    	      if (handSeat.discardCards.get(i).dirty && ((handSeat.discardCards.get(i).count != 0) && (handSeat.discardCards.get(i).count != 145))) {
      	        majiang_value = handSeat.handCards.get(handSeat.handCardCount - 1).getUnsignedCode();
    	        byte pos = (byte)(handSeat.handCardCount - 1);
    	        if (handSeat.discardCards.get(i).count == majiang_value){
    	          if(!dsc.gangPanel.items.get(0).occupied){
      	            j = (byte) (j + 1);
      	            dsc.gangPanel.items.get(0).resId = handSeat.handCards.get(pos).resId;
      	            dsc.gangPanel.items.get(0).setCode(majiang_value);                
      	            dsc.gangPanel.items.get(0).stake = 64;
      	            dsc.gangPanel.items.get(0).occupied = true;
      	          }else if(!dsc.gangPanel.items.get(1).occupied){
      	            j = (byte) (j + 1);
      	            dsc.gangPanel.items.get(1).resId = handSeat.handCards.get(pos).resId;
      	            dsc.gangPanel.items.get(1).setCode(majiang_value);                
      	            dsc.gangPanel.items.get(1).stake = 64;
      	            dsc.gangPanel.items.get(1).occupied = true;
      	          }else if(!dsc.gangPanel.items.get(2).occupied){
      	            j = (byte) (j + 1);
      	            dsc.gangPanel.items.get(2).resId = handSeat.handCards.get(pos).resId;
      	            dsc.gangPanel.items.get(2).setCode(majiang_value);                
      	            dsc.gangPanel.items.get(2).stake = 64;
      	            dsc.gangPanel.items.get(2).occupied = true;
      	          }
    	        } 
    	      } 
    	 }
    	 return j;
    }
	
	/**
	 * Upgrades an existing meld to a kong with one more tile. It finds the first meld entry whose
	 * count equals card, changes that entry's extraLayer image, records which entry and seat were
	 * changed in liangTileIndex, and removes one tile from the hand. If no entry matches, neither
	 * the table nor the hand changes.
	 */
	private static void showAddKong(DeskScene dsc, byte seatIndex, short card)
    {
        byte a, b;
        TableInfo table = dsc.seatGroups[seatIndex];
        Header2 pai1 = new Header2();
        byte pai_index = -1;

        // Only seat 0 needs the tile's position; seats 1 and 2 simply lose their last slot below.
        if (0 == seatIndex)
        {
            for (a = 0; a < table.handCardCount; a++)
            {
                if (card == table
                        .handCards.get(a).getUnsignedCode())
                {
                    pai_index = a;
                    break;
                }
            }
            
            if(pai_index == -1)
            {
                Logger.log("showKaiGang出错，在用户手上没有找到要杠的牌!");
                return;
            }
        }
        
      // The count is copied into a byte before the loop, so the entry search is limited to the
      // first 127 entries.
      byte discard_count = (byte) table.discardCardCount;

      for (b = 0; b < discard_count; b++)
      {
         // The first matching entry wins. Copying backLayer's image over extraLayer replaces the
         // image that entry's fourth layer showed.
         if (table.discardCards
                  .get(b).count == card)
         {
            Logger.log("找到碰杠的牌  牌值为:" + card);
            /**************   把原来的暗杠效果去掉的标志   ***************/
            table.discardCards.get(b).extraLayer.resId = table.discardCards.get(b).backLayer.resId;
            // Packs the entry index into the low 4 bits and the seat into the high 4 bits.
            // Example: entry 3 for seat 2 gives 0x23. handleOperation unpacks it with >> 4 and &
            // 0x0f, and drawTile resets it to -1. Only entry indices 0 to 15 survive the mask.
            dsc.liangTileIndex = (byte) ((b & 0x0f) | ((seatIndex << 4) & 0xf0));
            // Seats 1 and 2 drop their last slot and leave, so the seat-0 code below never runs
            // for them.
            if (0 != seatIndex)
            {
               table.handCards.get(table.handCardCount - 1).visible = false;
               table.handCardCount--;
               break;
            }
            // The slot that held the tile is hidden first; if it is not the last slot, it is
            // refilled from the last slot below.
            table.handCards.get(pai_index).visible = false;

            pai1.setCode(table.handCards.get(table.handCardCount - 1).getCode());
            pai1.resId = table.handCards.get(table.handCardCount - 1).resId;
              
            // The last slot's code and resId move into the freed slot, which is shown again, and
            // sortHand restores order. If the tile was already last, dropping the count removes
            // it.
            if (pai_index != dsc.seatGroups[seatIndex].handCardCount - 1)
            {
               table.handCards.get(pai_index).setCode(pai1.getCode());
               table.handCards.get(pai_index).resId = pai1.resId;
               table.handCards.get(table.handCardCount - 1).visible = false;
               table.handCards.get(pai_index).visible = true;
               table.handCardCount--;
               sortHand(table);
            }
            else
           	 table.handCardCount--;
            break;
         }
      }
    }
	
    /**
     * 打牌方法 
     */
    public final void outCard(byte seatIndex, short card, DeskScene dsc, MahjongLayout layout)
    {
    	// Discards card for a seat. The seat index is first converted to the local view, then one
    	// tile is removed from that seat's hand and the discard is shown as dsc.countdownTile at
    	// the seat's out position, with outBar restarted at frame 0 and its state set to the seat.
    	// countdownTile's image comes from the code it already holds; this method does not set
    	// that code. Any exception, including an InterruptedException from the sleeps, is only
    	// logged, leaving whatever steps had already run in place.
    	try
        {
            byte i, j;
            short card_index = 0;

            // All later indexing uses this local seat, which BitmapLoader.toLocalSeat derives from
            // seat 0's suit.
            seatIndex = BitmapLoader.toLocalSeat(seatIndex, dsc.seatGroups[0].suit);
            
            Header2 pai1 = new Header2();

            switch (seatIndex)
            {
              case 0:
            	  	dsc.seatGroups[seatIndex].handCards.get(dsc.seatGroups[seatIndex].handCardCount - 1).x -= 10;
            	  	// If selectedSlot is out of range, the first slot holding card is used. If it
            	  	// is in range, it is trusted only when it really holds card; otherwise the
            	  	// first match is searched. selectedSlot is reset to -1 only on the in-range
            	  	// path.
            	  	if(dsc.selectedSlot < 0 || dsc.selectedSlot >= dsc.seatGroups[seatIndex].handCardCount){
            	  		card_index = -1;
            	  		for(j=0; j<dsc.seatGroups[seatIndex].handCardCount; j++){
		                  Logger.log("outcard2 手牌： " + dsc.seatGroups[seatIndex].handCards.get(j).getUnsignedCode());
		                  if(card == dsc.seatGroups[seatIndex].handCards.get(j).getUnsignedCode()){
		                	  card_index = j;
		                	  break;
		                  }
            	  		}
	                }else{
	                	if(card != dsc.seatGroups[seatIndex].handCards.get(dsc.selectedSlot).getUnsignedCode()){
	                		card_index = -1;
	                		for(j=0; j<dsc.seatGroups[seatIndex].handCardCount; j++){
			                  Logger.log("outcard1 手牌： " + dsc.seatGroups[seatIndex].handCards.get(j).getUnsignedCode());
			                  if(card == dsc.seatGroups[seatIndex].handCards.get(j).getUnsignedCode()){
			                	  card_index = j;
			                	  break;
			                  }
		                	}
	                	}else card_index = dsc.selectedSlot;
	                	// Clearing the selection means a later discard cannot reuse a stale slot.
	                	dsc.selectedSlot = -1;
	                }
                    Logger.log("in outCard :card_index = " + card_index);
                    if(-1 == card_index)
                    {
                          Logger.log("打牌里面出错了,在用户手上没有找到对应的牌!");
                          return;
                    }else{
                    	// The chosen slot is hidden and takes the last slot's y, so a tile copied
                    	// into it below keeps the last tile's row position.
                    	dsc.seatGroups[seatIndex].handCards.get(card_index).visible = false;
                    	dsc.seatGroups[seatIndex].handCards.get(card_index).y = dsc.seatGroups[seatIndex].handCards.get(dsc.seatGroups[seatIndex].handCardCount - 1).y;
                    	pai1.setCode(dsc.seatGroups[seatIndex].handCards.get(dsc.seatGroups[seatIndex].handCardCount - 1).getCode());
                    	pai1.resId = dsc.seatGroups[seatIndex].handCards.get(dsc.seatGroups[seatIndex].handCardCount - 1).resId;
                    	pai1.flagged = dsc.seatGroups[seatIndex].handCards.get(dsc.seatGroups[seatIndex].handCardCount - 1).flagged;
                    	dsc.countdownTile.resId = getTileResIdForSeat(dsc, seatIndex, dsc.countdownTile.getUnsignedCode());
                    	// Blocks the calling thread for 90 ms between display steps; it is the
                    	// same for all three seats.
                    	Thread.sleep(90);
                    	dsc.countdownTile.x = layout.player0OutcardLeft;
                    	dsc.countdownTile.y = layout.player0OutcardTop;
                    	dsc.outBar.frameIndex = 0;
                      	dsc.outBar.state = 0;
                      	dsc.outBar.lastFrameTime = System.currentTimeMillis();
                    	dsc.countdownTile.visible = true;
                    	dsc.flagV = true;
                    	// If the discard was not the last tile, the last slot's code, resId and
                    	// flagged move into the freed slot, the last slot is hidden, the count
                    	// drops and the hand is re-sorted. Example: count 14, discard from slot 3:
                    	// slot 13 moves into slot 3, and the count becomes 13. If the discard was
                    	// the last tile, only the count drops.
                    	if(card_index != dsc.seatGroups[seatIndex].handCardCount - 1){
	                    	dsc.seatGroups[seatIndex].handCards.get(card_index).setCode(pai1.getCode());
	                    	dsc.seatGroups[seatIndex].handCards.get(card_index).resId = pai1.resId;
	                    	dsc.seatGroups[seatIndex].handCards.get(card_index).visible = true;
	                    	dsc.seatGroups[seatIndex].handCards.get(card_index).flagged = pai1.flagged;
	                    	Thread.sleep(90);
	                    	dsc.seatGroups[seatIndex].handCards.get(dsc.seatGroups[seatIndex].handCardCount - 1).visible = false;
	                    	dsc.seatGroups[seatIndex].handCardCount--;
	                    	TableActions.sortHand(dsc.seatGroups[0]);
                    	}else{
                    		dsc.seatGroups[seatIndex].handCardCount--;
                    	}
                    }
                    break;
              // Seat 1's tiles are not tracked by value, so the slot that blinks out is picked at
              // random.
              case 1:
            	  	dsc.seatGroups[seatIndex].handCards.get(dsc.seatGroups[seatIndex].handCardCount - 1).y -= 10;
		            // Math.random() * 100 % count gives a slot in 0 to count - 1. Example: 0.57 *
		            // 100 = 57, and 57 % 13 = 5. When seatTotals[1] is 1 the last slot is used
		            // instead.
		            i = (byte)(Math.random() * 100 % dsc.seatGroups[seatIndex].handCardCount);
		    		if(1 == dsc.seatTotals[1]){
		    			i = (byte)(dsc.seatGroups[seatIndex].handCardCount - 1);
		    		}
	                Logger.log("1:card_index = " + i);
	                dsc.seatGroups[seatIndex].handCards.get(i).visible = false;	
	                dsc.countdownTile.resId = getTileResIdForSeat(dsc, seatIndex, dsc.countdownTile.getUnsignedCode());
                    Thread.sleep(90);
	                dsc.countdownTile.x = layout.player1OutcardLeft;
                    dsc.countdownTile.y = layout.player1OutcardTop;
                    dsc.outBar.frameIndex = 0;
                    dsc.outBar.state = 1;
                    dsc.outBar.lastFrameTime = System.currentTimeMillis();
	                dsc.countdownTile.visible = true;
	                dsc.flagV = true;
                    dsc.seatGroups[seatIndex].handCards.get(i).visible = true;
                    dsc.seatGroups[seatIndex].handCards.get(dsc.seatGroups[seatIndex].handCardCount - 1).visible = false;
                    dsc.seatGroups[seatIndex].handCardCount--;
              break;
            case 2:
            	dsc.seatGroups[seatIndex].handCards.get(dsc.seatGroups[seatIndex].handCardCount - 1).y += 10;
	            i = (byte)(Math.random() * 100 % dsc.seatGroups[seatIndex].handCardCount);
	    		if(1 == dsc.seatTotals[2]){
	    			i = (byte)(dsc.seatGroups[seatIndex].handCardCount - 1);
	    		}
                Logger.log("3:card_index = " + i);
                dsc.seatGroups[seatIndex].handCards.get(i).visible = false;
                dsc.countdownTile.resId = getTileResIdForSeat(dsc, seatIndex, dsc.countdownTile.getUnsignedCode());
                Thread.sleep(90);
            	dsc.countdownTile.x = layout.player2OutcardLeft;
        	    dsc.countdownTile.y = layout.player2OutcardTop;
	        	dsc.outBar.frameIndex = 0;
	            dsc.outBar.state = 2;
	            dsc.outBar.lastFrameTime = System.currentTimeMillis();
                dsc.countdownTile.visible = true;
                dsc.flagV = true;
                dsc.seatGroups[seatIndex].handCards.get(i).visible = true;
                dsc.seatGroups[seatIndex].handCards.get(dsc.seatGroups[seatIndex].handCardCount - 1).visible = false;
                dsc.seatGroups[seatIndex].handCardCount--;
                break;
            }
        }
        catch (Exception ex){
        	Logger.log("Exception in outCard err:" + ex.toString());
        }  
   }
    
   /**
    * 显示暗拦的牌
    */
   public final void showConcealedStacks(Packet packet, TableInfo table,
			MahjongLayout layout, byte seatIndex, DeskScene desk) {
	   // Lays out revealed tiles for seat 1 or 2 from a packet. data[1] is a group count, each
	   // group filling 3 slots with the seat's back image, and data[2] is how many face tiles
	   // follow, read from data[4] onward. Slots are chained from slot 0: each tile sits one
	   // MjOuthand step from the previous, and slot 0 itself gets a fixed nudge (scaled in mode
	   // 1). Seat 0 only has its values read and sorted.
	   byte i, a, b, c;
		byte anDao_cnt = packet.data[1];
		byte anDaoNum = packet.data[2];
		// Sized from the packet's own count byte, so a negative data[2] would make this allocation
		// throw.
		short[] anDao_pai = new short[ anDaoNum ];
		a = 0;
		Logger.log("showLiang anDao_num = " + anDao_cnt + "  倒铺麻将的数目 : "
				+ anDaoNum);
		for (i = 0; i < anDaoNum; i++) {
			// & 0xff reads each byte as unsigned. Example: the byte -3 becomes 253.
			anDao_pai[i] = ( short ) ( packet.data[i + 4] & 0xff );
		}
		// Sorted into the same order sortHand uses, so the face tiles appear in hand order.
		sortTilesByValue( anDao_pai, anDaoNum);
		// Back-image slots come first, a running from 0 to anDao_cnt * 3 - 1.
		if (anDao_cnt > 0) {
			for (c = 0; c < anDao_cnt * 3; c++) {   
				if (1 == seatIndex) {
					if (a > 0) {
						table.handCards.get(a).x = (short) (table.handCards.get(a - 1).x - layout.player1MjOuthandXwidth);
						table.handCards.get(a).y = (short) (table.handCards.get(a - 1).y
								+ layout.player1MjOuthandYheight);
					} else {
						if (1 == GameConfig.mode) {
							table.handCards.get(0).x -= 5 * GameConfig.scaleX;
							table.handCards.get(0).y += 15 * GameConfig.scaleY;
						} else {
							table.handCards.get(0).x -= 13;
							table.handCards.get(0).y += 15;
						}
					}
					table.handCards.get(a).offsetX = 0;
					table.handCards.get(a).offsetY = 0;
					table.handCards.get(a).resId = desk.backBitmapIds[1];
					a = (byte) (a + 1);
				} else if (2 == seatIndex) {
					if (a > 0) {
						table.handCards.get(a).x = (short) (table.handCards.get(a - 1).x - layout.player2MjOuthandXwidth);
						table.handCards.get(a).y = (short) (table.handCards.get(a - 1).y - layout.player2MjOuthandYheight);
					} else {
						if (1 == GameConfig.mode)
							table.handCards.get(0).x -= 5 * GameConfig.scaleX;
						else
							table.handCards.get(0).x -= 5;
					}
					table.handCards.get(a).offsetX = 0;
					table.handCards.get(a).offsetY = 0;
					table.handCards.get(a).resId = desk.backBitmapIds[2];
					a = (byte) (a + 1);
				}
			}
		}
		// Face tiles continue right after the back-image slots. When any groups exist, b starts
		// above 0, so slot 0 is not nudged twice.
		b = (byte)(anDao_cnt * 3);	
		for(c = 0; c < anDaoNum; c++){
			if(1 == seatIndex){
				if(b > 0){
					table.handCards.get(b).x = (short) (table.handCards.get(b - 1).x - layout.player1MjOuthandXwidth);
					table.handCards.get(b).y = (short) (table.handCards.get(b - 1).y + layout.player1MjOuthandYheight);
				}else{
					if(1 == GameConfig.mode){
						table.handCards.get(0).x -= 13 * GameConfig.scaleX;
						table.handCards.get(0).y += 15 * GameConfig.scaleY;
					}else{
						table.handCards.get(0).x -= 13;
						table.handCards.get(0).y += 15;
					}
				}
				table.handCards.get(b).offsetX = 0;
				table.handCards.get(b).offsetY = 0;
				table.handCards.get(b).resId = getTileResId(desk, seatIndex, anDao_pai[c]);
				b = (byte)(b + 1);
			}else if(2 == seatIndex){
				if(b > 0){
					table.handCards.get(b).x = (short) (table.handCards.get(b - 1).x - layout.player2MjOuthandXwidth);
					table.handCards.get(b).y = (short) (table.handCards.get(b - 1).y - layout.player2MjOuthandYheight);
				}else{
					if(1 == GameConfig.mode)
						table.handCards.get(0).x -= 5 * GameConfig.scaleX;
					else
						table.handCards.get(0).x -= 5;
				}
				table.handCards.get(b).offsetX = 0;
				table.handCards.get(b).offsetY = 0;
				table.handCards.get(b).resId = getTileResId(desk, seatIndex, anDao_pai[c]);
				b = (byte)(b + 1);
			}
		}
	}
   
   	/**
   	 * Puts a drawn tile into slot handCardCount of the seat, with a computed position, then
   	 * increments the count. For seat 0 the tile gets its face image and, unless seatTotals[0] is
   	 * 1, a flag when its value appears in gangValues. Other seats show the draw image. If a
   	 * claimed discard is pending on huTileIndex, it is moved onto that seat's pile. Exceptions are
   	 * only logged.
   	 */
   	public final void drawTile(byte seatIndex, DeskScene dsc,
			int packetValue, MahjongLayout layout) {
	   	// Keeps the low 16 bits of the packet as the tile code. Example: 0x10023 gives 0x23, which
	   	// is 35. A value above 0x7fff becomes negative after the short cast.
	   	short majiang_value = (short) (packetValue & 0xffff);
		Logger.log("jiepai value: "+majiang_value);
		try {
			// Only the low 4 bits of seatIndex identify the seat before conversion to the local
			// view.
			byte effectSeatIndex = BitmapLoader.toLocalSeat((byte)(seatIndex & 0x0f), dsc.seatGroups[0].suit);
			short mj_x = 0, mj_y = 0;
			// With exactly 12 tiles the target slot's stored coordinates are reused. Otherwise the
			// position is computed from slot 0. Example for seat 0: slot 0 at x 20, count 10 and
			// width 40 give x = 20 + 400 + 10 = 430, with y at the hand row top + 6.
			if(12 == dsc.seatGroups[effectSeatIndex].handCardCount){
				mj_x = dsc.seatGroups[effectSeatIndex].handCards.get(dsc.seatGroups[effectSeatIndex].handCardCount).x;
                mj_y = dsc.seatGroups[effectSeatIndex].handCards.get(dsc.seatGroups[effectSeatIndex].handCardCount).y;
			}else{
				// Seats 1 and 2 step diagonally with the in-hand sizes, or with the out-hand sizes
				// when their seatTotals entry is 1. The 10 adds a gap after the last tile in the
				// seat's direction.
				switch(effectSeatIndex){
					case 0 :
						mj_x = (short) (dsc.seatGroups[effectSeatIndex].handCards.get(0).x + dsc.seatGroups[effectSeatIndex].handCardCount
								* layout.player0MjInhandWidth + 10);
						mj_y = (short) (layout.player0MjInhandTop + 6);
						break;
					case 1:
						if(dsc.seatTotals[1] != 1){
							mj_x = (short) (dsc.seatGroups[effectSeatIndex].handCards.get(0).x - dsc.seatGroups[effectSeatIndex].handCardCount
									* layout.player1MjInhandXwidth);
							mj_y = (short) (dsc.seatGroups[effectSeatIndex].handCards.get(0).y + dsc.seatGroups[effectSeatIndex].handCardCount
									* layout.player1MjInhandYheight + 10);
						}else{
							mj_x = (short) (dsc.seatGroups[effectSeatIndex].handCards.get(0).x - dsc.seatGroups[effectSeatIndex].handCardCount
									* layout.player1MjOuthandXwidth);
							mj_y = (short) (dsc.seatGroups[effectSeatIndex].handCards.get(0).y + dsc.seatGroups[effectSeatIndex].handCardCount
									* layout.player1MjOuthandYheight + 10);
						}
						break;
					case 2:
						if(dsc.seatTotals[2] != 1){
							mj_x = (short) (dsc.seatGroups[effectSeatIndex].handCards.get(0).x - dsc.seatGroups[effectSeatIndex].handCardCount
									* layout.player2MjInhandXwidth);
							mj_y = (short) (dsc.seatGroups[effectSeatIndex].handCards.get(0).y - dsc.seatGroups[effectSeatIndex].handCardCount
									* layout.player2MjInhandYheight - 10);
						}else{
							mj_x = (short) (dsc.seatGroups[effectSeatIndex].handCards.get(0).x - dsc.seatGroups[effectSeatIndex].handCardCount
									* layout.player2MjOuthandXwidth);
							mj_y = (short) (dsc.seatGroups[effectSeatIndex].handCards.get(0).y - dsc.seatGroups[effectSeatIndex].handCardCount
									* layout.player2MjOuthandYheight - 10);
						}
						break;
				}
				// lastDiscard is updated only on the computed-position path, not on the 12-tile
				// path.
				dsc.lastDiscard = effectSeatIndex;
			}

            // Offsets and the draw image are set for every seat; seat 0 then replaces the image
            // with its face.
            dsc.seatGroups[effectSeatIndex].handCards.get(dsc.seatGroups[effectSeatIndex].handCardCount).offsetX = (short)dsc.handinOffsets[effectSeatIndex].x;
            dsc.seatGroups[effectSeatIndex].handCards.get(dsc.seatGroups[effectSeatIndex].handCardCount).offsetY = (short)dsc.handinOffsets[effectSeatIndex].y;
            dsc.seatGroups[effectSeatIndex].handCards.get(dsc.seatGroups[effectSeatIndex].handCardCount).resId = dsc.handinBitmapIds[effectSeatIndex];
            dsc.seatGroups[effectSeatIndex].handCards.get(dsc.seatGroups[effectSeatIndex].handCardCount).setCode(majiang_value);
            dsc.seatGroups[effectSeatIndex].handCards.get(dsc.seatGroups[effectSeatIndex].handCardCount).x = mj_x;
            dsc.seatGroups[effectSeatIndex].handCards.get(dsc.seatGroups[effectSeatIndex].handCardCount).y = mj_y;
            // Seat 0's face image name is suitChars[0] followed by code + 100, with no mode 1
            // prefix; flagged is cleared first so a reused slot never keeps an old highlight.
            if(0 == effectSeatIndex){
		    	String name = new StringBuilder().append(dsc.suitChars[effectSeatIndex]).append( 
		    			Short.toString((short)(dsc.seatGroups[0].handCards.get(dsc.seatGroups[0].handCardCount).getUnsignedCode() + 100)) ).toString(); 
		    	int rid =  BitmapLoader.getResourceId(context,name);
		    	dsc.seatGroups[0].handCards.get(dsc.seatGroups[0].handCardCount).resId = rid;
		    	dsc.seatGroups[0].handCards.get(dsc.seatGroups[0].handCardCount).flagged = false;
		    	Logger.log("jiepai rid : " + rid);
		    	dsc.seatGroups[0].handCards.get(dsc.seatGroups[0].handCardCount).visible = true;
		       	// Two passes over gangValues rows 0 and 1, each bounded by its slot-14 count; a
		       	// match in either row sets flagged, the same rule markHandTiles applies to the
		       	// whole hand.
		       	if (dsc.seatTotals[0] != 1) {
		    		/****显示可以补杠时标亮的麻将*******/
					if(dsc.gangValues != null){
			    		for(byte a=0; a<dsc.gangValues[0][14]; a++){
			    			if(dsc.gangValues[0][a] == dsc.seatGroups[0].handCards.get(dsc.seatGroups[0].handCardCount).getUnsignedCode()){
			    				dsc.seatGroups[0].handCards.get(dsc.seatGroups[0].handCardCount).flagged = true;
			    				break;
			    			}
			    		}
			    		for(byte b=0; b<dsc.gangValues[1][14]; b++){
			    			if(dsc.gangValues[1][b] == dsc.seatGroups[0].handCards.get(dsc.seatGroups[0].handCardCount).getUnsignedCode()){
			    				dsc.seatGroups[0].handCards.get(dsc.seatGroups[0].handCardCount).flagged = true;
			    				break;
			    			}
			    		}
			    	}
		       	}
            }else{
		    	dsc.seatGroups[effectSeatIndex].handCards.get(dsc.seatGroups[effectSeatIndex].handCardCount).visible = true;
		    }

            // The count is incremented only after the slot at the old count has been filled, so
            // all code above addresses the new tile through handCardCount.
            dsc.seatGroups[effectSeatIndex].handCardCount++;
            // huTileIndex names a seat. The visible discard image is appended to that seat's pile
            // at pileCardCount, the count is advanced, and the index is reset to -1 so the move
            // happens only once. Mode 1 rebuilds the image for that seat; otherwise the discard's
            // image is reused.
            if (-1 != dsc.huTileIndex && dsc.countdownTile.visible){  
				if( 1 == GameConfig.mode )
		    		dsc.seatGroups[dsc.huTileIndex].pileCards.get(dsc.seatGroups[dsc.huTileIndex].pileCardCount).resId = 
		    			            getTileResId(dsc, dsc.huTileIndex, dsc.countdownTile.getUnsignedCode() );
				else
		    		dsc.seatGroups[dsc.huTileIndex].pileCards.get(dsc.seatGroups[dsc.huTileIndex].pileCardCount).resId = dsc.countdownTile.resId;
		    	dsc.seatGroups[dsc.huTileIndex].pileCards.get(dsc.seatGroups[dsc.huTileIndex].pileCardCount).visible = true;
		    	dsc.seatGroups[dsc.huTileIndex].pileCardCount += 1;
		    	dsc.countdownTile.visible = false;
		    	dsc.huTileIndex = -1;
		    }
            // A draw ends any pending claim on a meld entry recorded by showAddKong.
            dsc.liangTileIndex = -1;
		} catch (Exception ex) {
			Logger.log("in jiepai Exception err:" + ex.toString());
		}
	}

   	/**
   	 * Decodes a packed operation and applies it to seat seatIndex, which indexes seatGroups
   	 * directly with no toLocalSeat conversion. Operation codes 4 and 8 claim two tiles, 16 is an
   	 * exposed kong, 32 a concealed kong, 64 an add-kong using mj3, and 128 records the claimed
   	 * tile for the end-of-round display. Afterwards, if hupai_seat matches seat 0's suit and
   	 * seatTotals[0] is 1, the tile marks from pengValues are rebuilt for the kong codes.
   	 */
   	public final void handleOperation(byte seatIndex, int packetVA, int packetVB,
			DeskScene dsc, byte hupai_seat, MahjongLayout layout) {

		// opt uses an arithmetic shift of the high half. mj1 is the low 12 bits of packetVA, mj2
		// bits 16 to 27 of packetVB and mj3 the low 12 bits of packetVB. Example: packetVA =
		// 0x00100023 gives opt 16 and mj1 35.
		short opt = (short) (packetVA >> 16);
		short mj1 = (short) (packetVA & 0xfff);
		short mj2 = (short) ((packetVB >> 16) & 0xfff);
		short mj3 = (short) (packetVB & 0xfff);
		Logger.log("In daoPu:opt = " + opt + "   seatindex = " + 
				seatIndex + "  mj1 = " + mj1 + "  mj2 = " + mj2 + "  mj3 = " + mj3 + 
				"  valueA = " + packetVA + "  valueB = " + packetVB);
		// Unlisted codes change nothing in the switch; only the check that follows it can still
		// run.
		switch (opt) {
		  case 4:
			  	dsc.currentPlayer = 1;
				showChiOrPong(dsc,seatIndex,mj1,mj2,layout);
		      break;
		  case 8:
			  	dsc.currentPlayer = 1;
				showChiOrPong(dsc,seatIndex,mj1,mj2,layout);
				break;
		  case 16:
			  dsc.currentPlayer = 2;
			  showExposedKong(dsc,seatIndex,mj1,layout);
			  break;
		  case 32:
			  dsc.currentPlayer = 2;
			  showConcealedKong(dsc,seatIndex,mj1,layout);
			  break;
		  case 64:
			  dsc.currentPlayer = 2;
			  showAddKong(dsc,seatIndex,mj3);
			  break;
		case 128:
			dsc.currentPlayer = 1;
		      dsc.pendingScore+=hupai_seat;
		      // 取出被胡的牌:倒计时的牌或者被标记的倒铺牌
		      if(dsc.countdownTile.visible || dsc.liangTileIndex != -1){
		    	  	int huPai=0;
		    	  	if(dsc.countdownTile.visible){
		    	  		dsc.countdownTile.visible = false;
		    	  		huPai = dsc.countdownTile.getUnsignedCode();
		    	  	}else if(dsc.liangTileIndex != -1){
		    	  		// The high nibble selects the seat and the low nibble the entry, reversing
		    	  		// the packing in showAddKong.
		    	  		List<DrawableGroup> tmp = dsc.seatGroups[dsc.liangTileIndex >> 4].discardCards;
		    	  		byte pay_idx = (byte) (dsc.liangTileIndex & 0x0f); 
		    	  		huPai = tmp.get(pay_idx).count;
		    	  		tmp.get(pay_idx).count = 0;
		    	  	}
		    	  	dsc.pendingValue = (short) huPai;
		      }
		      break;
		}
		// mj3 is compared for all three kong codes, although only code 64 passed it to a show
		// method.
		if (hupai_seat == dsc.seatGroups[0].suit && 1 == dsc.seatTotals[0]) {
			if (dsc.pengValues != null && (16 == opt || 32 == opt || 64 == opt)) {
				byte a, b;
				// A value equal to mj3 is zeroed rather than removed, so the slot-4 count still
				// covers it and later loops skip zero entries.
				for (a = 0; a < dsc.pengValues[4]; a++) {
					if(mj3 == dsc.pengValues[a]){
						dsc.pengValues[a] = 0;
					}
				}
				// Clears counter on all 14 slots, then sets counter to 1 on every copy of each
				// remaining value. Unlike markWildcardsAndSort there is no three-copy cap.
				for (a = 0; a < 14; a++) {
					dsc.seatGroups[0].handCards.get(a).counter = 0;
				}
				for (a = 0; a < dsc.pengValues[4]; a++) {
					if (dsc.pengValues[a] != 0) {
						for (b = 0; b < dsc.seatGroups[0].handCardCount; b++) {
							if (dsc.pengValues[a] == dsc.seatGroups[0].handCards.get(b).getUnsignedCode())
								dsc.seatGroups[0].handCards.get(b).counter = 1;
						}
					}
				}
				TableActions.sortHand(dsc.seatGroups[0]);
			}
		}
	}
   	
   	// 在牌局中剩留下的麻将展示在各自的面前
	public final void showRemainingTiles(DeskScene dsc, char[] handinBackChars, short[] handinBackWidths,
			MahjongLayout layout) {
		// Lays out every seat's final tiles from scoreTable, in which row slot 14 holds the row's
		// count. The layout only proceeds when every seat's count matches its handCardCount;
		// otherwise break to skips to the end without clearing scoreTable. Seats are drawn 2, 1,
		// 0. Image names use handinBackChars and handinBackWidths, with the mode 1 "s" prefix for
		// seats 1 and 2. A winning seat may get pendingValue appended after its last tile.
		byte seatIndex, over_count;
		to: try {
			Logger.log("daopumj0 = " + dsc.scoreTable[0][14] + "daopumj1 = "
					+ dsc.scoreTable[1][14] + "daopumj2 = "
					+ dsc.scoreTable[1][14] + "daopumj3 = "
					+ dsc.scoreTable[2][14]);

			over_count = (byte) 0;
			// over_count counts seats whose scoreTable count equals their live hand count; all
			// three must match.
			for (seatIndex = 0; seatIndex < 3; seatIndex++) {
				//剩余的牌数目与放铺的牌数目相同
				if (dsc.scoreTable[seatIndex][14] == dsc.seatGroups[seatIndex].handCardCount) {
					over_count++;
					Logger.log("over_count = " + over_count);
				}
			}
			// Leaving through the labelled break keeps scoreTable, so a later call can try again
			// once the counts agree.
			if (over_count != 3) {
				break to;
			}
			// A seat whose suit bit is in pendingScore and whose count is 3n+2 sorts without its
			// last entry. Example: 14 gives (14 - 2) % 3 == 0, and 13 does not.
			for (seatIndex = 0; seatIndex < 3; seatIndex++) {
				// 如果是胡牌的位置并且3n+2一组，另的牌3n+1一组，
				if ((dsc.seatGroups[seatIndex].suit & dsc.pendingScore) != 0 
						&& (dsc.seatGroups[seatIndex].handCardCount - 2) % 3 == 0) {
					sortTilesByCount(dsc.scoreTable[seatIndex], true);
				} else {
					sortTilesByCount(dsc.scoreTable[seatIndex], false);
				}
			}
			Logger.log("over_count =" + over_count + " hupai_seat = " + 
					                     dsc.pendingScore);
			byte i = 0;
			if (3 == over_count) {
				// Seats run 2, 1, 0; seatIndex is a byte, so the loop ends when it drops to -1.
				for (seatIndex = 2; seatIndex >= 0; seatIndex--) {
					// Blocks the calling thread for 4 s before seat 0's row is drawn, then puts
					// slot 0 at the option row top and 300 further right.
					if (seatIndex == 0) {
						Thread.sleep(4000);
						dsc.seatGroups[seatIndex].handCards.get(0).y = layout.player0OptTop;
						dsc.seatGroups[seatIndex].handCards.get(0).x += 300;

					}
					// Every slot from 0 to the row count gets a new image, code and visible =
					// true, replacing what the hand held.
					for (i = 0; i < dsc.scoreTable[seatIndex][14]; i++) {
						int resId;
						// The prefix is decided per seat: seat 0 never gets the mode 1 prefix
						// here.
						if (seatIndex != 0 && 1 == GameConfig.mode) {
							String name = "s"
									+ new StringBuilder().append(handinBackChars[seatIndex])
											.append(Short.toString((short) (dsc.scoreTable[seatIndex][i] + handinBackWidths[seatIndex])))
											.toString();
							resId = BitmapLoader.getResourceId(context, name);
						} else {
							String name = new StringBuilder().append(handinBackChars[seatIndex])
									.append(Short.toString((short) (dsc.scoreTable[seatIndex][i] + handinBackWidths[seatIndex])))
									.toString();
							resId = BitmapLoader.getResourceId(context, name);
						}
						dsc.seatGroups[seatIndex].handCards.get(i).offsetX = 0;
						dsc.seatGroups[seatIndex].handCards.get(i).offsetY = 0;
						dsc.seatGroups[seatIndex].handCards.get(i).resId = resId;
						dsc.seatGroups[seatIndex].handCards.get(i).setCode(dsc.scoreTable[seatIndex][i]);
						dsc.seatGroups[seatIndex].handCards.get(i).visible = true;

						// Each tile after the first is placed one out-hand step from the previous
						// one. When no claimed tile is pending (pendingValue 0) and the hand is
						// 3n+2, the last tile gets an extra gap: +20 x for seat 0, +10 y for seat
						// 1 and -10 y for seat 2.
						if (i > 0) {
							switch (seatIndex) {
							case 0:
								dsc.seatGroups[seatIndex].handCards.get(i).x = (short) (dsc.seatGroups[seatIndex].handCards.get(i - 1).x + layout.player0MjOuthandWidth);
								dsc.seatGroups[seatIndex].handCards.get(i).y = dsc.seatGroups[seatIndex].handCards.get(0).y;
								// The gap only applies to the row's last entry, the one
								// sortTilesByCount left unsorted for a winning seat.
								if (i == dsc.scoreTable[seatIndex][14] - 1) {
									if (dsc.pendingValue == 0) {
										if ((dsc.seatGroups[seatIndex].handCardCount - 2) % 3 == 0)
											dsc.seatGroups[seatIndex].handCards.get(i).x += 20;
									}
								}
								break;
							case 1:
								dsc.seatGroups[seatIndex].handCards.get(i).y = (short) (dsc.seatGroups[seatIndex].handCards.get(i - 1).y + layout.player1MjOuthandYheight);
								dsc.seatGroups[seatIndex].handCards.get(i).x = (short) (dsc.seatGroups[seatIndex].handCards.get(i - 1).x - layout.player1MjOuthandXwidth);
								if (i == dsc.scoreTable[seatIndex][14] - 1) {
									if (dsc.pendingValue == 0) {
										if ((dsc.seatGroups[seatIndex].handCardCount - 2) % 3 == 0)
											dsc.seatGroups[seatIndex].handCards.get(i).y += 10;
									}
								}
								break;
							case 2:
								dsc.seatGroups[seatIndex].handCards.get(i).y = (short) (dsc.seatGroups[seatIndex].handCards.get(i - 1).y - layout.player2MjOuthandYheight);
								dsc.seatGroups[seatIndex].handCards.get(i).x = (short) (dsc.seatGroups[seatIndex].handCards.get(i - 1).x - layout.player2MjOuthandXwidth);
								if (i == dsc.scoreTable[seatIndex][14] - 1) {
									if (dsc.pendingValue == 0) {
										if ((dsc.seatGroups[seatIndex].handCardCount - 2)	% 3 == 0)
											dsc.seatGroups[seatIndex].handCards.get(i).y -= 10;
									}
								}
								break;
							}
						} else {
							switch (i) {
							case 1:
								if (1 == GameConfig.mode) {
									dsc.seatGroups[seatIndex].handCards.get(0).x -= 13 * GameConfig.scaleX;
									dsc.seatGroups[seatIndex].handCards.get(0).y += 15 * GameConfig.scaleY;
								} else {
									dsc.seatGroups[seatIndex].handCards.get(0).x -= 13;
									dsc.seatGroups[seatIndex].handCards.get(0).y += 15;
								}
								break;
							case 2:
								if (1 == GameConfig.mode) {
									dsc.seatGroups[seatIndex].handCards.get(0).x -= 10 * GameConfig.scaleX;
									dsc.seatGroups[seatIndex].handCards.get(0).y += 20 * GameConfig.scaleY;
								} else {
									dsc.seatGroups[seatIndex].handCards.get(0).x -= 10;
									dsc.seatGroups[seatIndex].handCards.get(0).y += 20;
								}
							}
						}

						// After the last entry, a winning seat whose count is not 3n+2 gets
						// pendingValue added in slot i + 1, 10 beyond the normal step, and its
						// handCardCount grows. Example: a count of 13 gives 11 % 3 = 2, so the
						// tile is added and the count becomes 14.
						if (i == dsc.scoreTable[seatIndex][14] - 1) {
							if (dsc.pendingScore != 0 && dsc.pendingValue != 0	&& (dsc.pendingScore & dsc.seatGroups[seatIndex].suit) != 0	&& (dsc.seatGroups[seatIndex].handCardCount - 2) % 3 != 0) {
								int resId1;
								if (seatIndex != 0 && 1 == GameConfig.mode) {
									String name = "s"
											+ new StringBuilder().append(
													handinBackChars[seatIndex])
													.append(Short.toString((short) (dsc.pendingValue + handinBackWidths[seatIndex])))
													.toString();
									resId1 = BitmapLoader.getResourceId(context, name);
								} else {
									String name1 = new StringBuilder().append(handinBackChars[seatIndex])
											.append(Short.toString((short) (handinBackWidths[seatIndex]+ dsc.pendingValue))).toString();
									resId1 = BitmapLoader.getResourceId(context, name1);
								}
								
								dsc.seatGroups[seatIndex].handCards.get(i + 1).offsetX = 0;
								dsc.seatGroups[seatIndex].handCards.get(i + 1).offsetY = 0;
								dsc.seatGroups[seatIndex].handCards.get(i + 1).resId = resId1;
								dsc.seatGroups[seatIndex].handCards.get(i + 1).setCode(dsc.pendingValue);
								dsc.seatGroups[seatIndex].handCards.get(i + 1).visible = true;
								// The count grows inside the loop, but the loop bound reads
								// scoreTable's count, so the added tile is not revisited.
								dsc.seatGroups[seatIndex].handCardCount++;
								switch (seatIndex) {
								case 0:
									dsc.seatGroups[seatIndex].handCards.get(i + 1).x = (short) (dsc.seatGroups[seatIndex].handCards.get(i).x + layout.player0MjOuthandWidth + 10);
									dsc.seatGroups[seatIndex].handCards.get(i + 1).y = dsc.seatGroups[seatIndex].handCards.get(0).y;
									break;
								case 1:
									dsc.seatGroups[seatIndex].handCards.get(i + 1).y = (short) (dsc.seatGroups[seatIndex].handCards.get(i).y +
															layout.player1MjOuthandYheight + 10);
									dsc.seatGroups[seatIndex].handCards.get(i + 1).x = (short) (dsc.seatGroups[seatIndex].handCards.get(i).x -
															layout.player1MjOuthandXwidth);
									break;
								case 2:
									dsc.seatGroups[seatIndex].handCards.get(i + 1).y = (short) (dsc.seatGroups[seatIndex].handCards.get(i).y -
															 layout.player2MjOuthandYheight - 10);
									dsc.seatGroups[seatIndex].handCards.get(i + 1).x = (short) (dsc.seatGroups[seatIndex].handCards.get(i).x -
															layout.player2MjOuthandXwidth);
									break;
								}
							}
						}
					}
				}
				// Clearing scoreTable means the layout runs once per filled table; a repeat call
				// fails on the null in the first log line and is caught below.
				dsc.scoreTable = null;
			}
		} catch (Exception ex) {
			// scoreTable is cleared on any failure too, so a half-finished layout is not retried.
			dsc.scoreTable = null;
			Logger.log("Exception in showLeftMj err:" + ex.toString());
		}
	}
}
