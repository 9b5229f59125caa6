package com.bririren.phone.ui.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.renlenix.zzf.phone.R;

import entity.Advertisement;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.DrawableUtil;
import util.StringUtil;

public class GalleryAdapter extends BaseAdapter {
    private final String TAG = "GalleryAdapter";

    /**
     * Overwritten on every getView call; it holds the holder of the row currently being bound, not
     * a per-row value.
     */
    private ViewHolder mViewHolder;
    private List<Advertisement> adInfos;
    private Context mContext;
    /**
     * An entry exists while an ImageLoader runs for that ImageView; onPostExecute removes it.
     * Clearing it in the constructor or setDataSource forgets tasks still running.
     */
    private Map<View, String> downloadingIDSets = new HashMap<View, String>();
    /**
     * The last ad id bound to each ImageView. onPostExecute compares against it to skip results
     * for an ad the view no longer shows.
     */
    private Map<View, String> boundIDs = new HashMap<View, String>();
    /**
     * The cache directory. A file is named after the last segment of amImgNormal with its
     * extension replaced by ".img".
     */
    public String adFolder = Environment.getExternalStorageDirectory() + "/com.bririren.zhangzhongfu/adv/";

    public GalleryAdapter(Context context, List<Advertisement> adInfos) {
        mContext = context;
        this.adInfos = adInfos;
        downloadingIDSets.clear();
    }

    @Override
    public int getCount() {
        // Positions are reduced with position % adInfos.size(), so adInfos must be non-empty; an
        // empty list throws ArithmeticException on division by zero.
        return Integer.MAX_VALUE;// 无限循环
    }

    public void setDataSource(List<Advertisement> adInfos) {
        this.adInfos = adInfos;
        downloadingIDSets.clear();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ad_view, null);

            mViewHolder = new ViewHolder();
            mViewHolder.mImageView = (ImageView) convertView.findViewById(R.id.pic_view);
            mViewHolder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // For example, with 3 ads, position 7 maps to index 1.
        Advertisement adInfo = adInfos.get(position % adInfos.size());
        boundIDs.put(mViewHolder.mImageView, adInfo.amId + "");
        InputStream is = null;
        String imgFile = null;
        String path="";
        try {
            if (!StringUtil.isNullOrEmpty(adInfo.amImgNormal)) {
                imgFile = adInfo.amImgNormal.substring(adInfo.amImgNormal.lastIndexOf("/") + 1);
            }
            if (adInfo.amTitle.startsWith("assets://")) {
            	path=adInfo.amTitle.substring("assets://".length());
                is = mContext.getAssets().open(path);
                path=adInfo.amTitle;
            } else {
            	imgFile=adInfo.amImgNormal.substring(adInfo.amImgNormal.lastIndexOf("/") + 1, adInfo.amImgNormal.lastIndexOf("."))+".img";
            	if (!StringUtil.isNullOrEmpty(imgFile)){
            		if((new File(adFolder + imgFile).exists())){
            			is = new FileInputStream(new File(adFolder + imgFile));
                        path=adFolder + imgFile;
            		}
            	}
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        // Clears whatever a recycled view showed before, so the view is left blank until a decode
        // or the loader supplies an image.
        mViewHolder.mImageView.setImageDrawable(null);
        mViewHolder.mProgressBar.setVisibility(View.GONE);
        // The stream only marks that the source exists. The image itself is decoded from path by
        // DrawableUtil, and the stream is then closed.
        if (is != null) {
            try {
            	Bitmap bitmap=null;
            	BitmapDrawable bitmapDrawable=null;
            	try{
            		if(path.startsWith("assets://"))
            			bitmap=DrawableUtil.getAdBitMap(path, 302400);
            		else bitmapDrawable=DrawableUtil.getAdDrawable(path, 302400);
            	}catch(OutOfMemoryError e){
            		e.printStackTrace();
            	}
            	if(bitmap!=null) mViewHolder.mImageView.setImageBitmap(bitmap);
            	if(bitmapDrawable!=null) mViewHolder.mImageView.setImageDrawable(bitmapDrawable);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
            try {
                is.close();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
        // The existence check reuses imgFile from whichever branch ran above. The progress bar
        // shows, and a task starts, only if none is already marked for this view.
        if (!StringUtil.isNullOrEmpty(adInfo.amImgNormal)){
        	if(!(new File(adFolder + imgFile).exists())){
	            mViewHolder.mProgressBar.setVisibility(View.VISIBLE);
	            if (!downloadingIDSets.containsKey(mViewHolder.mImageView)) {
	                downloadingIDSets.put(mViewHolder.mImageView, adInfo.amId + "");
	                new ImageLoader(mViewHolder.mImageView, mViewHolder.mProgressBar).execute(adInfo);
	            }
            }
        }


        return convertView;
    }

    class ViewHolder {
        ImageView mImageView;
        ProgressBar mProgressBar;
    }

    private class ImageLoader extends AsyncTask<Advertisement, Integer, BitmapDrawable> {
        private ImageView imageView;
        private ProgressBar progressBar;
        private Advertisement adInfo;

        public ImageLoader(ImageView imageView, ProgressBar progressBar) {
            this.imageView = imageView;
            this.progressBar = progressBar;
        }

        @Override
        protected BitmapDrawable doInBackground(Advertisement... params) {
            // Kept on the task, because onPostExecute needs the ad's id to test whether the view
            // still shows this ad.
            adInfo = params[0];
            BitmapDrawable mBitmapDrawable = null;
            try {
                if (!StringUtil.isNullOrEmpty(adInfo.amImgNormal)) {
                    Bitmap bitmap = DrawableUtil.getAdBitMap(adInfo.amImgNormal, 1000 * 360);
                    if (bitmap != null) {
                        mBitmapDrawable = new BitmapDrawable(bitmap);
                        File mAdFolder = new File(adFolder);
                        boolean isExists = true;
                        if (!mAdFolder.exists()) {
                            // If the folder can't be created, caching is skipped but the decoded
                            // drawable is still returned and shown.
                            isExists = mAdFolder.mkdirs();
                        }
                        if (isExists) {
                            String fileName = adInfo.amImgNormal.substring(adInfo.amImgNormal.lastIndexOf("/") + 1, adInfo.amImgNormal.lastIndexOf("."))+".img";
                            File mPicFile = new File(adFolder + fileName);
                            isExists = true;
                            if (!mPicFile.exists()) {
                                isExists = mPicFile.createNewFile();
                            }
                            if (isExists) {
                                FileOutputStream fos = new FileOutputStream(mPicFile);
                                boolean saved = false;
                                try {
                                    // When compress fails, the finally block deletes the file.
                                    // This matters because getView treats any existing cache file
                                    // as a valid image.
                                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                                        fos.flush();
                                        saved = true;
                                    }
                                } finally {
                                    fos.close();
                                    if (!saved) {
                                        mPicFile.delete();
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
            return mBitmapDrawable;
        }

        @Override
        protected void onPostExecute(BitmapDrawable mBitmapDrawable) {
            super.onPostExecute(mBitmapDrawable);
            // If the view was recycled for ad 5 while this task loaded ad 2, boundIDs holds "5"
            // and the result is discarded. The progress bar and the in-flight marker are cleared
            // either way.
            if (mBitmapDrawable != null && (adInfo.amId + "").equals(boundIDs.get(imageView))) {
                imageView.setImageDrawable(mBitmapDrawable);
                imageView.setTag(mBitmapDrawable);
            }
            progressBar.setVisibility(View.GONE);
            downloadingIDSets.remove(imageView);
        }
    }
}
