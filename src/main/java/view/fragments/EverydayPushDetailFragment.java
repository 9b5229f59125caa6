/*
 * Shows one everyday-push product and lets a logged-in user order it. onCreateView binds the
 * widgets, wires the minus, plus and submit buttons, schedules a worker task that loads the
 * MarketDetail for productId, and hides the activity's expandable list. A non-null detail is
 * stored in list. Message 1 then makes LoadingData fill the text fields, load the description URL
 * and add a 50x50 thumbnail per image. Clicking a thumbnail loads it into the large view, and the
 * first one is clicked at once. Submit needs both the detail and a user; it builds one
 * ProductOrder and pushes SubmitEverydayPushFragments, or shows a login dialog.
 */
package view.fragments;

import activity.App;
import activity.EverydayPushActivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlenix.zzf.phone.R;

import common.DialogNoLogin;

import data.ImageGetter;
import data.ImageGetterEntity;

import entity.huyi.MarketDetail;
import entity.huyi.MarketDetailManager;
import entity.huyi.ProductOrder;

import java.util.ArrayList;
import java.util.List;

import util.CommonUtil;
import util.thread.WorkerTask;
import util.thread.WorkerTaskWipeRepeat;

/**
 * 单个一日一购商品详情
 *
 */
public class EverydayPushDetailFragment extends Fragment implements
		View.OnClickListener {

	/**
	 * Thumbnails in the order added; the one at index 0 is shown first.
	 */
	private List<ImageView> mImageViews = new ArrayList<ImageView>();
	private ImageView mBigImageView;
	private TextView mName;
	private TextView mContent;
	private TextView mReferencePrice;
	private TextView mPreferentialPrice;
	private ImageView mDel;
	private EditText mSum;
	private ImageView mAdd;
	private Button mSubmit;
	private WebView mDetails;
	private LinearLayout imageContainer;
	private TextView iCoreVipGiveIntegral;
	private TextView iGiveIntegral;
	/**
	 * Stays null until a fetch succeeds; onClick checks it before building an order.
	 */
	public MarketDetail list = null;
	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();

	public int productId;

	public EverydayPushDetailFragment(int productId) {
		this.productId = productId;
	}

	/**
	 * Leaves productId at 0.
	 */
	public EverydayPushDetailFragment() {
	}

	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				LoadingData();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The parameter shadows the field; onCreateView passes the field's value.
	 */
	public void getProdctDetail(final int productId) {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				MarketDetail marketDetail = new MarketDetail();
				MarketDetailManager manager = new MarketDetailManager(
						(EverydayPushActivity) getActivity(), productId);
				marketDetail = (MarketDetail) manager.getDataFromServer(null);
				// A null result leaves list null and the screen unfilled, and submit stays inert.
				if (marketDetail != null) {
					list = marketDetail;
					handler.sendEmptyMessage(1);
				}
				wipeRepeat.done();
			}
		});
	}

	public void LoadingData() {
		MarketDetail marketDetail = list;

		mName.setText(marketDetail.iName);
		mContent.setText(marketDetail.iSubName);
		mReferencePrice.setText("市场价: " + marketDetail.iMarketPrice);
		mPreferentialPrice.setText("掌购价: " + marketDetail.iPrice);
		iCoreVipGiveIntegral.setText("VIP赠送积分 : "+ marketDetail.iCoreVipGiveIntegral);
		iGiveIntegral.setText("会员送积分 : "+ marketDetail.iGiveIntegral);

		// iDescription is loaded as a URL with App.getHtmlRequestParameter() appended as its query
		// string after "?".
		mDetails.loadUrl(marketDetail.iDescription + "?"
				+ App.getHtmlRequestParameter());

		for (int i = 0; i < marketDetail.images.length; i++) {
			ImageView imageView = new ImageView(mDetails.getContext());
			// Sizes and margins are plain pixel values: 50 by 50 with 5 on each side.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(50,
					50);
			param.setMargins(5, 5, 5, 5);
			imageView.setLayoutParams(param);

			ImageGetterEntity imageEntity = new ImageGetterEntity(
					marketDetail.images[i], imageView);
			ImageGetter.getInstance().addTask(imageEntity);

			// The image URL is stored in the tag so the click handler reads it back from the
			// clicked view.
			imageView.setTag(marketDetail.images[i]);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each click queues a new load of that image into the large view.
					ImageGetterEntity imageEntity = new ImageGetterEntity(
							(String) v.getTag(), mBigImageView);
					ImageGetter.getInstance().addTask(imageEntity);
				}
			});
			imageContainer.addView(imageView);
			mImageViews.add(imageView);
		}

		// Clicking the first thumbnail fills the large view without a tap; with no images the
		// large view stays as laid out.
		if (mImageViews.size() != 0) {
			mImageViews.get(0).performClick();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.page_market_detail, container,
				false);
		mBigImageView = (ImageView) view
				.findViewById(R.id.page_market_detail_img);
		imageContainer = (LinearLayout) view
				.findViewById(R.id.page_market_detail_img_container);
		mName = (TextView) view.findViewById(R.id.page_market_detail_name);
		mContent = (TextView) view
				.findViewById(R.id.page_market_detail_content);

		mReferencePrice = (TextView) view
				.findViewById(R.id.page_market_detail_referenceprice);
		mPreferentialPrice = (TextView) view
				.findViewById(R.id.page_market_detail_preferentialprice);

		iCoreVipGiveIntegral = (TextView) view
				.findViewById(R.id.page_market_detail_massage_name);
		iGiveIntegral = (TextView) view
				.findViewById(R.id.page_market_detail_massage_info);

		mDel = (ImageView) view.findViewById(R.id.page_market_detail_del);
		mSum = (EditText) view.findViewById(R.id.page_market_detail_sum);
		mAdd = (ImageView) view.findViewById(R.id.page_market_detail_add);
		mSubmit = (Button) view.findViewById(R.id.page_market_detail_submit);
		mDetails = (WebView) view.findViewById(R.id.page_market_detail_details);
		mDel.setOnClickListener(this);
		mAdd.setOnClickListener(this);
		mSubmit.setOnClickListener(this);

		// Fetch starts before the view is returned; LoadingData relies on the widget fields bound
		// above.
		getProdctDetail(productId);

		((EverydayPushActivity) getActivity())
				.setExpandableListViewGone();
		return view;
	}

	@Override
	public void onClick(View v) {
		// Quantity stays within 1..99. A cleared or non-numeric quantity counts as 1.
		if (v.equals(mDel)) {
			int num = getEditTextNumber();
			if (num > 1) {
				num -= 1;
				mSum.setText(num + "");
			}
		} else if (v.equals(mAdd)) {
			int num = getEditTextNumber();
			if (num < 99) {
				num += 1;
				mSum.setText(num + "");
			}
		} else if (v.equals(mSubmit) && list != null) {
			// Builds a one-line order from the loaded detail; until it has loaded, submit does
			// nothing.
			if (ValidateIsLogin()) {
				List<ProductOrder> data = new ArrayList<ProductOrder>();
				ProductOrder productOrder = new ProductOrder();
				productOrder.productName = list.iName;
				productOrder.productUnitPrice = list.iPrice;
				// Quantity is read from the text field at submit time, not from a stored counter.
				productOrder.productAmmount = getEditTextNumber();
				productOrder.productTotalPrce = getTotalPrice(
						productOrder.productUnitPrice,
						productOrder.productAmmount);
				productOrder.productId = list.iId;
				// The order list always holds exactly one line.
				data.add(productOrder);
				goSubmitProductOrderFragment(data);
			} else {
				AlertSuccessInfo();
			}

		}
	}

	// 提醒登录
	private void AlertSuccessInfo() {
		// Shows the login dialog on the hosting EverydayPushActivity.
		DialogNoLogin.LoginDialog((EverydayPushActivity) getActivity());
	}

	private void goSubmitProductOrderFragment(List<ProductOrder> date) {
		((EverydayPushActivity) getActivity())
				.pushFragment(new SubmitEverydayPushFragments(date));

	}

	// 验证登录
	public boolean ValidateIsLogin() {
		// Logged in means only that App.user is non-null.
		if (App.user != null) {
			return true;
		} else {
			return false;
		}
	}

	public int getEditTextNumber() {
		// Trimming lets " 3 " parse as 3; "" or "abc" fall to the catch and give 1.
		String sum = mSum.getText().toString().trim();
		try {
			return Integer.parseInt(sum);
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	// 计算总价格
	public double getTotalPrice(double unitPrce, int number) {
		double TotalPrice = 0;
		// The product comes from CommonUtil.multiply; the initial 0 is always overwritten.
		TotalPrice = CommonUtil.multiply(unitPrce, number);
		return TotalPrice;
	}

}
