/*
 * Gallery whose swipe gestures are ignored, so the selected item changes only through slide(),
 * which jumps straight to a given position.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

public class MyGallary extends Gallery {

	/**
	 * Direction constants passed as the first argument of slide().
	 */
	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	private List<ImageView> views;

	public MyGallary(Context context) {
		super(context);
	}

	public MyGallary(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public MyGallary(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
	}

	public void setViews(List<ImageView> views) {
		this.views = views;
	}

	/**
	 * Returning false without calling the superclass means a fling never scrolls the gallery.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	/**
	 * Both branches call setSelection with the same position, so only selectedPosition decides the
	 * result.
	 */
	public void slide(int argument, int selectedPosition) {
		if (argument == RIGHT) {
			setSelection(selectedPosition);
		} else {
			setSelection(selectedPosition);
		}

	}

}
