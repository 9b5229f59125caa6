package view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新容器：内容(通常是ScrollView)滚到顶部后继续下拉，露出IPullDownElastic头部，松开后刷新
 */
public class PullDownScrollView extends LinearLayout {
	public interface RefreshListener {
		void onRefresh(PullDownScrollView view);
	}

	private RefreshListener refreshListener;
	private IPullDownElastic elastic;
	private int headHeight;
	private int state = IPullDownElastic.DONE;
	private float startY;
	private int touchSlop;

	public PullDownScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}

	public void setPullDownElastic(IPullDownElastic elastic) {
		this.elastic = elastic;
		headHeight = elastic.getElasticHeight();
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headHeight);
		lp.topMargin = -headHeight;
		addView(elastic.getElasticLayout(), 0, lp);
		elastic.changeElasticState(IPullDownElastic.DONE, false);
	}

	public void finishRefresh(String lastUpdate) {
		if (elastic == null) return;
		elastic.setLastUpdateText(lastUpdate);
		hideHead();
	}

	private void hideHead() {
		state = IPullDownElastic.DONE;
		elastic.changeElasticState(state, false);
		setHeadTop(-headHeight);
	}

	private void setHeadTop(int top) {
		View head = elastic.getElasticLayout();
		LayoutParams lp = (LayoutParams) head.getLayoutParams();
		lp.topMargin = top;
		head.setLayoutParams(lp);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (elastic == null || state == IPullDownElastic.REFRESHING) return false;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) startY = ev.getY();
		View content = getChildAt(getChildCount() - 1);
		return ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() - startY > touchSlop && !content.canScrollVertically(-1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (elastic == null || state == IPullDownElastic.REFRESHING) return super.onTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int pulled = (int) Math.max(0, (ev.getY() - startY) / 2);
			setHeadTop(Math.min(pulled, headHeight * 2) - headHeight);
			int next = pulled >= headHeight ? IPullDownElastic.RELEASE_To_REFRESH : IPullDownElastic.PULL_To_REFRESH;
			if (next != state) elastic.changeElasticState(next, state == IPullDownElastic.RELEASE_To_REFRESH);
			state = next;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state == IPullDownElastic.RELEASE_To_REFRESH) {
				state = IPullDownElastic.REFRESHING;
				elastic.changeElasticState(state, false);
				setHeadTop(0);
				if (refreshListener != null) refreshListener.onRefresh(this);
			} else {
				hideHead();
			}
			break;
		}
		return true;
	}
}
