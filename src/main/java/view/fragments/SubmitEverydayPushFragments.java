/*
 * Shows an order-confirmation screen for a list of product orders, lets the user pick or add a
 * delivery address, and submits the order to a server before handing off to a payment fragment.
 * Server calls run in worker tasks and report back through a Handler by message code: 1 opens
 * payment, 2 fills the address spinner, 3 adds a newly created address. The address list, the
 * selected position and the new-address form values are fields shared between the UI code and
 * those tasks. The new-address dialog fills province, city and county spinners in a cascade, each
 * selection rebuilding the next level.
 */
package view.fragments;

import activity.App;
import activity.EverydayPushActivity;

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

@SuppressLint("ValidFragment")
public class SubmitEverydayPushFragments extends Fragment {
	/**
	 * Values of the new-address form, copied from the dialog's widgets when its submit button is
	 * pressed; getNewAddress sends them to the server and NewAddress reuses them to build the
	 * display text for the added entry.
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
	private Button cancel;
	/**
	 * provinceId chooses the county table in the city listener and cityId indexes into that table.
	 */
	private Integer cityId;
	private ArrayAdapter<CharSequence> city_adapter;
	private Spinner city_spinner;
	private ArrayAdapter<CharSequence> county_adapter;
	private Spinner county_spinner;
	private EditText message;
	private EditText mobilephone;
	private EditText name;
	private EditText phone1;
	private EditText phone2;
	private EditText phone3;
	private EditText postal_code;
	private Integer provinceId;
	private ArrayAdapter<CharSequence> province_adapter;
	private Spinner province_spinner;
	private Button submit;

	/**
	 * Despite its name this is a Spinner listing the saved delivery addresses; its selection is
	 * tracked in position.
	 */
	private Spinner listView = null;
	private ListView listView_info = null;
	private Button subButton = null;
	private TextView sumPrice = null;
	private TextView newAddress = null;

	private ProductOrderAdapters orderAdapter = null;
	private ProductOrderAddressAdapter addressAdapter = null;

	/**
	 * order is the first element of orders and is the only one whose product id and amount are
	 * submitted; orderNext holds the server's reply and is passed to the payment fragment.
	 */
	private ProductOrder order = null;
	private List<ProductOrder> orders = null;
	private List<ProductOrderAddress> addressOrders = null;
	private ProductNewAddress addressNew = null;
	private ProductOrder orderNext = null;

