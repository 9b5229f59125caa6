package com.bririren.phone.common.widget.ProvinceWheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件。数据来自WheelAdapter(每项一行文字)，
 * 拖动、快速滑动后停在最近的一项，点击上下的项滚动到该项。
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private WheelAdapter adapter;
	private int currentItem, textSize = 24, offset, lastScrollY;
	private boolean cyclic;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller scroller;
	private final GestureDetector detector;
	private final Handler handler = new Handler();
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Runnable animator = new Runnable() {
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			if (more && !scroller.isFinished()) handler.postDelayed(this, 15);
			else justify();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		paint.setTextAlign(Paint.Align.CENTER);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				handler.removeCallbacks(animator);
				return true;
			}

			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				doScroll((int) -dy);
				return true;
			}

			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				lastScrollY = 0;
				scroller.fling(0, 0, 0, (int) vy, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
				handler.post(animator);
				return true;
			}

			public boolean onSingleTapUp(MotionEvent e) {
				int h = getItemHeight(), count = getItemsCount();
				if (h == 0) return false;
				int items = Math.round((e.getY() - getHeight() / 2f - offset) / h), index = currentItem + items;
				if (!cyclic && (index < 0 || index >= count)) return true;
				if (items != 0) scroll(items);
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		invalidateItems();
	}

	public void setTextSize(int px) {
		textSize = px;
		invalidateItems();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		scroller.forceFinished(true);
		offset = 0;
		setItem(index);
	}

	public void addChangingListener(OnWheelChangedListener l) {
		changingListeners.add(l);
	}

	private int getItemsCount() {
		return adapter != null ? adapter.getItemsCount() : 0;
	}

	private void invalidateItems() {
		if (currentItem >= getItemsCount()) setItem(getItemsCount() - 1);
		requestLayout();
		invalidate();
	}

	private void setItem(int index) {
		int count = getItemsCount();
		if (count == 0) return;
		index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : changingListeners) l.onChanged(this, old, index);
		}
		invalidate();
	}

	private int getItemHeight() {
		return adapter != null ? textSize * 3 / 2 : 0;
	}

	private void doScroll(int delta) {
		int h = getItemHeight(), count = getItemsCount();
		if (h == 0 || count == 0) return;
		offset += delta;
		int item = currentItem;
		while (offset > h / 2) { offset -= h; item--; }
		while (offset < -h / 2) { offset += h; item++; }
		if (!cyclic && (item < 0 || item >= count)) {
			offset = 0;
			scroller.forceFinished(true);
		}
		setItem(item);
	}

	private void scroll(int items) {
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, -(items * getItemHeight() + offset), 400);
		handler.post(animator);
	}

	private void justify() {
		if (offset != 0) {
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, -offset, 300);
			handler.post(animator);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) return true;
		detector.onTouchEvent(event);
		int action = event.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) justify();
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = adapter != null ? textSize * (adapter.getMaximumLength() + 1) : 0;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getItemsCount(), h = getItemHeight(), w = getWidth(), center = getHeight() / 2;
		canvas.drawColor(0xFFF4F4F4);
		paint.setTextSize(textSize);
		for (int i = -VISIBLE_ITEMS / 2 - 1; h > 0 && i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i, top = center - h / 2 + i * h + offset;
			if (cyclic && count > 0) index = (index % count + count) % count;
			if (index >= 0 && index < count) {
				String text = adapter.getItem(index);
				paint.setColor(i == 0 ? 0xFF000000 : 0xFF888888);
				if (text != null) canvas.drawText(text, w / 2f, top + h / 2f - (paint.descent() + paint.ascent()) / 2, paint);
			}
		}
		paint.setColor(0x2233B5E5);
		canvas.drawRect(0, center - h / 2, w, center + h / 2, paint);
		paint.setColor(0xFF33B5E5);
		canvas.drawRect(0, center - h / 2, w, center - h / 2 + 2, paint);
		canvas.drawRect(0, center + h / 2 - 2, w, center + h / 2, paint);
	}
}
