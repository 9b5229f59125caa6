package view.page;

import activity.CustomActivity;

import android.content.Intent;
import android.widget.RelativeLayout;

import view.LoadingViewManager;

/**
 * 页面基类：由AbstractPageContainer按id缓存和切换
 */
public abstract class AbstractPage extends RelativeLayout {
	public CustomActivity context;
	public String title;
	public boolean needLoginInfo;
	public boolean needNetwork;
	public boolean isTempPage;
	public boolean softInputListenerState = true;
	public PageStyle pageStyle = new PageStyle(PageStyle.SizeStyle.normal);

	public AbstractPage(CustomActivity activity) {
		super(activity);
		context = activity;
		setLayoutParams(pageStyle.layoutParams);
	}

	public abstract void receiveFocus();

	public abstract void missFocus();

	public boolean isWindowStyle() {
		return pageStyle.sizeStyle == PageStyle.SizeStyle.window;
	}

	public boolean onBackKeyDown() {
		return false;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void showTips() {
		LoadingViewManager.getIntance().make(this, null).show();
	}

	public void hideTips() {
		LoadingViewManager.getIntance().make(this, null).hide();
	}

	public void showProgress(String title, String message) {
		context.showProgress(title, message);
	}

	public void hideProgress() {
		context.hideProgress();
	}

	public void setSoftInputListenerState(boolean enabled) {
		softInputListenerState = enabled;
	}
}
