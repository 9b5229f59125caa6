/*
 * Small stateless helpers for density conversion, weekday labels, date formatting, display lookup
 * and installed-package version lookup.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.Display;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AppUtil {
	// 将dp转换成px
	public static int dip2px(Context context, float dpValue) {
		// Rounds half up to an int: 3dp at density 1.5 gives 4.5 + 0.5 = 5px.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	public static String getWeekDay(Calendar c){
		// Calendar numbers Sunday as 1 through Saturday as 7. A null calendar, like any unmatched
		// value, yields the Monday label.
		if(c ==null) return "星期一";
		if(2==c.get(Calendar.DAY_OF_WEEK)){
			return "星期一";
		}else if(3==c.get(Calendar.DAY_OF_WEEK)){
			return "星期二";
		}else if(4==c.get(Calendar.DAY_OF_WEEK)){
			return "星期三";
		}else if(5==c.get(Calendar.DAY_OF_WEEK)){
			return "星期四";
		}else if(6==c.get(Calendar.DAY_OF_WEEK)){
			return "星期五";
		}else if(7==c.get(Calendar.DAY_OF_WEEK)){
			return "星期六";
		}else if(1==c.get(Calendar.DAY_OF_WEEK)){
			return "星期日";
		}
		
		return "星期一";
	}
	
	public static String date2string(String format, Date date){
		
		// Builds a new formatter on each call, using the default locale. A pattern
		// SimpleDateFormat rejects throws IllegalArgumentException.
		SimpleDateFormat sf = new SimpleDateFormat(format);
		String formatString = sf.format(date);
		return formatString; 
	}
	
	// 获取窗口的默认Display
	public static Display getWindowSize(Activity context) {
		WindowManager windowManager = context.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		return display;
	}
	
	// 获取APK的版本号
	public static int GetAPKVersionCode(Context context, String packageName) {
		// Stays 0 when the package is absent or the lookup throws, so 0 means not found or
		// unknown.
		int code = 0;
		try {
			// 获取所有已安装程序的包信息
			List<PackageInfo> pinfo = context.getPackageManager()
					.getInstalledPackages(0);
			for (int i = 0; i < pinfo.size(); i++) {
				PackageInfo otherpinfo = pinfo.get(i);
				if (otherpinfo == null)
					continue;
				if (packageName.equals(otherpinfo.packageName)) {
					code = otherpinfo.versionCode;
					break;
				}

			}
		} catch (Exception e) {
			// do nothing
		}

		return code;
	}
}
