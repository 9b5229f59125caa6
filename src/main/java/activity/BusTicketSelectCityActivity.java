package activity;

import android.content.Intent;

import bean.City;

/**
 * 汽车票目的城市：选中的城市作为bean.City放在extra "city"中返回
 */
public class BusTicketSelectCityActivity extends SelectCtiyActivity {
	@Override
	protected void onCitySelected(String city) {
		setResult(RESULT_OK, new Intent().putExtra("city", new City(city)));
		finish();
	}
}
