/*
 * A popup-style activity that offers phone recharge or game cards, placed and sized like the gold
 * popup: bottom-left, full screen width, fixed height. A choice opens the matching PageConstructor
 * page through MainActivity.instance. Every click handled by onClick closes the popup, as does any
 * touch no view consumes.
 */
package activity;

import android.app.Activity;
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

public class SelectHuafeidiankaActivity extends Activity implements
		View.OnClickListener {
	private LinearLayout linear_huafei_recharge, linear_game, layout;
	private Button btn_cancel;

	/**
	 * Runs after attachment, when the decor view carries WindowManager.LayoutParams; gravity
	 * LEFT|BOTTOM makes x and y offsets from those edges.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		Window window=getWindow();
		View decorView=window.getDecorView();
		WindowManager.LayoutParams lp=(WindowManager.LayoutParams)decorView.getLayoutParams();
		lp.gravity=Gravity.LEFT|Gravity.BOTTOM;
		//使用px为单位布局时，使用这种方式
		lp.x=getResources().getDimensionPixelSize(R.dimen.playqueue_dialog_marginright);
		lp.y=getResources().getDimensionPixelSize(R.dimen.playqueue_dialog_marginbottom);
		lp.width=App.screenWidth;
		lp.height=getResources().getDimensionPixelSize(R.dimen.playqueue_dialog_height);
		
		getWindowManager().updateViewLayout(decorView, lp);
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.renlenix.zzf.phone.R.layout.activity_select_huafeidianka);

		linear_huafei_recharge = (LinearLayout) findViewById(com.renlenix.zzf.phone.R.id.linear_huafei);
		linear_game = (LinearLayout) findViewById(com.renlenix.zzf.phone.R.id.linear_game);
		btn_cancel = (Button) findViewById(com.renlenix.zzf.phone.R.id.btn_cancel);
		layout = (LinearLayout)findViewById(com.renlenix.zzf.phone.R.id.pop_layout);
		// Taps on the panel are consumed here, so only touches outside it reach onTouchEvent.
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "提示：点击窗口外部关闭窗口！",
						Toast.LENGTH_SHORT).show();
			}
		});
		btn_cancel.setOnClickListener(this);
		linear_huafei_recharge.setOnClickListener(this);
		linear_game.setOnClickListener(this);
	}

	/**
	 * Any touch left unconsumed by a view, such as one outside the panel, finishes the popup.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	/**
	 * finish() sits after the switch, so the cancel button and any other id also close the popup,
	 * and the two options close it right after opening their page.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.renlenix.zzf.phone.R.id.linear_huafei:
			MainActivity.instance.openNewPage(PageConstructor.PAGE_ID_PHONE_CHAREG);
			break;
		case com.renlenix.zzf.phone.R.id.linear_game:
			MainActivity.instance.openNewPage(PageConstructor.PAGE_ID_GAME_CARD);
			break;

		}
		finish();
	}

}
