package http;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import util.AsyncImageLoader;

/**
 * 为ImageView异步加载网络图片，加载完成前显示默认图片
 */
public class AsynImageLoader {
	public void showImageAsyn(final ImageView imageView, final String url, int defaultResId) {
		imageView.setTag(url);
		Drawable cached = url == null ? null : new AsyncImageLoader().loadDrawable(url, new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable) {
				if (url.equals(imageView.getTag())) imageView.setImageDrawable(imageDrawable);
			}
		});
		if (cached != null) imageView.setImageDrawable(cached);
		else imageView.setImageResource(defaultResId);
	}
}
