/*
 * Contract for an activity built on the slidingmenu2 SlidingMenu: toggle or show the content, main
 * menu or secondary menu, set the behind-content view by view, view with params or layout ID,
 * return the menu and switch action-bar sliding.
 */
package com.bririren.phone.ui.slidingmenu2.app;

import android.view.View;
import android.view.ViewGroup;

import com.bririren.phone.ui.slidingmenu2.SlidingMenu;

public interface SlidingActivityBase {
  public void toggle();
  public void showContent();
  public void showMenu();
  public void showSecondaryMenu();
  public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);
  public void setBehindContentView(View view);
  public void setBehindContentView(int layoutResID);
  public SlidingMenu getSlidingMenu();
  public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);
}
