/*
 * Shows a small popup window pinned to the bottom of the screen that offers two entries, each of
 * which asks MainActivity.instance to open a page by numeric code. onCreate wires the two entries
 * and the cancel button to onClick, which closes the popup after any of them is tapped. Touches
 * that no view consumes reach onTouchEvent and also close it.
 */
package activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renlenix.zzf.phone.R;

@SuppressWarnings({ "deprecation", "unused" })
public class SelectLotteryLuckydraw extends Activity implements
		OnClickListener {
	private LinearLayout linear_luckydraw;
	private LinearLayout linear_lottery;
	private Button btn_cancel;
	private LinearLayout layout;

	// The decor view's window layout params exist only once the window is attached, so the popup
	// is resized here and the change is pushed back with updateViewLayout. With BOTTOM|LEFT
	// gravity, x is an offset from the left edge and y from the bottom, and the width spans
	// App.screenWidth.
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		View view = getWindow().getDecorView();
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view
				.getLayoutParams();
		lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
		lp.x = getResources().getDimensionPixelSize(
				R.dimen.playqueue_dialog_marginright);
		lp.y = getResources().getDimensionPixelSize(R.dimen.playqueue_dialog_marginbottom);
		lp.width = App.screenWidth;
		lp.height = getResources().getDimensionPixelSize(R.dimen.playqueue_dialog_height);

		getWindowManager().updateViewLayout(view, lp);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.renlenix.zzf.phone.R.layout.activity_select_lottery_luckydraw);
		linear_lottery = (LinearLayout) findViewById(com.renlenix.zzf.phone.R.id.linear_lottery);
		linear_luckydraw = (LinearLayout) findViewById(com.renlenix.zzf.phone.R.id.linear_luckydraw);
		btn_cancel = (Button) findViewById(com.renlenix.zzf.phone.R.id.btn_cancel);
		layout = (LinearLayout) findViewById(com.renlenix.zzf.phone.R.id.pop_layout);
		// A clickable panel consumes its own taps, so taps inside it never reach onTouchEvent and
		// do not close the popup; the toast tells the user to tap outside instead.
		layout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				Toast.makeText(getApplicationContext(), "提示：点击窗口外部关闭窗口！",
						Toast.LENGTH_SHORT).show();
				
			}
		});
		btn_cancel.setOnClickListener(this);
		linear_lottery.setOnClickListener(this);
		linear_luckydraw.setOnClickListener(this);
	}

	// Returning true marks the touch as handled.
	public boolean onTouchEvent(MotionEvent event) {
		this.finish();
		return true;
	}

	@Override
	public void onClick(View view) {
		// btn_cancel has no case, so it only reaches the finish call below.
		switch (view.getId()) {
		case com.renlenix.zzf.phone.R.id.linear_lottery:
			MainActivity.instance.openNewPage(20);
			break;
		case com.renlenix.zzf.phone.R.id.linear_luckydraw:
			// 在线抽奖
			MainActivity.instance.openNewPage(37);
			break;
		}
		this.finish();

	}
}
