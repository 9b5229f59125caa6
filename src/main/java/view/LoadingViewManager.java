/*
 * Keeps one shared manager that hands out full-screen loading overlays, each a dimmed layer with a
 * centred box holding a message and a spinner. make reuses the overlay already showing in the
 * given container or builds a new one, and only show() places it on screen and registers it.
 * hide() detaches it and unregisters it, so the list holds exactly the overlays currently attached
 * through this manager.
 */
package view;

import activity.App;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.evvevan.show.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:显示正在加载的统一管理类
 */

public class LoadingViewManager {

	/**
	 * Created lazily on the first getIntance call and then shared by every caller.
	 */
	private static LoadingViewManager loadingViewManager = null;
	/**
	 * Overlays added by show() and removed by hide(), so lookups only ever match overlays that are
	 * on screen.
	 */
	private List<LoadingView> loadingViews = new ArrayList<LoadingView>();

	/**
	 * Matches by the overlay's current parent, so a hidden overlay (parent null) is never reused.
	 * For example, calling make twice on container A with no show() in between gives two separate
	 * overlays.
	 */
	private LoadingView getLoadingView(ViewGroup father,String text) {
		for (LoadingView loadingView : loadingViews) {
			ViewGroup viewParent = loadingView.getParent();
			if (viewParent == father) {
				loadingView.setText(text);
				return loadingView;
			}
		}
		LoadingView loadingView = new LoadingView(father);
		loadingView.setText(text);
		return loadingView;
	}

	/**
	 * 获取单例
	 */
	public static LoadingViewManager getIntance() {
		if (loadingViewManager == null) {
			loadingViewManager = new LoadingViewManager();
		}
		return loadingViewManager;
	}

	/**
	 * The returned overlay is not visible until show() is called on it.
	 */
	public LoadingView make(ViewGroup father,String text) {
		return getLoadingView(father,text);
	}

	/**
	 * 描述：加载动画view
	 */
	public class LoadingView implements OnClickListener {

		private RelativeLayout layout;
		private RelativeLayout contentLayout;
		private ProgressBar progressBar;
		private TextView textView;
		private ViewGroup viewGroup;

		/**
		 * The root layout is sized to App.screenWidth by App.screenHeight and takes clicks itself,
		 * so touches do not reach views beneath it while it is shown.
		 */
		public LoadingView(ViewGroup viewGroup) {
			this.viewGroup = viewGroup;
			layout = new RelativeLayout(viewGroup.getContext());
			layout.setOnClickListener(this);
			layout.setBackgroundResource(R.color.bg);
			LayoutParams params = new LayoutParams(App.screenWidth, App.screenHeight);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout.setLayoutParams(params);

			contentLayout = new RelativeLayout(viewGroup.getContext());
			contentLayout.setBackgroundResource(R.drawable.loading_view_bg);
			LayoutParams contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			contentLayout.setLayoutParams(contentParams);
			layout.addView(contentLayout);

			LayoutParams textParmas = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textParmas.addRule(RelativeLayout.CENTER_VERTICAL);
			textParmas.setMargins(10, 10, 10, 10);
			textView = new TextView(viewGroup.getContext());
			textView.setTextSize(18);
			textView.setTextColor(Color.WHITE);
			// The id lets the RIGHT_OF rule below place the spinner to the right of the text.
			textView.setId(1111);
			contentLayout.addView(textView, textParmas);

			LayoutParams progressblarParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			progressblarParams.addRule(RelativeLayout.CENTER_VERTICAL);
			progressblarParams.addRule(RelativeLayout.RIGHT_OF, textView.getId());
			progressblarParams.setMargins(10, 10, 10, 10);
			progressBar = new ProgressBar(viewGroup.getContext());
			contentLayout.addView(progressBar, progressblarParams);

		}

		/**
		 * A null text falls back to the default loading message.
		 */
		public void setText(String text){
			if(text == null){
				this.textView.setText("正在加载...");
			}else{
				this.textView.setText(text);
			}
		}
		
		/**
		 * 设置显示布局
		 */
		public void show() {
			// Android throws if a view that already has a parent is added again, so repeated
			// show() calls only attach the layer once.
			if (layout.getParent() == null) {
				viewGroup.addView(layout);
			}
			if (!loadingViews.contains(this)) {
				loadingViews.add(this);
			}
		}

		/**
		 * 设置隐藏布局
		 */
		public void hide() {
			ViewGroup tvp = (ViewGroup) layout.getParent();
			if (tvp != null) {
				tvp.removeView(layout);
			}
			// Unregistering means the next make for this container builds a fresh overlay.
			loadingViews.remove(this);
		}

		/**
		 * Returns null while the overlay is hidden, which is what the manager's lookup relies on.
		 */
		public ViewGroup getParent() {
			return (ViewGroup) layout.getParent();
		}

		@Override
		public void onClick(View v) {
			// Consumes clicks so they don't reach views beneath the overlay
		}

	}
}
