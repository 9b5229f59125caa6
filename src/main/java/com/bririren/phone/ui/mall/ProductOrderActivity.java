/*
 * Order-submission screen that lists the products passed in through the intent and shows their
 * summed total price. It loads the user's saved delivery addresses into a spinner, and it lets the
 * user add a new address in a dialog with linked province, city and county spinners. Background
 * workers fetch or create addresses, store the result in fields, then post message codes to the
 * handler so that adapters and dialogs are only touched on the main thread. Submitting sends the
 * first product, the selected address and a note as a tagged Volley request. A server-confirmed
 * order opens PayOrderActivity, and an OK result from it closes this screen too.
 */
package com.bririren.phone.ui.mall;

import activity.App;
import activity.CustomActivity;

import adapter.ProductOrderAdapters;
import adapter.ProductOrderAddressAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bririren.phone.logic.parser.GetOrderParserHandler;
import com.renlenix.zzf.phone.R;

import dialog.CustomDialog;
import dialog.DialogHelper;

import entity.huyi.ProductNewAddress;
import entity.huyi.ProductNewAddressManager;
import entity.huyi.ProductOrder;
import entity.huyi.ProductOrderAddress;
import entity.huyi.ProductOrderAddressManager;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import util.Province_City_County;
import util.thread.WorkerTask;
import util.thread.WorkerTaskWipeRepeat;

/**
 * 提交订单 此Activity为提交订单界面
 * 
 */
