/*
 * Runs the mall screen: a ViewPager whose adapter keeps a stack of fragments for each page, which
 * pushFragment and popFragment change for the current page. The starting fragment comes from the
 * launch intent: a product detail page when a product id is passed; otherwise the mall home page
 * with a category product list pushed on top for a search query or category id. A worker task
 * fetches the market categories from the server and hands them to the UI thread through handler
 * message 1. The handler builds the expandable category list and opens the group that holds the
 * requested category. Child clicks, the search button and a returned city choice push new category
 * list fragments.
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

import common.TopBarMoreMenu;

import entity.huyi.MarketCategoryManager;
import entity.huyi.MarketCategroy;

import java.util.ArrayList;

import listener.GestureListener;

import util.thread.WorkerTask;
import util.thread.WorkerTaskWipeRepeat;

import view.fragments.CategoryProductListFragment;
import view.fragments.HomeMallReciprocityFragment;
import view.fragments.ProuductGridItemDetailFragment;

/**
 * 商城页面 进行切换和  返回 退出程序的监听
 */
public class MallReciprocityActivity extends FragmentActivity implements
		View.OnClickListener, ExpandableListView.OnChildClickListener {
	
	private String superMarketEnter="";

	private TextView locationResult;
	private LinearLayout select_city_manager;
	private SharedPreferences sp;

	//私有变量
	private TabFragmentPagerAdapter mtabFragmentPagerAdapter;
	//分页使用ViewPager
	private ViewPager mViewPager;

	private ImageView back = null;

	private Button backUserCenter = null;
	private Button fragment_title = null;

	//引用fragment
	private MyExpandableListViewAdapter expandAdapter;
	private ExpandableListView elv;
	public String q;
	//商城分类相关Code
	private EditText search_q;
	private ImageView search_btn;

	//描述fragmentManger的索引
	private int index=0;

	/**
	 * Each scheduled task calls done() at the end of its run, whether or not data arrived.
	 */
	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	/**
	 * Replaced on the worker thread in requestMarketCategory and read on the UI thread by the
	 * handler and onChildClick.
	 */
	ArrayList<MarketCategroy> expandableDate=new ArrayList<MarketCategroy>(); 

	//商城分类相关变量
	private String defaultCategoryId = "999999999";
	//选择的分类
	private String selectItemCategoryId="0";
	/**
	 * Set by onChildClick and read in onActivityResult to decide whether a city change reloads the
	 * list.
	 */
	private boolean isZMQCategory = false;

	public ImageView btnShowMoreLayer;

	//商城分类Code 结束

	
    private String itemCategoryId="0";
    private String comeFromHomePage;//空表示直接进入  不为空就是携带  商品id语义  需要进一步查询数据

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The pager builds its fragment stacks afresh from the root, so no saved fragment is restored.
		super.onCreate(null);
		// The layout must be set before any findViewById call below.
		this.setContentView(R.layout.activity_mall_reciprocity);
		sp=this.getSharedPreferences("userInfo",Context.MODE_PRIVATE);

		search_q=(EditText)findViewById(R.id.search_q);
		//搜索按钮 Event 绑定在初始化 私有变量里面
		search_btn=(ImageView)findViewById(R.id.search_btn);

		// Must run after search_q and search_btn are assigned, because it writes the query into
		// the box and binds the button's listener.
		initViewPager();

		locationResult = (TextView) findViewById(R.id.current_city);
		select_city_manager = (LinearLayout) findViewById(R.id.select_city_manager);
		// Shows "..." when no city has been saved yet.
		locationResult.setText(sp.getString("current_city", "..."));

		select_city_manager.setOnClickListener(this);//绑定选择城市

		btnShowMoreLayer = (ImageView) findViewById(R.id.btn_showlayer_iv);
		btnShowMoreLayer.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//弹出更多功能的框
				TopBarMoreMenu TopBarMoreMenu = new TopBarMoreMenu();
				TopBarMoreMenu.ShowPopupWindow(v, MallReciprocityActivity.this, "mall", MallReciprocityActivity.this, btnShowMoreLayer);
			}
		});
	}

	private void initViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.vpMainActivity);
		//从首页进入   直接进入商品详情
		comeFromHomePage = getIntent().getStringExtra("goToPruductDetailFragment");
		Log.i("initViewPager", "-----------------------1");
        // A missing or empty extra takes the home page path; a non-numeric value makes
        // Integer.parseInt throw.
        if(comeFromHomePage!=null &&!comeFromHomePage.equals(""))
		{
        	//首页进入查询数据
        	int productIdFromHomePage=Integer.parseInt(comeFromHomePage);
        	mtabFragmentPagerAdapter = new TabFragmentPagerAdapter(
            		getSupportFragmentManager(),new ProuductGridItemDetailFragment(productIdFromHomePage));
		}
        else
        {
        	mtabFragmentPagerAdapter = new TabFragmentPagerAdapter(
            		getSupportFragmentManager(),new HomeMallReciprocityFragment());

        	//Start 获取分类name 或者 分类id 来做后续查询
        	q=getIntent().getStringExtra("q");

        	//商城首页分类点击后跳转
        	Log.i("initViewPager", "-----------------------q="+q);
            // A search query takes priority over a category id, e.g. q "tea" gives
            // CategoryProductListFragment("0","tea") with "tea" in the search box.
            if(q != null && !q.equals("")){
            	defaultCategoryId ="0"; 
            	search_q.setText(q);            	
            }else{
				// Falls back to "0" when productCateId is missing or empty.
				defaultCategoryId=getIntent().getStringExtra("productCateId");
				Log.i("initViewPager", "-----------------------defaultCategoryId="+defaultCategoryId);
            	if(defaultCategoryId == null || defaultCategoryId.equals("")){
            		defaultCategoryId ="0"; 
            	} 			
            }
			//进入分类查询页面
            pushFragment(new CategoryProductListFragment(defaultCategoryId,q));
		}		    	
		//弹窗显示分类  更多按钮
		elv = (ExpandableListView) findViewById(R.id.expendlist);		
		back = (ImageView) findViewById(R.id.back_imageView);
		back.setOnClickListener(this);

		// Keeps up to three pages on each side of the current one alive.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(mtabFragmentPagerAdapter);	

		/*set expandListView child elements listener*/

		//========================ExpandableList点击事件绑定========================

		elv.setOnChildClickListener(this);

		//=========================ExpandableList点击事件绑定========================
		//清空分类数据缓存
		clearData();

		//========商城分类加载====//  
		requestMarketCategory();  
		//========商城分类加载 end====//  

		//========搜索查询按钮事件====//  
		search_btn.setOnClickListener(this); 
	}

	//=====================商城分类方法Code===================

	//内部类请求服务器获取分类方法
	private void requestMarketCategory(){
		// Only a non-null, non-empty result replaces expandableDate and posts message 1; otherwise
		// the list is left without an adapter.
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {  
			public void run() {  
				ArrayList<MarketCategroy> temp = new ArrayList<MarketCategroy>();
				MarketCategoryManager mManager = new MarketCategoryManager(MallReciprocityActivity.this);
				temp = (ArrayList) mManager.getDataFromServer(null);
				if(temp!=null && temp.size()!=0){
					expandableDate=temp;
					handler.sendEmptyMessage(1); 
				}
				wipeRepeat.done();  
			}  
		});  		 
	} 

	//使用handler更新ExpandableListView
	Handler handler = new Handler(){  
		@Override  
		public void dispatchMessage(Message msg) {  
			// Only message 1 is handled; any other value is ignored.
			super.dispatchMessage(msg);  
			switch(msg.what)  
			{  
			case 1:  
				//===========增加验证============//
				expandAdapter = new MyExpandableListViewAdapter(MallReciprocityActivity.this,expandableDate); 
				elv.setAdapter(expandAdapter);  
				// Defaults to the first group when no child matches defaultCategoryId.
				int groupPos=0;
				//==当前的分类点击   Expand一级分类需要主动点击
				if(defaultCategoryId!="" && defaultCategoryId!= "999999999" && expandableDate!=null && expandableDate.size()>0){
					//expand 某个一级实体                   
					for(int i=0;i<expandableDate.size();i++){
						Log.i("MallReciprocityActivity", "---------------------------------i="+i);

						// Each group's children are searched for defaultCategoryId; on a match it
						// is reset to the sentinel, so no later group can match, e.g. id "12"
						// under group 2 gives groupPos 2.
						if(expandableDate.get(i).marketItemCategoryList!=null && expandableDate.get(i).marketItemCategoryList.size()>0){
						//记录二级的选择
						    for(int j=0;j<expandableDate.get(i).marketItemCategoryList.size();j++){
							    if(expandableDate.get(i).marketItemCategoryList.get(j).itemCategoryId.equals(defaultCategoryId)){
								groupPos=i;
								//清空defaultCategoryId
								defaultCategoryId="999999999";
								break;
							    }
						    }					

						}	
					}
				}
                //==end  

				elv.expandGroup(groupPos); 
				// On each later expansion, every other group is collapsed so that only one stays
				// open.
				elv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {  
					@Override  
					public void onGroupExpand(int groupPosition) {  
						for (int i=0; i<expandableDate.size(); i++) {  
							if (groupPosition != i) { 
								elv.collapseGroup(i); 
							}  
						}  
					}  
				});  
				//===========增加验证 end============//
				break;  
			} 
		} 
	}; 

	//=====================商城分类方法Code===================

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}
	

