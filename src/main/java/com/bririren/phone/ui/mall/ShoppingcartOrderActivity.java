/*
 * Shows the checkout screen for one product order passed in by Intent, lets the user pick or add a
 * delivery address, and hands the order to PayOrderActivity. On start it shows the order's name,
 * amount and total, and fetches saved addresses on a worker thread. Worker results reach the UI
 * thread as Handler message codes, which route to LoadingAddress, NewAddress or an error dialog.
 * The new-address dialog fills the Name…Phone fields, which the worker request and the new list
 * entry both read. Submitting sends the buyer's message through a Volley request and opens payment
 * with request code 1000, and an OK result from payment closes this screen.
 */
package com.bririren.phone.ui.mall;

import activity.App;
import activity.CustomActivity;

import adapter.ProductOrderAdapters;
import adapter.ProductOrderAddressAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import util.Province_City_County;
import util.StringUtil;
import util.thread.WorkerTask;
import util.thread.WorkerTaskWipeRepeat;

/**
 * Handles its own clicks for the back button, the new-address link and the submit button through
 * onClick below.
 */
public class ShoppingcartOrderActivity extends CustomActivity implements View.OnClickListener{
	private final String TAG = "ProductOrderActivity";
	/**
	 * Tag shared by the order request and the message request. Each response or error calls
	 * cancelAll with it, which drops any other queued request carrying the same tag.
	 */
	private final String REQUEST_SUBMIT_ORDER = "REQUEST_SUBMIT_ORDER";
	
	private ImageView title_left_btn;
	private TextView title_txt;
	/**
	 * Spinner listing delivery addresses from addressOrders. Its current selection is copied into
	 * position.
	 */
	private Spinner listView = null;
	private ListView listView_info = null; // 要提交的订单信息
	private Button subButton = null;
	private TextView sumPrice = null;
	private TextView newAddress = null;

	private ProductOrderAdapters orderAdapter = null;
	private ProductOrderAddressAdapter addressAdapter = null;
	private ProductOrder order = null;
	private List<ProductOrder> orders = null;
	private List<ProductOrderAddress> addressOrders = null;
	private ProductNewAddress addressNew = null;
	private ProductOrder orderNext = null;
	String itemOrder = "";
	/**
	 * Index into addressOrders of the chosen address, set by the spinner listener and read by
	 * getNumberOrders. It stays 0 until a selection arrives, which is the first entry, where new
	 * addresses are inserted.
	 */
	private int position = 0;
	private EditText name;
	private Spinner province_spinner;
	private Spinner city_spinner;
	private Spinner county_spinner;
	private EditText address;
	private EditText postal_code;
	private EditText phone1;
	private EditText phone2;
	private EditText phone3;
	private EditText mobilephone;
	private EditText message;
	private Button submit;
	private Button cancel;

	private TextView product_num_txt;

	private TextView product_name_txt;
	
	/**
	 * Each background job uses its own scheduler instance, and each task calls done() on that same
	 * instance when it finishes.
	 */
	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat(); 
	WorkerTaskWipeRepeat wipeRepeatAddress = new WorkerTaskWipeRepeat();
	WorkerTaskWipeRepeat wipeRepeatNew = new WorkerTaskWipeRepeat();
	private ArrayAdapter<CharSequence> city_adapter;
	private ArrayAdapter<CharSequence> county_adapter;
	private ArrayAdapter<CharSequence> province_adapter;
	/**
	 * Row indexes of the selected province and city. They index the Province_City_County arrays to
	 * pick the next level's list.
	 */
	private Integer provinceId;
	private Integer cityId;
	/**
	 * Text for handler message -2. The worker writes it just before posting that message.
	 */
	private String error_msg = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initValues writes to the views that initViews finds, so these calls must stay in this
		// order; listeners are attached last.
		setContentView(R.layout.activity_shoppingcart_product_order);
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
		
