package activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;

import view.AbstractPageContainer;
import view.page.AbstractPage;
import view.page.OnPageFocusChangedListener;

public class CustomActivity extends BaseActivity {
	public interface PageConstructorListener {
		public AbstractPage getPage(int pageId, CustomActivity activity);
	}

	private RelativeLayout layout;
	private HashMap<String, AbstractPageContainer> containerMap = new HashMap<String, AbstractPageContainer>();//for multi container use only
	public AbstractPageContainer container;
	public PageConstructorListener pageConstructorListener;
	public OnPageFocusChangedListener onPageFocusChangedListener;
	public static Handler loginHandler;
	private ProgressDialog progressDialog;
	protected RequestQueue mQueue;// Volley框架的请求队列
	//页面的高度宽度
	public int windowsHeight;
	public int windowsWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mQueue = Volley.newRequestQueue(this);
		getDeviceScreenAttribute();  //获取页面宽高信息
	}

	public void setPageContainerLayout(RelativeLayout layout, PageConstructorListener pageConstructorListener) {
		this.layout = layout;
		this.pageConstructorListener = pageConstructorListener;
	}

	public void showContainer(String containerName, int defaultPageId) {
		this.showContainer(containerName, defaultPageId, false);
	}

	// multi container use only
	public void showContainer(String containerName, int defaultPageId, boolean needUserInfo) {
		if (!containerMap.containsKey(containerName)) {
			AbstractPageContainer temp = new AbstractPageContainer(this, defaultPageId, needUserInfo);
			containerMap.put(containerName, temp);
		}
		if (container != null) container.onPause();
		layout.removeAllViews();
		container = containerMap.get(containerName);
		layout.addView(container);
		container.onResume();
	}

	public void openNewPage(int pageId) {
		if (container != null) container.openNewPage(pageId);
	}

	public void goBackPage() {
		if (container != null) container.goBackPage();
	}

	public void openDefaultPage() {
		if (container != null) container.openDefaultPage();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (container != null) container.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (container != null) container.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mQueue != null) mQueue.stop();
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		if (container != null) container.onFinish();
	}

	public boolean onKeyBack() {
		return (container != null) ? container.goBackPage() : false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if((keyCode == KeyEvent.KEYCODE_BACK) && (container != null)) return container.onKeyDown();
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (container != null) container.onActivityResult(requestCode, resultCode, data);
	}

	public void showProgress(String title, String msg) {
		if(progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
		} else if(progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if(!TextUtils.isEmpty(title)) {
			progressDialog.setTitle(title);
		}
		if(!TextUtils.isEmpty(msg)) {
			progressDialog.setMessage(msg);
		}
		progressDialog.show();
	}

	public void hideProgress() {
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showSimpleTipDialog(String content) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(content).setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("确定", null).show();
	}
	
	private void getDeviceScreenAttribute() {
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		windowsHeight = metric.heightPixels;
		windowsWidth = metric.widthPixels;
	}
	
}
