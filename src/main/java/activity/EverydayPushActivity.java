package activity;

import adapter.MyExpandableListViewAdapter;
import adapter.TabFragmentPagerAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.renlenix.zzf.phone.R;

import entity.huyi.MarketCategoryManager;
import entity.huyi.MarketCategroy;

import java.util.ArrayList;

import util.thread.WorkerTask;
import util.thread.WorkerTaskWipeRepeat;

import view.fragments.CategoryEverydayPushFragment;
import view.fragments.EverydayPushFragment;

/**
 * 每日推荐页面，自营区和超市页面公用页面
 */
public class EverydayPushActivity extends FragmentActivity implements View.OnClickListener,ExpandableListView.OnChildClickListener {
	private ExpandableListView elv;
	private MyExpandableListViewAdapter expandAdapter;
	
	private ViewPager mViewPager;
	private TabFragmentPagerAdapter mtabFragmentPagerAdapter;
	private String superMarketEnter="";
	private Button back=null;// 页面返回按钮
	private Button backUserCenter=null;//超市跳转跳出我的中心按钮
	private Button fragment_title=null;//页面标题
	
	//网络请求
	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	ArrayList<MarketCategroy> expandableDate = new ArrayList<MarketCategroy>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The pager builds its fragment stacks afresh from the root, so no saved fragment is restored.
		super.onCreate(null);
		setContentView(R.layout.activity_everyday_push);
		
		initViewPager();
		
	}

	/**
	 *  设置标题栏按钮字段
	 */
	public void setFragmentTitle(String fragmentTitle) {
		fragment_title.setText(fragmentTitle);
	}

	/**
	 * 基本信息初始化
	 */
	private void initViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.everyday_vpMainActivity);
		mtabFragmentPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), new EverydayPushFragment());
		elv = (ExpandableListView) findViewById(R.id.everyday_expendlist);
		back = (Button) findViewById(R.id.bt_back_everyday_title);
		backUserCenter = (Button) findViewById(R.id.bt_back_everyday_user_center);
        fragment_title = (Button) findViewById(R.id.bt_everyday_title);
		
		back.setOnClickListener(this);
		backUserCenter.setOnClickListener(this);
		
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(mtabFragmentPagerAdapter);
		elv.setOnChildClickListener(this);
		clearData();
		requestMarketCategory();
	}

	private void requestMarketCategory() {
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			public void run() {
				ArrayList<MarketCategroy> temp = new ArrayList<MarketCategroy>();
				MarketCategoryManager manager = new MarketCategoryManager(EverydayPushActivity.this);
				temp = (ArrayList<MarketCategroy>) manager.getDataFromServer(null);
		
				if(temp != null) {
					if(temp.size() != 0) {
						expandableDate = temp;
						handler.sendEmptyMessage(1);	
					}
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
	 * 超市tab主页监听事件
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		popFragment();
		String itemCategoryId = expandableDate.get(groupPosition).marketItemCategoryList.get(childPosition).itemCategoryId;
		String marketName = expandableDate.get(groupPosition).marketName;
		if(!"自贸区".equals(marketName)){
			pushFragment(new CategoryEverydayPushFragment(itemCategoryId));
		}
		
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back_everyday_title:
			popFragment();
			break;
		case R.id.bt_back_everyday_user_center:
			this.finish();
			break;
		}
	}
	
	public void pushFragment(Fragment tab) {
		mtabFragmentPagerAdapter.pushFragmentWithIndex(mViewPager.getCurrentItem(), tab);
	}

	public void popFragment() {
		mtabFragmentPagerAdapter.popFragmentWithIndex(mViewPager.getCurrentItem());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mtabFragmentPagerAdapter.getItem(mViewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public void setExpandableListViewGone(){
		elv.setVisibility(View.GONE);
	}
	public void setExpandableListViewVisiable(){
		elv.setVisibility(View.VISIBLE);
	}
	
	public void clearData(){
		if(expandableDate.size() != 0){
			expandableDate.clear();
		}
	}
	
	/**
	 * 加载超市商品分类数据
	 */
	Handler handler = new Handler(){
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				expandAdapter = new MyExpandableListViewAdapter(EverydayPushActivity.this, expandableDate);
				elv.setAdapter(expandAdapter);
				elv.expandGroup(0);
				elv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() { 
		            
		            @Override 
		            public void onGroupExpand(int groupPosition) { 
		                // 收缩其他所有的group 
		                for (int i = 0; i < expandableDate.size(); i++) { 
		                    if (groupPosition != i) { 
		                        elv.collapseGroup(i); 
		                    } 
		                } 
		            }
		        });
				break;
			}
		};
	};


}
