/*
 * Shows a mall screen in which a ViewPager page holds a stack of fragments beside an expandable
 * list of market categories loaded from a server. The intent picks the root. A product id opens a
 * product detail fragment. Otherwise a home fragment is the root, and a category product list is
 * pushed on top, chosen by a search query or a category id. A scheduled worker task fetches the
 * categories and sends message 1 to the handler, which builds the list adapter and opens the group
 * holding the default category. Child clicks, searches and city changes push list fragments, and
 * the back key pops them through a counter that finishes the activity once it reaches zero.
 */
package activity;

import adapter.MyExpandableListViewAdapter;
import adapter.TabFragmentPagerAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlenix.zzf.phone.R;

import entity.huyi.MarketCategoryManager;
import entity.huyi.MarketCategroy;

import java.util.ArrayList;

import listener.GestureListener;

import util.thread.WorkerTask;
import util.thread.WorkerTaskWipeRepeat;

import view.fragments.CategoryProductListFragment;
import view.fragments.HomeMallReciprocityFragment;
import view.fragments.ProuductGridItemDetailFragment;

public class MallReciprocityActivity1 extends FragmentActivity implements View.OnClickListener,ExpandableListView.OnChildClickListener {
	private ViewPager mViewPager;
	private TabFragmentPagerAdapter mtabFragmentPagerAdapter;
	private ImageView back = null;
	private Button backUserCenter = null;
	private LinearLayout select_city_manager;
	private ExpandableListView elv;
	private MyExpandableListViewAdapter expandAdapter;
	private Button fragment_title=null;
	/**
	 * Counts pushes minus pops, so popFragment can tell when the stack is back at its root.
	 */
	private int index = 0;
	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	/**
	 * Replaced by the worker task, then read by the handler and the click handlers to map
	 * positions to categories.
	 */
	ArrayList<MarketCategroy> expandableDate = new ArrayList<MarketCategroy>();
	/**
	 * The value "999999999" marks that no category is waiting to be opened, and the handler
	 * restores it after finding the group to open.
	 */
	private String defaultCategoryId = "999999999";
	private String selectItemCategoryId = "0";
	/**
	 * True when the last clicked child's group has a marketEname that trims and lowercases to
	 * "zmq". It gates the reload after a city change.
	 */
	private boolean isZMQCategory = false;
	private SharedPreferences sp;
	private TextView locationResult;
	/**
	 * Category of the last clicked child, which onActivityResult reuses to reload the list.
	 */
	private String itemCategoryId = "0";
	private EditText search_q;
	private ImageView search_btn;
	public String q;
	public ImageView btnShowMoreLayer;
	private String comeFromHomePage;
	private String superMarketEnter = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The pager builds its fragment stacks afresh from the root, so no saved fragment is restored.
		super.onCreate(null);
		setContentView(R.layout.activity_mall_reciprocity1);		
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);		
		search_q = (EditText) findViewById(R.id.search_q);
		search_btn =  (ImageView) findViewById(R.id.search_btn);
		initViewPager();
	}
	private void initViewPager(){
		mViewPager = (ViewPager) findViewById(R.id.vpMainActivity);
		comeFromHomePage = getIntent().getStringExtra("goToPruductDetailFragment");		
		Log.i("initViewPager","-----------------------1");
		// A missing or empty product id takes the category-list path, and any other value takes
		// the product-detail path.
		if(comeFromHomePage == null || comeFromHomePage.equals(""))
		{
			 mtabFragmentPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), new HomeMallReciprocityFragment());	
			 q = getIntent().getStringExtra("q");
			 Log.i("initViewPager","-----------------------q="+q);
			 // A query takes precedence over a category id. For example, q "tea" sets the category
			 // to "0", fills the search box, and pushes CategoryProductListFragment("0", "tea").
			 if(q != null && !q.equals("")){
				 defaultCategoryId ="0";
				 search_q.setText(q);
			 }else{
				 defaultCategoryId = getIntent().getStringExtra("productCateId");//得到子主题分类ID
				 Log.i("initViewPager","-----------------------defaultCategoryId="+defaultCategoryId);
				 if(defaultCategoryId == null||defaultCategoryId.equals("")){
					 defaultCategoryId = "0";
				 }
			 } 
			 // Runs after the adapter exists because pushFragment uses it. This leaves index at 1,
			 // so one back press finishes the activity.
			 pushFragment(new CategoryProductListFragment(defaultCategoryId,q)); 
		}else{
			// Integer.parseInt throws NumberFormatException for a non-numeric extra. Nothing is
			// pushed here, so index stays 0.
			int productId = Integer.parseInt(comeFromHomePage);
			 mtabFragmentPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), new ProuductGridItemDetailFragment(productId));
		}
		
		elv = (ExpandableListView) this.findViewById(R.id.expendlist);
		
		back=(ImageView)findViewById(R.id.back_imageView);
		back.setOnClickListener(this);
		
		
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(mtabFragmentPagerAdapter);
	 
		
		
		elv.setOnChildClickListener(this);
		// Empties the category list before the request refills it.
		clearData();
		requestMarketCategory();
	    search_btn.setOnClickListener(this);
	}
	
	private void requestMarketCategory(){
		// Views are only touched later in handler. The task just stores the result and sends
		// message 1.
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
				@Override
				public void run() {
					Object result = null;
					result = new MarketCategoryManager(
							MallReciprocityActivity1.this).getDataFromServer(null);
					ArrayList<MarketCategroy> temp = (ArrayList<MarketCategroy>) result;

					// A null or empty result keeps the old data and sends no message, but done()
					// is still called in both cases.
					if (temp != null && temp.size() != 0) {
						expandableDate = temp;
						handler.sendEmptyMessage(1);
					}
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
				expandAdapter = new MyExpandableListViewAdapter(MallReciprocityActivity1.this, expandableDate);
				elv.setAdapter(expandAdapter);
				int groupPos = 0;
				// Finds the group whose child has itemCategoryId equal to the default. For
				// example, a default of "12" found under group 2 sets groupPos to 2 and resets the
				// marker. If nothing matches, group 0 opens.
				if(defaultCategoryId != "" && defaultCategoryId != "999999999"){
					if(expandableDate!=null && expandableDate.size() > 0){
						for(int i = 0;i<expandableDate.size();i++){						
							Log.i("MallReciprocityActivity","---------------------------------i="+ i);			 
							if(expandableDate.get(i).marketItemCategoryList!=null){
								if(expandableDate.get(i).marketItemCategoryList.size() > 0){
									for(int j = 0; j < expandableDate.get(i).marketItemCategoryList.size(); j++){
										if(expandableDate.get(i).marketItemCategoryList.get(j).itemCategoryId.equals(defaultCategoryId)){
											groupPos = i;
											defaultCategoryId = "999999999";
											// Leaves only the inner loop. Later groups are still
											// scanned against the reset marker.
											break;
										}
									}
								}
							}
						}
					}
				}
				elv.expandGroup(groupPos);	
				// Registered after the initial expand, so only later expansions collapse every
				// other group and leave a single group open.
				elv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					
					@Override
					public void onGroupExpand(int groupPosition) {
						for(int i=0; i<expandableDate.size();i++)
	        			{
	        				if(groupPosition != i)
	        				{
	        					elv.collapseGroup(i);//折叠其它项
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

	/**
	 * Logs each swipe direction, then returns whatever the base GestureListener returns.
	 */
	private class MyGestureListener extends GestureListener {
		public MyGestureListener(Context context) {
			super(context);
		}
 
		@Override
		public boolean left() {
			Log.e("test", "向左滑");
			return super.left();
		}

		@Override
		public boolean right() {
			Log.e("test", "向右滑");
			return super.right();
		}

	}

	
	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);  
	}

	 
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		itemCategoryId = expandableDate.get(groupPosition).marketItemCategoryList.get(childPosition).itemCategoryId;
        isZMQCategory = false;		
		String marketEname = expandableDate.get(groupPosition).marketEname;
		// A null or blank group name leaves isZMQCategory false.
		if(marketEname != null && marketEname != ""){
			if (marketEname.trim().toLowerCase().equals("zmq")) {
				isZMQCategory = true;
			}else{
				isZMQCategory = false;
			}
		}else{
			isZMQCategory = false;
		}
		
		String temp = groupPosition + "_" + childPosition;
		Log.i("onChildClick",temp);		
		
		pushFragment(new CategoryProductListFragment(itemCategoryId));
		// Returning false leaves the click unconsumed.
		return false;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if(viewId == R.id.back_imageView){
			finish();
		}else if (viewId == R.id.bt_back_user_center){
			finish();
		}else if(viewId == R.id.search_btn){
			String q;
			q = search_q.getText().toString();
			// An empty search clears the box and pushes nothing.
			if(q != null && q != "" && q.equals("") == false && q.length() > 0){
				search_q.setText(q);
				pushFragment(new CategoryProductListFragment("0",q));
			}else{
				search_q.setText("");
			}			
		}else if(viewId == R.id.select_city_manager){
			//ChangeCityManager
			Intent intent = new Intent(MallReciprocityActivity1.this,SelectCtiyActivity.class); 
			// Request code 0 is the one onActivityResult checks.
			startActivityForResult(intent, 0);				 	
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				// The chosen city is read from the "userInfo" preferences, not from the result
				// intent.
				String new_city = sp.getString("current_city", "");
				String current_city = locationResult.getText().toString().trim();
				locationResult.setText(new_city);
				if(isZMQCategory && new_city != null && new_city != "" && new_city.equals("") == false){
					// A reload happens only when the new city is absent from the old label text.
					// For example, label "North City" and new "City" gives indexOf 6, so nothing
					// is pushed.
					if(current_city.indexOf(new_city) >= 0){
						
					}else{
						// Reloads only when the current page's fragment name contains
						// "categoryproductlistfragment", ignoring case.
						String frameName = mtabFragmentPagerAdapter.GetFragmentName(mViewPager.getCurrentItem());
						int frameindex = frameName.toLowerCase().indexOf("categoryproductlistfragment");
						if(frameindex >-1){
							pushFragment(new CategoryProductListFragment(itemCategoryId));
						}
					}
				}
				
			}else if (resultCode == RESULT_CANCELED) {
				
			}
		}
	}

	
	/**
	 * Pushes onto the stack of the page currently shown and raises the counter that popFragment
	 * checks.
	 */
	public void pushFragment(Fragment tab) {
		index++;
		mtabFragmentPagerAdapter.pushFragmentWithIndex(
				mViewPager.getCurrentItem(), tab);

	}

	/**
	 * At a count of zero the activity finishes. A category list fragment on top also finishes the
	 * activity instead of popping, while any other fragment is popped off the current page.
	 */
	public void popFragment() {
		index--;
		if (index <= 0) {
			finish();
		} else {
			String frameName = mtabFragmentPagerAdapter.GetFragmentName(mViewPager.getCurrentItem());
			int frameindex = frameName.toLowerCase().indexOf("categoryproductlistfragment");
			if(frameindex >-1){
				finish();
			}else{
				mtabFragmentPagerAdapter.popFragmentWithIndex(mViewPager.getCurrentItem());
			}

		}
	}

	public void setFragmentTitle(String fragmentTitle) {
		fragment_title.setText(fragmentTitle);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Public so that other code holding this activity can hide or show the category list.
	 */
	public void setExpandableListViewGone() {
		elv.setVisibility(View.GONE);
	}

	public void setExpandableListViewVisiable() {
		elv.setVisibility(View.VISIBLE);
	}
	/**
	 * Back is always consumed and routed to popFragment, so the default back behaviour never runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			popFragment();
			return true;
		} else{
			return super.onKeyDown(keyCode, event);
		}
	}
	public void clearData(){
		// The size check only skips clearing an already empty list.
		if(expandableDate.size() != 0){
			expandableDate.clear();
		}
	}
}
