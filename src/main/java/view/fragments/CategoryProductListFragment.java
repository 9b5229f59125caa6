/*
 * Lists one category's products, optionally filtered by q, with a load-more button in the list
 * footer. Creating the view inflates the list and footer. findViews then reads the "userInfo"
 * preferences and starts InitMarketProducts, which fetches the first everyoneItemCount items for
 * the stored city on a worker thread. A non-empty first page makes the handler run LoadingData,
 * which attaches the footer, adapter and listeners. Each button press shows the spinner and, after
 * 2000 ms, getMarketProducts fetches the next page from visibleLastIndex and appends it on
 * handlerMore's thread. isEnd stops further presses once a page comes back short or empty.
 */
package view.fragments;

import activity.MallReciprocityActivity;

import adapter.PhoneProductGridVAdapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.renlenix.zzf.phone.R;

import entity.huyi.CategoryProductListManager;
import entity.huyi.MarketList;

import java.util.ArrayList;
import java.util.List;

import util.thread.WorkerTask;
import util.thread.WorkerTaskWipeRepeat;

public class CategoryProductListFragment extends Fragment implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private ListView productGridView = null;

	private PhoneProductGridVAdapter padapter = null;
	public List<MarketList> marketlist = new ArrayList<MarketList>();

	WorkerTaskWipeRepeat marketWipeRepeat = new WorkerTaskWipeRepeat();
	WorkerTaskWipeRepeat market_WipeRepeat = new WorkerTaskWipeRepeat();

	/**
	 * q defaults to "" for the one-argument constructor and is passed to both fetches.
	 */
	public String itemCategoryId, q = "";

	private int visibleLastIndex = 0; // 最后的可视项索引
	private int everyoneItemCount = 20; // 每次加载Item个数
	private int visibleItemCount; // 当前窗口可见项总数
	/**
	 * Adapter item count after each load; the scroll position after an append is computed from it.
	 */
	private int lastRequestIndex = 0;
	private int MaxDateNum;
	private int totalItemCounts = 0;
	private View moreView; // 加载更多页面/也就是底部布局
	private Button bt; // 加载更多按钮
	private ProgressBar pg; // 即将加载更多数据的旋转条
	/**
	 * Once true, button presses do nothing; no shown code sets it back to false.
	 */
	private boolean isEnd = false;
	private SharedPreferences sp;

	public CategoryProductListFragment(String itemCategoryId) {
		this.itemCategoryId = itemCategoryId;
	}

	public CategoryProductListFragment(String itemCategoryId, String q) {
		this.itemCategoryId = itemCategoryId;
		this.q = q;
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
	/**
	 * Message 1 brings the button back and hides the spinner; getMarketProducts posts its append
	 * runnable before sending this message, so on the same looper the append runs first.
	 */
	Handler handlerMore = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				// 0 is the value of View.VISIBLE.
				bt.setVisibility(0);
				pg.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	public void LoadingData() {

		padapter = new PhoneProductGridVAdapter(getActivity(), marketlist);
		lastRequestIndex = 0;
		lastRequestIndex = padapter.getCount(); // 得到数据已经加载的个数（也相当于得到下一次数据请求的大概位置，不一定准确）
		// Older ListView versions accept footers only before setAdapter, so this order works on
		// all of them.
		productGridView.addFooterView(moreView);// 设置列表底部视图
		productGridView.setAdapter(padapter);
		productGridView.setOnItemClickListener(this);
		productGridView.setOnScrollListener(this);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isEnd) {
					pg.setVisibility(View.VISIBLE);
					bt.setVisibility(View.GONE);
					// The delay runs on the handler's looper; loadMoreData then hands the fetch to
					// a worker task.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							loadMoreData();
						}

					}, 2000);
				}
			}

		});

	}

	private void loadMoreData() {
		try {
			getMarketProducts();
		} catch (Exception e) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.page_market_list, container,
				false);
		moreView = inflater.inflate(R.layout.moredata, null);
		bt = (Button) moreView.findViewById(R.id.bt_load);
		pg = (ProgressBar) moreView.findViewById(R.id.pg);
		if (marketlist.size() != 0) {
			marketlist.clear();
		}
		findViews(view);
		return view;
	}

	private void findViews(View view) {
		sp = ((MallReciprocityActivity) getActivity()).getSharedPreferences(
				"userInfo", Activity.MODE_PRIVATE);
		productGridView = (ListView) view
				.findViewById(R.id.grid_view_category_mall_product);
		((MallReciprocityActivity) getActivity())
				.setExpandableListViewVisiable();
		InitMarketProducts();

	}

	public void InitMarketProducts() {
		marketWipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				// City saved under "current_city"; "" when none is stored.
				String cityName = sp.getString("current_city", "");
				List<MarketList> marketList = new ArrayList<MarketList>();
				CategoryProductListManager manager = new CategoryProductListManager(
						(MallReciprocityActivity) getActivity(), itemCategoryId,
						q, 0, everyoneItemCount, cityName, "");
				marketList = (List<MarketList>) manager.getDataFromServer(null);

				if (marketList != null && marketList.size() != 0) {
					marketlist = marketList;
					// With 20 requested, a 12-item page marks the end at once; a full 20-item page
					// leaves the button active.
					if (everyoneItemCount > marketList.size()) {
						bt.setText("没有更多数据了");
						isEnd = true;
					}
					handler.sendEmptyMessage(1);
				} else {
					bt.setText("没有更多数据了");
					isEnd = true;
				}
				marketWipeRepeat.done();
			}
		});
	}

	public void getMarketProducts() {
		market_WipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {

				try {
					List<MarketList> marketList = new ArrayList<MarketList>();
					CategoryProductListManager manager = new CategoryProductListManager(
							(MallReciprocityActivity) getActivity(),
							itemCategoryId, q, visibleLastIndex,
							everyoneItemCount);
					marketList = (List<MarketList>) manager
							.getDataFromServer(null);
					// Copied to a final local so the posted runnable can read it; the adapter is
					// only changed on handlerMore's thread.
					final List<MarketList> more = marketList;
					handlerMore.post(new Runnable() { public void run() {
					if (more != null && more.size() != 0) {
						padapter.addItem(more);
						lastRequestIndex = padapter.getCount();
                        Log.i("setSelection","lastRequestIndex="+lastRequestIndex+" visibleItemCount="+visibleItemCount+" position="+(lastRequestIndex-visibleItemCount+1));
						padapter.notifyDataSetChanged();

						// Example: 40 items after the append and 8 visible rows give
						// setSelection(33), so rows 33 to 40, ending at the footer, fill the
						// screen.
						productGridView
								.setSelection(lastRequestIndex
										- visibleItemCount + 1);

					} else {

						bt.setText("没有更多数据了");
						isEnd = true;
					}
					}});
				} catch (Exception e) {
				}
				// Sent even after an exception, so the spinner always hides and the button
				// returns.
				handlerMore.sendEmptyMessage(1);
				market_WipeRepeat.done();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads through the adapter, which holds the appended pages as well.
		int itemId = ((MarketList) padapter.getItem(position)).iId;
		Log.i("onItemClick","=================position="+position+" itemId=" + itemId);
		((MallReciprocityActivity) getActivity())
				.pushFragment(new ProuductGridItemDetailFragment(itemId));
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Kept for the selection computed after the next page loads.
		this.visibleItemCount = visibleItemCount;
		// 计算最后可见条目的索引
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
