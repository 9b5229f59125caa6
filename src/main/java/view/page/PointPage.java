/*
 * Shows the user's points history. Each focus starts a background task that posts to the points
 * query service and turns every pointdetail entry into a row map. The task then sends a message to
 * a handler. Message 1 binds the rows to the list; message 0 shows a failure dialog.
 */
package view.page;

import activity.App;
import activity.CustomActivity;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.SimpleAdapter;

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

/** 积分显示页面*/
public class PointPage extends AbstractPage {

	SimpleAdapter mAdapder;
	List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
	Map<String, Object> map = null;
	ListView mListView = null;

	public PointPage(CustomActivity mainActivity) {
		super(mainActivity);

		LayoutInflater.from(context).inflate(R.layout.page_points, this);
		mListView = (ListView) findViewById(R.id.point_list);
	}

	@Override
	public void receiveFocus() {

		// A new list on each focus keeps rows from an earlier load from being shown twice.
		datas = new ArrayList<Map<String, Object>>();
		mAdapder = new SimpleAdapter(context, datas, R.layout.page_points_item, 
				new String[] {"optTime","Memo","Point"},
				new int[] {R.id.points_opttime, R.id.points_memo, R.id.points_point} );
		
		ThreadProvider.getInstance().scheduleTask("PointPage", new WorkerTask() {

			@Override
			public void run() {
				// 成功时返回 success 及 data.pointdetail，每项含 optTime、Memo、Point
				String result = ConnectionToService.requestServerWithPost("http://203.0.113.10:813/API/Point.asmx/QueryPoint", App.getRequestHeader());
				try {
					JSONObject json = new JSONObject(result);
					
					// Android's org.json getString turns a boolean true into "true", so this
					// string comparison accepts either form.
					if (json.getString("success").equals("true")) {
						JSONArray pointdetail = json.getJSONObject("data").getJSONArray("pointdetail");
						for (int i = 0; i < pointdetail.length(); i++) {
							map = new HashMap<String, Object>();
							
							
							JSONObject pointInfo = (JSONObject) pointdetail.get(i);
							String optTime = pointInfo.getString("optTime");
							String Memo = pointInfo.getString("Memo");
							String Point = pointInfo.getString("Point");
							
							map.put("optTime", optTime);
							map.put("Memo", Memo);
							map.put("Point", Point);
							
							datas.add(map);
						}
						// The return skips the failure message; a JSON error or any success other
						// than "true" falls through to message 0.
						handler.sendEmptyMessage(1);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(0);
			}
		});
	}

	@Override
	public void missFocus() {

	}
	
	/**
	 * A Handler created without a Looper binds to the looper of the thread that builds the page,
	 * so the adapter work below runs there and not on the worker.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0:
				DialogHelper.showPayInformation(context, "提示", "获取积分信息失败!");
				break;

			case 1:
				// A new adapter is built over the list the worker has just filled, and it replaces
				// the empty adapter made in receiveFocus.
				mAdapder = new SimpleAdapter(context, datas, R.layout.page_points_item, 
						new String[] {"optTime","Memo","Point"},
						new int[] {R.id.points_opttime, R.id.points_memo, R.id.points_point} );
				mListView.setAdapter(mAdapder);
				mListView.setItemsCanFocus(false);
				mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE); 
				break;
			}
		};
	};
}