public class ProductOrderActivity extends CustomActivity implements
		OnClickListener {

	private final String TAG = "ProductOrderActivity";

	/**
	 * REQUEST_SUBMIT_ORDER Volley取消请求
	 */
	private final String REQUEST_SUBMIT_ORDER = "REQUEST_SUBMIT_ORDER";

	private ImageView title_left_btn;
	private TextView title_txt;

	/**
	 * Despite its name this is a Spinner of delivery addresses; the index the user picks is kept
	 * in position.
	 */
	private Spinner listView = null;
	private ListView listView_info = null;
	private Button subButton = null;
	private TextView sumPrice = null;
	private TextView newAddress = null;

	private ProductOrderAdapters orderAdapter = null;
	private ProductOrderAddressAdapter addressAdapter = null;

	private ProductOrder order = null;
	private List<ProductOrder> orders = null;
	private List<ProductOrderAddress> addressOrders = null;
	private ProductNewAddress addressNew = null;
	/**
	 * Order returned by the server on a successful submit; it is the extra handed to
	 * PayOrderActivity.
	 */
	private ProductOrder orderNext = null;

	/**
	 * Query fragment for one product, in the form "id:<productId>-q:<amount>".
	 */
	String itemOrder = "";
	CustomDialog dialog_2;

	/**
	 * Address fields copied from the new-address dialog when its submit button is pressed; the
	 * worker in getNewAddress and the display string in NewAddress both read them later.
	 */
	String Name;
	String Province;
	String City;
	String County;
	String Street;
	String Postcode;
	String TelPhone;
	String Phone;
	String info;

	/**
	 * Server id of the address chosen for the current submission.
	 */
	int daId;
	private EditText phone1;
	private EditText phone2;
	private EditText phone3;

	private Spinner province_spinner;
	private Spinner city_spinner;
	private Spinner county_spinner;
	private EditText postal_code;
	private EditText address;
	private Button submit;
	private Button cancel;

	/**
	 * Spinner positions that index the Province_City_County tables, so they are only meaningful
	 * while the resource order matches the table order.
	 */
	private Integer provinceId;
	private Integer cityId;
	private EditText name;
	private EditText mobilephone;
	private ArrayAdapter<CharSequence> province_adapter;
	private ArrayAdapter<CharSequence> city_adapter;
	private ArrayAdapter<CharSequence> county_adapter;
	private EditText message;
	/**
	 * Index into addressOrders that getNumberOrders uses; it starts at 0, so the first address is
	 * used until the spinner reports another selection.
	 */
	private int position = 0;

	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();

	/**
	 * Each worker calls done() on its own instance once its run finishes, whether or not data came
	 * back.
	 */
	WorkerTaskWipeRepeat wipeRepeatAddress = new WorkerTaskWipeRepeat();

	WorkerTaskWipeRepeat wipeRepeatNew = new WorkerTaskWipeRepeat();

	/**
	 * Text shown in the dialog for message code -2.
	 */
	private String error_msg = "";

	/**
	 * Created in a field initializer, so it binds to the thread that builds the activity, which is
	 * the main thread. Workers send 2 when the address list is ready, 3 when a new-address reply
	 * arrives, and 1 or -2 for the remaining cases.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				goNextFragment(orderNext);
				break;
			case 2:
				LoadingAddress();
				break;
			case 3:
				NewAddress();
				break;
			case -2:
				DialogHelper
						.showPayInformation(ProductOrderActivity.this, "提示", error_msg);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initViews must run before initValues, because initValues writes into title_txt,
		// listView_info and sumPrice.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_order);

		initViews();
		initValues();
		registerListeners();
	}

	private void initViews() {
		title_left_btn = (ImageView) findViewById(R.id.title_left_btn);
		title_txt = (TextView) findViewById(R.id.title_txt);

		listView = (Spinner) findViewById(R.id.listview_product_order);
		newAddress = (TextView) findViewById(R.id.new_address);
		listView_info = (ListView) findViewById(R.id.listview_product_order_info);
		sumPrice = (TextView) findViewById(R.id.submit_product_order_sum);
		message = (EditText) findViewById(R.id.submit_product_order_message);
		subButton = (Button) findViewById(R.id.button_product_order);
	}

	private void initValues() {
		title_txt.setText("订单详情");

		// Precondition: the intent carries a non-empty array of ProductOrder under
		// "productOrders"; a missing extra leaves objs null and the loop throws.
		Object[] objs = (Object[]) (getIntent()
				.getSerializableExtra("productOrders"));

		orders = new ArrayList<ProductOrder>();

		for (Object info : objs) {
			orders.add(((ProductOrder) info));
		}

		// Only this first order is submitted by the button, even when several were passed in for
		// display.
		order = orders.get(0);

		initViewEventListener();
		// 获取地址数据
		getAddressOrders();

		orderAdapter = new ProductOrderAdapters(ProductOrderActivity.this,
				orders);
		listView_info.setAdapter(orderAdapter);

		// Each price goes through its decimal string into BigDecimal, so 0.1 and 0.2 sum to
		// exactly 0.3, and toPlainString prints it without exponent notation.
		BigDecimal sum = BigDecimal.ZERO;
		for (ProductOrder productOrder : orders) {
			sum = sum.add(new BigDecimal(String.valueOf(productOrder.productTotalPrce)));
		}

		sumPrice.setText(sum.toPlainString());

	}

	private void registerListeners() {
		title_left_btn.setOnClickListener(this);
		newAddress.setOnClickListener(this);
		subButton.setOnClickListener(this);
	}

	// 新地址
	private void NewAddress() {
		// Runs on the main thread through message 3, and success is compared as the text "true".
		// On failure the dialog stays open so the user can correct the form.
		if (addressNew.success.equals("true")) {
			if (addressOrders == null || addressOrders.size() == 0)
				addressOrders = new ArrayList<ProductOrderAddress>();
			ProductOrderAddress address = new ProductOrderAddress();
			// Builds one display line, for example "P C D Road 1(Li) 138.../010...", with the
			// mobile number before the slash and the phone2 number after it.
			address.daAddressInfo = Province + " " + City + " " + County + " "
					+ Street + "(" + Name + ") " + Phone + "/" + TelPhone;
			address.daId = addressNew.daId;
			// Putting the new address at index 0 shows it first in the rebuilt spinner.
			addressOrders.add(0, address);
			LoadingAddress();
			dialog_2.dismiss();
		} else {
			DialogHelper.showPayInformation(ProductOrderActivity.this, "提示",
					"新增地址失败!!!");
		}
	}

	private void LoadingAddress() {
		// A fresh adapter is built over addressOrders each time, instead of notifying the old one,
		// so any change to the list is only shown after this call.
		addressAdapter = new ProductOrderAddressAdapter(
				ProductOrderActivity.this, addressOrders);
		listView.setAdapter(addressAdapter);
		listView.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				ProductOrderActivity.this.position = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * 获取地址项
	 */
	private void getAddressOrders() {
		wipeRepeatAddress.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				// Runs off the main thread. Only a non-empty result replaces addressOrders and
				// triggers message 2, so an empty or failed fetch leaves the spinner as it was.
				List<ProductOrderAddress> temp = new ArrayList<ProductOrderAddress>();
				ProductOrderAddressManager orderadManager = new ProductOrderAddressManager(
						ProductOrderActivity.this);
				temp = (List) orderadManager.getDataFromServer(null);
				if (temp != null && temp.size() != 0) {
					addressOrders = temp;
					handler.sendEmptyMessage(2);
				}
				wipeRepeatAddress.done();
			}
		});
	}

	// 新地址
	private void getNewAddress() {
		wipeRepeatNew.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				ProductNewAddress temp = new ProductNewAddress();
				// The manager is given the field values as they stand when the worker runs, and
				// these were set by the dialog's submit click just before scheduling.
				ProductNewAddressManager newadManager = new ProductNewAddressManager(
						ProductOrderActivity.this, Name, Province, City,
						County, Street, Postcode, TelPhone, Phone);
				temp = newadManager.getDataFromServer(null);
				// A null reply sends no message, so the dialog stays open with no feedback.
				if (temp != null) {
					addressNew = temp;
					handler.sendEmptyMessage(3);
				}
				wipeRepeatNew.done();
			}
		});
	}

	/**
	 * 提交订单
	 */
	private void getNumberOrders(final ProductOrder item) {

		// Example: productId 12 and amount 3 give "id:12-q:3". This part is appended without URL
		// encoding, unlike the account and the message.
		itemOrder = "id:" + item.productId + "-q:" + item.productAmmount;

		// With no addresses loaded, a toast is shown and no request is made.
		if (addressOrders != null && addressOrders.size() > 0) {
			// position must still be a valid index into addressOrders.
			ProductOrderAddress productOrder = addressOrders.get(position);
			daId = productOrder.daId;
			info = message.getText().toString().trim();
			try {
				StringBuffer buffer = new StringBuffer();
				// Requires a logged-in App.user with a non-null name. The account and the
				// free-text note are UTF-8 URL-encoded because they can contain spaces and
				// non-ASCII text.
				buffer.append("mAccount=" + URLEncoder.encode(App.user.name, "UTF-8"));
				buffer.append("&itemOrders=" + itemOrder);
				buffer.append("&address=" + daId);
				buffer.append("&message=" + URLEncoder.encode(info, "UTF-8"));

				// With a null JSON body, Volley's JsonObjectRequest sends a GET, so every
				// parameter travels in the query string.
				JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
						"http://203.0.113.10:813/API/shop.asmx/order?"
								+ buffer.toString(), null,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								GetOrderParserHandler parser = new GetOrderParserHandler(
										response.toString());

								// getResult reports whether the reply parsed as an order response.
								// A parsed order must also have a non-null responseResult with
								// success set before the pay screen opens; otherwise nothing is
								// shown.
								boolean result = parser.getResult();

								if (result) {
									ProductOrder order = parser
											.getProductOrder();

									if (order != null
											&& order.responseResult != null
											&& order.responseResult.success) {
										orderNext = order;
										// The product name is copied from the submitted item onto
										// the server's order before it is passed on.
										orderNext.productName = item.productName;

										Intent intent = new Intent(
												ProductOrderActivity.this,
												PayOrderActivity.class);
										intent.putExtra("order", orderNext);
										// Request code 1000 is the one that onActivityResult
										// checks.
										ProductOrderActivity.this
												.startActivityForResult(
														intent, 1000);
									}

								} else {
									Log.e(TAG, "提交订单失败");
									Toast.makeText(ProductOrderActivity.this, "提交订单失败", Toast.LENGTH_SHORT).show();
								}

								// Drops any other pending request with the same tag, then
								// re-enables the button on every response path.
								mQueue.cancelAll(REQUEST_SUBMIT_ORDER);
								subButton.setEnabled(true);

							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Log.e(TAG, error.getMessage(), error);
								Toast.makeText(ProductOrderActivity.this, "提交订单失败", Toast.LENGTH_SHORT).show();
								mQueue.cancelAll(REQUEST_SUBMIT_ORDER);
								subButton.setEnabled(true);
							}
						});
				// The tag lets cancelAll find this request. Disabling the button right after
				// queueing blocks repeat taps while the request is in flight.
				jsonObjectRequest.setTag(REQUEST_SUBMIT_ORDER);
				mQueue.add(jsonObjectRequest);
				subButton.setEnabled(false);

			} catch (Exception e) {
				Log.e(TAG, e.toString());
				mQueue.cancelAll(REQUEST_SUBMIT_ORDER);
				subButton.setEnabled(true);
			}

		} else {
			Toast.makeText(ProductOrderActivity.this, "收获地址为空", Toast.LENGTH_SHORT)
					.show();
		}

	}

	private void initViewEventListener() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void goNextFragment(final ProductOrder pOrder) {

	}

	private void newAddressAlert() {
		// A new dialog view is inflated on each open, and the widget fields are pointed at this
		// newest dialog.
		View dialogView_2 = LayoutInflater.from(this).inflate(
				R.layout.fragment_submit_product_orders_new, null);
		dialog_2 = new CustomDialog(this, R.style.dialog, dialogView_2);

		province_spinner = (Spinner) dialogView_2
				.findViewById(R.id.province_spinner);
		city_spinner = (Spinner) dialogView_2.findViewById(R.id.city_spinner);
		county_spinner = (Spinner) dialogView_2
				.findViewById(R.id.county_spinner);
		postal_code = (EditText) dialogView_2.findViewById(R.id.postal_code);
		address = (EditText) dialogView_2.findViewById(R.id.address);
		name = (EditText) dialogView_2.findViewById(R.id.name);
		phone1 = (EditText) dialogView_2.findViewById(R.id.phone1);
		phone2 = (EditText) dialogView_2.findViewById(R.id.phone2);
		phone3 = (EditText) dialogView_2.findViewById(R.id.phone3);
		// 手机
		mobilephone = (EditText) dialogView_2.findViewById(R.id.mobilephone);

		// 提交
		submit = (Button) dialogView_2.findViewById(R.id.submit);
		// 取消
		cancel = (Button) dialogView_2.findViewById(R.id.cancel);

		province_spinner.setPrompt("请选择省份");
		province_adapter = ArrayAdapter.createFromResource(this,
				R.array.province_item,
				android.R.layout.simple_spinner_item);
		province_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		province_spinner.setAdapter(province_adapter);

		// Linked spinners: picking a province loads that province's city array, and picking a city
		// loads the matching county array. Each province change registers a fresh city listener,
		// and each city change registers a fresh county listener.
		province_spinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

						provinceId = province_spinner
								.getSelectedItemPosition();
						province_spinner.getSelectedItem().toString();

						city_spinner.setPrompt("请选择市级");

						// city[provinceId] is an array resource id that select turns into the city
						// spinner's entries.
						select(city_spinner, city_adapter,
								Province_City_County.city[provinceId]);
						city_spinner
								.setOnItemSelectedListener(new OnItemSelectedListener() {

									@Override
									public void onItemSelected(
											AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {

										cityId = city_spinner
												.getSelectedItemPosition();
										city_spinner.getSelectedItem()
												.toString();

										county_spinner.setPrompt("请选择区县");

										// Cases 0 to 33 map each province position to its county
										// table, which is then indexed by cityId; any other
										// position leaves the county spinner unchanged.
										switch (provinceId) {
										case 0:
											select(county_spinner,
													county_adapter,
													Province_City_County.countyOfBeiJing[cityId]);
											break;
										case 1:
											select(county_spinner,
													county_adapter,
													Province_City_County.countyOfTianJing[cityId]);
											break;
										case 2:
											select(county_spinner,
													county_adapter,
													Province_City_County.countyOfHeBei[cityId]);
											break;
										case 3:
											select(county_spinner,
													county_adapter,
													Province_City_County.countyOfShanXi1[cityId]);
											break;
										case 4:
											select(county_spinner,
													county_adapter,
													Province_City_County.countyOfNeiMengGu[cityId]);
											break;
										case 5:
											select(county_spinner,
													county_adapter,
													Province_City_County.countyOfLiaoNing[cityId]);
											break;
										case 6:
											select(county_spinner,
													county_adapter,
													Province_City_County.countyOfJiLin[cityId]);
											break;
										case 7:
											select(county_spinner,
													county_adapter,
													Province_City_County.countyOfHeiLongJiang[cityId]);
											break;
										case 8:
											select(county_spinner,
													county_adapter,
													Province_City_County.countyOfShangHai[cityId]);
											break;
										case 9:
											select(county_spinner,
													county_adapter,
													Province_City_County.countyOfJiangSu[cityId]);
											break;
										case 10:
											select(county_spinner,
													county_adapter,
													Province_City_County.countyOfZheJiang[cityId]);
											break;
										case 11:
											select(county_spinner,
													county_adapter,
													Province_City_County.countyOfAnHui[cityId]);
											break;
										case 12:
											select(county_spinner,
													county_adapter,
													Province_City_County.countyOfFuJian[cityId]);
											break;
										case 13:
											select(county_spinner,
													county_adapter,
													Province_City_County.countyOfJiangXi[cityId]);
											break;
										case 14:
											select(county_spinner,
													county_adapter,
													Province_City_County.countyOfShanDong[cityId]);
											break;
										case 15:
											select(county_spinner,
													county_adapter,
													Province_City_County.countyOfHeNan[cityId]);
											break;
										case 16:
											select(county_spinner,
													county_adapter,
													Province_City_County.countyOfHuBei[cityId]);
											break;
										case 17:
											select(county_spinner,
													county_adapter,
													Province_City_County.countyOfHuNan[cityId]);
											break;
										case 18:
											select(county_spinner,
													county_adapter,
													Province_City_County.countyOfGuangDong[cityId]);
											break;
										case 19:
											select(county_spinner,
													county_adapter,
													Province_City_County.countyOfGuangXi[cityId]);
											break;
										case 20:
											select(county_spinner,
													county_adapter,
													Province_City_County.countyOfHaiNan[cityId]);
											break;
										case 21:
											select(county_spinner,
													county_adapter,
													Province_City_County.countyOfChongQing[cityId]);
											break;
										case 22:
											select(county_spinner,
													county_adapter,
													Province_City_County.countyOfSiChuan[cityId]);
											break;
										case 23:
											select(county_spinner,
													county_adapter,
													Province_City_County.countyOfGuiZhou[cityId]);
											break;
										case 24:
											select(county_spinner,
													county_adapter,
													Province_City_County.countyOfYunNan[cityId]);
											break;
										case 25:
											select(county_spinner,
													county_adapter,
													Province_City_County.countyOfXiZang[cityId]);
											break;
										case 26:
											select(county_spinner,
													county_adapter,
													Province_City_County.countyOfShanXi2[cityId]);
											break;
										case 27:
											select(county_spinner,
													county_adapter,
													Province_City_County.countyOfGanSu[cityId]);
											break;
										case 28:
											select(county_spinner,
													county_adapter,
													Province_City_County.countyOfQingHai[cityId]);
											break;
										case 29:
											select(county_spinner,
													county_adapter,
													Province_City_County.countyOfNingXia[cityId]);
											break;
										case 30:
											select(county_spinner,
													county_adapter,
													Province_City_County.countyOfXinJiang[cityId]);
											break;
										case 31:
											select(county_spinner,
													county_adapter,
													Province_City_County.countyOfHongKong[cityId]);
											break;
										case 32:
											select(county_spinner,
													county_adapter,
													Province_City_County.countyOfAoMen[cityId]);
											break;
										case 33:
											select(county_spinner,
													county_adapter,
													Province_City_County.countyOfTaiWan[cityId]);
											break;
										}
										county_spinner
												.setOnItemSelectedListener(new OnItemSelectedListener() {

													@Override
													public void onItemSelected(
															AdapterView<?> arg0,
															View arg1, int arg2,
															long arg3) {

														county_spinner
																.getSelectedItem()
																.toString();

													}

													@Override
													public void onNothingSelected(
															AdapterView<?> arg0) {

													}
												});
									}

									@Override
									public void onNothingSelected(
											AdapterView<?> arg0) {

									}
								});
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		// Name, street address and postcode must be non-empty, and at least one of the phone2
		// field or the mobile field must be filled.
		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Name = name.getText().toString();
				Province = province_spinner.getSelectedItem().toString();
				City = city_spinner.getSelectedItem().toString();
				County = county_spinner.getSelectedItem().toString();
				Street = address.getText().toString();
				Postcode = postal_code.getText().toString();
				TelPhone = phone2.getText().toString();
				Phone = mobilephone.getText().toString();

				if (!"".equals(Name) && !"".equals(Street)
						&& !"".equals(Postcode)) {
					if (!"".equals(TelPhone) || !"".equals(Phone)) {
						// Asynchronous: the dialog closes only in NewAddress after the server
						// reports success.
						getNewAddress();
					} else {
						DialogHelper.showPayInformation(
								ProductOrderActivity.this, "提示", "电话和手机不能同时为空!!!");
					}

				} else {
					DialogHelper.showPayInformation(
							ProductOrderActivity.this, "提示", "填写信息不完全!!!");
				}

			}
		});

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog_2.dismiss();
			}
		});

		dialog_2.show();
	}

	/**
	 * The int argument is an array resource id, such as one taken from Province_City_County, and
	 * it becomes the spinner's entries.
	 */
	private void select(Spinner spin, ArrayAdapter<CharSequence> adapter,
			int province) {
		adapter = ArrayAdapter.createFromResource(this, province,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spin.setAdapter(adapter);
	}

	/**
	 * Routes the title back button, the new-address link and the submit button.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		case R.id.new_address:
			newAddressAlert();
			break;
		case R.id.button_product_order:
			getNumberOrders(order);
			break;
		}
	}

	/**
	 * Only an OK result from the pay screen opened with 1000 closes this screen; any other result
	 * keeps it open so the order can be submitted again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1000:
			if(resultCode == Activity.RESULT_OK){
				ProductOrderActivity.this.finish();
			}
			break;
		}
	}

}
