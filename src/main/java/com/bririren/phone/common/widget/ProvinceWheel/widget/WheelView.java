package com.bririren.phone.common.widget.ProvinceWheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.bririren.phone.common.widget.ProvinceWheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件。数据来自WheelViewAdapter(每项一个View)或WheelAdapter(每项一行文字)，
 * 拖动、快速滑动后停在最近的一项，点击上下的项滚动到该项。
 */
public class WheelView extends View {
	private WheelViewAdapter viewAdapter;
	private WheelAdapter adapter;
	private int currentItem, visibleItems = 5, textSize = 24, itemHeight, offset, lastScrollY;
	private boolean cyclic, scrolling;
	private View emptyView;
	private final SparseArray<View> views = new SparseArray<View>();
	private final LinearLayout itemsParent;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller scroller;
	private final GestureDetector detector;
	private final Handler handler = new Handler();
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	private final DataSetObserver observer = new DataSetObserver() {
		public void onChanged() {
			invalidateItems();
		}

		public void onInvalidated() {
			invalidateItems();
		}
	};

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
		itemsParent = new LinearLayout(context);
		scroller = new Scroller(context);
		paint.setTextAlign(Paint.Align.CENTER);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				handler.removeCallbacks(animator);
				return true;
			}

			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				startScrolling();
				doScroll((int) -dy);
				return true;
			}

			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				lastScrollY = 0;
				scroller.fling(0, 0, 0, (int) vy, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
				startScrolling();
				handler.post(animator);
				return true;
			}

			public boolean onSingleTapUp(MotionEvent e) {
				int h = getItemHeight(), count = getItemsCount();
				if (h == 0) return false;
				int items = Math.round((e.getY() - getHeight() / 2f - offset) / h), index = currentItem + items;
				if (!cyclic && (index < 0 || index >= count)) return true;
				if (items != 0) scroll(items);
				for (OnWheelClickedListener l : clickingListeners) l.onItemClicked(WheelView.this, (index % count + count) % count);
				return true;
			}
		});
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (this.viewAdapter != null) this.viewAdapter.unregisterDataSetObserver(observer);
		this.viewAdapter = viewAdapter;
		this.adapter = null;
		if (viewAdapter != null) viewAdapter.registerDataSetObserver(observer);
		invalidateItems();
	}

	public void setAdapter(WheelAdapter adapter) {
		if (viewAdapter != null) viewAdapter.unregisterDataSetObserver(observer);
		viewAdapter = null;
		this.adapter = adapter;
		invalidateItems();
	}

	public void setTextSize(int px) {
		textSize = px;
		invalidateItems();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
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

	public void addScrollingListener(OnWheelScrollListener l) {
		scrollingListeners.add(l);
	}

	public void addClickingListener(OnWheelClickedListener l) {
		clickingListeners.add(l);
	}

	private int getItemsCount() {
		return viewAdapter != null ? viewAdapter.getItemsCount() : adapter != null ? adapter.getItemsCount() : 0;
	}

	private void invalidateItems() {
		views.clear();
		emptyView = null;
		itemHeight = 0;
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

	private View measure(View v, int width) {
		v.measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		return v;
	}

	private View getItemView(int index) {
		View v = views.get(index);
		if (v == null) {
			v = viewAdapter.getItem(index, null, itemsParent);
			views.put(index, v);
		}
		return v;
	}

	private int getItemHeight() {
		if (itemHeight == 0) {
			if (adapter != null) itemHeight = textSize * 3 / 2;
			else if (viewAdapter != null && viewAdapter.getItemsCount() > 0) itemHeight = measure(getItemView(0), 0).getMeasuredHeight();
		}
		return itemHeight;
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener l : scrollingListeners) l.onScrollingStarted(this);
		}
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
		startScrolling();
		handler.post(animator);
	}

	private void justify() {
		if (offset != 0) {
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, -offset, 300);
			handler.post(animator);
		} else if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener l : scrollingListeners) l.onScrollingFinished(this);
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
		int width = adapter != null ? textSize * (adapter.getMaximumLength() + 1)
				: getItemsCount() > 0 ? measure(getItemView(0), 0).getMeasuredWidth() : 0;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(getItemHeight() * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getItemsCount(), h = getItemHeight(), w = getWidth(), center = getHeight() / 2;
		canvas.drawColor(0xFFF4F4F4);
		paint.setTextSize(textSize);
		for (int i = -visibleItems / 2 - 1; h > 0 && i <= visibleItems / 2 + 1; i++) {
			int index = currentItem + i, top = center - h / 2 + i * h + offset;
			if (cyclic && count > 0) index = (index % count + count) % count;
			View v = null;
			if (index < 0 || index >= count) {
				if (viewAdapter != null) v = emptyView = viewAdapter.getEmptyItem(emptyView, itemsParent);
			} else if (adapter != null) {
				String text = adapter.getItem(index);
				paint.setColor(i == 0 ? 0xFF000000 : 0xFF888888);
				if (text != null) canvas.drawText(text, w / 2f, top + h / 2f - (paint.descent() + paint.ascent()) / 2, paint);
			} else {
				v = getItemView(index);
			}
			if (v != null) {
				measure(v, w);
				canvas.save();
				canvas.translate(0, top + (h - v.getMeasuredHeight()) / 2);
				v.draw(canvas);
				canvas.restore();
			}
		}
		paint.setColor(0x2233B5E5);
		canvas.drawRect(0, center - h / 2, w, center + h / 2, paint);
		paint.setColor(0xFF33B5E5);
		canvas.drawRect(0, center - h / 2, w, center - h / 2 + 2, paint);
		canvas.drawRect(0, center + h / 2 - 2, w, center + h / 2, paint);
	}
}
