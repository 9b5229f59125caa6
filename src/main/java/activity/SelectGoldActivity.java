/*
 * A popup-style activity that offers two ways to earn gold: the sign-in page or the push page.
 * Once its window is attached, the window is moved to the bottom-left corner, sized to the full
 * screen width and given a fixed height from dimensions. Each choice asks MainActivity.instance to
 * open the page by its PageConstructor id and then finishes. Touches that no view consumes close
 * the popup, while taps on the panel only show a hint.
 */
package activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renlenix.zzf.phone.R;

import util.DialogListener;
import util.DialogUtil;

/**
 * 选择获取金币
 * 
 */
public class SelectGoldActivity extends Activity implements View.OnClickListener {
	private LinearLayout linear_sign_in, linear_push, layout;
	private Button btn_cancel;

	/**
	 * The decor view's layout params are the window's WindowManager.LayoutParams only once it is
	 * attached, which is why this runs here and not in onCreate; updateViewLayout then applies the
	 * new placement.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		Window window = getWindow();
		View decorView = window.getDecorView();
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) decorView
				.getLayoutParams();
		// With LEFT|BOTTOM gravity, x and y are offsets from the left and bottom screen edges.
		lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
		// 使用px为单位布局时，使用这种方式
		lp.x = getResources().getDimensionPixelSize(R.dimen.playqueue_dialog_marginright);
		lp.y = getResources().getDimensionPixelSize(R.dimen.playqueue_dialog_marginbottom);
		lp.width = App.screenWidth;
		lp.height = getResources().getDimensionPixelSize(R.dimen.playqueue_dialog_height);

		getWindowManager().updateViewLayout(decorView, lp);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.renlenix.zzf.phone.R.layout.activity_select_gold);

		linear_sign_in = (LinearLayout) findViewById(com.renlenix.zzf.phone.R.id.linear_sign_in);
		linear_push = (LinearLayout) findViewById(com.renlenix.zzf.phone.R.id.linear_push);
		btn_cancel = (Button) findViewById(com.renlenix.zzf.phone.R.id.btn_cancel);
		layout = (LinearLayout) findViewById(com.renlenix.zzf.phone.R.id.pop_layout);
		// The clickable panel consumes taps inside it, so they show a toast instead of reaching
		// onTouchEvent and closing the window.
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "提示：点击窗口外部关闭窗口！",
						Toast.LENGTH_SHORT).show();
			}
		});
		btn_cancel.setOnClickListener(this);
		linear_sign_in.setOnClickListener(this);
		linear_push.setOnClickListener(this);
	}

	/**
	 * Only reached for touches no view consumed, such as those outside the panel; any of them
	 * closes the popup.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	/**
	 * Every branch, including ids not listed, finishes the popup; the two option branches first
	 * open their page.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.renlenix.zzf.phone.R.id.linear_sign_in:
			MainActivity.instance.openNewPage(PageConstructor.PAGE_ID_SIGN_IN);
			finish();
			break;
		case com.renlenix.zzf.phone.R.id.linear_push:
			MainActivity.instance.openNewPage(PageConstructor.PAGE_ID_TUISONG);
			finish();
			break;
		case com.renlenix.zzf.phone.R.id.btn_cancel:
			finish();
			break;
		default:
			finish();
			break;
		}

	}

	/**
	 * Uses MainActivity.instance as the dialog's context; the positive button dismisses the dialog
	 * and closes this popup, while cancel only dismisses the dialog.
	 */
	private void noLoginDialog() {
		DialogUtil dialogUtil = new DialogUtil(MainActivity.instance);
		dialogUtil.setMessage("请先登录");
		dialogUtil.setPositiveButton("确  定");
		dialogUtil.setDialogListener(new DialogListener() {

			@Override
			public void positive(Dialog dialog) {
				dialog.cancel();
				finish();

			}

			@Override
			public void cancel(Dialog dialog) {
				dialog.cancel();
			}
		});
		dialogUtil.showDialog();
	}
}
