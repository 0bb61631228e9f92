/*
 * Holds per-session state for buying items and for a stored bet amount, shared through one lazily
 * created instance. A purchase runs in order: lockBuy clears canBuy, submitBuy then records the
 * amount and sets buying, and sendBuy sends the request only when both hold and reopens buying
 * afterward. initIniFile reads a bet amount that setIniFile saved under a key built from the
 * seat-0 player name, GameConfig.gameType and GameConfig.version, dispatches events to the
 * connection, and sends the bet packet once until resetSent is called. init resets state but keeps
 * the maps, while release drops the maps and the instance; most methods catch any exception and
 * only log it.
 */
package com.zentafen;

import android.content.Context;

import com.brivinex.game.GameConfig;
import com.brivinex.game.Logger;
import com.solsalix.DeskScene;
import com.solsalix.GameConnection;
import com.preference.PreferenceHelper;

import java.util.HashMap;

public final class RewardManager {
    private static RewardManager instance = null;
    private String tip1 = "";
    private String tip2 = "";
    private String tip3 = "";
    private String tip4 = "";
    private boolean bet = true;
    private boolean canBuy = true;
    private long buyAmount = 0;
    private boolean buying = false;//是否可以购买香烟
    private boolean sent = false;
    private int roomId = -1;
    private long myCoin = 0;//玩家所持金币
    private long extraCoin = 0;
    private long unitPrice = 0;//每包香烟的价格
    private PreferenceHelper iniFile = null;
    private int betMoney = 1;
    private HashMap roomLimitedPrices = new HashMap();
    private HashMap otherCoins; //其他人的金币

    private RewardManager(Context context) {
        otherCoins = new HashMap();
        iniFile = new PreferenceHelper(context);
    }

    /**
     * The context is used only when the instance is first created; later arguments are ignored
     * until release clears the instance.
     */
    public static synchronized RewardManager getInstance(Context context) {
        if (instance == null) {
            instance = new RewardManager(context);
        }
        return instance;
    }

    /**
     * Returns 0 for a name never stored; after release the map is null, so the lookup's exception
     * is logged and 0 is still returned.
     */
    public final long getOtherCoin(String name) {
        long coin = 0;
        try {
            if (otherCoins.containsKey(name)) {
                coin = ((Long) otherCoins.get(name)).longValue();
            }
        } catch (Exception e) {
            Logger.log("MatchPricePool getOtherCoin Err:" + e.toString());
        }
        return coin;
    }

    /**
     * Unlike release, this keeps both maps and the singleton and leaves bet and the tip strings
     * untouched.
     */
    public final void init() {
        try {
            if (roomLimitedPrices != null) {
                roomLimitedPrices.clear();
            }
            if (otherCoins != null) {
                otherCoins.clear();
            }
            canBuy = true;
            buying = false;
            buyAmount = 0;
            sent = false;
            roomId = -1;
            myCoin = 0;
            extraCoin = 0;
            unitPrice = 0;
            betMoney = 1;
        } catch (Exception e) {
            Logger.log("Exception MatchPricePool Init() Err:" + e.toString());
        }

    }

    public final void setRoomId(int roomid) {
        try {
            int id = roomid;
            // Any id other than 1 becomes 0, so 2 and -1 both map to 0 and only keys 0 and 1 in
            // roomLimitedPrices can match later.
            if (1 != roomid) {
                id = 0;
            }
            roomId = id;
        } catch (Exception e) {
            Logger.log("Exception MatchPricePool setRoomId Err:" + e.toString());
        }
    }

    public final void addRoomLimitedPrice(int roomid, int price) {
        try {
            // The first price stored for a room wins; later calls for the same room are ignored.
            if (!roomLimitedPrices.containsKey(roomid)) {
                roomLimitedPrices.put(roomid, price);
            }
        } catch (Exception e) {
            Logger.log("Exception MatchPricePool AddRoomLimitedPrice Err:" + e.toString());
        }
    }

    public final void setMyCoin(long mycoin) {
        try {
            myCoin = mycoin;
        } catch (Exception e) {
            Logger.log("Exception MatchPricePool setMyCoin Err:" + e.toString());
        }
    }

