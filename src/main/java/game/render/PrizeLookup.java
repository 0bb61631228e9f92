/*
 * Maps a finishing place to prize text from a list of PrizeEntry ranges. findPrize is static and
 * logs every entry before it searches. The Context held by an instance is only cleared again by
 * release.
 */
package game.render;

import android.content.Context;

import match.PrizeEntry;
import com.brivinex.game.Logger;

import java.util.List;

public final class PrizeLookup {
    private Context context;

    public PrizeLookup(Context context) {
        this.context = context;
    }

    /**
     * Scans from the last entry back to the first, skipping entries whose startNum is not
     * positive, and returns the detail of the first entry whose inclusive startNum..endNum range
     * holds myPlace; with ranges 1-1, 2-3 and 4-10, a place of 3 returns the second entry's
     * detail.
     */
    public static String findPrize(long myPlace, List prizeList) {
        Logger.log("findMyPrize myPlace=" + myPlace
                + " myMatchPrize.size()=" + prizeList.size());
        byte num = (byte) prizeList.size();
        for (byte i = 0; i < num; i++) {
            Logger.log("level="
                    + ((PrizeEntry) prizeList.get(i)).level
                    + " start="
                    + ((PrizeEntry) prizeList.get(i)).startNum
                    + " end="
                    + ((PrizeEntry) prizeList.get(i)).endNum
                    + " detail="
                    + ((PrizeEntry) prizeList.get(i)).detail);
        }

        int tempPlace = -1;
        // Because the scan runs backward, the later entry in the list wins when ranges overlap.
        for (int i = prizeList.size() - 1; i >= 0; i--) {
            if (((PrizeEntry) prizeList.get(i)).startNum > 0) {

                if (myPlace >= ((PrizeEntry) prizeList.get(i)).startNum
                        && myPlace <= ((PrizeEntry) prizeList.get(i)).endNum) {
                    tempPlace = i;
                    break;
                }
            }
        }
        Logger.log("findMyPrize tmpPlace=" + tempPlace);
        if (tempPlace >= 0 && tempPlace <= prizeList.size() - 1) {
            return ((PrizeEntry) prizeList.get(tempPlace)).detail;
        } else {
            // An empty list, or a place outside every range, yields 无.
            return "无";
        }

    }

    public void release() {
        context = null;
    }
}
