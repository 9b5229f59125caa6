/*
 * Shows a checkout step for a list of product orders: it lists the items with their summed price,
 * loads the user's delivery addresses into a spinner, lets the user add an address through a
 * dialog, and submits the first order with the chosen address and a message. Each server request
 * runs as a WorkerTask scheduled through its own WorkerTaskWipeRepeat. The task stores its result
 * in a field and posts a numbered message to the handler, which then updates the views or opens
 * the payment fragment. The add-address dialog chains three spinners, so picking a province loads
 * its cities and picking a city loads its counties.
 */
package view.fragments;

import activity.App;
import activity.MallReciprocityActivity;

import adapter.ProductOrderAdapters;
import adapter.ProductOrderAddressAdapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.renlenix.zzf.phone.R;

import dialog.CustomDialog;
import dialog.DialogHelper;

import entity.huyi.ProductNewAddress;
import entity.huyi.ProductNewAddressManager;
import entity.huyi.ProductOrder;
import entity.huyi.ProductOrderAddress;
import entity.huyi.ProductOrderAddressManager;
import entity.huyi.ProductOrderManager;

import java.util.ArrayList;
import java.util.List;

import util.Province_City_County;
import util.thread.WorkerTask;
import util.thread.WorkerTaskWipeRepeat;

/**
 * The lint suppression covers the non-default constructor, which is how this fragment receives its
 * order list.
 */
@SuppressLint("ValidFragment")
public class SubmitProductOrderFragments extends Fragment {

	/**
	 * Despite its name this is the address spinner; its adapter is rebuilt from addressOrders each
	 * time LoadingAddress runs.
	 */
	private Spinner listView = null;
	/**
	 * Read-only list of the order items, filled once in initViews.
	 */
	private ListView listView_info = null;
	private Button subButton = null;
	private TextView sumPrice = null;
	private TextView newAddress = null;

	private ProductOrderAdapters orderAdapter = null;
	private ProductOrderAddressAdapter addressAdapter = null;

	/**
	 * The first entry of the constructor's list; it is the only order sent when the submit button
	 * is pressed.
	 */
	private ProductOrder order = null;
	private List<ProductOrder> orders = null;
	private List<ProductOrderAddress> addressOrders = null;
	/**
	 * Latest add-address response, written by the worker in getNewAddress and read by NewAddress
	 * on message 3.
	 */
	private ProductNewAddress addressNew = null;
	/**
	 * Server response of a successful submit, handed to the payment fragment on message 1.
	 */
	private ProductOrder orderNext = null;

	// 数据参数
	String itemOrder = "";// 产品数量
	String info;// 留言
	/**
	 * Address id taken from the selected spinner entry just before the submit request is
	 * scheduled.
	 */
	int daId; // 地址ID

	// 控件
	private EditText message;

	/**
	 * Index into addressOrders of the selected spinner entry; it stays 0 until the spinner reports
	 * a selection.
	 */
	private int position = 0;

	/**
	 * Each request kind has its own instance, and each worker calls done() on its own instance
	 * when its run ends.
	 */
	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	WorkerTaskWipeRepeat wipeRepeatAddress = new WorkerTaskWipeRepeat();
	WorkerTaskWipeRepeat wipeRepeatNew = new WorkerTaskWipeRepeat();

	/**
	 * Set by the submit worker from the server's error text and shown by handler case -2; cleared
	 * at the start of every submit attempt.
	 */
	private String error_msg = "";// 错误信息

	/**
	 * orders.get(0) throws on an empty list, so callers must pass at least one order.
	 */
	public SubmitProductOrderFragments(List<ProductOrder> orders) {
		order = orders.get(0);
		this.orders = orders;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragmet_submit_product_order, container, false);

		// Views must be bound before the address request is scheduled, because its handler message
		// uses listView.
		initViews(rootView);
		initViewEventListener();