		product_name_txt = (TextView) findViewById(R.id.product_name_txt);
		product_num_txt = (TextView) findViewById(R.id.product_num_txt);
	}
	
	private void initValues() {
		title_txt.setText("订单详情");
		// The starting Intent must carry a ProductOrder under productOrders, because the lines
		// below read it without a null check.
		order = (ProductOrder) getIntent().getSerializableExtra("productOrders");
		initViewEventListener();
		
		// Runs on a worker thread. The spinner fills later through handler message 2, so the price
		// and labels below appear before any addresses.
		getAddressOrders();
		
		sumPrice.setText(order.productTotalPrce + ""); // 设置价格
		
		product_name_txt.setText(order.productName);
		product_num_txt.setText(order.productAmmount + "");
	}
	
	private void registerListeners() {
		title_left_btn.setOnClickListener(this);
		newAddress.setOnClickListener(this);
		subButton.setOnClickListener(this);
	}
	
    /**
     * Address values captured when the dialog is submitted. getNewAddress sends them, and
     * NewAddress later formats the same fields into the list entry, so they must not change
     * between the two.
     */
    String Name;
    String Province;
    String City;
    String County;
    String Street;
    String Postcode;
    String TelPhone;
    String Phone;

	/**
	 * Created during activity construction on the UI thread and bound to its looper, so workers
	 * post codes here instead of touching views. Because dispatchMessage is overridden, the switch
	 * runs after the default dispatch for every message.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			// Code 1 passes orderNext to goNextFragment, 2 shows a fetched address list, 3 handles
			// a new-address reply, and -2 shows error_msg in a dialog.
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
				DialogHelper.showPayInformation(ShoppingcartOrderActivity.this, "提示", error_msg);
				break;
			default:
				break;   
			}
		}
	};
	CustomDialog dialog_2;
	
	/**
	 * Runs on the UI thread after getNewAddress posts code 3, and relies on addressNew set by that
	 * worker.
	 */
	private void NewAddress(){
	// success is a string compared with "true". Any other text counts as failure, shows the error
	// dialog and leaves the input dialog open.
	if(addressNew.success.equals("true")){
		if (addressOrders == null || addressOrders.size() == 0) {
			addressOrders = new ArrayList<ProductOrderAddress>();
		}
		ProductOrderAddress productOrderAddress = new ProductOrderAddress();
		// Example: Province A, City B, County C, Street D, Name E, Phone 138, TelPhone empty gives
		// "A B C D(E) 138/".
		productOrderAddress.daAddressInfo = Province +" "+ City+" "+County+" "+ Street+"("+Name+") "+Phone+"/"+TelPhone;
		productOrderAddress.daId = addressNew.daId;
		// Inserting at index 0 puts the newest address first.
		addressOrders.add(0, productOrderAddress);
		LoadingAddress();	
		dialog_2.dismiss();
	}else{
		DialogHelper.showPayInformation(ShoppingcartOrderActivity.this, "提示", "新增地址失败!!!");
	}
	}

	private void LoadingAddress(){
		// A fresh adapter is built on every call instead of refreshing the old one, and the
		// selection listener is attached again with it.
		addressAdapter = new ProductOrderAddressAdapter(this, addressOrders);
		listView.setAdapter(addressAdapter);
		listView
			.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		                public void onItemSelected(AdapterView<?> parent,
		                        View view, int selectPosition, long id) {
		                	position = selectPosition;
		                }
		                public void onNothingSelected(AdapterView<?> parent) {}
			});
	}

	private void getAddressOrders() {
		wipeRepeatAddress.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				List<ProductOrderAddress> temp = new ArrayList<ProductOrderAddress>();
				ProductOrderAddressManager productOrderAddressManager = new ProductOrderAddressManager(ShoppingcartOrderActivity.this);
				// A null or empty result leaves addressOrders unchanged, so the spinner keeps what
				// it showed and a later submit finds no address.
				temp = (List<ProductOrderAddress>) productOrderAddressManager.getDataFromServer(null);
				if (temp != null && temp.size() != 0) {
					addressOrders = temp;
					handler.sendEmptyMessage(2);
				} 
				// done() is called after both the found and the empty case.
				wipeRepeatAddress.done();
			}
		});
	}
	
	private void getNewAddress() {
		wipeRepeatNew.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				ProductNewAddress temp = new ProductNewAddress();
				// Arguments go in this order: name, province, city, county, street, postcode,
				// landline from phone2, mobile.
				ProductNewAddressManager productNewAddressManager = new ProductNewAddressManager(ShoppingcartOrderActivity.this,
						Name, Province, City, County, Street, Postcode, TelPhone, Phone
						);
				temp = (ProductNewAddress) productNewAddressManager.getDataFromServer(null);
				// A null reply becomes message -2 with a fixed error text. A non-null reply goes
				// to NewAddress, which still checks its success flag.
				if (temp != null) {
					addressNew = temp;
					handler.sendEmptyMessage(3);
				} else {
					error_msg = "新增地址失败!!!";
					handler.sendEmptyMessage(-2);
				}
				wipeRepeatNew.done();
			}
		});
	}

	/**
	 * 提交订单
	 */
	private void getNumberOrders(ProductOrder order) {
			// Example: productId 12 and productAmmount 3 give "id:12-q:3".
			itemOrder = "id:" + order.productId + "-q:" + order.productAmmount;

		if (addressOrders != null && addressOrders.size() > 0) {
			// position is the last spinner selection and must lie inside addressOrders.
			ProductOrderAddress addressOrder = addressOrders.get(position);
			
			// daId and info are fields. They are set here and read when the query string is built.
			daId = addressOrder.daId;

			info = message.getText().toString().trim();

			try {
				StringBuffer params = new StringBuffer();
				// Only the message is URL-encoded; the account, item string and address id go into
				// the query as they are.
				params.append("mAccount=" + App.user.name);
				params.append("&itemOrders=" + itemOrder);
				params.append("&address=" + daId);
				params.append("&message=" + URLEncoder.encode(info, "UTF-8"));
				String url = "http://203.0.113.10:813/API/shop.asmx/order?"
						+ params.toString();
				// With a null body Volley sends this as a GET with everything in the query string.
				// Both listeners run on the UI thread.
				JsonObjectRequest orderRequest = new JsonObjectRequest(url, null,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								GetOrderParserHandler cartsHandler = new GetOrderParserHandler(
										response.toString());
								boolean result = cartsHandler.getResult();
								if (result) {
									ProductOrder productOrder = cartsHandler
											.getProductOrder();
									// Payment opens only when the parser reports a result and the
									// order's responseResult.success is true. Every other reply
									// only cancels the tag.
									if (productOrder != null
											&& productOrder.responseResult != null
											&& productOrder.responseResult.success) {
										orderNext = productOrder;
										orderNext.productName = productOrder.productName;
										Intent intent = new Intent(ShoppingcartOrderActivity.this, PayOrderActivity.class);
										intent.putExtra("order",
										orderNext);
										// Request code 1000 is the one onActivityResult checks
										// before closing this screen.
										startActivityForResult(intent,
										1000);
									}
								} else {
									Log.e(TAG, "提交订单失败");
								}
								mQueue.cancelAll(REQUEST_SUBMIT_ORDER);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Log.e(TAG, error.getMessage(), error);
								mQueue.cancelAll(REQUEST_SUBMIT_ORDER);
							}
						});
				orderRequest.setTag(REQUEST_SUBMIT_ORDER);
				mQueue.add(orderRequest);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				mQueue.cancelAll(REQUEST_SUBMIT_ORDER);
			}
		} else {
			// A Toast duration of 0 is Toast.LENGTH_SHORT.
			Toast.makeText(ShoppingcartOrderActivity.this, "收获地址为空", 0).show();
		}
	}
	
	String info;
	int daId;
	
	/**
	 * 更新留言
	 */
	private void updateOrderMessage(String oNo, String oBuyersMessage) {
		
		
		// The message update is sent only when at least one address exists, although the request
		// itself carries no address id.
		if (addressOrders != null && addressOrders.size() > 0) {
			
			try {
				StringBuffer params = new StringBuffer();
				// All three parameters are UTF-8 encoded, so spaces or an ampersand in the message
				// cannot split the query.
				params.append("mAccount=" + URLEncoder.encode(App.user.name, "UTF-8"));
				params.append("&oNo=" + URLEncoder.encode(oNo, "UTF-8"));
				params.append("&oBuyersMessage=" + URLEncoder.encode(oBuyersMessage, "UTF-8"));
				String url = "http://203.0.113.10:813/API/shop_car.asmx/UpShopCarOrderMessage?"
						+ params.toString();
				JsonObjectRequest orderRequest = new JsonObjectRequest(url, null,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								try {
									boolean result = response.getBoolean("success");
									// Payment opens with the Intent's order whether success is
									// true or false. Only a reply without a boolean success field,
									// or a network error, stops navigation.
									if (result) {
										Log.e(TAG, "提交留言成功！");
									} else {
										Log.e(TAG, "提交留言失败！");
									}
									Intent intent = new Intent(ShoppingcartOrderActivity.this, PayOrderActivity.class);
									intent.putExtra("order",
											order);
									startActivityForResult(intent,
											1000);
								} catch (JSONException e) {
									Log.e(TAG, "提交留言失败！");
									e.printStackTrace();
								}
								mQueue.cancelAll(REQUEST_SUBMIT_ORDER);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Log.e(TAG, error.getMessage(), error);
								mQueue.cancelAll(REQUEST_SUBMIT_ORDER);
							}
						});
				orderRequest.setTag(REQUEST_SUBMIT_ORDER);
				mQueue.add(orderRequest);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				mQueue.cancelAll(REQUEST_SUBMIT_ORDER);
			}
		} else {
			Toast.makeText(ShoppingcartOrderActivity.this, "收获地址为空", 0).show();
		}
	}
	
	private void initViewEventListener() {
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public void goNextFragment(ProductOrder pOrder) {
	}
	
	/**
	 * Builds a new dialog view on every call and rebinds the dialog fields to its widgets, so old
	 * references are replaced each time.
	 */
	private void newAddressAlert() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.fragment_submit_product_orders_new, null);
		dialog_2 = new CustomDialog(this,
				R.style.dialog, view);
		province_spinner = (Spinner) view.findViewById(R.id.province_spinner);
		city_spinner = (Spinner) view.findViewById(R.id.city_spinner);
		county_spinner = (Spinner) view.findViewById(R.id.county_spinner);
		postal_code = (EditText) view.findViewById(R.id.postal_code);
		address = (EditText) view.findViewById(R.id.address);
		name = (EditText) view.findViewById(R.id.name);
		phone1 = (EditText) view.findViewById(R.id.phone1);
		phone2 = (EditText) view.findViewById(R.id.phone2);
		phone3 = (EditText) view.findViewById(R.id.phone3);
		mobilephone = (EditText) view.findViewById(R.id.mobilephone);
		submit = (Button) view.findViewById(R.id.submit);
		cancel = (Button) view.findViewById(R.id.cancel);
		
		// The province list comes from the R.array.province_item resource, one row per province.
		province_spinner.setPrompt("请选择省份");
		/* 将可选内容与ArrayAdapter连接起来 */
		province_adapter = ArrayAdapter.createFromResource(this,
				R.array.province_item, 
		        android.R.layout.simple_spinner_item);		
		 
		/* 设置下拉列表的风格 */
		province_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
		 
		/* 将adapter 添加到spinner中 */
		province_spinner.setAdapter(province_adapter);
		
		/* 设置Spinner的事件监听 */
		province_spinner
		.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent,
                        View view, int pposition, long id) {
                	// provinceId is a row index. It must line up with Province_City_County.city
                	// and with the switch below, where row 0 uses countyOfBeiJing and row 33 uses
                	// countyOfTaiWan.
                	provinceId = province_spinner.getSelectedItemPosition();
                	province_spinner.getSelectedItem().toString();// 省份;
                	city_spinner.setPrompt("请选择市级");
                	// Each province change swaps the city adapter and attaches a new city
                	// listener, so county lists follow the latest province.
                	select(city_spinner,city_adapter,Province_City_County.city[provinceId]);
        			city_spinner
        			.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent,
                                        View view, int cposition, long id) {
                                	cityId = city_spinner.getSelectedItemPosition();
                                	city_spinner.getSelectedItem().toString();
                                	
                                	county_spinner.setPrompt("请选择区县");
                                	
                                	// Picks the county array by province and then by cityId within
                                	// it. A provinceId outside 0 to 33 leaves the county spinner
                                	// as it was.
                                	switch (provinceId) {
									case 0:
										select(county_spinner,county_adapter,Province_City_County.countyOfBeiJing[cityId]);
										break;
									case 1:
										select(county_spinner,county_adapter,Province_City_County.countyOfTianJing[cityId]);
										break;
									case 2:
										select(county_spinner,county_adapter,Province_City_County.countyOfHeBei[cityId]);
										break;
									case 3:
										select(county_spinner,county_adapter,Province_City_County.countyOfShanXi1[cityId]);
										break;
									case 4:
										select(county_spinner,county_adapter,Province_City_County.countyOfNeiMengGu[cityId]);
										break;
									case 5:
										select(county_spinner,county_adapter,Province_City_County.countyOfLiaoNing[cityId]);
										break;
									case 6:
										select(county_spinner,county_adapter,Province_City_County.countyOfJiLin[cityId]);
										break;
									case 7:
										select(county_spinner,county_adapter,Province_City_County.countyOfHeiLongJiang[cityId]);
										break;
									case 8:
										select(county_spinner,county_adapter,Province_City_County.countyOfShangHai[cityId]);
										break;
									case 9:
										select(county_spinner,county_adapter,Province_City_County.countyOfJiangSu[cityId]);
										break;
									case 10:
										select(county_spinner,county_adapter,Province_City_County.countyOfZheJiang[cityId]);
										break;
									case 11:
										select(county_spinner,county_adapter,Province_City_County.countyOfAnHui[cityId]);
										break;
									case 12:
										select(county_spinner,county_adapter,Province_City_County.countyOfFuJian[cityId]);
										break;
									case 13:
										select(county_spinner,county_adapter,Province_City_County.countyOfJiangXi[cityId]);
										break;
									case 14:
										select(county_spinner,county_adapter,Province_City_County.countyOfShanDong[cityId]);
										break;
									case 15:
										select(county_spinner,county_adapter,Province_City_County.countyOfHeNan[cityId]);
										break;
									case 16:
										select(county_spinner,county_adapter,Province_City_County.countyOfHuBei[cityId]);
										break;
									case 17:
										select(county_spinner,county_adapter,Province_City_County.countyOfHuNan[cityId]);
										break;
									case 18:
										select(county_spinner,county_adapter,Province_City_County.countyOfGuangDong[cityId]);
										break;
									case 19:
										select(county_spinner,county_adapter,Province_City_County.countyOfGuangXi[cityId]);
										break;
									case 20:
										select(county_spinner,county_adapter,Province_City_County.countyOfHaiNan[cityId]);
										break;
									case 21:
										select(county_spinner,county_adapter,Province_City_County.countyOfChongQing[cityId]);
										break;
									case 22:
										select(county_spinner,county_adapter,Province_City_County.countyOfSiChuan[cityId]);
										break;
									case 23:
										select(county_spinner,county_adapter,Province_City_County.countyOfGuiZhou[cityId]);
										break;
									case 24:
										select(county_spinner,county_adapter,Province_City_County.countyOfYunNan[cityId]);
										break;
									case 25:
										select(county_spinner,county_adapter,Province_City_County.countyOfXiZang[cityId]);
										break;
									case 26:
										select(county_spinner,county_adapter,Province_City_County.countyOfShanXi2[cityId]);
										break;
									case 27:
										select(county_spinner,county_adapter,Province_City_County.countyOfGanSu[cityId]);
										break;
									case 28:
										select(county_spinner,county_adapter,Province_City_County.countyOfQingHai[cityId]);
										break;
									case 29:
										select(county_spinner,county_adapter,Province_City_County.countyOfNingXia[cityId]);
										break;
									case 30:
										select(county_spinner,county_adapter,Province_City_County.countyOfXinJiang[cityId]);
										break;
									case 31:
										select(county_spinner,county_adapter,Province_City_County.countyOfHongKong[cityId]);
										break;
									case 32:
										select(county_spinner,county_adapter,Province_City_County.countyOfAoMen[cityId]);
										break;
									case 33:
										select(county_spinner,county_adapter,Province_City_County.countyOfTaiWan[cityId]);
										break;

									default:
										break;
									}
                                	// Attached again on every city change; the county value is
                                	// read from the spinner only at submit time.
                                	county_spinner
                        			.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        		                public void onItemSelected(AdapterView<?> parent,
                        		                        View view, int position, long id) {
                        		                	county_spinner.getSelectedItem().toString();
                        		                }
                        		                public void onNothingSelected(AdapterView<?> parent) {}
                        			});
                                }
                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {}
        			});
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		// Reads every field first and then validates: name, street and postcode must be non-empty,
		// and at least one of landline (phone2) or mobile. Only then does the network call start,
		// and the dialog stays open until NewAddress dismisses it.
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Name = name.getText().toString();
				Province = province_spinner.getSelectedItem().toString();
				City = city_spinner.getSelectedItem().toString();
				County = county_spinner.getSelectedItem().toString();
				Street = address.getText().toString();
				Postcode = postal_code.getText().toString();
				TelPhone = phone2.getText().toString();
				Phone = mobilephone.getText().toString();

				if("".equals(Name) || "".equals(Street) || "".equals(Postcode)){
					DialogHelper.showPayInformation(ShoppingcartOrderActivity.this, "提示", "填写信息不完全!!!");
				}else if("".equals(TelPhone) && "".equals(Phone)){
					DialogHelper.showPayInformation(ShoppingcartOrderActivity.this, "提示", "电话和手机不能同时为空!!!");
				}else{
					getNewAddress();
				}
				
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog_2.dismiss();
			}
		});
		
		dialog_2.show();
	}

	/**
	 * Builds a new ArrayAdapter from the array resource id arry with the standard spinner layouts
	 * and sets it on spin, replacing that spinner's previous list.
	 */
	private void select(Spinner spin,ArrayAdapter<CharSequence> adapter,int arry){
		adapter = ArrayAdapter.createFromResource(this,
				arry, 
		        android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spin.setAdapter(adapter);
	}
	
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
			// Submit does nothing unless the order has an order number, and it sends the message
			// box text as the buyer's note.
			if(order != null && !StringUtil.isNullOrEmpty(order.orderNumber))
			{
				updateOrderMessage(order.orderNumber, message.getText() + "");
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1000 is the code used when opening PayOrderActivity. RESULT_OK closes this screen as
		// well, while any other result leaves it open so the user can try again.
		switch (requestCode) {
		case 1000:
			if(resultCode == RESULT_OK)
			{
				finish();
			}
			break;
		default:
			break;
		}
	}
}
