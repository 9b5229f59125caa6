package view.fragments;

import activity.App;
import activity.MallReciprocityActivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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
 * 商城单个商品详情，提交后进入SubmitProductOrderFragments
 */
public class ProuductGridItemDetailFragment extends Fragment implements View.OnClickListener {
	private ImageView mBigImageView, mDel, mAdd;
	private TextView mName, mContent, mReferencePrice, mPreferentialPrice, iCoreVipGiveIntegral, iGiveIntegral;
	private EditText mSum;
	private WebView mDetails;
	private LinearLayout imageContainer;
	public MarketDetail list = null;
	public int productId;
	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();

	public ProuductGridItemDetailFragment(int productId) {
		this.productId = productId;
	}

	public ProuductGridItemDetailFragment() {
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1 && getView() != null) LoadingData();
		}
	};

	public void getProdctDetail(final int productId) {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				MarketDetail marketDetail = (MarketDetail) new MarketDetailManager(getActivity(), productId).getDataFromServer(null);
				if (marketDetail != null) {
					list = marketDetail;
					handler.sendEmptyMessage(1);
				}
				wipeRepeat.done();
			}
		});
	}

	public void LoadingData() {
		mName.setText(list.iName);
		mContent.setText(list.iSubName);
		mReferencePrice.setText("市场价: " + list.iMarketPrice);
		mPreferentialPrice.setText("掌购价: " + list.iPrice);
		iCoreVipGiveIntegral.setText("VIP赠送积分 : " + list.iCoreVipGiveIntegral);
		iGiveIntegral.setText("会员送积分 : " + list.iGiveIntegral);
		mDetails.loadUrl(list.iDescription + "?" + App.getHtmlRequestParameter());
		imageContainer.removeAllViews();
		for (int i = 0; list.images != null && i < list.images.length; i++) {
			ImageView imageView = new ImageView(getActivity());
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(50, 50);
			param.setMargins(5, 5, 5, 5);
			imageView.setLayoutParams(param);
			ImageGetter.getInstance().addTask(new ImageGetterEntity(list.images[i], imageView));
			imageView.setTag(list.images[i]);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageGetter.getInstance().addTask(new ImageGetterEntity((String) v.getTag(), mBigImageView));
				}
			});
			imageContainer.addView(imageView);
		}
		if (imageContainer.getChildCount() > 0) imageContainer.getChildAt(0).performClick();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.page_market_detail, container, false);
		mBigImageView = (ImageView) view.findViewById(R.id.page_market_detail_img);
		imageContainer = (LinearLayout) view.findViewById(R.id.page_market_detail_img_container);
		mName = (TextView) view.findViewById(R.id.page_market_detail_name);
		mContent = (TextView) view.findViewById(R.id.page_market_detail_content);
		mReferencePrice = (TextView) view.findViewById(R.id.page_market_detail_referenceprice);
		mPreferentialPrice = (TextView) view.findViewById(R.id.page_market_detail_preferentialprice);
		iCoreVipGiveIntegral = (TextView) view.findViewById(R.id.page_market_detail_massage_name);
		iGiveIntegral = (TextView) view.findViewById(R.id.page_market_detail_massage_info);
		mDel = (ImageView) view.findViewById(R.id.page_market_detail_del);
		mSum = (EditText) view.findViewById(R.id.page_market_detail_sum);
		mAdd = (ImageView) view.findViewById(R.id.page_market_detail_add);
		mDetails = (WebView) view.findViewById(R.id.page_market_detail_details);
		mDel.setOnClickListener(this);
		mAdd.setOnClickListener(this);
		view.findViewById(R.id.page_market_detail_submit).setOnClickListener(this);
		getProdctDetail(productId);
		((MallReciprocityActivity) getActivity()).setExpandableListViewGone();
		return view;
	}

	@Override
	public void onClick(View v) {
		int num;
		try {
			num = Integer.parseInt(mSum.getText().toString().trim());
		} catch (NumberFormatException e) {
			num = 1;
		}
		if (v == mDel) {
			if (num > 1) mSum.setText((num - 1) + "");
		} else if (v == mAdd) {
			if (num < 99) mSum.setText((num + 1) + "");
		} else if (list != null) {
			if (App.user == null) {
				DialogNoLogin.LoginDialog(getActivity());
				return;
			}
			ProductOrder productOrder = new ProductOrder();
			productOrder.productName = list.iName;
			productOrder.productUnitPrice = list.iPrice;
			productOrder.productAmmount = num;
			productOrder.productTotalPrce = CommonUtil.multiply(list.iPrice, num);
			productOrder.productId = list.iId;
			List<ProductOrder> data = new ArrayList<ProductOrder>();
			data.add(productOrder);
			((MallReciprocityActivity) getActivity()).pushFragment(new SubmitProductOrderFragments(data));
		}
	}
}
