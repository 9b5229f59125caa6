package com.bririren.phone.ui.mall;

import activity.App;
import activity.CustomActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bririren.phone.ui.login.LoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlenix.zzf.phone.R;

import connection.RequestUrl;

import entity.huyi.MarketDetail;
import entity.huyi.MarketDetailManager;
import entity.huyi.ProductOrder;

import org.json.JSONObject;

import util.CommonUtil;
import util.thread.WorkerTask;
import util.thread.WorkerTaskWipeRepeat;

/**
 * One product (extra productId): picture, prices, description page; add to cart or buy now.
 */
public class SingleProductDetailActivity extends CustomActivity implements View.OnClickListener {
	private static final String REQUEST_TAG = "requestAddCart";
	private ImageView product_img;
	private TextView product_name, sell_price, market_price, vip_piont;
	private EditText product_num;
	private WebView webview;
	private MarketDetail detail;
	private WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			hideProgress();
			if (detail == null) {
				Toast.makeText(SingleProductDetailActivity.this, "获取商品详情失败", Toast.LENGTH_SHORT).show();
				return;
			}
			product_name.setText(detail.iName);
			sell_price.setText("掌购价：" + detail.iPrice);
			market_price.setText("市场价：" + detail.iMarketPrice);
			vip_piont.setText("VIP赠送积分：" + detail.iCoreVipGiveIntegral);
			ImageLoader.getInstance().displayImage(detail.iPicture, product_img);
			webview.loadUrl(detail.iDescription + "?" + App.getHtmlRequestParameter());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_product_detail);
		((TextView) findViewById(R.id.title_txt)).setText("商品详情");
		product_img = (ImageView) findViewById(R.id.product_img);
		product_name = (TextView) findViewById(R.id.product_name);
		sell_price = (TextView) findViewById(R.id.sell_price);
		market_price = (TextView) findViewById(R.id.market_price);
		vip_piont = (TextView) findViewById(R.id.vip_piont);
		product_num = (EditText) findViewById(R.id.product_num);
		webview = (WebView) findViewById(R.id.webview);
		findViewById(R.id.title_left_btn).setOnClickListener(this);
		findViewById(R.id.add_shoppingcart).setOnClickListener(this);
		findViewById(R.id.buy_single_product_layout).setOnClickListener(this);

		final int productId = getIntent().getIntExtra("productId", 0);
		showProgress(null, "请稍后...");
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			public void run() {
				detail = new MarketDetailManager(SingleProductDetailActivity.this, productId).getDataFromServer(null);
				handler.sendEmptyMessage(1);
				wipeRepeat.done();
			}
		});
	}

	private int getNum() {
		try {
			return Math.max(1, Integer.parseInt(product_num.getText().toString().trim()));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_left_btn) {
			finish();
		} else if (detail == null) {
			Toast.makeText(this, "商品信息加载中", Toast.LENGTH_SHORT).show();
		} else if (!App.userIsLogin()) {
			startActivity(new Intent(this, LoginActivity.class));
		} else if (v.getId() == R.id.add_shoppingcart) {
			addIntoShoppingCart();
		} else if (v.getId() == R.id.buy_single_product_layout) {
			ProductOrder order = new ProductOrder();
			order.productId = detail.iId;
			order.productName = detail.iName;
			order.productAmmount = getNum();
			order.productUnitPrice = detail.iPrice;
			order.productTotalPrce = CommonUtil.multiply(detail.iPrice, order.productAmmount);
			Intent intent = new Intent(this, ProductOrderActivity.class);
			intent.putExtra("productOrders", new ProductOrder[] { order });
			startActivity(intent);
		}
	}

	private void addIntoShoppingCart() {
		showProgress(null, "请稍后...");
		String url = RequestUrl.ADD_PRODUCT_INTO_SHOPPINGCART + "?mAccount=" + App.user.name + "&goods_id=" + detail.iId
				+ "&goods_num=" + getNum();
		JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				hideProgress();
				if (response.optBoolean("success")) {
					Toast.makeText(SingleProductDetailActivity.this, "加入购物车成功", Toast.LENGTH_SHORT).show();
					sendBroadcast(new Intent("REFRESH_LIST_BROADCAST"));
				} else {
					Toast.makeText(SingleProductDetailActivity.this, "加入购物车失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				hideProgress();
				Toast.makeText(SingleProductDetailActivity.this, "加入购物车失败", Toast.LENGTH_SHORT).show();
			}
		});
		request.setTag(REQUEST_TAG);
		mQueue.add(request);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mQueue.cancelAll(REQUEST_TAG);
	}
}