    /**
     * 发送购买香烟的命令
     */
    public final void sendBuy(GameConnection connection, DeskScene deskScene) {
        try {
            // Sends only after lockBuy and submitBuy have both run; otherwise control falls
            // through to the reset below.
            if (!canBuy && buying) {
                if (connection != null) {
                    // The seat-0 coins left after paying for the request must still exceed one
                    // unit price: with 1000 coins, amount 3 and price 100, 700 > 100 sends; with
                    // 400 coins, 100 is not greater than 100, so the message is shown instead.
                    if (deskScene.seatGroups[0].coins - buyAmount * unitPrice > unitPrice) {
                        PacketFactory.getInstance();
                        connection.sendData(PacketFactory.buildCommandWithValue((byte) 2, (int) buyAmount));
                    } else {
                        SystemMessage.getInstance().showMessage("\u91d1\u5e01\u4e0d\u591f,\u8d2d\u4e70\u9999\u70df\u5931\u8d25");
                    }
                    // Runs whether or not the packet was sent, passing along the current system
                    // message text.
                    connection.setUserName("\u7cfb\u7edf\u804a\u5929\u5185\u5bb9\uff1a" + SystemMessage.getInstance().getMessage());
                }
            }
            // Reset even when nothing was sent, so each call ends a purchase attempt and a new one
            // needs another lockBuy; an earlier exception skips this reset.
            buying = false;
            canBuy = true;
        } catch (Exception e) {
            Logger.log("Exception MatchPricePool sendBuy Err:" + e.toString());
        }
    }

    /**
     * 初始化IniFile
     */
    public final void initIniFile(DeskScene deskScene, GameConnection connection) {
        try {
            // Reset first so that a missing stored value leaves the default of 1.
            betMoney = 1;
            // Runs at most once per sent flag: sent becomes true only when the stored amount goes
            // out, and stays false when only the fallback of 1 is sent, so a later call retries.
            if (!sent && connection != null) {
                if (iniFile != null) {
                    String name = deskScene.seatGroups[0].name;
                    name = name + GameConfig.gameType + GameConfig.version;
                    // Uses the same key format that setIniFile writes, in the "userinfo" section.
                    String moneny = iniFile.getString(name, "userinfo");
                    if (moneny != null) {
                        Logger.log("MatchPricePool InitIniFile name = " + name + " moneny = " + moneny);
                        // A non-numeric value throws here; the exception is logged and no packet
                        // or further event follows.
                        int i = Integer.parseInt(moneny);
                        if (i <= 0) {
                            betMoney = 1;
                            bet = false;
                            connection.dispatch(800, 7, Byte.valueOf((byte) 2));
                        } else {
                            betMoney = i;
                            bet = true;
                            connection.dispatch(800, 7, Byte.valueOf((byte) 1));
                        }
                    } else {
                        connection.dispatch(800, 7, Byte.valueOf((byte) 1));
                    }
                    long goodNum = MatchGoodOperator.getInstance().getMyGoodNum();
                    // Example: a stored 5 with 3 goods sends 1 and resets betMoney to 1; with 5 or
                    // more goods it sends 5 and marks sent; with no goods nothing is sent.
                    if (goodNum > 0 && goodNum >= betMoney) {
                        PacketFactory.getInstance();
                        connection.sendData(PacketFactory.buildCommandWithValue((byte) 3, betMoney));
                        sent = true;
                    } else if (goodNum > 0) {
                        PacketFactory.getInstance();
                        connection.sendData(PacketFactory.buildCommandWithValue((byte) 3, 1));
                        betMoney = 1;
                        sent = false;
                    }
                    // betMoney is narrowed to a short for this event.
                    connection.dispatch(500, 4, Short.valueOf((short) betMoney));
                } else {
                    connection.dispatch(800, 7, Byte.valueOf((byte) 1));
                }
            }
        } catch (Exception e) {
            Logger.log("Exception MatchPricePool InitIniFile Err: " + e.toString());
        }
    }

