/*
 * Fetches seller-and-product entries from the server and shows them in a GridView through
 * DateAdapter. onCreateView clears list, inflates the layout, and initView finds the grid before
 * it starts the fetch, so grideView is already set when the handler uses it. The worker task swaps
 * in the fetched list and posts message 1, and the handler then builds a fresh adapter over list.
 * When the reply is null or empty, nothing is posted and the new grid is left without an adapter.
 */
package view.fragments;

import activity.MallReciprocityActivity;

import adapter.DateAdapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.renlenix.zzf.phone.R;

import entity.huyi.SellerAndProductManager;
import entity.huyi.SellerAndProducts;

import java.util.ArrayList;
import java.util.List;

import util.thread.WorkerTask;
import util.thread.WorkerTaskWipeRepeat;

public class FreeTradeZoneFragment extends Fragment{

	private GridView grideView;// 布局中的gridview
	private DateAdapter dateAapter;// 基础适配器
	/**
	 * The fetch replaces this public list wholesale instead of adding to it.
	 */
	public List<SellerAndProducts> list = new ArrayList<SellerAndProducts>();
	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void getSellerAndProducts() {
		wipeRepeat.scheduleWorkerTask(new WorkerTask(){
			public void run() {
				List<SellerAndProducts> tempList = new ArrayList<SellerAndProducts>();
				// The cast requires MallReciprocityActivity to host this fragment.
				SellerAndProductManager manager = new SellerAndProductManager(
						(MallReciprocityActivity) getActivity());
				tempList = (List<SellerAndProducts>) manager
						.getDataFromServer(null);
				// A null or empty reply leaves list unchanged, which is empty after onCreateView's
				// clear.
				if (tempList == null || tempList.size() == 0) {
				} else {
					list = tempList;
					handler.sendEmptyMessage(1);
				}
				// done() is called on both branches once the reply has been handled.
				wipeRepeat.done();	
			}
		});
	}

	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				LoadingData();
				break;
			}
		}
	};

	public void LoadingData() {
		dateAapter = new DateAdapter(getActivity(), list);
		grideView.setAdapter(dateAapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Clearing here drops entries from an earlier view before a new fetch begins.
		list.clear();
		View view = inflater
				.inflate(R.layout.page_free_trade_area, container, false);
		initView(view); // 初始化View
		return view;
	}

	private void initView(View view) {
		grideView = (GridView) view.findViewById(R.id.gridview);
		getSellerAndProducts();
	}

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

}