		getAddressOrders();
		return rootView;
	}

	/**
	 * Message codes: 1 opens the payment fragment with orderNext, 2 rebuilds the address spinner,
	 * 3 handles an add-address response, -2 shows error_msg. The workers communicate with the
	 * views only through these codes, and any other code is ignored.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);

			switch (msg.what) {
			case 1:
				// 下一步
				goNextFragment(orderNext);
				break;
			case 2:
				// 加载地址信息
				LoadingAddress();
				break;
			case 3:
				// 新增地址
				NewAddress();
				break;
			case -2:
				// 错误信息显示
				DialogHelper.showPayInformation(getActivity(), "提示", error_msg);
				break;

			default:
				break;
			}
		}
	};

	// 新增地址
	private void NewAddress() {
		// The server reports success as the string "true"; any other value shows the failure
		// dialog and leaves the dialog open.
		if (addressNew.success.equals("true")) {
			if (addressOrders == null || addressOrders.size() == 0) {
				addressOrders = new ArrayList<ProductOrderAddress>();
			}
			ProductOrderAddress address = new ProductOrderAddress();
			// Builds the display text from the values captured when submit was pressed, e.g.
			// Province "P", City "C", County "X", Street "S", Name "N", Phone "139", TelPhone
			// "0101" gives "P C X S(N) 139/0101".
			address.daAddressInfo = Province + " " + City + " " + County + " "
					+ Street + "(" + Name + ") " + Phone + "/" + TelPhone;
			address.daId = addressNew.daId;
			// Inserted at index 0, so the new address is listed first in the rebuilt spinner.
			addressOrders.add(0, address);
			LoadingAddress();
			dialog_2.dismiss();
		} else {
			DialogHelper.showPayInformation(getActivity(), "提示", "新增地址失败!!!");
		}
	}

	/**
	 * Replaces the spinner's adapter with one over the current addressOrders list; the listener
	 * keeps position in step with the user's choice.
	 */
	private void LoadingAddress() {
		addressAdapter = new ProductOrderAddressAdapter(getActivity(),
				addressOrders);
		listView.setAdapter(addressAdapter);

		listView.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int index, long id) {
				position = index;

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * 获取当前用户的地址列表
	 */
	private void getAddressOrders() {
		wipeRepeatAddress.scheduleWorkerTask(new WorkerTask() {

			@Override
			public void run() {
				List<ProductOrderAddress> temp = new ArrayList<ProductOrderAddress>();
				// Passing null means no extra request parameters are supplied; the result is cast
				// to an address list.
				temp = (List<ProductOrderAddress>) new ProductOrderAddressManager(
						(MallReciprocityActivity) getActivity())
						.getDataFromServer(null);

				// A null or empty result keeps the previous addressOrders and sends no message, so
				// the spinner is not refreshed.
				if (temp == null || temp.size() == 0) {

				} else {
					addressOrders = temp;
					handler.sendEmptyMessage(2);
				}
				// done() runs on both branches, so each scheduled fetch is always paired with one
				// done().
				wipeRepeatAddress.done();

			}
		});
	}

	// 新增地址请求
	private void getNewAddress() {
		wipeRepeatNew.scheduleWorkerTask(new WorkerTask() {

			@Override
			public void run() {
				ProductNewAddress temp = new ProductNewAddress();
				// The request uses the address fields captured by the dialog's submit handler, so
				// those must be set before this is scheduled.
				temp = new ProductNewAddressManager(
						(MallReciprocityActivity) getActivity(), Name,
						Province, City, County, Street, Postcode, TelPhone,
						Phone).getDataFromServer(null);

				// A null response sends no message and the dialog stays open with no feedback.
				if (temp == null) {

				} else {
					addressNew = temp;
					handler.sendEmptyMessage(3);

				}
				wipeRepeatNew.done();
			}
		});
	}

	// 获取产品订单请求
	private void getNumberOrders(ProductOrder order) {
		// Encodes one product as its id and quantity, e.g. productId 12 and productAmmount 3 give
		// "id:12-q:3".
		itemOrder = "id:" + order.productId + "-q:" + order.productAmmount;

		// Submitting needs at least one address; otherwise a dialog is shown and no request is
		// made.
		if (addressOrders != null && addressOrders.size() > 0) {
			// 获得当前地址ID
			ProductOrderAddress productOrder = addressOrders.get(position);
			daId = productOrder.daId;

			// 获取留言
			info = message.getText().toString().trim();

			// daId, info and itemOrder are fields read later by the worker, so they are set before
			// scheduling.
			wipeRepeat.scheduleWorkerTask(new WorkerTask() {

				@Override
				public void run() {
					error_msg = "";
					ProductOrder temp = new ProductOrder();
					temp = new ProductOrderManager(
							(MallReciprocityActivity) getActivity(),
							App.user.name, itemOrder, daId, info)
							.getDataFromServer(null);

					// A null response or one without responseResult sends no message, so nothing
					// is shown to the user in that case.
					if (temp != null && temp.responseResult != null) {
						if (temp.responseResult.success) {
							//下一步
							orderNext = temp;
							handler.sendEmptyMessage(1);
						} else {
							error_msg = temp.responseResult.error_msg;
							handler.sendEmptyMessage(-2);
						}
					}
					// Called after every outcome so the next submit can be scheduled.
					wipeRepeat.done();
				}
			});
		} else {
			DialogHelper.showPayInformation(getActivity(), "提示", "收获地址为空");
		}
	}

	private void initViewEventListener() {

	}

	private void initViews(View rootView) {

		listView = (Spinner) rootView.findViewById(R.id.listview_product_order);
		newAddress = (TextView) rootView.findViewById(R.id.new_address);
		listView_info = (ListView) rootView
				.findViewById(R.id.listview_product_order_info);
		sumPrice = (TextView) rootView.findViewById(R.id.submit_product_order_sum);
		message = (EditText) rootView
				.findViewById(R.id.submit_product_order_message);
		subButton = (Button) rootView.findViewById(R.id.button_product_order);

		// The same list given to the constructor backs the item list; it is not copied.
		orderAdapter = new ProductOrderAdapters(getActivity(), orders);
		listView_info.setAdapter(orderAdapter);

		// 处理合计个
		Double sum = 0.0;
		// Sums each order's total, e.g. totals 10.5 and 4.0 give 14.5, which is shown as "14.5" by
		// the string concatenation below.
		for (ProductOrder productOrder : orders) {
			sum += productOrder.productTotalPrce;
		}
		sumPrice.setText(sum + "");
		
		
		/************新增收货地址事件*****************/
		newAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				newAddressAlert();
			}
		});

		/************提交订单事件*****************/
		subButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submits only the first order, with the chosen address and the current message
				// text.
				getNumberOrders(order);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public void goNextFragment(ProductOrder orderNext) {

		// Any exception from the cast or the push is caught and dropped, so no navigation happens
		// then. Examples are a ClassCastException when the host is another activity, or a
		// NullPointerException when the fragment is detached.
		try {

			MallReciprocityActivity activity = (MallReciprocityActivity) getActivity();
			activity.pushFragment(new PayProductOrderFragment(orderNext));
		} catch (Exception e) {
		}
	}

	// 新增邮寄地址
	CustomDialog dialog_2;
	/**
	 * Spinners of the add-address dialog; they are rebound each time the dialog is built.
	 */
	private Spinner province_spinner, city_spinner, county_spinner;
	private ArrayAdapter<CharSequence> province_adapter, city_adapter,
			county_adapter;
	/**
	 * Selected province and city indexes; the county lookup uses both, so cityId is only
	 * meaningful for the province it was chosen under.
	 */
	private Integer provinceId, cityId;
	private Button submit, cancel;

	/**
	 * Builds a new dialog and new view bindings on every call, then shows it; the fields below
	 * point at the latest dialog's views.
	 */
	private void newAddressAlert() {

		LayoutInflater factory = LayoutInflater.from(getActivity());
		View rootView = factory.inflate(
				R.layout.fragment_submit_product_orders_new, null);
		dialog_2 = new CustomDialog(getActivity(), R.style.dialog, rootView);

		province_spinner = (Spinner) rootView
				.findViewById(R.id.province_spinner);
		city_spinner = (Spinner) rootView.findViewById(R.id.city_spinner);
		county_spinner = (Spinner) rootView.findViewById(R.id.county_spinner);
		postal_code = (EditText) rootView.findViewById(R.id.postal_code);
		address = (EditText) rootView.findViewById(R.id.address);
		name = (EditText) rootView.findViewById(R.id.name);
		phone1 = (EditText) rootView.findViewById(R.id.phone1);
		phone2 = (EditText) rootView.findViewById(R.id.phone2);
		phone3 = (EditText) rootView.findViewById(R.id.phone3);
		mobilephone = (EditText) rootView.findViewById(R.id.mobilephone);
		submit = (Button) rootView.findViewById(R.id.submit);
		cancel = (Button) rootView.findViewById(R.id.cancel);

		province_spinner.setPrompt("请选择省份");

		// Province names come from an array resource, and the selected index is used as provinceId
		// into the city and county tables.
		province_adapter = ArrayAdapter.createFromResource(getActivity(),
				R.array.province_item,
				android.R.layout.simple_spinner_item);
		province_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		province_spinner.setAdapter(province_adapter);
		// Each province selection loads that province's city array into the city spinner and
		// registers a new city listener, which replaces the previous one.
		province_spinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						provinceId = province_spinner
								.getSelectedItemPosition();
						province_spinner
								.getSelectedItem().toString();
						city_spinner.setPrompt("请选择市级");
						// //弹出省份信息

						select(city_spinner, city_adapter,
								Province_City_County.city[provinceId]);

						city_spinner
								.setOnItemSelectedListener(new OnItemSelectedListener() {

									public void onItemSelected(
											AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
										cityId = city_spinner
												.getSelectedItemPosition();
										city_spinner
												.getSelectedItem().toString();
										county_spinner.setPrompt("请选择区县");
										// //弹出城市信息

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

										// The county choice is read directly from the spinner at
										// submit time, so this listener keeps no state.
										county_spinner
												.setOnItemSelectedListener(new OnItemSelectedListener() {

													public void onItemSelected(
															AdapterView<?> arg0,
															View arg1,
															int arg2, long arg3) {

														county_spinner
																.getSelectedItem()
																.toString();

													}

													public void onNothingSelected(
															AdapterView<?> arg0) {
													}
												});
									}

									public void onNothingSelected(
											AdapterView<?> arg0) {

									}
								});
					}

					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// All address values are captured into fields here, because the worker in
				// getNewAddress and the later NewAddress call both read them after this handler
				// returns.
				Name = name.getText().toString();
				Province = province_spinner
						.getSelectedItem().toString();
				City = city_spinner.getSelectedItem()
						.toString();
				County = county_spinner.getSelectedItem()
						.toString();
				Street = address.getText().toString();
				Postcode = postal_code.getText().toString();
				// The three landline parts are joined with no separator, e.g. "010", "1234" and
				// "5678" give "01012345678"; all three empty give "".
				TelPhone = phone1.getText().toString()
						+ phone2.getText().toString()
						+ phone3.getText().toString();
				Phone = mobilephone.getText().toString();

				// Name, street and postcode are required. After that, at least one of the landline
				// fields (TelPhone) or mobilephone (Phone) must be filled.
				if ("".equals(Name) || "".equals(Street)
						|| "".equals(Postcode)) {
					DialogHelper.showPayInformation(getActivity(), "提示",
							"填写信息不完全!!!");
				} else {
					if ("".equals(TelPhone) && "".equals(Phone)) {
						DialogHelper.showPayInformation(getActivity(), "提示",
								"电话和手机不能同时为空!!!");
					} else {

						getNewAddress();
					}
				}

			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing the dialog keeps the address list and spinner unchanged.
				dialog_2.dismiss();
			}
		});

		dialog_2.show();
	}

	/**
	 * Builds an adapter over the string array resource id and sets it on the spinner; the adapter
	 * argument is only used as a local variable here.
	 */
	private void select(Spinner spin, ArrayAdapter<CharSequence> adapter,
			int id) {
		adapter = ArrayAdapter.createFromResource(getActivity(), id,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spin.setAdapter(adapter);
	}

	/**
	 * Address values from the last submit press in the dialog, read by getNewAddress and
	 * NewAddress.
	 */
	String City;
	String County;
	String Name;
	String Phone;
	String Postcode;
	String Province;
	String Street;
	String TelPhone;

	private EditText address;
	private EditText name;
	private EditText phone1;
	private EditText phone2;
	private EditText phone3;
	private EditText mobilephone;
	private EditText postal_code;



}
