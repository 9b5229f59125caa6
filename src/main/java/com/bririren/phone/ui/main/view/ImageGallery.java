package com.bririren.phone.ui.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Gallery;

/**
 * Banner gallery over an endless adapter: starts in the middle so it can be flung both ways, and
 * moves one picture per fling or arrow key, sliding the new picture in.
 */
public class ImageGallery extends Gallery {

	public ImageGallery(Context context) {
		super(context);
	}

	public ImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Each picture fills the gallery: the adapters inflate their pages with no parent. */
	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setGalleryCount(int count) {
		if (count > 0) {
			int middle = Integer.MAX_VALUE / 2;
			setSelection(middle - middle % count);
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		onKeyDown(e1 != null && e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT && keyCode != KeyEvent.KEYCODE_DPAD_LEFT) {
			return super.onKeyDown(keyCode, event);
		}
		int step = keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? 1 : -1;
		int position = getSelectedItemPosition() + step;
		if (position < 0 || position >= getCount()) {
			return false;
		}
		setSelection(position);
		View selected = getSelectedView();
		if (selected != null) {
			TranslateAnimation slide = new TranslateAnimation(step * selected.getWidth(), 0, 0, 0);
			slide.setDuration(300);
			selected.startAnimation(slide);
		}
		return true;
	}
}
