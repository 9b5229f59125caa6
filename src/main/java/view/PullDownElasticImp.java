package view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlenix.zzf.phone.R;

/**
 * 下拉刷新的头部：箭头、进度条、提示和上次刷新时间
 */
public class PullDownElasticImp implements IPullDownElastic {
	private View layout;
	private ImageView arrow;
	private ProgressBar progressBar;
	private TextView tips, lastUpdate;

	public PullDownElasticImp(Context context) {
		layout = LayoutInflater.from(context).inflate(R.layout.refresh_top_item, null);
		arrow = (ImageView) layout.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) layout.findViewById(R.id.head_progressBar);
		tips = (TextView) layout.findViewById(R.id.refresh_hint);
		lastUpdate = (TextView) layout.findViewById(R.id.refresh_time);
		layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
	}

	public int getElasticHeight() {
		return layout.getMeasuredHeight();
	}

	public View getElasticLayout() {
		return layout;
	}

	public void changeElasticState(int state, boolean back) {
		showArrow(state == REFRESHING ? View.GONE : View.VISIBLE);
		showProgressBar(state == REFRESHING ? View.VISIBLE : View.GONE);
		arrow.setRotation(state == RELEASE_To_REFRESH ? 180 : 0);
		setTips(state == RELEASE_To_REFRESH ? "松开刷新" : state == REFRESHING ? "正在刷新..." : "下拉刷新");
	}

	public void showArrow(int visibility) {
		arrow.setVisibility(visibility);
	}

	public void showProgressBar(int visibility) {
		progressBar.setVisibility(visibility);
	}

	public void showLastUpdate(int visibility) {
		lastUpdate.setVisibility(visibility);
	}

	public void setTips(String text) {
		tips.setText(text);
	}

	public void startAnimation(Animation animation) {
		arrow.startAnimation(animation);
	}

	public void clearAnimation() {
		arrow.clearAnimation();
	}

	public void setLastUpdateText(String time) {
		lastUpdate.setText(time);
		showLastUpdate(time == null || time.length() == 0 ? View.GONE : View.VISIBLE);
	}
}
