package activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renlenix.zzf.phone.R;

import util.Province_City_County;

/**
 * 选择城市：先选省份，再选城市，存为userInfo的current_city
 */
public class SelectCtiyActivity extends Activity implements AdapterView.OnItemClickListener {
	private ListView list;
	private TextView title;
	private boolean showingCities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.citys);
		title = (TextView) findViewById(R.id.column_title);
		list = (ListView) findViewById(R.id.citys_list);
		list.setOnItemClickListener(this);
		showProvinces();
	}

	private void show(String head, int arrayId) {
		title.setText(head);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(arrayId)));
	}

	private void showProvinces() {
		showingCities = false;
		show("请选择省份", R.array.province_item);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String name = (String) parent.getItemAtPosition(position);
		if (showingCities) {
			onCitySelected(name);
		} else {
			showingCities = true;
			show(name, Province_City_County.city[position]);
		}
	}

	protected void onCitySelected(String city) {
		getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("current_city", city).commit();
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && showingCities) {
			showProvinces();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
