package com.bririren.phone.ui.slidingmenu2;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.renlenix.zzf.phone.R;

/**
 * A left sliding menu: the content (above) slides right to uncover the menu (behind), leaving
 * behindOffset pixels of the content visible.
 */
public class SlidingMenu extends RelativeLayout {
	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout mBehind, mAbove;
	private final Paint mFadePaint = new Paint();
	private final GradientDrawable mShadow = new GradientDrawable(
			GradientDrawable.Orientation.LEFT_RIGHT, new int[] { 0x00000000, 0x55000000 });
	private final int mTouchSlop, mMargin;
	private int mBehindOffset, mShadowWidth, mTouchModeAbove;
	private float mFadeDegree;
	private boolean mFadeEnabled, mSlidingEnabled = true, mMenuShowing, mDragging;
	private float mDownX, mLastX;
	private ValueAnimator mAnimator;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mBehind.setVisibility(INVISIBLE);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMargin = (int) (48 * getResources().getDisplayMetrics().density);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenu);
		setBehindOffset(ta.getDimensionPixelSize(R.styleable.SlidingMenu_behindOffset, 0));
		setTouchModeAbove(ta.getInt(R.styleable.SlidingMenu_touchModeAbove, TOUCHMODE_MARGIN));
		setShadowWidth(ta.getDimensionPixelSize(R.styleable.SlidingMenu_shadowWidth, 0));
		mFadeEnabled = ta.getBoolean(R.styleable.SlidingMenu_fadeEnabled, true);
		setFadeDegree(ta.getFloat(R.styleable.SlidingMenu_fadeDegree, 0.33f));
		ta.recycle();
	}

	public void attachToActivity(Activity activity, int slideStyle) {
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		int background = a.getResourceId(0, 0);
		a.recycle();
		ViewGroup parent = slideStyle == SLIDING_WINDOW ? (ViewGroup) activity.getWindow().getDecorView()
				: (ViewGroup) activity.findViewById(android.R.id.content);
		View content = parent.getChildAt(0);
		parent.removeView(content);
		parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContent(content);
		if (content.getBackground() == null && background != 0) {
			content.setBackgroundResource(background);
		}
	}

	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view, ViewGroup.LayoutParams params) {
		mBehind.removeAllViews();
		mBehind.addView(view, params);
	}

	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		((LayoutParams) mBehind.getLayoutParams()).rightMargin = offset;
		mBehind.requestLayout();
		if (mMenuShowing) {
			setAboveX(openX());
		}
	}

	public void setShadowWidth(int width) {
		mShadowWidth = width;
		invalidate();
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
		invalidate();
	}

	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public boolean isSecondaryMenuShowing() {
		return false;
	}

	public void showMenu() {
		slideTo(true);
	}

	public void showSecondaryMenu() {
		showMenu();
	}

	public void showContent() {
		slideTo(false);
	}

	public void toggle() {
		slideTo(!mMenuShowing);
	}

	private int openX() {
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private void setAboveX(float x) {
		mAbove.setTranslationX(x);
		mBehind.setVisibility(x > 0 ? VISIBLE : INVISIBLE);
		invalidate();
	}

	private void slideTo(boolean open) {
		mMenuShowing = open;
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(mAbove.getTranslationX(), open ? openX() : 0);
		mAnimator.setDuration(250);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setAboveX((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setAboveX(mMenuShowing ? openX() : 0);
	}

	private boolean canDragFrom(float x) {
		if (mMenuShowing) {
			return x >= mAbove.getTranslationX();
		}
		return mTouchModeAbove == TOUCHMODE_FULLSCREEN || (mTouchModeAbove == TOUCHMODE_MARGIN && x < mMargin);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mSlidingEnabled) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDragging = false;
			return mMenuShowing && mDownX >= mAbove.getTranslationX();
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && canDragFrom(mDownX) && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				mLastX = ev.getX();
			}
			return mDragging;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSlidingEnabled) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && canDragFrom(mDownX) && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				float x = mAbove.getTranslationX() + ev.getX() - mLastX;
				setAboveX(Math.max(0, Math.min(openX(), x)));
			}
			mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				slideTo(mAbove.getTranslationX() > openX() / 2);
			} else if (mMenuShowing && mDownX >= mAbove.getTranslationX()) {
				showContent();
			}
			mDragging = false;
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int x = (int) mAbove.getTranslationX();
		if (x <= 0) {
			return;
		}
		if (mFadeEnabled) {
			float closed = 1 - x / (float) Math.max(1, openX());
			mFadePaint.setColor(Color.argb((int) (255 * mFadeDegree * closed), 0, 0, 0));
			canvas.drawRect(0, 0, x, getHeight(), mFadePaint);
		}
		if (mShadowWidth > 0) {
			mShadow.setBounds(x - mShadowWidth, 0, x, getHeight());
			mShadow.draw(canvas);
		}
	}
}
