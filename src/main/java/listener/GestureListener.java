package listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 左右滑动手势：作为OnTouchListener设置给视图，横向快速滑动时回调left()/right()，触摸事件仍交给视图处理
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
	private static final int MIN_DISTANCE = 100, MIN_VELOCITY = 200;
	private GestureDetector gestureDetector;

	public GestureListener(Context context) {
		gestureDetector = new GestureDetector(context, this);
	}

	public boolean left() {
		return false;
	}

	public boolean right() {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null) return false;
		float dx = e2.getX() - e1.getX();
		if (Math.abs(dx) < MIN_DISTANCE || Math.abs(velocityX) < MIN_VELOCITY || Math.abs(dx) < Math.abs(e2.getY() - e1.getY()))
			return false;
		return dx < 0 ? left() : right();
	}
}
