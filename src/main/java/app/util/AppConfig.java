/*
 * Static settings and lists shared across the app. scaleX and scaleY multiply layout dimensions
 * and stay 0 until assigned, which gives zero-sized icons.
 */
package app.util;

import java.util.List;

public class AppConfig {
	public 	static float scaleX = 0, scaleY = 0;
	
	public 	static byte  mode  = 0;
	public  static byte  limit  = 40;
	public  static int  code  = 1101;
	public  static int  count = 0;
	public  static String text = "";
	public  static List list = null;
	
	public static String token = "kwxmj";
	public static String[] messages = {"搞快点！想心事？", "臭牌！", "上碰下一对！", "一嘴三家穷！", "大家心里想！", "三换一汗直滴！", "要想胡牌，先打发财！", "杠上开花，美的狠！"}; 
	public static String[] steps = {"3", "2", "1"}; 
	public static int[] codes = { 1101 }; 
}