	/**
	 * Request parameters captured on the UI thread in getNumberOrders and read later by the worker
	 * task.
	 */
	String itemOrder = "";
	int daId;
	String info;
	/**
	 * Index of the selected address in addressOrders, updated by the spinner listener set in
	 * LoadingAddress; starts at 0.
	 */
	private int position = 0;
	/**
	 * One instance per kind of request (order submission, address list, new address); each
	 * scheduled task calls done() on its own instance at the end of run, whether or not the server
	 * returned data.
	 */
	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	WorkerTaskWipeRepeat wipeRepeatAddress = new WorkerTaskWipeRepeat();
	WorkerTaskWipeRepeat wipeRepeatNew = new WorkerTaskWipeRepeat();

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the fragment; messages sent from worker tasks are processed there, which is where
	 * these cases touch views.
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
			}
		}
	};

	/**
	 * Needs a non-empty list, since the first element is read at once; an empty list throws
	 * IndexOutOfBoundsException.
	 */
	public SubmitEverydayPushFragments(List<ProductOrder> orders) {
		super();
		this.order = orders.get(0);
		this.orders = orders;
	}

	private void NewAddress() {
		// Handles message 3. Only the exact string "true" counts as success; any other value shows
		// the failure dialog and leaves the form open.
		if (addressNew.success.equals("true")) {
			// If no list was loaded earlier, a fresh one is created so the new entry can be added.
			if (addressOrders == null || addressOrders.size() == 0) {
				this.addressOrders = new ArrayList<ProductOrderAddress>();
			}
			ProductOrderAddress address = new ProductOrderAddress();
			// Display text is built locally from the submitted form fields rather than fetched,
			// e.g. province P, city C, county D, street S, name N, mobile M and landline T give "P
			// C D S(N) M/T".
			address.daAddressInfo = Province + " " + City + " " + County + " "
					+ Street + "(" + Name + ") " + Phone + "/" + TelPhone;
			address.daId = addressNew.daId;
			// Inserted at index 0 so the new address appears first in the spinner; the adapter is
			// then rebuilt and the dialog closed.
			addressOrders.add(0, address);
			LoadingAddress();
			dialog_2.dismiss();
		} else {
			DialogHelper.showPayInformation(getActivity(), "提示", "新增地址失败!!!");
		}
	}

	private void LoadingAddress() {

		// A new adapter over the current addressOrders is built on each call, and the selection
		// listener is attached again with it.
		addressAdapter = new ProductOrderAddressAdapter(getActivity(),
				addressOrders);
		listView.setAdapter(addressAdapter);
		// 设置item被选中时的监听事件
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Qualified with the outer class because the callback's own parameter shadows the
				// field; this stored index is what getNumberOrders uses to pick the address.
				SubmitEverydayPushFragments.this.position = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragmet_submit_product_order, container, false);
		// Views are looked up before the address request starts, so listView is set when message 2
		// arrives.
		initViews(view);
		initViewEventListener();
		getAddressOrders();
		return view;
	}

	private void getAddressOrders() {
		wipeRepeatAddress.scheduleWorkerTask(new WorkerTask() {

			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				// The server result replaces the field only when it is a non-empty list; a null or
				// empty reply leaves addressOrders unchanged and sends no message, so the spinner
				// gets no adapter and submitting an order returns early.
				List<ProductOrderAddress> temp = new ArrayList<ProductOrderAddress>();
				// The host activity must be an EverydayPushActivity, or this cast throws
				// ClassCastException; the other requests and goNextFragment make the same cast.
				temp = (List<ProductOrderAddress>) new ProductOrderAddressManager(
						(EverydayPushActivity) getActivity())
						.getDataFromServer(null);

				if (temp != null && temp.size() != 0) {
					addressOrders = temp;
					handler.sendEmptyMessage(2);
				}
				wipeRepeatAddress.done();
			}
		});
	}

	private void getNewAddress() {
		wipeRepeatNew.scheduleWorkerTask(new WorkerTask() {

			@Override
			public void run() {
				ProductNewAddress temp = new ProductNewAddress();
				// Sends the eight form fields captured by the dialog's submit handler; a null
				// reply sends no message, so the dialog stays open.
				temp = new ProductNewAddressManager(
						(EverydayPushActivity) getActivity(), Name, Province,
						City, County, Street, Postcode, TelPhone, Phone)
						.getDataFromServer(null);

				if (temp != null) {
					addressNew = temp;
					handler.sendEmptyMessage(3);
				}
				wipeRepeatNew.done();
			}
		});
	}

	private void getNumberOrders(final ProductOrder order) {
		// Encodes only the given order, e.g. productId 12 and productAmmount 3 give "id:12-q:3".
		itemOrder = "id:" + order.productId + "-q:" + order.productAmmount;
		// With no addresses loaded nothing is sent and the button press has no visible effect.
		if (addressOrders == null || addressOrders.size() == 0) {
			return;
		}
		// position must be a valid index for the current list; it comes from the spinner
		// selection.
		ProductOrderAddress addeess = addressOrders.get(this.position);
		daId = addeess.daId;
		// The message text is read here on the UI thread, before the worker runs.
		info = message.getText().toString().trim();
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {

			@Override
			public void run() {
				ProductOrder temp = new ProductOrder();
				// Submits the logged-in user's name with the item string, address id and message;
				// a non-null reply is stored and message 1 opens payment.
				temp = new ProductOrderManager(
						(EverydayPushActivity) getActivity(), App.user.name,
						itemOrder, daId, info).getDataFromServer(null);

				if (temp != null) {
					orderNext = temp;
					handler.sendEmptyMessage(1);
				}
				wipeRepeat.done();
			}
		});
	}

	private void initViewEventListener() {

	}

	private void initViews(View view) {

		listView = (Spinner) view.findViewById(R.id.listview_product_order);
		newAddress = (TextView) view.findViewById(R.id.new_address);

		listView_info = (ListView) view
				.findViewById(R.id.listview_product_order_info);
		sumPrice = (TextView) view.findViewById(R.id.submit_product_order_sum);
		message = (EditText) view.findViewById(R.id.submit_product_order_message);
		subButton = (Button) view.findViewById(R.id.button_product_order);

		orderAdapter = new ProductOrderAdapters(getActivity(), orders);
		listView_info.setAdapter(orderAdapter);

		// Total is the plain sum of productTotalPrce over every order, shown through Double's
		// string form, e.g. 10.5 and 4.0 give "14.5".
		Double sum = 0.0;
		for (ProductOrder productOrder : orders) {
			sum += productOrder.productTotalPrce;
		}
		sumPrice.setText(sum + "");

		// 添加你的收货地址
		newAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newAddressAlert();
			}
		});

		// 设置“提交支付”事件
		subButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the order captured in the constructor, which is orders.get(0).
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

	/* 提交支付 */
	public void goNextFragment(ProductOrder order) {
		// The message can arrive after the fragment has been detached from its activity; returning
		// here avoids casting a null activity.
		if (getActivity() == null) {
			return;
		}
		((EverydayPushActivity) getActivity())
				.pushFragment(new PayProductOrderFragment(order));
	}

	CustomDialog dialog_2;

	private void newAddressAlert() {
		LayoutInflater inflater_new = LayoutInflater
				.from(getActivity());
		View add_address = inflater_new.inflate(
				R.layout.fragment_submit_product_orders_new, null);

		// Each call inflates a fresh form and dialog, replacing the previous widget and dialog
		// fields, so the listeners below read from the dialog currently shown.
		dialog_2 = new CustomDialog(getActivity(), R.style.dialog,
				add_address);

		province_spinner = (Spinner) add_address
				.findViewById(R.id.province_spinner);
		city_spinner = (Spinner) add_address
				.findViewById(R.id.city_spinner);
		county_spinner = (Spinner) add_address
				.findViewById(R.id.county_spinner);
		postal_code = (EditText) add_address
				.findViewById(R.id.postal_code);
		address = (EditText) add_address.findViewById(R.id.address);
		name = (EditText) add_address
				.findViewById(R.id.name);
		phone1 = (EditText) add_address.findViewById(R.id.phone1);
		phone2 = (EditText) add_address.findViewById(R.id.phone2);
		phone3 = (EditText) add_address.findViewById(R.id.phone3);
		mobilephone = (EditText) add_address
				.findViewById(R.id.mobilephone);
		submit = (Button) add_address.findViewById(R.id.submit);
		cancel = (Button) add_address.findViewById(R.id.cancel);

		/* 绑定数据源到Spinner */
		province_spinner.setPrompt("请选择省份");

		province_adapter = ArrayAdapter
				.createFromResource(
						getActivity(),
						R.array.province_item,
						android.R.layout.simple_spinner_item);
		province_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		/* 将adapter 添加到spinner中 */
		province_spinner.setAdapter(province_adapter);

		/* 设置Spinner控件监听类 */
		province_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			/*
			 * 对应的Adapter(ArrayAdapter) 中包含了 省索引、市索引 参照 Province_City_County.java中的数组命名
			 */
			/* 选择事件处理方法，其中adapterView为Spinner,view为选择的View */
			/* arg2代表索引 */
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int arg2, long arg3) {

				// provinceId is the position in province_item, which must line up with
				// Province_City_County.city and with the case numbers below.
				provinceId = province_spinner.getSelectedItemPosition();
				String p_name = province_spinner.getSelectedItem().toString();

				city_spinner.setPrompt("请选择市级");
				// city entries are array resource ids passed to select; the city listener below is
				// installed anew on each province selection, replacing the previous one.
				select(city_spinner, city_adapter,
						Province_City_County.city[provinceId]);

				/* 设置Spinner控件监听类 */
				city_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> adapterView,
							View view, int arg2, long arg3) {

						cityId = city_spinner.getSelectedItemPosition();
						String c_name = city_spinner.getSelectedItem()
								.toString();
						county_spinner.setPrompt("请选择区县");
						// Province positions 0 to 33 each map to their own county table, indexed
						// by the city position; any other value leaves the county spinner as it
						// was.
						switch (provinceId) {
						case 0:
							select(county_spinner, county_adapter,
									Province_City_County.countyOfBeiJing[cityId]);
							break;
						case 1:
							select(county_spinner, county_adapter,
									Province_City_County.countyOfTianJing[cityId]);
							break;
						case 2:
							select(county_spinner, county_adapter,
									Province_City_County.countyOfHeBei[cityId]);
							break;
						case 3:
							select(county_spinner, county_adapter,
									Province_City_County.countyOfShanXi1[cityId]);
							break;
						case 4:
							select(county_spinner, county_adapter,
									Province_City_County.countyOfNeiMengGu[cityId]);
							break;
						case 5:
							select(county_spinner, county_adapter,
									Province_City_County.countyOfLiaoNing[cityId]);
							break;
						case 6:
							select(county_spinner, county_adapter,
									Province_City_County.countyOfJiLin[cityId]);
							break;
						case 7:
							select(county_spinner, county_adapter,
									Province_City_County.countyOfHeiLongJiang[cityId]);
							break;
						case 8:
							select(county_spinner, county_adapter,
									Province_City_County.countyOfShangHai[cityId]);
							break;
						case 9:
							select(county_spinner, county_adapter,
									Province_City_County.countyOfJiangSu[cityId]);
							break;
						case 10:
							select(county_spinner, county_adapter,
									Province_City_County.countyOfZheJiang[cityId]);
							break;
						case 11:
							select(county_spinner, county_adapter,
									Province_City_County.countyOfAnHui[cityId]);
							break;
						case 12:
							select(county_spinner, county_adapter,
									Province_City_County.countyOfFuJian[cityId]);
							break;
						case 13:
							select(county_spinner, county_adapter,
									Province_City_County.countyOfJiangXi[cityId]);
							break;
						case 14:
							select(county_spinner, county_adapter,
									Province_City_County.countyOfShanDong[cityId]);
							break;
						case 15:
							select(county_spinner, county_adapter,
									Province_City_County.countyOfHeNan[cityId]);
							break;
						case 16:
							select(county_spinner, county_adapter,
									Province_City_County.countyOfHuBei[cityId]);
							break;
						case 17:
							select(county_spinner, county_adapter,
									Province_City_County.countyOfHuNan[cityId]);
							break;
						case 18:
							select(county_spinner, county_adapter,
									Province_City_County.countyOfGuangDong[cityId]);
							break;
						case 19:
							select(county_spinner, county_adapter,
									Province_City_County.countyOfGuangXi[cityId]);
							break;
						case 20:
							select(county_spinner, county_adapter,
									Province_City_County.countyOfHaiNan[cityId]);
							break;
						case 21:
							select(county_spinner, county_adapter,
									Province_City_County.countyOfChongQing[cityId]);
							break;
						case 22:
							select(county_spinner, county_adapter,
									Province_City_County.countyOfSiChuan[cityId]);
							break;
						case 23:
							select(county_spinner, county_adapter,
									Province_City_County.countyOfGuiZhou[cityId]);
							break;
						case 24:
							select(county_spinner, county_adapter,
									Province_City_County.countyOfYunNan[cityId]);
							break;
						case 25:
							select(county_spinner, county_adapter,
									Province_City_County.countyOfXiZang[cityId]);
							break;
						case 26:
							select(county_spinner, county_adapter,
									Province_City_County.countyOfShanXi2[cityId]);
							break;
						case 27:
							select(county_spinner, county_adapter,
									Province_City_County.countyOfGanSu[cityId]);
							break;
						case 28:
							select(county_spinner, county_adapter,
									Province_City_County.countyOfQingHai[cityId]);
							break;
						case 29:
							select(county_spinner, county_adapter,
									Province_City_County.countyOfNingXia[cityId]);
							break;
						case 30:
							select(county_spinner, county_adapter,
									Province_City_County.countyOfXinJiang[cityId]);
							break;
						case 31:
							select(county_spinner, county_adapter,
									Province_City_County.countyOfHongKong[cityId]);
							break;
						case 32:
							select(county_spinner, county_adapter,
									Province_City_County.countyOfAoMen[cityId]);
							break;
						case 33:
							select(county_spinner, county_adapter,
									Province_City_County.countyOfTaiWan[cityId]);
							break;

						}

						/* 设置Spinner控件监听类 */
						county_spinner
								.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

									@Override
									public void onItemSelected(
											AdapterView<?> adapterView,
											View view, int arg2, long arg3) {

										String c_name = county_spinner
												.getSelectedItem().toString();
									}

									@Override
									public void onNothingSelected(
											AdapterView<?> adapterView) {
									}

								});
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {

					}

				});
			}

			/* 未选择时的处理方法，通常无需设置 */
			/* 默认情况下是直接选择了Spinner中的第一项 */
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});
		/*
		 * 当所有地址信息填写完毕，点击submit后将地址信息封装并提交服务器
		 */
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Widget values are copied into the shared fields first, because getNewAddress's
				// worker and NewAddress read the fields, not the views.
				Name = name.getText().toString();
				Province = (String) province_spinner.getSelectedItem()
						.toString();
				City = (String) city_spinner.getSelectedItem().toString();
				County = (String) county_spinner.getSelectedItem().toString();
				Street = address.getText().toString();
				Postcode = postal_code.getText().toString();
				// The three landline boxes are joined without separators, e.g. "010", "1234" and
				// "" give "0101234"; the result is empty only when all three are empty.
				TelPhone = phone1.getText().toString()
						+ phone2.getText().toString()
						+ phone3.getText().toString();
				Phone = mobilephone.getText().toString();

				// Name, street and postcode must be non-empty, with no trimming, and at least one
				// of landline and mobile must be filled in.
				if ("".equals(Name) || "".equals(Street) || "".equals(Postcode)) {
					DialogHelper.showPayInformation(getActivity(), "提示",
							"填写信息不完全!!!");
				} else if ("".equals(TelPhone) && "".equals(Phone)) {// 电话和手机号只要填写一个即可
					DialogHelper.showPayInformation(getActivity(), "提示",
							"电话和手机不能同时为空!!!");
				} else {
					// The dialog stays open here; NewAddress closes it only after the server
					// reports success.
					getNewAddress();
				}
			}
		});
		/*
		 * 点击cancel后关闭dialog
		 */
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing discards the typed values; nothing is sent.
				dialog_2.dismiss();
			}
		});
		dialog_2.show();

	}

	// 绑定数据的方法
	private void select(Spinner spinner, ArrayAdapter<CharSequence> adapter,
			int arrayId) {
		// A new adapter is created and attached to the spinner; the adapter argument is reassigned
		// only locally, so the caller's field is not changed by this call.
		adapter = ArrayAdapter.createFromResource(getActivity(), arrayId,
				android.R.layout.simple_spinner_item);
		/*
		 * 绑定Adapter到控件
		 */
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

	}

}
