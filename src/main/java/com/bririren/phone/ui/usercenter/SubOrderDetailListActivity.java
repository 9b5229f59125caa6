package com.bririren.phone.ui.usercenter;

import activity.CustomActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bririren.phone.entity.GoodOrderInfo;
import com.renlenix.zzf.phone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The goods lines of one mall order (extra orders).
 */
public class SubOrderDetailListActivity extends CustomActivity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_order_detail_list);
		((TextView) findViewById(R.id.title_txt)).setText("订单详情");
		findViewById(R.id.title_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (GoodOrderInfo info : (List<GoodOrderInfo>) getIntent().getSerializableExtra("orders")) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("no", "订单号：" + info.getOrderNumber());
			map.put("name", info.getItemName());
			map.put("price", "单价：" + info.getItemPrice());
			map.put("num", "数量：" + info.getNum());
			map.put("sum", "总价：" + info.getTotalPrice());
			map.put("state", info.getState());
			map.put("time", info.getTime());
			data.add(map);
		}
		((ListView) findViewById(R.id.order_listview)).setAdapter(new SimpleAdapter(this, data, R.layout.sub_orders_item,
				new String[] { "no", "name", "price", "num", "sum", "state", "time" },
				new int[] { R.id.order_no, R.id.order_itemname, R.id.order_price, R.id.order_itemQuantity,
						R.id.order_sum, R.id.order_state, R.id.order_addTime }));
	}
}
