package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import activity.LocationApplication;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片读取：本地文件、"assets://"资源或http地址，按最大像素数缩小采样
 */
public class DrawableUtil {
	public static BitmapDrawable getAdDrawable(String filePath, int maxPixels) {
		Bitmap bitmap = getAdBitMap(filePath, maxPixels);
		return bitmap == null ? null : new BitmapDrawable(LocationApplication.getInstance().getResources(), bitmap);
	}

	public static Bitmap getAdBitMap(String path, int maxPixels) {
		try {
			byte[] data = read(path);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			int sample = 1;
			while ((long) opts.outWidth * opts.outHeight / ((long) sample * sample) > maxPixels) sample *= 2;
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static byte[] read(String path) throws IOException {
		InputStream in;
		if (path.startsWith("assets://")) {
			in = LocationApplication.getInstance().getAssets().open(path.substring("assets://".length()));
		} else if (path.startsWith("http://") || path.startsWith("https://")) {
			HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			in = conn.getInputStream();
		} else {
			in = new FileInputStream(path);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
