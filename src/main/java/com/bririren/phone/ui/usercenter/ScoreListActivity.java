/*
 * Loads the user's points history on a background task and shows each entry's time, memo and
 * points in a list. The worker fills datas with one map per "pointdetail" element and then signals
 * the main-thread handler. Message 1 binds a SimpleAdapter to the list. Message 0 shows a failure
 * dialog; it is sent when success is not "true" or the JSON cannot be read.
 */
package com.bririren.phone.ui.usercenter;

import activity.App;
import activity.CustomActivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.renlenix.zzf.phone.R;

import connection.ConnectionToService;

import dialog.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.thread.ThreadProvider;
import util.thread.WorkerTask;

public class ScoreListActivity extends CustomActivity implements View.OnClickListener {

	private ImageView title_left_btn;
	private TextView title_txt;
	List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
	Map<String, Object> map=null;
	SimpleAdapter mAdapder;
	ListView mListView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_list);
		initViews();
		initValues();
		registerListeners();
	}

	private void initViews() {
		title_left_btn = (ImageView) findViewById(R.id.title_left_btn);
		title_txt = (TextView) findViewById(R.id.title_txt);
		mListView = (ListView) findViewById(R.id.point_list);
	}

	private void initValues() {
		title_txt.setText("积分记录");
		// 验证并获取数据
		datas.clear();

		mAdapder = new SimpleAdapter(ScoreListActivity.this,
				datas,
				R.layout.page_points_item,
				new String[] { "optTime", "Memo", "Point" }, new int[] {
						R.id.points_opttime, R.id.points_memo,
						R.id.points_point });

		// Scheduled under the key "PointPage"; the POST sends App.getRequestHeader() as its
		// parameters.
		ThreadProvider.getInstance().scheduleTask("PointPage", new WorkerTask() {

			@Override
			public void run() {

				String result = ConnectionToService
						.requestServerWithPost(
								"http://203.0.113.10:813/API/Point.asmx/QueryPoint",
								App.getRequestHeader());
				try {
					JSONObject jsonObject = new JSONObject(result);
					String success = jsonObject.getString("success");
					// A JSONException part way through leaves the earlier rows in datas but falls
					// through to message 0, so the list is not shown.
					if (success.equals("true")) {
						JSONObject data = jsonObject.getJSONObject("data");
						JSONArray pointdetail = data
								.getJSONArray("pointdetail");
						for (int i = 0; i < pointdetail.length(); i++) {
							map = new HashMap<String, Object>();
							JSONObject pointInfo = (JSONObject) pointdetail
									.get(i); // 获得结点json对象

							String optTime = pointInfo.getString("optTime");
							String Memo = pointInfo.getString("Memo");
							String Point = pointInfo.getString("Point");

							map.put("optTime", optTime);
							map.put("Memo", Memo);
							map.put("Point", Point);
							datas.add(map);
						}

						handler.sendEmptyMessage(1);

						// Returning here stops the failure message below from following a
						// successful load.
						return;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(0);
			}
		});
	}

	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(final Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0:
				DialogHelper.showPayInformation(ScoreListActivity.this, "提示",
						"获取积分信息失败!");
				break;
			case 1:

				// Built only after the worker has filled datas, so the list is bound once with
				// every row.
				mAdapder = new SimpleAdapter(ScoreListActivity.this,
						datas, R.layout.page_points_item, new String[] {
								"optTime", "Memo", "Point" }, new int[] {
								R.id.points_opttime, R.id.points_memo,
								R.id.points_point });
				mListView.setAdapter(mAdapder);
				mListView.setItemsCanFocus(false);
				mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

				break;
			}

		}
	};

	private void registerListeners() {
		title_left_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;

		default:
			break;
		}
	}
}
