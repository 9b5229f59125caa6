package com.bririren.phone.ui.provincewheel;

import activity.CustomActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bririren.phone.common.widget.ProvinceWheel.widget.OnWheelChangedListener;
import com.bririren.phone.common.widget.ProvinceWheel.widget.WheelAdapter;
import com.bririren.phone.common.widget.ProvinceWheel.widget.WheelView;
import com.renlenix.zzf.phone.R;

import util.Province_City_County;

/**
 * Picks province, city and district on three wheels; returns extras city and area.
 */
public class CitiesActivity extends CustomActivity implements View.OnClickListener, OnWheelChangedListener {
	private static final int[][] COUNTIES = { Province_City_County.countyOfBeiJing, Province_City_County.countyOfTianJing,
			Province_City_County.countyOfHeBei, Province_City_County.countyOfShanXi1, Province_City_County.countyOfNeiMengGu,
			Province_City_County.countyOfLiaoNing, Province_City_County.countyOfJiLin, Province_City_County.countyOfHeiLongJiang,
			Province_City_County.countyOfShangHai, Province_City_County.countyOfJiangSu, Province_City_County.countyOfZheJiang,
			Province_City_County.countyOfAnHui, Province_City_County.countyOfFuJian, Province_City_County.countyOfJiangXi,
			Province_City_County.countyOfShanDong, Province_City_County.countyOfHeNan, Province_City_County.countyOfHuBei,
			Province_City_County.countyOfHuNan, Province_City_County.countyOfGuangDong, Province_City_County.countyOfGuangXi,
			Province_City_County.countyOfHaiNan, Province_City_County.countyOfChongQing, Province_City_County.countyOfSiChuan,
			Province_City_County.countyOfGuiZhou, Province_City_County.countyOfYunNan, Province_City_County.countyOfXiZang,
			Province_City_County.countyOfShanXi2, Province_City_County.countyOfGanSu, Province_City_County.countyOfQingHai,
			Province_City_County.countyOfNingXia, Province_City_County.countyOfXinJiang, Province_City_County.countyOfHongKong,
			Province_City_County.countyOfAoMen, Province_City_County.countyOfTaiWan };

	private WheelView province, city, county;
	private String[] cities, counties;

	private static class TextAdapter implements WheelAdapter {
		private final String[] items;

		TextAdapter(String[] items) {
			this.items = items;
		}

		public int getItemsCount() {
			return items.length;
		}

		public String getItem(int index) {
			return items[index];
		}

		public int getMaximumLength() {
			int max = 0;
			for (String item : items) {
				max = Math.max(max, item.length());
			}
			return max;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wheelcity_cities_layout);
		((TextView) findViewById(R.id.title_txt)).setText("选择城市");
		province = (WheelView) findViewById(R.id.wheelcity_country);
		city = (WheelView) findViewById(R.id.wheelcity_city);
		county = (WheelView) findViewById(R.id.wheelcity_ccity);
		province.setAdapter(new TextAdapter(getResources().getStringArray(R.array.province_item)));
		province.addChangingListener(this);
		city.addChangingListener(this);
		updateCities();
		findViewById(R.id.title_left_btn).setOnClickListener(this);
		findViewById(R.id.cancel_click).setOnClickListener(this);
		findViewById(R.id.confirm_click).setOnClickListener(this);
	}

	private void updateCities() {
		cities = getResources().getStringArray(Province_City_County.city[province.getCurrentItem()]);
		city.setAdapter(new TextAdapter(cities));
		city.setCurrentItem(0);
		updateCounties();
	}

	private void updateCounties() {
		counties = getResources().getStringArray(COUNTIES[province.getCurrentItem()][city.getCurrentItem()]);
		county.setAdapter(new TextAdapter(counties));
		county.setCurrentItem(0);
	}

	@Override
	public void onChanged(WheelView wheelView, int oldValue, int newValue) {
		if (wheelView == province) {
			updateCities();
		} else if (wheelView == city && newValue < cities.length) {
			updateCounties();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.confirm_click) {
			String cityName = cities[city.getCurrentItem()];
			String area = counties[county.getCurrentItem()];
			getSharedPreferences("userInfo", MODE_PRIVATE).edit().putString("LocationClient_city", cityName)
					.putString("LocationClient_district", area).commit();
			Intent data = new Intent();
			data.putExtra("city", cityName);
			data.putExtra("area", area);
			setResult(RESULT_OK, data);
		}
		finish();
	}
}
