/*
 * Works like the retail voucher list but loads records from a UserOrderDataManager built with "1".
 * On focus it swaps in a fresh list and schedules a WorkerTask under this class's simple name.
 * handler then shows a failure dialog on what 0, or rebuilds the adapter on what 1. A null or
 * empty result counts as failure.
 */
package view.page;

import activity.CustomActivity;

import adapter.UserOrderDataAdapter;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.renlenix.zzf.phone.R;

import dialog.DialogHelper;

import entity.UserOrderData;
import entity.UserOrderDataManager;

import java.util.ArrayList;
import java.util.List;

import util.thread.ThreadProvider;
import util.thread.WorkerTask;

public class RichStampsPage extends AbstractPage {

	private ListView listView = null;

	private UserOrderDataAdapter adapter = null;

	private List<UserOrderData> listData = new ArrayList<UserOrderData>();

	public RichStampsPage(CustomActivity activity) {
		super(activity);
		LayoutInflater.from(context).inflate(R.layout.page_points, this);
		listView = (ListView) findViewById(R.id.point_list);
	}

	private void initData() {
		// Each successful load gets a new adapter rather than a notify on the old one.
		adapter = new UserOrderDataAdapter(context, listData);
		listView.setAdapter(adapter);
	}

	@Override
	public void receiveFocus() {
		if (!listData.isEmpty())
			listData = new ArrayList<UserOrderData>();
		getDataFromServer();
	}

	private void getDataFromServer() {
		ThreadProvider.getInstance().scheduleTask(
				RichStampsPage.class.getSimpleName(), new WorkerTask() {
					@Override
					public void run() {
						List<UserOrderData> temp = (List<UserOrderData>) new UserOrderDataManager(
								context, "1").getDataFromServer(null);
						if (temp != null && temp.size() != 0) {
							// Set from the worker thread before message 1 is sent, so initData
							// sees the loaded list.
							listData = temp;
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(0);
						}
					}
				});
	}

	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0:
				DialogHelper.showPayInformation(context, "提示", "获取信息失败");
				break;
			case 1:
				initData();// 更新界面数据列表
				break;
			}
		}
	};

	@Override
	public void missFocus() {

	}

}
