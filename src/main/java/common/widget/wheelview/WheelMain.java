package common.widget.wheelview;

import android.view.View;

import com.bririren.phone.common.widget.ProvinceWheel.widget.OnWheelChangedListener;
import com.bririren.phone.common.widget.ProvinceWheel.widget.WheelAdapter;
import com.bririren.phone.common.widget.ProvinceWheel.widget.WheelView;
import com.renlenix.zzf.phone.R;

import java.util.Calendar;

/**
 * 年、月、日三个滚轮组成的日期选择(布局common_date_picker)，getTime()返回yyyy-MM-dd
 */
public class WheelMain {
	private static final int START_YEAR = 1900, END_YEAR = 2100;
	public int screenheight;
	private WheelView wv_year, wv_month, wv_day;

	public WheelMain(View view) {
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
	}

	/**
	 * @param month 从0开始(Calendar.MONTH)
	 */
	public void initDateTimePicker(int year, int month, int day) {
		int textSize = screenheight / 100 * 4;
		wv_year.setAdapter(new NumberAdapter(START_YEAR, END_YEAR));
		wv_month.setAdapter(new NumberAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_day.setCyclic(true);
		wv_year.setCurrentItem(year - START_YEAR);
		wv_month.setCurrentItem(month);
		updateDays();
		wv_day.setCurrentItem(day - 1);
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheelView, int oldValue, int newValue) {
				updateDays();
			}
		};
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);
		wv_year.setTextSize(textSize);
		wv_month.setTextSize(textSize);
		wv_day.setTextSize(textSize);
	}

	// 按所选年月更新当月天数，超出时停在最后一天
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		wv_day.setAdapter(new NumberAdapter(1, maxDay));
		if (wv_day.getCurrentItem() > maxDay - 1) {
			wv_day.setCurrentItem(maxDay - 1);
		}
	}

	public String getTime() {
		return String.format("%04d-%02d-%02d", START_YEAR + wv_year.getCurrentItem(),
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1);
	}

	private static class NumberAdapter implements WheelAdapter {
		private int min, max;

		NumberAdapter(int min, int max) {
			this.min = min;
			this.max = max;
		}

		public int getItemsCount() {
			return max - min + 1;
		}

		public String getItem(int index) {
			return String.format("%02d", min + index);
		}

		public int getMaximumLength() {
			return String.valueOf(max).length();
		}
	}
}