    public final void setIniFile(String moneny, long money) {
        try {
            // A zero or negative amount leaves both the stored value and bet unchanged.
            if (money > 0) {
                moneny = moneny + GameConfig.gameType + GameConfig.version;
                String count = Long.toString(money);
                Logger.log("MatchPricePool setIniFile key = " + moneny + " value = " + count);
                iniFile.putString(moneny, count, "userinfo");
                bet = false;
            }
        } catch (Exception e) {
            Logger.log("Exception MatchPricePool setIniFile Err: " + e.toString());
        }
    }

    /**
     * Afterwards the maps are null, so map-based methods called on this old reference fail inside
     * their catch blocks and return defaults, while getInstance builds a fresh instance.
     */
    public final void release() {
        try {
            if (roomLimitedPrices != null) {
                roomLimitedPrices.clear();
                roomLimitedPrices = null;
            }
            if (otherCoins != null) {
                otherCoins.clear();
                otherCoins = null;
            }
            bet = true;
            canBuy = true;
            buying = false;
            buyAmount = 0;
            sent = false;
            roomId = -1;
            myCoin = 0;
            extraCoin = 0;
            unitPrice = 0;
            betMoney = 1;
            if (instance != null) {
                instance = null;
            }
        } catch (Exception e) {
            Logger.log("Exception MatchPricePool Release Err:" + e.toString());
        }
    }

    public final void setTip1(String tip) {
        try {
            tip1 = tip;
        } catch (Exception e) {
            Logger.log("Exception MatchPricePool setTip1 Err:" + e.toString());
        }
    }

    public final void setOtherCoin(String name, long coin) {
        try {
            otherCoins.put(name, coin);
        } catch (Exception e) {
            Logger.log("MatchPricePool setOtherCoin Err:" + e.toString());
        }
    }

    /**
     * 提交购买香烟
     */
    public final boolean submitBuy(long amount) {
        // Returns canBuy: true means buying is not locked and nothing is recorded; false means the
        // amount was stored for sendBuy.
        boolean flag = false;
        try {
            if (!canBuy) {
                buying = true;
                buyAmount = amount;
            }
            flag = canBuy;
        } catch (Exception e) {

            Logger.log("Exception MatchPricePool submitBuy Err:" + e.toString());
        }
        return flag;
    }

    public final void resetSent() {
        sent = false;
    }

    public final boolean getBet() {
        boolean flag;
        try {
            flag = bet;
        } catch (Exception e) {
            Logger.log("Exception MatchPricePool getBet Err:" + e.toString());
            return false;
        }
        return flag;
    }

    public final void clearBet() {
        try {
            Logger.log("MatchPricePool setBet = false");
            bet = false;
        } catch (Exception e) {
            Logger.log("Exception MatchPricePool getBet Err:" + e.toString());
        }
    }

    public final long getMyCoin() {
        long moneny;
        try {
            moneny = myCoin;
        } catch (Exception e) {
            Logger.log("Exception MatchPricePool getMyCoin Err:" + e.toString());
            moneny = 0;
        }
        return moneny;
    }

    public final void clearOtherCoins() {
        try {
            otherCoins.clear();
        } catch (Exception e) {
            Logger.log("Exception MatchPricePool clearOtherCoin Err:" + e.toString());
        }
    }

    public final void lockBuy() {
        try {
            Logger.log("MatchPricePool setBuy isBuy = false");
            canBuy = false;
        } catch (Exception e) {
            Logger.log("Exception MatchPricePool setBuy Err:" + e.toString());
        }

    }

    /**
     * Returns -1 when no price was added for the current room, including the roomId of -1 that
     * init leaves.
     */
    public final int getRoomLimitedPrice() {
        int price = -1;

        try {
            if (roomLimitedPrices.containsKey(roomId)) {
                price = ((Integer) roomLimitedPrices.get(roomId)).intValue();
            }
        } catch (Exception e) {
            Logger.log("Exception MatchPricePool GetRoomLimitedPrice Err:" + e.toString());
        }
        return price;
    }

    public final String getTip1() {
        return tip1;
    }
}
