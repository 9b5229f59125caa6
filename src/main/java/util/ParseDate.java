/*
 * Turns a date or date-time string into a display label. Within the current year and under eight
 * days back it gives a relative label; otherwise it gives a formatted date or date-time. Input
 * that fails to parse is returned unchanged.
 */
package util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @Description 格式化时间
 */
public class ParseDate {
	
	public static String parse(String dateOrTime){
		String resultStr ="";
		boolean isDate = false;
		Calendar now = Calendar.getInstance();
		// Cloned so the parsed time lands in a calendar with the same zone and locale as now.
		Calendar cal = (Calendar) now.clone();
		
		Date theDate = null;
		
		// Formats are tried in order: dash date-time, then the year-month-day character form, then
		// date only. Only the last one sets isDate.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			theDate = df.parse(dateOrTime);
		} catch (ParseException e) {
			DateFormat df1 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
			try {
				theDate = df1.parse(dateOrTime);
			} catch (ParseException e1) {
				DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
				try {
					theDate = df2.parse(dateOrTime);
					isDate = true;
				} catch (ParseException e2) {
					e2.printStackTrace();
				}
			}
			
		}
		if(theDate == null){
			return dateOrTime;
		}
		cal.setTime(theDate);
		
		// Per-field differences. The hour, minute and second parts may be negative and only mean
		// something once combined.
		int btwYears = now.get(Calendar.YEAR)-cal.get(Calendar.YEAR);
		int btwDays =now.get(Calendar.DAY_OF_YEAR)- cal.get(Calendar.DAY_OF_YEAR);
		int btwHours = now.get(Calendar.HOUR_OF_DAY)- cal.get(Calendar.HOUR_OF_DAY);
		int btwMinutes =now.get(Calendar.MINUTE)- cal.get(Calendar.MINUTE);
		int btwSeconds =now.get(Calendar.SECOND)- cal.get(Calendar.SECOND);
		
		if(!isDate){
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");  
			resultStr = format.format(theDate);
		}else{
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");  
			resultStr = format.format(theDate);
		}
	
		// Days are compared by day-of-year within the same year, so btwDays counts calendar days,
		// not 24-hour spans.
		if(btwYears==0 && btwDays < 8){
			if(isDate){
				if(btwDays==0){
					resultStr ="今天";
				}else if(btwDays==1){
					resultStr ="昨天";
				}else if(btwDays==2){
					resultStr ="前天";
				}else{
					resultStr =btwDays+"天前";
				}
			}else{
				//same day
				if(btwDays==0){
					// Example: now 14:10:00 and input 12:40:30 give 2*3600 - 30*60 - 30 = 5370 s,
					// and 5370/3600 = 1, so the label is one hour ago. Forty minutes back gives
					// 2400 s, and 2400/60 = 40 > 30, so the label is the half-hour one.
					int elapsedSeconds = btwHours*3600 + btwMinutes*60 + btwSeconds;
					if(elapsedSeconds/3600 >0){
						resultStr = elapsedSeconds/3600+"小时前";
					}else if(elapsedSeconds/60 > 30){
						resultStr ="半小时前";
					}else if(elapsedSeconds/60 > 0){
						resultStr = elapsedSeconds/60 +"分钟前";
					}else{
						resultStr = elapsedSeconds +"秒前";
					}
				}else if(btwDays==1){ //yesterday
					resultStr ="昨天  "+cal.get(Calendar.HOUR_OF_DAY)+":" + cal.get(Calendar.MINUTE);
				}
				else if(btwDays==2){//day before yesterday
					resultStr = "前天  "+cal.get(Calendar.HOUR_OF_DAY)+":" + cal.get(Calendar.MINUTE);
				}else{
					resultStr =btwDays+"天前";
				}
			}
			
		}
		return resultStr;
	}
}
