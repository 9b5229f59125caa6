package util;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import activity.LocationApplication;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import util.thread.ThreadProvider;
import util.thread.WorkerTask;

/**
 * 异步加载网络图片：已缓存时直接返回，否则后台下载后在主线程回调
 */
public class AsyncImageLoader {
	private static final Map<String, SoftReference<BitmapDrawable>> cache = Collections.synchronizedMap(new HashMap<String, SoftReference<BitmapDrawable>>());
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable);
	}

	public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
		SoftReference<BitmapDrawable> ref = cache.get(imageUrl);
		if (ref != null && ref.get() != null)
			return new BitmapDrawable(LocationApplication.getInstance().getResources(), ref.get().getBitmap());
		ThreadProvider.getInstance().scheduleTask(new WorkerTask() {
			public void run() {
				final BitmapDrawable drawable = DrawableUtil.getAdDrawable(imageUrl, 800 * 800);
				if (drawable == null) return;
				cache.put(imageUrl, new SoftReference<BitmapDrawable>(drawable));
				handler.post(new Runnable() {
					public void run() {
						callback.imageLoaded(drawable);
					}
				});
			}
		});
		return null;
	}
}