//=====================商城分类方法Code===================

	/** 
	* ExpandableListView 的二级列表监听  
	*/  
	public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id){
		//具体执行哪一个分类的方法
        itemCategoryId =expandableDate.get(groupPosition).marketItemCategoryList.get(childPosition).itemCategoryId;  

		//商城名拼音
		isZMQCategory=false;//初始化为假
		// The group's marketEname is trimmed and lower-cased before the comparison, so " ZMQ "
		// counts as "zmq"; a null or empty name gives false.
		String marketEname =  expandableDate.get(groupPosition).marketEname;					
		if (marketEname != null && marketEname != "")		
		{
			if(marketEname.trim().toLowerCase().equals("zmq"))
			{
				isZMQCategory=true;//视为zmq专区商城
			}
			else
			{
				isZMQCategory=false;	
			}
		}
		else
		{
			isZMQCategory=false;	
		}
		// Logged as group_child, e.g. "1_3".
		String cinfo = groupPosition + "_" + childPosition;  
		Log.i("onChildClick",cinfo);

		//=====加入分页查询
        pushFragment(new CategoryProductListFragment(itemCategoryId));

		// Returning false leaves the click unconsumed.
		return false;  
	}  

	//=====================商城分类方法Code=================== 
	@Override
	public void onClick(View v) {
		// The back image and the user-center button both close the activity.
		int viewId = v.getId();
		if (viewId == R.id.back_imageView) {
			finish();
		} else if (viewId == R.id.bt_back_user_center) {
			finish();
		} else if (viewId == R.id.search_btn) {
			// This local q shadows the field; non-empty text opens a search list under category
			// "0", and empty text clears the box.
			String q = search_q.getText().toString();
			//验证长度
			if (q != null && q != "" && !q.equals("") && q.length() > 0) {
				search_q.setText(q);
				//进入分类查询页面
				pushFragment(new CategoryProductListFragment("0",q));
			} else {
				search_q.setText("");
			}
		} else if (viewId == R.id.select_city_manager) {
			// Request code 0 is the one that onActivityResult handles itself.
			Intent intent = new Intent(this, SelectCtiyActivity.class);
			this.startActivityForResult(intent, 0);
		}
	}

	/** 自己使用startActivityForResult  获取返回*/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0) { //判断发出去的请求码，是不是0，有的Activity可能会同时发出多个商城请求
			if (resultCode == RESULT_OK) {//只有是这个activity返回的结果，才接收
				 //得到新的city 根据city 重新查询
				 String new_city = sp.getString("current_city", "");				 
		         //选择城市不变 返回也要重新执行

				 String current_city = locationResult.getText().toString().trim();								
				 // The old label was read just before this, so the check below compares against
				 // the previous city.
				 locationResult.setText(new_city);

				 //这里加载切换城市 数据刷新		
				 //需要===1判断  当前页面是不是zmq专区
				 if (isZMQCategory && (new_city != null && new_city != "" && !new_city.equals("")) && current_city.indexOf(new_city)<0)
				 {
					 
                  //===2当前浏览是分类货就否加载推荐  分类商品
                  String frameName=mtabFragmentPagerAdapter.GetFragmentName(mViewPager.getCurrentItem());
				  // A reload needs all of these: the last chosen group was the zmq one, the new
				  // city is non-empty, the old label does not contain it, and the current page's
				  // fragment name contains "categoryproductlistfragment"; e.g. old label "CityA"
				  // and new "City" does not reload.
				  int CategoryProductListFragmentIndex = frameName.toLowerCase().indexOf("categoryproductlistfragment");
				  if(CategoryProductListFragmentIndex > -1)
				  {
				    // Reuses the category id from the last child click.
				    pushFragment(new CategoryProductListFragment(itemCategoryId));
				  }
				 }
			}
		} else {
			// Any other request code is forwarded to the fragment on the current page.
			mtabFragmentPagerAdapter.getItem(mViewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void pushFragment(Fragment tab) {
		// index counts pushes, so popFragment can tell when the starting screen has been reached.
		index++;
		mtabFragmentPagerAdapter.pushFragmentWithIndex(mViewPager.getCurrentItem(), tab);
	}

	public void popFragment() {
		index--;
		// On the home path one push during setup leaves index 1, so the first back press finishes;
		// on the detail path index goes from 0 to -1 and also finishes.
		if (index <= 0) {
			this.finish();
		}else{
		//添加判断默认第一个页面不可以调用
		 String frameName=mtabFragmentPagerAdapter.GetFragmentName(mViewPager.getCurrentItem());
		 // When a category product list is on top, back closes the activity instead of popping.
		 int CategoryProductListFragmentIndex = frameName.toLowerCase().indexOf("categoryproductlistfragment");
		 if(CategoryProductListFragmentIndex > -1)
		 {
		   this.finish();
		 }
		 else
		 {
		   mtabFragmentPagerAdapter.popFragmentWithIndex(mViewPager
				.getCurrentItem());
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
	 * 设置expandableListView   Gone
	 */
	public void setExpandableListViewGone() {
		elv.setVisibility(View.GONE);
	}

	/**
	 * 设置expandableListView   Visible
	 */
	public void setExpandableListViewVisiable() {
		elv.setVisibility(View.VISIBLE);
	}

	/**
	 * onKeyDown to Override onBackPress
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed and routed to popFragment; other keys go to the default
		// handling.
		boolean b = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			popFragment();
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	
	public void clearData(){
	// Empties the category cache so that only a fresh server result fills it.
	if (expandableDate.size() != 0) {
		expandableDate.clear();
		}
	}

	/**
	 * Logs the swipe direction and then defers to the base listener's result.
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
}
