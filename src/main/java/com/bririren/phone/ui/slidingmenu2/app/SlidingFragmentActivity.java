package com.bririren.phone.ui.slidingmenu2.app;

import activity.BaseFragmentActivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bririren.phone.ui.slidingmenu2.SlidingMenu;
import com.renlenix.zzf.phone.R;

/**
 * Fragment activity whose content slides over a menu; set both views in onCreate.
 */
public class SlidingFragmentActivity extends BaseFragmentActivity implements SlidingActivityBase {
	private SlidingMenu mSlidingMenu;
	private boolean mSlidingActionBar = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = (SlidingMenu) LayoutInflater.from(this).inflate(R.layout.slidingmenumain, null);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mSlidingMenu.attachToActivity(this, mSlidingActionBar ? SlidingMenu.SLIDING_WINDOW : SlidingMenu.SLIDING_CONTENT);
	}

	@Override
	public <T extends View> T findViewById(int id) {
		T v = super.findViewById(id);
		if (v == null && mSlidingMenu != null) {
			v = mSlidingMenu.findViewById(id);
		}
		return v;
	}

	public void setBehindContentView(int layoutResID) {
		setBehindContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	public void setBehindContentView(View view) {
		setBehindContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
		mSlidingMenu.setMenu(view, layoutParams);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void toggle() {
		mSlidingMenu.toggle();
	}

	public void showContent() {
		mSlidingMenu.showContent();
	}

	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	public void showSecondaryMenu() {
		mSlidingMenu.showSecondaryMenu();
	}

	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
		mSlidingActionBar = slidingActionBarEnabled;
	}
}
