/*
 * Hosts five bottom tabs (home, mall, local life, shopping cart, about me) as fragments in one
 * container, switches them with directional slide animations, and keeps each tab label's selected
 * state and colour in step. Taps, login results and broadcasts all funnel into showFragment, which
 * hides visible fragments, shows or adds the target, and records its tab index for the next slide
 * direction. Cart and about-me need a logged-in user, otherwise LoginActivity starts and
 * onActivityResult opens the remembered tab or falls back to home. Location updates, the
 * scroll-to-top icon and double-back exit are handled here too.
 */
package com.bririren.phone.ui.main;

import activity.App;
import activity.LocationApplication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bririren.phone.ui.locallife.LocallifeFragment;
import com.bririren.phone.ui.login.LoginActivity;
import com.bririren.phone.ui.mall.MallMainFragment;
import com.bririren.phone.ui.mall.ShoppingCartFragment;
import com.bririren.phone.ui.slidingmenu2.SlidingMenu;
import com.bririren.phone.ui.slidingmenu2.app.SlidingFragmentActivity;
import com.bririren.phone.ui.usercenter.AboutmeFragment;
import com.renlenix.zzf.phone.R;

import util.StringUtil;

/**
 * Extends the sliding-menu activity so a side menu sits behind the content; that menu stays locked
 * except while the local life tab is showing.
 */
