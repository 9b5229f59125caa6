/*
 * Shows the product grid of a single seller inside MallReciprocityActivity. Creating the view
 * finds the grid, hides the activity's expandable list and schedules a worker task. That task asks
 * SingleSellerAndProductManager for the seller with its products. When a result with a non-empty
 * productList arrives, that list replaces sellerlist and message 1 makes the handler build the
 * adapter and click listener. Tapping a product pushes ProuductGridItemDetailFragment with its
 * iId.
 */
package view.fragments;

import activity.MallReciprocityActivity;

import adapter.PhoneProductGridVAdapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.renlenix.zzf.phone.R;

import entity.huyi.MarketList;
import entity.huyi.SellerAndProducts;
import entity.huyi.SingleSellerAndProductManager;

import java.util.ArrayList;
import java.util.List;

import util.thread.WorkerTask;
import util.thread.WorkerTaskWipeRepeat;

import view.list.IGridView;

/**
 * Silences the ValidFragment lint check, which flags fragments built through a constructor that
 * takes arguments, as sellerId is here.
 */
@SuppressLint("ValidFragment")
public class CompanyProductListFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	private IGridView productGridView = null;
	private PhoneProductGridVAdapter padapter = null;
	/**
	 * Replaced by the fetched productList rather than filled; onCreateView clears it when the view
	 * is rebuilt.
	 */
	public List<MarketList> sellerlist = new ArrayList<MarketList>();
	WorkerTaskWipeRepeat sellerWipeRepeat = new WorkerTaskWipeRepeat();
	public String sellerId;

	public CompanyProductListFragment(String sellerId) {
		this.sellerId = sellerId;
	}

	/**
	 * Only message 1 is handled; it is sent after a fetch that found products.
	 */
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

	public void LoadingData() {

		padapter = new PhoneProductGridVAdapter(getActivity(), sellerlist);
		productGridView.setAdapter(padapter);
		productGridView.setOnItemClickListener(this);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (sellerlist.size() != 0) {
			sellerlist.clear();
		}
		View view = inflater.inflate(R.layout.page_market_list, container,
				false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		productGridView = (IGridView) view
				.findViewById(R.id.grid_view_category_mall_product);
		((MallReciprocityActivity) getActivity())
				.setExpandableListViewGone();
		getSellerAndProducts();

	}

	public void getSellerAndProducts() {
		sellerWipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				SingleSellerAndProductManager manager = new SingleSellerAndProductManager(
						(MallReciprocityActivity) getActivity(), sellerId);
				SellerAndProducts sellerAndProducts = (SellerAndProducts) manager
						.getDataFromServer(null);
				if (sellerAndProducts != null) {
					// A null result or an empty productList sends nothing, so the grid keeps no
					// adapter.
					if (sellerAndProducts.productList.size() != 0) {
						sellerlist = sellerAndProducts.productList;
						handler.sendEmptyMessage(1);
					}
				}
				// Marks the task finished for the scheduler after either outcome.
				sellerWipeRepeat.done();
			}
		});
	}

	/**
	 * This and the following lifecycle overrides only call the Fragment versions and add no
	 * behaviour.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes sellerlist, the same list the adapter was built from.
		int productId = sellerlist.get(position).iId;
		((MallReciprocityActivity) getActivity())
				.pushFragment(new ProuductGridItemDetailFragment(productId));
	}

}
