/*
 * Process-wide mutable game settings held in static fields: screen scale factors, mode, state,
 * score and round count, the selected game type and code, display text arrays, and the current
 * user, which stays null until assigned.
 */
package com.brivinex.game;

import com.usershop.data.UserInfo;

public final class GameConfig {
    public static boolean enabled = false; // 游戏是否开启

    // 屏幕适应
    public static float scaleX = 0, scaleY = 0; // 实际屏幕和目标屏幕的比例

    // 游戏数据
    public static byte mode = 0;// 游戏模式
    public static int state = 0;// 游戏状态
    public static int score = 0; // 积分
    public static int count = 0; // 游戏局数

    /**
     * gameType and gameCode are set separately; changing one does not update the other.
     */
    public static GameType gameType = GameType.GAMEKAWUXING_TWO; // 游戏类型
    public static String gameCode = "kwx"; // 游戏代码
    public static int version = 0;// 游戏当前版本号
    public static String serverVersion = "";// 服务端版本信息
    public static String gameName = "卡五星二番胡";
    public static String message = "";// 游戏中的提示信息
    public static String[] tips = { "搞快点！想心事？", "臭牌！", "上碰下一对！",
            "一嘴三家穷！", "大家心里想！", "三换一汗直滴！", "要想胡牌，先打发财！", "杠上开花，美的狠！" };
    public static String[] titles = {
    "点击报名", "初级赛", "10万金币"
    };
    public static String[] levels = {
    "3", "2", "1"
    };
    public static String signKey = "YOUR_SIGN_KEY";
    public static String apkUrl = null;// apk下载路径

    // 用户数据
    public static UserInfo user = null;
}
