/*
 * Static helpers that turn second counts into display text. Each catches its own errors, logs them
 * and then returns an empty string.
 */
package com.zentafen;

import com.brivinex.game.Logger;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * 时间工具
 * 
 */
public final class TimeUtil {

	/**
	 * 方法描述 Seconds转文字
	 * @param tmptime	时间(秒)
	 * @return	字符串
	 */
	public static String formatSeconds(int tmptime) {
		try {
			String tmpstr = "";
			// Example: 90061 gives day 1 and rest 3661, producing "1小时1分1秒" and then "1天1小时1分1秒".
			// A zero remainder gives "0秒", so 86400 becomes "1天0秒".
			int day = tmptime / 86400;
			int rest = tmptime % 86400;
			if (rest > 0) {
				if (rest >= 3600) { 
					tmpstr = Integer.toString(rest / 3600);
					tmpstr += "小时";
					rest %= 3600;
					if(rest >= 60){
						tmpstr += Integer.toString(rest / 60);
						tmpstr += "分";
					}
					rest %= 60;
					if(rest > 0){
						tmpstr += Integer.toString(rest);
						tmpstr += "秒";
					}
				}else{
					if (rest >= 60) {
						tmpstr = Integer.toString(rest / 60);
						tmpstr += "分";
					}
					rest %= 60;
					if(rest > 0){
						tmpstr += Integer.toString(rest);
						tmpstr += "秒";
					}
				}
			} else {
				tmpstr = "0秒";
			}
			if (day > 0) {
				String tmpstr2 = Integer.toString(day);
				tmpstr = tmpstr2 + "天" + tmpstr;
			}

			Logger.log("TimeNumToStr  tmptime = " + tmptime + " str = " + tmpstr);
			return tmpstr;
			
		} catch (Exception e) {
			Logger.log("Exception in TimeNumToStr2 err:" + e.toString());
		}
		return "";
	}

	/**
	 * 方法描述 MatchTime转文字
	 * @param timeS	秒
	 * @return	字符串
	 */
	public static String formatMatchTime(long timeS) {
		String Timestr = "";
		try {
			// Seconds become milliseconds; the result is "MM-dd HH:mm" in the GMT+8 zone, unlike
			// formatTime, which uses GMT.
			Date mDate = new Date(timeS * 1000);
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
			final TimeZone TZ = TimeZone.getTimeZone("GMT+8");

			sdf.setTimeZone(TZ);
			Timestr = sdf.format(mDate);
		} catch (Exception e) {
			Logger.log("Exception MatchFunc TimeNumToStr Err:" + e.toString());
		}
		return Timestr;
	}

	
	/**
	 * 时间戳格式化为文字
	 * @param tmptime	秒
	 * @param style	1 只显示时分秒；其他 显示月日时分秒
	 * @return	字符串
	 */
	public static String formatTime(long tmptime, byte style) {

		try {
			Date mDate = new Date(tmptime * 1000);
			SimpleDateFormat sdf = null;
			// Style 1 in GMT shows a count of seconds as a clock, e.g. 3661 gives "01:01:01"; any
			// other style adds month and day.
			if (1 == style) {
				sdf = new SimpleDateFormat("HH:mm:ss");
				final TimeZone TZ = TimeZone.getTimeZone("GMT");
				sdf.setTimeZone(TZ);

			} else {
				sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
				final TimeZone TZ = TimeZone.getTimeZone("GMT");
				sdf.setTimeZone(TZ);
			}
			String tmpstr = sdf.format(mDate);
			Logger.log("TimeNumToStr  tmptime = " + tmptime + " str = " + tmpstr);
			return tmpstr;
		} catch (Exception e) {
			Logger.log("Exception in TimeNumToStr1 err:" + e.toString());
		}
		return "";
	}

	
}
