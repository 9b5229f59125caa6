/*
 * Shows a market category tree in an expandable list beside a view pager whose current tab holds a
 * stack of fragments, rooted at HomeMallReciprocityFragment. The category list is fetched on a
 * worker task and stored in expandableDate; the worker then posts message 1, and the handler
 * builds the adapter from that list on the thread that owns the handler. Tapping a child category
 * pushes a product-list fragment onto the current tab, and the back image pops it. The counter
 * index tracks pushes minus pops, and the activity finishes once that count drops to zero or
 * below.
 */
package activity;

import adapter.MyExpandableListViewAdapter;
import adapter.TabFragmentPagerAdapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlenix.zzf.phone.R;

import entity.huyi.MarketCategoryManager;
import entity.huyi.MarketCategroy;

import java.util.ArrayList;

import util.thread.WorkerTask;
import util.thread.WorkerTaskWipeRepeat;

import view.fragments.CategoryProductListFragment;
import view.fragments.FreeTradeZoneFragment;
import view.fragments.HomeMallReciprocityFragment;

/**
 * The activity is its own click and child-click listener, so both onClick and onChildClick handle
 * every event for this screen.
 */
public class SearchCategoryActivity extends FragmentActivity implements View.OnClickListener,
		ExpandableListView.OnChildClickListener {

	private ViewPager mViewPager;
	private TabFragmentPagerAdapter mtabFragmentPagerAdapter;

	private SharedPreferences sp;
	private TextView locationResult;

	private ExpandableListView elv;
	private String superMarketEnter = "";
	private ImageView back = null;
	private Button backUserCenter = null;
	private Button fragment_title = null;
	/**
	 * Pushes minus pops: starts at 0, each pushFragment adds 1 and each popFragment subtracts 1
	 * before its check.
	 */
	private int index = 0;
	/**
	 * The worker task calls done() on this at the end of its run, whether or not the fetch
	 * returned data.
	 */
	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	// ListView左侧分类数据
	ArrayList<MarketCategroy> expandableDate = new ArrayList<MarketCategroy>();
	private MyExpandableListViewAdapter expandAdapter;

	/**
	 * A Handler created in a field initializer is tied to the thread that constructs the activity,
	 * so adapter work in this handler runs there, not on the worker.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				expandAdapter = new MyExpandableListViewAdapter(
						SearchCategoryActivity.this, expandableDate);
				elv.setAdapter(expandAdapter);

				// Group 0 exists here because message 1 is only sent after a non-empty result.
				elv.expandGroup(0);
				// Accordion behaviour: expanding one group collapses every other index; for
				// example, expanding group 2 of 4 collapses groups 0, 1 and 3.
				elv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

					@Override
					public void onGroupExpand(int groupPosition) {
						for (int i = 0; i < expandableDate.size(); i++) {
							if (groupPosition != i) {
								elv.collapseGroup(i);

							}
						}
					}
				});
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The pager builds its fragment stacks afresh from the root, so no saved fragment is restored.
		super.onCreate(null);
		setContentView(R.layout.activity_mall_reciprocity);

		// The city label reads "current_city" from the private "userInfo" preferences and shows
		// "..." when no value is stored.
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		initViewPager();

		locationResult = (TextView) findViewById(R.id.current_city);
		locationResult.setText(sp.getString("current_city", "..."));

	}

	/**
	 * Wires the pager, list and back image before clearing old data and starting the fetch, so
	 * views and listeners exist when message 1 arrives.
	 */
	private void initViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.vpMainActivity);
		mtabFragmentPagerAdapter = new TabFragmentPagerAdapter(
				getSupportFragmentManager(), new HomeMallReciprocityFragment());
		elv = (ExpandableListView) findViewById(R.id.expendlist);
		back = (ImageView) findViewById(R.id.back_imageView);
		back.setOnClickListener(this);

		// Keeps up to three pages on each side of the current one alive, so their fragment stacks
		// are not rebuilt while swiping.
		mViewPager.setOffscreenPageLimit(3);

		mViewPager.setAdapter(mtabFragmentPagerAdapter);

		elv.setOnChildClickListener(this);
		clearData();
		requestMarketCategory();// 请求数据
	}

	private void requestMarketCategory() {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {

			@Override
			public void run() {
				ArrayList<MarketCategroy> temp = new ArrayList<MarketCategroy>();
				temp = (ArrayList<MarketCategroy>) new MarketCategoryManager(
						SearchCategoryActivity.this).getDataFromServer(null);
				// A null or empty result leaves the previous list in place and sends no message,
				// so the list view stays without an adapter on a first failed fetch.
				if (null != temp && temp.size() != 0) {
					expandableDate = temp;
					handler.sendEmptyMessage(1);
				}
				wipeRepeat.done();
			}
		});
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {

		return super.onCreateView(name, context, attrs);
	}

	/**
	 * The group picks the market and the child picks its item category; returning false leaves the
	 * list's default click handling in place.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// 根据groupPosition，childPosition来确定显示哪个Fragment
		String itemCategoryId = expandableDate.get(groupPosition)
				.marketItemCategoryList.get(childPosition)
				.itemCategoryId;
		String marketName = expandableDate.get(groupPosition).marketName;

		/**
		 *自贸区是特殊的市场,特殊的获取方式 
		 * */
		if ("自贸区".equals(marketName)) {
			pushFragment(new FreeTradeZoneFragment());
		} else {
			pushFragment(new CategoryProductListFragment(itemCategoryId));
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_imageView:
			popFragment();
			break;
		case R.id.bt_back_user_center:
			finish();
			break;
		}
	}

	/**
	 * Pushes onto the fragment stack of whichever pager page is current, and counts the push in
	 * index.
	 */
	public void pushFragment(Fragment tab) {
		index++;
		mtabFragmentPagerAdapter.pushFragmentWithIndex(
				mViewPager.getCurrentItem(), tab);
	}

	/**
	 * The decrement comes before the check. With one fragment pushed, index goes 1 to 0 and the
	 * activity finishes instead of popping back to the root; with none pushed, it goes 0 to -1 and
	 * also finishes.
	 */
	public void popFragment() {

		index--;
		if (index <= 0) {
			finish();
		} else {
			mtabFragmentPagerAdapter.popFragmentWithIndex(mViewPager
					.getCurrentItem());
		}
	}

	public void setFragmentTitle(String fragmentTitle) {
        fragment_title.setText(fragmentTitle);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Public so code holding this activity can hide or restore the category list.
	 */
	public void setExpandableListViewGone() {
		elv.setVisibility(View.GONE);
	}

	public void setExpandableListViewVisiable() {
		elv.setVisibility(View.VISIBLE);
	}

	/**
	 * Consumes the hardware back key, so the screen is only left through the back image and
	 * popFragment.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Empties the shared category list in place, so the old entries are gone before a new request
	 * starts.
	 */
	public void clearData() {
		if (expandableDate.size() != 0) {
			expandableDate.clear();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
