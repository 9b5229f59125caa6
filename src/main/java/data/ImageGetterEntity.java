/*
 * Pairs an image URL with a Handler, bound to the constructing thread's Looper, that sets each
 * received message's bitmap on the given ImageView.
 */
package data;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

public class ImageGetterEntity {
	public String imgUrl;
	public Handler callBackHandler;

	public ImageGetterEntity(String url, final ImageView imageView) {
		imgUrl = url;
		callBackHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				Bitmap bitmap = (Bitmap) msg.obj;
				imageView.setImageBitmap(bitmap);
			}
		};

	}
}
