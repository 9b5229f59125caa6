/*
 * Hosts two tabbed pages, sign-in and push message, in a ViewPager and keeps two tab labels styled
 * to match the page on screen. The page list is filled in onCreate before initView builds the
 * adapter from it. A tab tap, a swipe and the first layout each apply the same pair of colours:
 * the first pair to the current tab and the second pair to the other.
 */
package com.bririren.phone.ui.earncoin;

import activity.BaseFragmentActivity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bririren.phone.adapter.FragmentAdapter;
import com.renlenix.zzf.phone.R;

import java.util.ArrayList;
import java.util.List;

public class EarnCoinActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * List order fixes the page indexes: the sign-in fragment is page 0 and the push fragment is
	 * page 1, matching TAB_QD and TAB_TS.
	 */
	private List<Fragment> mFragmentsList = new ArrayList<Fragment>();
	private SignInFragment signInFragment = new SignInFragment();
	private PushMessageFragment pushMessageFragment = new PushMessageFragment();

	private ViewPager viewPager;
	private TextView tab_qd, tab_ts;

	public static final int TAB_QD = 0;
	public static final int TAB_TS = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_earn_coin);
		// These adds must come before initView, because the adapter is built from this list there.
		mFragmentsList.add(signInFragment);
		mFragmentsList.add(pushMessageFragment);

		initView();
		addListener();
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		tab_qd = (TextView) findViewById(R.id.tab_qd);
		tab_ts = (TextView) findViewById(R.id.tab_ts);

		FragmentAdapter fragmentAdapter = new FragmentAdapter(
				getSupportFragmentManager(), mFragmentsList);
		viewPager.setAdapter(fragmentAdapter);
		
		// The ViewPager starts on page 0, so the first tab starts with the selected style.
		tab_qd.setBackgroundColor(Color.parseColor("#D8505C"));
		tab_qd.setTextColor(Color.parseColor("#ffffff"));
		tab_ts.setBackgroundColor(Color.parseColor("#FF9EA6"));
		tab_ts.setTextColor(Color.parseColor("#666666"));
	}

	private void addListener() {
		findViewById(R.id.btn_left).setOnClickListener(this);
		tab_qd.setOnClickListener(this);
		tab_ts.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int id) {
				// This also runs when a tab click moves the pager to a different page, so the
				// styling set in onClick is applied twice. Reselecting the current tab does not
				// fire this.
				switch (id) {
				case 0:
					tab_qd.setBackgroundColor(Color.parseColor("#D8505C"));
					tab_qd.setTextColor(Color.parseColor("#ffffff"));
					tab_ts.setBackgroundColor(Color.parseColor("#FF9EA6"));
					tab_ts.setTextColor(Color.parseColor("#666666"));
					break;
				case 1:
					tab_ts.setBackgroundColor(Color.parseColor("#D8505C"));
					tab_ts.setTextColor(Color.parseColor("#ffffff"));
					tab_qd.setBackgroundColor(Color.parseColor("#FF9EA6"));
					tab_qd.setTextColor(Color.parseColor("#666666"));
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.tab_qd:
			// The page is switched first and the colours are then set directly, so the tab is
			// styled even when the page does not change.
			viewPager.setCurrentItem(TAB_QD);
			tab_qd.setBackgroundColor(Color.parseColor("#D8505C"));
			tab_qd.setTextColor(Color.parseColor("#ffffff"));
			tab_ts.setBackgroundColor(Color.parseColor("#FF9EA6"));
			tab_ts.setTextColor(Color.parseColor("#666666"));
			break;
		case R.id.tab_ts:
			viewPager.setCurrentItem(TAB_TS);
			tab_ts.setBackgroundColor(Color.parseColor("#D8505C"));
			tab_ts.setTextColor(Color.parseColor("#ffffff"));
			tab_qd.setBackgroundColor(Color.parseColor("#FF9EA6"));
			tab_qd.setTextColor(Color.parseColor("#666666"));
			break;
		default:
			break;
		}
	}
}
