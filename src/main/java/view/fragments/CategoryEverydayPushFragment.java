/*
 * Shows a grid of one category's products inside EverydayPushActivity. Creating the view finds the
 * grid, asks the activity to show its expandable list and schedules a worker task. That task
 * fetches the products through CategoryProductListManager. A non-empty result replaces marketlist
 * and sends message 1 to the handler, which builds the adapter and sets click handling on the
 * handler's thread. Tapping a product pushes EverydayPushDetailFragment with that product's iId.
 */
package view.fragments;

import activity.EverydayPushActivity;

import adapter.PhoneProductGridVAdapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.renlenix.zzf.phone.R;

import entity.huyi.CategoryProductListManager;
import entity.huyi.MarketList;

import java.util.ArrayList;
import java.util.List;

import util.thread.WorkerTask;
import util.thread.WorkerTaskWipeRepeat;

import view.list.IGridView;

public class CategoryEverydayPushFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	private IGridView productGridView = null;

	private PhoneProductGridVAdapter padapter = null;
	/**
	 * Replaced as a whole by the worker task, not filled in place; the adapter is built from
	 * whatever list this field holds when message 1 is handled.
	 */
	public List<MarketList> marketlist = new ArrayList<MarketList>();

	/**
	 * Runs the fetch task; the task calls done() at its end whether or not data came back.
	 */
	WorkerTaskWipeRepeat marketWipeRepeat = new WorkerTaskWipeRepeat();

	public String itemCategoryId;

	public CategoryEverydayPushFragment(String itemCategoryId) {
		this.itemCategoryId = itemCategoryId;
	}

	/**
	 * Only what == 1 does anything, and it is sent only after a non-empty fetch.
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

	public void LoadingData() {

		padapter = new PhoneProductGridVAdapter(getActivity(), marketlist);
		productGridView.setAdapter(padapter);
		productGridView.setOnItemClickListener(this);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Empties any list left from an earlier view before a new fetch starts.
		if (marketlist.size() != 0) {
			marketlist.clear();
		}
		View view = inflater.inflate(R.layout.page_market_list, container,
				false);
		findViews(view);
		return view;
	}

	private void findViews(View view) {
		productGridView = (IGridView) view
				.findViewById(R.id.grid_view_category_mall_product);
		((EverydayPushActivity) getActivity())
				.setExpandableListViewVisiable();
		getMarketProducts();

	}

	public void getMarketProducts() {
		marketWipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				List<MarketList> marketList = new ArrayList<MarketList>();
				CategoryProductListManager manager = new CategoryProductListManager(
						(EverydayPushActivity) getActivity(), itemCategoryId);
				marketList = (List<MarketList>) manager.getDataFromServer(null);
				if (marketList != null) {
					// A null or empty result sends nothing, so the grid keeps no adapter.
					if (marketList.size() != 0) {
						marketlist = marketList;
						handler.sendEmptyMessage(1);
					}
				}
				marketWipeRepeat.done();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes marketlist directly, the same list the adapter was built from.
		int itemId = marketlist.get(position).iId;
		((EverydayPushActivity) getActivity())
				.pushFragment(new EverydayPushDetailFragment(itemId));
	}

}