public class MainFragmentActivity extends SlidingFragmentActivity implements
		RadioGroup.OnCheckedChangeListener,View.OnClickListener {
	private final String TAG = MainFragmentActivity.class.getSimpleName();
	private LinearLayout main_tab_group;
	/**
	 * Each tab label shows its state twice: setSelected(true) plus colour #D8505C for the active
	 * tab, setSelected(false) plus #999999 for the others; the switching paths below set both so
	 * they agree.
	 */
	private TextView main_tab_homepage;
	private TextView main_tab_mall;
	private TextView main_tab_locallife;
	private TextView main_tab_shoppingcart;
	private TextView main_tab_aboutme;
	/**
	 * Shown on the home tab or when a SCROLL_TO_TOP_ICON broadcast asks for it; tapping it
	 * broadcasts SCROLL_TO_TOP_ACTION.
	 */
	private ImageView scroll_to_top;


	
	private FragmentManager mFragmentManager;
	/**
	 * The five fragments are created once with the activity and reused; only home is added at
	 * start, the others are added under their tag the first time showFragment reaches them, then
	 * only shown and hidden.
	 */
	private HomeFragment homeFragment = new HomeFragment();
	private MallMainFragment mallMainFragment = new MallMainFragment();
	private LocallifeFragment locallifeFragment = new LocallifeFragment();
	private ShoppingCartFragment shoppingCartFragment = new ShoppingCartFragment();
	private AboutmeFragment aboutmeFragment = new AboutmeFragment();
	/**
	 * Tab indexes run from 1 (home) to 5 (about me) as assigned in showFragment; mCurrentTabIndex
	 * is the tab last shown and starts at 0 even though home is on screen, so the first switch to
	 * any tab slides in from the right.
	 */
	private int mCurrentTabIndex = 0,mCilickTabIndex = 0;
	private int lastClickTabIndex = 0;//记录最后一次点击的tab索引
	/**
	 * One request code for every LoginActivity launch; onActivityResult uses lastClickTabIndex,
	 * not the request, to know which tab asked.
	 */
	private final int REQUEST_CODE_LOGIN = 1000;
	/**
	 * The userInfo preferences, also handed to LocationApplication in initValues.
	 */
	private SharedPreferences sp;
	private LocationClient mLocationClient;
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	
	/**
	 * Actions accepted by mBroadcastReceiver; senders must use exactly these strings.
	 */
	private String SHOW_HOME_ACTION_NAME = "action.showhome";
	private String SHOW_CURRENT_LOCATION = "action.show.location";
	private String SCROLL_TO_TOP_ICON = "action.show.totop";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The tab fragments are created afresh and initFragment adds home, so no saved fragment is restored.
		super.onCreate(null);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_v2);
		setBehindContentView(R.layout.menu_frame);
		initSlidingMenu();
		mFragmentManager = getSupportFragmentManager();
		
		// initViews must come before registerListeners and initFragment, which both use the found
		// views.
		initViews();
		initValues();
		registerListeners();
		initFragment();
	}

	private void initViews() {
		scroll_to_top = (ImageView) findViewById(R.id.scroll_to_top);
		main_tab_group = (LinearLayout) findViewById(R.id.main_tab_group);
		main_tab_homepage = (TextView) findViewById(R.id.main_tab_homepage);
		main_tab_mall = (TextView) findViewById(R.id.main_tab_mall);
		main_tab_locallife = (TextView) findViewById(R.id.main_tab_locallife);
		main_tab_shoppingcart = (TextView) findViewById(R.id.main_tab_shoppingcart);
		main_tab_aboutme = (TextView) findViewById(R.id.main_tab_aboutme);
	}
	
	/**
	 * Uses the location client held by LocationApplication rather than creating one, and stops it
	 * only in onDestroy.
	 */
	private void initValues(){
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		mLocationClient = ((LocationApplication) getApplication()).mLocationClient;
		((LocationApplication) getApplication()).sp = sp;
		// Options are applied before start so the first request already uses them.
		InitLocation();
		mLocationClient.start();
	}
	private void initSlidingMenu(){
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidth(50);
		// Leaves a sixth of windowsWidth of content showing when the menu is open; for example a
		// width of 720 gives an offset of 120.
		sm.setBehindOffset(windowsWidth/6);
		sm.setFadeDegree(0.35f);
		// Locked at start; showFragment unlocks it for local life and hideFragment locks it again
		// when that tab is hidden.
		sm.setSlidingEnabled(false);
		sm.setBackgroundColor(Color.parseColor("#FFF1F2"));
		sm.setTouchModeAbove(1);
	}
	private void InitLocation(){
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(tempMode);
        // bd09ll asks the Baidu SDK for latitude and longitude in its own BD-09 coordinate system.
        option.setCoorType("bd09ll");
        int span=5000;
        // Requests a new location every 5000 ms, that is every five seconds, for as long as the
        // client runs.
        option.setScanSpan(span);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);//打开gps
        mLocationClient.setLocOption(option);
    }
	private void registerListeners() {
		// The receiver registered here is unregistered in onDestroy, so the two calls bound its
		// lifetime.
		registerBoradcastReceiver();
		scroll_to_top.setOnClickListener(this);
		main_tab_homepage.setOnClickListener(this);
		main_tab_mall.setOnClickListener(this);
		main_tab_locallife.setOnClickListener(this);
		main_tab_shoppingcart.setOnClickListener(this);
		main_tab_aboutme.setOnClickListener(this);
	}
	private void registerBoradcastReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(SHOW_HOME_ACTION_NAME);
		myIntentFilter.addAction(SHOW_CURRENT_LOCATION);
		myIntentFilter.addAction(SCROLL_TO_TOP_ICON);
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	/**
	 * Handles three in-app broadcasts: re-sync the tab bar toward home, show the located city, and
	 * toggle the scroll-to-top icon. It runs on the main thread, so it can touch views directly.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {   

		@Override   
		public void onReceive(Context context, Intent intent) {   

			String action = intent.getAction();   
			// Cart and about-me fall back to home; otherwise the visible fragment stays and only
			// the tab labels are re-synced to it. If none of the five fragments is visible nothing
			// changes.
			if(action.equals(SHOW_HOME_ACTION_NAME)){
				if(shoppingCartFragment.isVisible() || aboutmeFragment.isVisible()){
					showFragment(homeFragment);
					main_tab_homepage.setSelected(true);
					main_tab_mall.setSelected(false);
					main_tab_locallife.setSelected(false);
					main_tab_shoppingcart.setSelected(false);
					main_tab_aboutme.setSelected(false);

					main_tab_homepage.setTextColor(Color.parseColor("#D8505C"));
					main_tab_mall.setTextColor(Color.parseColor("#999999"));
					main_tab_locallife.setTextColor(Color.parseColor("#999999"));
					main_tab_shoppingcart.setTextColor(Color.parseColor("#999999"));
					main_tab_aboutme.setTextColor(Color.parseColor("#999999"));
				}else if(homeFragment.isVisible()){
					main_tab_homepage.setSelected(true);
					main_tab_mall.setSelected(false);
					main_tab_locallife.setSelected(false);
					main_tab_shoppingcart.setSelected(false);
					main_tab_aboutme.setSelected(false);

					main_tab_homepage.setTextColor(Color.parseColor("#D8505C"));
					main_tab_mall.setTextColor(Color.parseColor("#999999"));
					main_tab_locallife.setTextColor(Color.parseColor("#999999"));
					main_tab_shoppingcart.setTextColor(Color.parseColor("#999999"));
					main_tab_aboutme.setTextColor(Color.parseColor("#999999"));
				}else if(mallMainFragment.isVisible()){
					main_tab_homepage.setSelected(false);
					main_tab_mall.setSelected(true);
					main_tab_locallife.setSelected(false);
					main_tab_shoppingcart.setSelected(false);
					main_tab_aboutme.setSelected(false);

					main_tab_mall.setTextColor(Color.parseColor("#D8505C"));
					main_tab_homepage.setTextColor(Color.parseColor("#999999"));
					main_tab_locallife.setTextColor(Color.parseColor("#999999"));
					main_tab_shoppingcart.setTextColor(Color.parseColor("#999999"));
					main_tab_aboutme.setTextColor(Color.parseColor("#999999"));
				}else if(locallifeFragment.isVisible()){
					main_tab_homepage.setSelected(false);
					main_tab_mall.setSelected(false);
					main_tab_locallife.setSelected(true);
					main_tab_shoppingcart.setSelected(false);
					main_tab_aboutme.setSelected(false);

					main_tab_locallife.setTextColor(Color.parseColor("#D8505C"));
					main_tab_mall.setTextColor(Color.parseColor("#999999"));
					main_tab_homepage.setTextColor(Color.parseColor("#999999"));
					main_tab_shoppingcart.setTextColor(Color.parseColor("#999999"));
					main_tab_aboutme.setTextColor(Color.parseColor("#999999"));
				}
				
				
			}else if(action.equals(SHOW_CURRENT_LOCATION)){
				// locate_setting is looked up at receive time rather than in initViews.
				TextView locate_setting = (TextView) MainFragmentActivity.this.findViewById(R.id.locate_setting);
				// Read through LocationApplication.getInstance().sp; a missing key yields null,
				// which the check below rejects just like an empty string.
				String current_city = LocationApplication.getInstance().sp.getString("current_city", null);
				String current_district = LocationApplication.getInstance().sp.getString("current_district", null);
				// The label is replaced only while it still shows the in-progress placeholder and
				// both parts are non-empty; city A and district B give A-B. Later broadcasts leave
				// an already resolved label alone.
				if(locate_setting.getText().toString().contains("定位中") && !StringUtil.isNullOrEmpty(current_city) && !StringUtil.isNullOrEmpty(current_district)){
					locate_setting.setText(current_city + "-" + current_district);
				}
			}else if(action.equals(SCROLL_TO_TOP_ICON)){
				// A missing extra counts as false and hides the icon.
				boolean visible = intent.getBooleanExtra("visible", false);
				if(visible){
					scroll_to_top.setVisibility(View.VISIBLE);
				}else{
					scroll_to_top.setVisibility(View.GONE);
				}
			}
		}   
	};
	private void initFragment() {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		// Only home is added up front, under tag homepage; the other tabs are added lazily by
		// showFragment.
		transaction.add(R.id.fg_root, homeFragment, "homepage");
		transaction.commit();
		main_tab_homepage.setSelected(true);
		main_tab_homepage.setTextColor(Color.parseColor("#D8505C"));
	}
	

	/**
	 * Central tab switch: animation direction, timer broadcast, scroll icon and sliding-menu lock
	 * are all set around one transaction. It does not change tab label colours or selected states;
	 * callers do that.
	 */
	protected void showFragment(Fragment fragment) {
		String paramString = null;
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		// Each branch maps the fragment to its tag and index, shows the scroll icon only for home,
		// and broadcasts a timer start only for local life, a stop for every other tab.
		if (fragment instanceof HomeFragment) {
			paramString = "homepage";
			mCilickTabIndex = 1;
			scroll_to_top.setVisibility(View.VISIBLE);
			sendShutDownTimerBroadcast(false);
		} else if (fragment instanceof MallMainFragment) {
			paramString = "mall";
			mCilickTabIndex = 2;
			scroll_to_top.setVisibility(View.GONE);
			sendShutDownTimerBroadcast(false);
		} else if (fragment instanceof LocallifeFragment) {
			paramString = "locallife";
			mCilickTabIndex = 3;
			scroll_to_top.setVisibility(View.GONE);
			sendShutDownTimerBroadcast(true);
		} else if (fragment instanceof ShoppingCartFragment) {
			paramString = "shoppingcart";
			mCilickTabIndex = 4;
			scroll_to_top.setVisibility(View.GONE);
			sendShutDownTimerBroadcast(false);
		} else if (fragment instanceof AboutmeFragment) {
			paramString = "aboutme";
			mCilickTabIndex = 5;
			scroll_to_top.setVisibility(View.GONE);
			sendShutDownTimerBroadcast(false);
		} 
		
		/**
		 * switching-fragment effects
		 */
		if (mCurrentTabIndex > mCilickTabIndex) {
			// Direction comes from comparing indexes: from mall (2) to home (1) the new page
			// slides in from the left, from home (1) to cart (4) it slides in from the right.
			// Equal indexes, as when home is shown again, set no custom animation.
			transaction.setCustomAnimations(
					R.anim.translate_move_from_left_in,
					R.anim.translate_move_from_right_out,
					R.anim.translate_move_from_right_in,
					R.anim.translate_move_from_left_out);

		} else if (mCurrentTabIndex < mCilickTabIndex) {
			transaction.setCustomAnimations(
					R.anim.translate_move_from_right_in,
					R.anim.translate_move_from_left_out,
					R.anim.translate_move_from_left_in,
					R.anim.translate_move_from_right_out);
		}
		// fragment无论如何都要先隐藏起来
		hideFragment(transaction);
		// Local life is the only tab that enables the sliding menu.
		if (fragment instanceof LocallifeFragment) {
			getSlidingMenu().setSlidingEnabled(true);
		}

		// A first visit adds the fragment under its tag; later visits only show the existing
		// instance, which keeps its state.
		if (fragment.isAdded()) {
			transaction.show(fragment);
		} else {
			transaction.add(R.id.fg_root, fragment, paramString);
		}

		// Recorded before commit so the next call compares against this tab.
		mCurrentTabIndex = mCilickTabIndex;

		// commit is asynchronous, so isVisible checks made right after this call still reflect the
		// previous fragment.
		transaction.commit();
	}
	/**
	 * Hides every fragment that is currently visible, not just the previous tab.
	 */
	private void hideFragment(FragmentTransaction transaction) {
		if (homeFragment.isVisible()) {
			transaction.hide(homeFragment);
		}
		if (mallMainFragment.isVisible()) {
			transaction.hide(mallMainFragment);
		}
		if (locallifeFragment.isVisible()) {
			transaction.hide(locallifeFragment);
			getSlidingMenu().setSlidingEnabled(false);//离开本地生活页时禁用侧滑菜单
		}
		if (shoppingCartFragment.isVisible()) {
			transaction.hide(shoppingCartFragment);
		}
		if (aboutmeFragment.isVisible()) {
			transaction.hide(aboutmeFragment);
		}

	}
	/**
	 * Broadcasts action.startOrStopTimer with startTimer true or false to any receiver listening
	 * for that action.
	 */
	private void sendShutDownTimerBroadcast(boolean flag){
		Intent intent = new Intent();
		intent.setAction("action.startOrStopTimer");
		intent.putExtra("startTimer", flag);
		sendBroadcast(intent);
	}
	
	/**
	 * Switches fragments and recolours labels on a check change; unlike onClick it sets neither
	 * the selected states nor lastClickTabIndex, so a login started here reopens whichever tab
	 * lastClickTabIndex already held.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.main_tab_homepage: {
			showFragment(homeFragment);
			main_tab_homepage.setTextColor(Color.parseColor("#D8505C"));
			main_tab_mall.setTextColor(Color.parseColor("#999999"));
			main_tab_locallife.setTextColor(Color.parseColor("#999999"));
			main_tab_shoppingcart.setTextColor(Color.parseColor("#999999"));
			main_tab_aboutme.setTextColor(Color.parseColor("#999999"));
		}
			break;
		case R.id.main_tab_mall: {
			showFragment(mallMainFragment);
			main_tab_homepage.setTextColor(Color.parseColor("#999999"));
			main_tab_mall.setTextColor(Color.parseColor("#D8505C"));
			main_tab_locallife.setTextColor(Color.parseColor("#999999"));
			main_tab_shoppingcart.setTextColor(Color.parseColor("#999999"));
			main_tab_aboutme.setTextColor(Color.parseColor("#999999"));
		}
		
			break;
		case R.id.main_tab_locallife: {
			showFragment(locallifeFragment);
			main_tab_homepage.setTextColor(Color.parseColor("#999999"));
			main_tab_mall.setTextColor(Color.parseColor("#999999"));
			main_tab_locallife.setTextColor(Color.parseColor("#D8505C"));
			main_tab_shoppingcart.setTextColor(Color.parseColor("#999999"));
			main_tab_aboutme.setTextColor(Color.parseColor("#999999"));
		}
			break;
		case R.id.main_tab_shoppingcart: {
			// Cart needs a logged-in user; otherwise the login screen opens and the outcome is
			// handled in onActivityResult.
			if (App.userIsLogin()){
				showFragment(shoppingCartFragment);
				main_tab_homepage.setTextColor(Color.parseColor("#999999"));
				main_tab_mall.setTextColor(Color.parseColor("#999999"));
				main_tab_locallife.setTextColor(Color.parseColor("#999999"));
				main_tab_shoppingcart.setTextColor(Color.parseColor("#D8505C"));
				main_tab_aboutme.setTextColor(Color.parseColor("#999999"));
			}else{
				Intent i = new Intent(MainFragmentActivity.this, LoginActivity.class);
				startActivityForResult(i, REQUEST_CODE_LOGIN);
			}
		}
			break;
		case R.id.main_tab_aboutme: {
			if (App.userIsLogin()){
				showFragment(aboutmeFragment);
				main_tab_homepage.setTextColor(Color.parseColor("#999999"));
				main_tab_mall.setTextColor(Color.parseColor("#999999"));
				main_tab_locallife.setTextColor(Color.parseColor("#999999"));
				main_tab_shoppingcart.setTextColor(Color.parseColor("#999999"));
				main_tab_aboutme.setTextColor(Color.parseColor("#D8505C"));
			}else{
				Intent i = new Intent(MainFragmentActivity.this, LoginActivity.class);
				startActivityForResult(i, REQUEST_CODE_LOGIN);
			}
		}
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the login request is handled; other request codes fall through to default.
		switch (requestCode) {
		case REQUEST_CODE_LOGIN: {
			// 0 is RESULT_CANCELED: login was abandoned, so a protected tab falls back to home and
			// any other visible tab only has its labels re-synced, the same as the SHOW_HOME
			// broadcast.
			if(resultCode==0){
				if (shoppingCartFragment.isVisible()
						|| aboutmeFragment.isVisible()) {
					showFragment(homeFragment);
					main_tab_homepage.setSelected(true);
					main_tab_mall.setSelected(false);
					main_tab_locallife.setSelected(false);
					main_tab_shoppingcart.setSelected(false);
					main_tab_aboutme.setSelected(false);

					main_tab_homepage.setTextColor(Color.parseColor("#D8505C"));
					main_tab_mall.setTextColor(Color.parseColor("#999999"));
					main_tab_locallife.setTextColor(Color.parseColor("#999999"));
					main_tab_shoppingcart.setTextColor(Color.parseColor("#999999"));
					main_tab_aboutme.setTextColor(Color.parseColor("#999999"));
				} else if (homeFragment.isVisible()) {
					main_tab_homepage.setSelected(true);
					main_tab_mall.setSelected(false);
					main_tab_locallife.setSelected(false);
					main_tab_shoppingcart.setSelected(false);
					main_tab_aboutme.setSelected(false);

					main_tab_homepage.setTextColor(Color.parseColor("#D8505C"));
					main_tab_mall.setTextColor(Color.parseColor("#999999"));
					main_tab_locallife.setTextColor(Color.parseColor("#999999"));
					main_tab_shoppingcart.setTextColor(Color.parseColor("#999999"));
					main_tab_aboutme.setTextColor(Color.parseColor("#999999"));
				} else if (mallMainFragment.isVisible()) {
					main_tab_homepage.setSelected(false);
					main_tab_mall.setSelected(true);
					main_tab_locallife.setSelected(false);
					main_tab_shoppingcart.setSelected(false);
					main_tab_aboutme.setSelected(false);

					main_tab_mall.setTextColor(Color.parseColor("#D8505C"));
					main_tab_homepage.setTextColor(Color.parseColor("#999999"));
					main_tab_locallife.setTextColor(Color.parseColor("#999999"));
					main_tab_shoppingcart.setTextColor(Color.parseColor("#999999"));
					main_tab_aboutme.setTextColor(Color.parseColor("#999999"));
				} else if (locallifeFragment.isVisible()) {
					main_tab_homepage.setSelected(false);
					main_tab_mall.setSelected(false);
					main_tab_locallife.setSelected(true);
					main_tab_shoppingcart.setSelected(false);
					main_tab_aboutme.setSelected(false);

					main_tab_locallife.setTextColor(Color.parseColor("#D8505C"));
					main_tab_mall.setTextColor(Color.parseColor("#999999"));
					main_tab_homepage.setTextColor(Color.parseColor("#999999"));
					main_tab_shoppingcart.setTextColor(Color.parseColor("#999999"));
					main_tab_aboutme.setTextColor(Color.parseColor("#999999"));
				}
			}else{
				// On success lastClickTabIndex picks the cart (4) or about-me (5) tab; any other
				// value leaves the current tab. Result codes other than OK and cancelled do
				// nothing.
				if (resultCode == RESULT_OK) {
					if (lastClickTabIndex == 4) {
						showFragment(shoppingCartFragment);
						main_tab_homepage.setSelected(false);
						main_tab_mall.setSelected(false);
						main_tab_locallife.setSelected(false);
						main_tab_shoppingcart.setSelected(true);
						main_tab_aboutme.setSelected(false);

						main_tab_homepage.setTextColor(Color.parseColor("#999999"));
						main_tab_mall.setTextColor(Color.parseColor("#999999"));
						main_tab_locallife.setTextColor(Color.parseColor("#999999"));
						main_tab_shoppingcart.setTextColor(Color.parseColor("#D8505C"));
						main_tab_aboutme.setTextColor(Color.parseColor("#999999"));
					} else if (lastClickTabIndex == 5) {
						showFragment(aboutmeFragment);
						main_tab_homepage.setSelected(false);
						main_tab_mall.setSelected(false);
						main_tab_locallife.setSelected(false);
						main_tab_shoppingcart.setSelected(false);
						main_tab_aboutme.setSelected(true);

						main_tab_homepage.setTextColor(Color.parseColor("#999999"));
						main_tab_mall.setTextColor(Color.parseColor("#999999"));
						main_tab_locallife.setTextColor(Color.parseColor("#999999"));
						main_tab_shoppingcart.setTextColor(Color.parseColor("#999999"));
						main_tab_aboutme.setTextColor(Color.parseColor("#D8505C"));
					}
				}
			}
		}
			break;

		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// When logged out with home showing, home is shown again: equal indexes mean no animation,
		// but the scroll icon becomes visible and the timer-stop broadcast is sent again.
		if (!App.userIsLogin() && homeFragment.isVisible()) {
			showFragment(homeFragment);
			
		}
	}
	/**
	 * Time of the last back press that showed the exit hint; it starts at 0, so the first press
	 * always shows the hint.
	 */
	private long exitTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean is_overEvent = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Two presses within 2000 ms exit: a press at t shows the hint, a second at t+1500
			// exits, one at t+2500 only shows the hint again and restarts the window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
						.show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				// System.exit(0) ends the process right after finish is requested.
				System.exit(0);	
			}
			// Back presses are always consumed here; other keys go to the superclass.
			is_overEvent = true;
		} 
		if(!is_overEvent){
			is_overEvent = super.onKeyDown(keyCode, event);
		}
		return is_overEvent;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases what onCreate set up: the receiver from registerListeners and the location
		// client started in initValues; push work is stopped too.
		unregisterReceiver(mBroadcastReceiver);
		mLocationClient.stop();
		PushManager.stopWork(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scroll_to_top:{//“回到顶部”按钮
			// The broadcast carries no extras; its listeners decide what to scroll.
			Intent intent = new Intent("SCROLL_TO_TOP_ACTION");
			sendBroadcast(intent);
		}
			break;
		case R.id.main_tab_homepage:{
			showFragment(homeFragment);
			// lastClickTabIndex uses the same 1 to 5 numbering as showFragment.
			lastClickTabIndex = 1;
			main_tab_homepage.setSelected(true);
			main_tab_mall.setSelected(false);
			main_tab_locallife.setSelected(false);
			main_tab_shoppingcart.setSelected(false);
			main_tab_aboutme.setSelected(false);

			main_tab_homepage.setTextColor(Color.parseColor("#D8505C"));
			main_tab_mall.setTextColor(Color.parseColor("#999999"));
			main_tab_locallife.setTextColor(Color.parseColor("#999999"));
			main_tab_shoppingcart.setTextColor(Color.parseColor("#999999"));
			main_tab_aboutme.setTextColor(Color.parseColor("#999999"));
		}
			break;
		case R.id.main_tab_mall:{
			showFragment(mallMainFragment);
			lastClickTabIndex = 2;
			main_tab_homepage.setSelected(false);
			main_tab_mall.setSelected(true);
			main_tab_locallife.setSelected(false);
			main_tab_shoppingcart.setSelected(false);
			main_tab_aboutme.setSelected(false);

			main_tab_mall.setTextColor(Color.parseColor("#D8505C"));
			main_tab_homepage.setTextColor(Color.parseColor("#999999"));
			main_tab_locallife.setTextColor(Color.parseColor("#999999"));
			main_tab_shoppingcart.setTextColor(Color.parseColor("#999999"));
			main_tab_aboutme.setTextColor(Color.parseColor("#999999"));
		}
			break;
		case R.id.main_tab_locallife:{
			showFragment(locallifeFragment);
			lastClickTabIndex = 3;
			main_tab_homepage.setSelected(false);
			main_tab_mall.setSelected(false);
			main_tab_locallife.setSelected(true);
			main_tab_shoppingcart.setSelected(false);
			main_tab_aboutme.setSelected(false);

			main_tab_locallife.setTextColor(Color.parseColor("#D8505C"));
			main_tab_mall.setTextColor(Color.parseColor("#999999"));
			main_tab_homepage.setTextColor(Color.parseColor("#999999"));
			main_tab_shoppingcart.setTextColor(Color.parseColor("#999999"));
			main_tab_aboutme.setTextColor(Color.parseColor("#999999"));
		}
			break;
		case R.id.main_tab_shoppingcart:{
			// Set before the login check so that, if login is needed, a successful result in
			// onActivityResult opens the cart.
			lastClickTabIndex = 4;
			if (App.userIsLogin()) {
				showFragment(shoppingCartFragment);
				main_tab_homepage.setSelected(false);
				main_tab_mall.setSelected(false);
				main_tab_locallife.setSelected(false);
				main_tab_shoppingcart.setSelected(true);
				main_tab_aboutme.setSelected(false);

				main_tab_homepage.setTextColor(Color.parseColor("#999999"));
				main_tab_mall.setTextColor(Color.parseColor("#999999"));
				main_tab_locallife.setTextColor(Color.parseColor("#999999"));
				main_tab_shoppingcart.setTextColor(Color.parseColor("#D8505C"));
				main_tab_aboutme.setTextColor(Color.parseColor("#999999"));
			} else {
				Intent i = new Intent(MainFragmentActivity.this,
						LoginActivity.class);
				startActivityForResult(i, REQUEST_CODE_LOGIN);
			}

		}
			break;
		case R.id.main_tab_aboutme:{
			// Recorded first for the same reason as the cart tab: a successful login then opens
			// about me.
			lastClickTabIndex = 5;
			if (App.userIsLogin()) {
				showFragment(aboutmeFragment);
				main_tab_homepage.setSelected(false);
				main_tab_mall.setSelected(false);
				main_tab_locallife.setSelected(false);
				main_tab_shoppingcart.setSelected(false);
				main_tab_aboutme.setSelected(true);

				main_tab_aboutme.setTextColor(Color.parseColor("#D8505C"));
				main_tab_homepage.setTextColor(Color.parseColor("#999999"));
				main_tab_mall.setTextColor(Color.parseColor("#999999"));
				main_tab_locallife.setTextColor(Color.parseColor("#999999"));
				main_tab_shoppingcart.setTextColor(Color.parseColor("#999999"));
			} else {
				Intent i = new Intent(MainFragmentActivity.this,
						LoginActivity.class);
				startActivityForResult(i, REQUEST_CODE_LOGIN);
			}

		}
			break;

		default:
			break;
		}
	}
}
