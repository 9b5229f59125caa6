/*
 * Shows a bottom-anchored popup offering six travel and ticket choices, and forwards the chosen
 * one to MainActivity.instance.openNewPage as a numeric page code. onCreate registers every choice
 * and the cancel button with onClick, which opens the matching page and then closes the popup.
 * Taps inside the panel only show a hint, while touches that no view consumes fall through to
 * onTouchEvent and close the popup. The window is sized in onAttachedToWindow because its layout
 * params are only available after attachment.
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
public class SelectTicketActivity extends Activity implements OnClickListener {
	private LinearLayout linear_air;
	private LinearLayout linear_bus;
	private LinearLayout linear_rental;
	private LinearLayout linear_Train;
	private LinearLayout linear_scenic;
	private LinearLayout linear_travel;
	private Button btn_cancel;
	private LinearLayout layout;
	// The x and y offsets count from the left and bottom edges because of the BOTTOM|LEFT gravity.
	// Width comes from App.screenWidth and height from a dimension resource, and updateViewLayout
	// applies the changed params to the already attached window.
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
		setContentView(com.renlenix.zzf.phone.R.layout.activity_select_ticket);
		linear_air = (LinearLayout) findViewById(com.renlenix.zzf.phone.R.id.linear_air);
		// Each choice is registered as soon as it is found, so each listener is bound to a view
		// that has already been looked up.
		linear_air.setOnClickListener(this);
		linear_Train = (LinearLayout) findViewById(com.renlenix.zzf.phone.R.id.linear_Train);
		linear_Train.setOnClickListener(this);
		linear_scenic = (LinearLayout) findViewById(com.renlenix.zzf.phone.R.id.linear_scenic);
		linear_scenic.setOnClickListener(this);
		linear_rental = (LinearLayout) findViewById(com.renlenix.zzf.phone.R.id.linear_rental);
		linear_rental.setOnClickListener(this);
		linear_travel = (LinearLayout) findViewById(com.renlenix.zzf.phone.R.id.linear_travel);
		linear_travel.setOnClickListener(this);
		linear_bus = (LinearLayout) findViewById(com.renlenix.zzf.phone.R.id.linear_bus);
		linear_bus.setOnClickListener(this);
		btn_cancel = (Button) findViewById(com.renlenix.zzf.phone.R.id.btn_cancel);
		layout = (LinearLayout) findViewById(com.renlenix.zzf.phone.R.id.pop_layout);
		// Because the panel is clickable it consumes taps inside it, which keeps them from
		// reaching onTouchEvent. The toast says to tap outside the window to close it.
		layout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				Toast.makeText(getApplicationContext(), "提示：点击窗口外部关闭窗口！",
						Toast.LENGTH_SHORT).show();
				
			}
		});
		btn_cancel.setOnClickListener(this);
	}
	// Activity.onTouchEvent only receives touches that no view handled, which in practice means
	// taps outside the clickable panel. Returning true reports the touch as consumed.
	public boolean onTouchEvent(MotionEvent event) {     
		this.finish();     
		return true;
		}


	public void onClick(View view) {
		// btn_cancel matches no case and goes straight to finish, while each other choice first
		// requests its page. The popup therefore closes for every view routed here.
		switch (view.getId()) {
		case com.renlenix.zzf.phone.R.id.linear_air:
			// 机票.
			MainActivity.instance.openNewPage(12);
			break;
		case com.renlenix.zzf.phone.R.id.linear_Train:
			// 火车票.
			MainActivity.instance.openNewPage(16);
			break;
		case com.renlenix.zzf.phone.R.id.linear_scenic:
			// 景点门票.
			MainActivity.instance.openNewPage(25);
			break;
		case com.renlenix.zzf.phone.R.id.linear_rental:
			// 租车.
			MainActivity.instance.openNewPage(26);
			break;
		case com.renlenix.zzf.phone.R.id.linear_travel:
			// 个性旅游
			MainActivity.instance.openNewPage(36);
			break;
		case com.renlenix.zzf.phone.R.id.linear_bus:
			// 长途汽车.
			MainActivity.instance.openNewPage(46);
			break;
		}
		this.finish();
	}
}
