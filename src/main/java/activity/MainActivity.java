package activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClientOption;
import com.renlenix.zzf.phone.R;

import view.AbstractPageContainer;
import view.BottomBar;
import view.TitleBar;
import view.page.OnPageFocusChangedListener;

/**
 * 页面版主界面：标题栏、底部五个标签，每个标签一个页面容器
 */
public class MainActivity extends CustomActivity {
	/** Until the page app runs, a stand-in whose openNewPage starts it at that page. */
	public static MainActivity instance = new MainActivity();
	private TitleBar titleBar;
	private int currentTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		new App(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		setPageContainerLayout((RelativeLayout) findViewById(R.id.layout), new PageConstructor());
		loginHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				openNewPage(AbstractPageContainer.PAGE_ID_LOGIN);
			}
		};
		onPageFocusChangedListener = new OnPageFocusChangedListener() {
			public void receiveFocus() {
				boolean sub = container.pageHistory.size() > 0;
				titleBar.updateGoBackElement(sub);
				TextView title = (TextView) findViewById(R.id.title_txt);
				title.setText(container.currentPage.title);
				title.setVisibility(sub ? View.VISIBLE : View.GONE);
				findViewById(R.id.search_layout).setVisibility(sub ? View.GONE : View.VISIBLE);
			}

			public void missFocus() {
			}
		};
		titleBar.setElementPressedListener(new TitleBar.ElementPressedListener() {
			public void leftPressed() {
				goBackPage();
			}

			public void rightPressed() {
			}
		});
		((BottomBar) findViewById(R.id.bottombar)).setOnTitleBarCheckedChangedListener(new BottomBar.OnTitleBarCheckedChangedListener() {
			public void onTitleBarCheckedChanged(int checkId) {
				if (checkId == currentTab) return;
				if (checkId == R.id.view_bottombar_tabpush) {
					// page 32 is an activity: open it and keep the tab of the shown container checked
					openNewPage(PageConstructor.PAGE_ID_EVERYDAYPUSH);
					((RadioButton) findViewById(currentTab)).setChecked(true);
					return;
				}
				currentTab = checkId;
				if (checkId == R.id.view_bottombar_tabuser) showContainer("user", PageConstructor.PAGE_ID_USER_CENTER, true);
				else if (checkId == R.id.view_bottombar_bririren) showContainer("bririren", PageConstructor.PAGE_ID_BRIRIREN);
				else if (checkId == R.id.view_bottombar_anovice) showContainer("novice", PageConstructor.PAGE_ID_GREEN_HAND);
				else showContainer("home", PageConstructor.PAGE_ID_HOME);
			}
		});
		int pageId = getIntent().getIntExtra("pageId", 0);
		if (pageId != 0) openNewPage(pageId);

		LocationApplication app = (LocationApplication) getApplication();
		app.mLocationResult = titleBar.currentCity;
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		app.mLocationClient.setLocOption(option);
		app.mLocationClient.start();
	}

	@Override
	public void openNewPage(int pageId) {
		if (container != null) {
			super.openNewPage(pageId);
		} else {
			Context app = LocationApplication.getInstance();
			app.startActivity(new Intent(app, MainActivity.class).putExtra("pageId", pageId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		titleBar.updateLocation();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = super.onKeyDown(keyCode, event);
		if (handled || keyCode != KeyEvent.KEYCODE_BACK) return handled;
		new AlertDialog.Builder(this).setTitle("提示").setMessage("确定要退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setNegativeButton("取消", null).show();
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((LocationApplication) getApplication()).mLocationClient.stop();
		if (instance == this) instance = new MainActivity();
	}
}
