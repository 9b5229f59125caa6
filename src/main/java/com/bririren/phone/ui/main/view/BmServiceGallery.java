package com.bririren.phone.ui.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Gallery of the home service panels: one page per swipe, also when the swipe starts on a button.
 */
public class BmServiceGallery extends ImageGallery {
	private float downX;

	public BmServiceGallery(Context context) {
		super(context);
	}

	public BmServiceGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BmServiceGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			onTouchEvent(ev);
			return false;
		}
		return ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}
}
