/*
 * Caches downloaded images as files in one directory on external storage, with one file per URL
 * named from its MD5 hash. getBitmap and getInputStream read the cached file first. On a miss they
 * download the URL, copy the body into that file and read it back, so every result comes from
 * disk. Errors are mostly swallowed, so a failed load yields null rather than an exception.
 * clearCache deletes the directory and drops the singleton so that the next getInstance recreates
 * it.
 */
package data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import util.cache.MD5Util;

public class ImageStore {
	private static final String PATH = Environment.getExternalStorageDirectory()
			+ "/ZZFImgCache2";
	private static ImageStore instance;
	/**
	 * Passed as inSampleSize, so cached images decode at half width and height; for example,
	 * 800x600 becomes 400x300.
	 */
	private static final int ZOOM_SIZE = 2;

	public static ImageStore getInstance() {
		if (instance == null) {
			instance = new ImageStore();
		}
		return instance;
	}

	public static void clearCache() {
		File root = new File(PATH);
		if (root.exists()) {
			File[] files = root.listFiles();
			if (files != null) {
				for (File f : files) {
					f.delete();
				}
			}
			root.delete();
		}
		// Dropping the instance makes the next getInstance run the constructor again, which
		// recreates the deleted directory.
		instance = null;

	}

	private ImageStore() {
		File root = new File(PATH);
		if (!root.exists()) {
			boolean tt = root.mkdirs();
			if (!tt) {
				mkdir(PATH);
			}
		}
	}

	private boolean mkdir(String substring) {
		File path = new File(substring);
		if (!path.exists()) {
			return path.mkdirs();
		} else {
			return true;
		}
	}

	public Bitmap getImg(int[] imgDate) {
		Bitmap bitmap = null;
		try {
			byte[] b = new byte[imgDate.length];
			for (int i = 0; i < imgDate.length; i++) {
				// The cast keeps only the low 8 bits of each int, so 255 becomes byte -1;
				// decodeByteArray returns null if the bytes do not form an image.
				b[i] = (byte) imgDate[i];
			}
			bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public Drawable getImg(String url) throws Exception {
		Drawable d = new BitmapDrawable(getBitmap(url));
		return d;
	}

	/**
	 * Loads the image from the SD card cache, downloading it first when missing.
	 */
	public Bitmap getBitmap(String url) throws Exception {
		Bitmap bm = getBitMapFromSDCard(url);
		if (bm == null) {
			bm = getBitMapFromUrl(url);
		}
		return bm;
	}

	public Bitmap getBitmap(String url, int width, int height) {
		Bitmap bm = null;
		return bm;
	}

	public InputStream getInputStream(String url) throws Exception {
		InputStream is = getInputStreamFromSDCard(url);
		if (is == null) {
			is = getInputStreamFromUrl(url);
			writeInputStream2SDCard(is, url);
			// the downloaded stream is closed after caching, so read back the cached file
			is = getInputStreamFromSDCard(url);
		}
		return is;
	}

	private Bitmap getBitMapFromUrl(String url) {
		InputStream is = null;
		HttpURLConnection conn = null;
		// The encoded URL is used both to download and to name the cache file, so the read on
		// return finds what was just written.
		url = encode(url);
		try {
			URL aURL = new URL(url);
			conn = (HttpURLConnection) aURL.openConnection();
			conn.setConnectTimeout(5000);
			is = conn.getInputStream();
			writeInputStream2SDCard(is, url);
			is.close();
		} catch (Exception e) {

		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Reached even after a failed download, where the missing file makes getBitMapFromSDCard
		// return null.
		return getBitMapFromSDCard(url);
	}

	/**
	 * URL-encodes runs of Chinese characters in the given string.
	 */
	public String encode(String str) {
		// Matches runs of CJK ideographs from U+4E00 to U+9FA5 and replaces each run with its
		// URLEncoder form; all other characters pass through, so an ASCII-only URL comes back
		// unchanged.
		String regex = "[\u4e00-\u9fa5]+";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(str);
		StringBuffer b = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(b, URLEncoder.encode(m.group(0)));
		}
		m.appendTail(b);
		return b.toString();
	}

	private InputStream getInputStreamFromUrl(String url) {
		InputStream is = null;
		try {
			URL aURL = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
			is = conn.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return is;
	}

	private Bitmap getBitMapFromSDCard(String url) {
		Bitmap bm = null;
		FileInputStream fis;
		try {
			File file = getFile(url);
			// Integer division: a 3000-byte file logs as 2KB, and a missing file logs 0KB, after
			// which the next line throws and null is returned.
			Log.e("getBitMapFromSDCard",file.length()/1024+"KB  "+url);
			fis = new FileInputStream(file);
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inSampleSize = ZOOM_SIZE;
			bm = BitmapFactory.decodeStream(fis, null, op);
			fis.close();
		} catch (Exception e) {

		}
		return bm;
	}

	private InputStream getInputStreamFromSDCard(String url) {
		InputStream is = null;
		FileInputStream fis;
		try {
			// The open stream goes back to the caller, who must close it; a missing file yields
			// null.
			fis = new FileInputStream(getFile(url));
			is = fis;
		} catch (Exception e) {

		}
		return is;
	}

	private void writeImg2SDCard(Bitmap img, String url) throws Exception {
		FileOutputStream fos = new FileOutputStream(getFile(url), false);
		byte[] bytb = Bitmap2Byte(img);
		ByteArrayInputStream bis = new ByteArrayInputStream(bytb);
		byte[] bt = new byte[bis.available()];
		int len = 0;
		while ((len = bis.read(bt)) != -1) {
			fos.write(bt, 0, len);
		}
		bis.close();
		fos.close();
	}

	private void writeInputStream2SDCard(InputStream is, String url)
			throws Exception {
		File file = getFile(url);
		FileOutputStream fos = new FileOutputStream(file, false);
		boolean done = false;
		try {
			// available() may be 0 for network streams; an empty buffer would never reach end of stream
			byte[] bt = new byte[Math.max(is.available(), 1024)];
			int len = 0;
			while ((len = is.read(bt)) != -1) {
				fos.write(bt, 0, len);
			}
			// Set only after a full copy. Otherwise the finally below deletes the partial file, so
			// it is never served as a cached image; a null stream throws at available() and takes
			// the same path.
			done = true;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} finally {
				try {
					fos.close();
				} finally {
					if (!done) {
						file.delete();
					}
				}
			}
		}
	}

	/**
	 * Cache file for the given URL, named by its MD5 hash.
	 */
	public File getFile(String url) {
		File file = null;
		try {
			file = new File(PATH + "/" + MD5Util.getMD5String(url));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	public static byte[] Bitmap2Byte(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

}
