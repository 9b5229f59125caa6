/*
 * Lists the user's shopping vouchers. onCreate wires the back button, hides the title and calls
 * getMyShoppingTickets. That method sends a Volley request with the account name and cardType=0.
 * When ShoppingTicketsParseHandler reports success with a non-empty list, it stores listData and
 * sends message 1, which binds a UserOrderDataAdapter. getDataFromServer loads the list through
 * UserOrderDataManager on a worker task instead, sending 0 for a null or empty result.
 */
package com.bririren.phone.ui.usercenter;

import activity.App;
import activity.CustomActivity;

import adapter.UserOrderDataAdapter;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bririren.phone.logic.parser.ShoppingTicketsParseHandler;
import com.renlenix.zzf.phone.R;

import entity.UserOrderData;
import entity.UserOrderDataManager;

import java.util.List;

import org.json.JSONObject;

import util.thread.ThreadProvider;
import util.thread.WorkerTask;

import view.page.RetailVouchers;

public class ShoppingTicketActivity extends CustomActivity {

	/** 当前类的tag标签 */

	private final String TAG = "ShoppingTicketActivity";
	/** 当前类网络请求 */

	private final String REQUEST_TAG = "REQUEST_TAG";

	private List<UserOrderData> listData;

	private ListView listView = null;
	private UserOrderDataAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_ticket);

		listView = (ListView) findViewById(R.id.point_list);
		findViewById(R.id.title_left_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.title_txt).setVisibility(View.GONE);
		getMyShoppingTickets();
	}

	/**
	 * Must run after listData is set, because the adapter is built from it.
	 */
	private void initData() {
		adapter = new UserOrderDataAdapter(this, listData);
		listView.setAdapter(adapter);
	}

	private void getDataFromServer() {
		showProgress(null, "");
		ThreadProvider.getInstance().scheduleTask(
				RetailVouchers.class.getSimpleName(), new WorkerTask() {

					@Override
					public void run() {
						List<UserOrderData> temp = (List<UserOrderData>) new UserOrderDataManager(
								ShoppingTicketActivity.this, "0")
								.getDataFromServer(null);
						// The progress dialog is hidden on both branches before the handler is
						// signalled.
						if (temp == null || temp.size() == 0) {
							hideProgress();
							handler.sendEmptyMessage(0);
							return;
						} else {
							hideProgress();
							listData = temp;
							handler.sendEmptyMessage(1);
							return;
						}

					}
				});
	}

	/**
	 * 获取我的购物券
	 */
	private void getMyShoppingTickets() {
		showProgress(null, "请稍后...");

		StringBuffer buffer = new StringBuffer();
		// The account name is encoded with Uri.encode so that spaces and symbols keep the query
		// string well formed.
		buffer.append("mAccount=" + Uri.encode(App.user.name));
		buffer.append("&cardType=0");
		try {
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
					"http://203.0.113.10:813/API/account.asmx/getaccountlist?"
							+ buffer.toString(), null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							hideProgress();
							ShoppingTicketsParseHandler shoppingHandler = new ShoppingTicketsParseHandler(
									response.toString());
							// A successful response with a null or empty list shows neither a
							// message nor any rows.
							if (shoppingHandler.getResult()) {
								if (shoppingHandler.getDatas() != null
										&& shoppingHandler.getDatas().size() > 0) {
									listData = shoppingHandler.getDatas();
									handler.sendEmptyMessage(1);
								}
							} else {
								Toast.makeText(ShoppingTicketActivity.this,
										"查询我的购物券失败", Toast.LENGTH_SHORT).show();
							}
							// Clears any other request still queued under this tag.
							mQueue.cancelAll(REQUEST_TAG);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							hideProgress();
							Log.e(TAG, volleyError.getMessage(), volleyError);
							Toast.makeText(ShoppingTicketActivity.this,
									"查询我的购物券失败", Toast.LENGTH_SHORT).show();
							mQueue.cancelAll(REQUEST_TAG);
						}
					});
			jsonObjectRequest.setTag(REQUEST_TAG);
			mQueue.add(jsonObjectRequest);
		} catch (Exception e) {
			hideProgress();
			Log.e(TAG, e.toString());
			Toast.makeText(ShoppingTicketActivity.this, "请求失败,服务器正在维护...",
					Toast.LENGTH_SHORT).show();
			mQueue.cancelAll(REQUEST_TAG);
		}
	}

	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0:
				// A duration of 0 equals Toast.LENGTH_SHORT.
				Toast.makeText(ShoppingTicketActivity.this, "获取信息失败", 0).show();
				break;
			case 1:
				initData();
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending tagged requests so their callbacks do not touch the destroyed activity.
		mQueue.cancelAll(REQUEST_TAG);
	}

}
