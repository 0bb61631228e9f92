/*
 * Helpers for the match list. fixText cleans the text fields of every GameTable in AppConfig.list.
 * The two loaders start the network or local reader threads, and both threads call fixText once
 * parsing is done.
 */
package match.list;

import app.util.AppConfig;
import com.brivinex.game.Logger;

public final class MatchListUtil {
    public static void fixText() {
        try {
            byte i, m;
            // The size is read once, so the loop covers the entries present at the start.
            m = (byte) AppConfig.list.size();
            for (i = 0; i < m; i++) {
                // replace removes every "[n]", so "a[n]b[n]" becomes "ab". A null field throws
                // here, and the catch then ends the loop for the remaining entries.
                String tmp0 = ((GameTable) AppConfig.list.get(i)).smText;
                ((GameTable) AppConfig.list.get(i)).smText = tmp0.toString()
                        .replace("[n]", "");

                tmp0 = ((GameTable) AppConfig.list.get(i)).lcText;
                ((GameTable) AppConfig.list.get(i)).lcText = tmp0.toString()
                        .replace("[n]", "");
            }
        } catch (Exception e2) {
            Logger.log("Exception err int fixText " + e2.toString());
        }
    }

    public static void loadMatchListFromNetwork(String url) {
        try {
            // start returns at once and the list is filled later on the new thread, so
            // AppConfig.list is not ready when this method returns.
            new NetworkMatchListThread(url).start();
        } catch (Exception e) {
            Logger.log("in matchLists err " + e.toString());
        }
    }

    public static void loadMatchListFromSdCard(String path) {
        try {
            new LocalMatchListThread(path).start();
        } catch (Exception e) {
            Logger.log("in readSdCardFile err " + e.toString());
        }
    }
}
