/*
 * Backs a list of top-level mall categories. Each row shows a category's marketName and its saIcon
 * image, loaded through the shared ImageLoader with placeholder and caching options built once in
 * the constructor. Rows are inflated once and then reused through a ViewHolder kept in the view's
 * tag. One highlighted position, set through setViewBackGround, gets its own background color and
 * every other row gets another. getView reads that position on each bind, so a change shows only
 * when rows are drawn again.
 */
package com.bririren.phone.ui.mall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlenix.zzf.phone.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import entity.huyi.MarketCategroy;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {

	private List<MarketCategroy> marketCategoryList;
	private Context context;
	private ViewHolder viewHolder;
	private DisplayImageOptions options;
	/**
	 * -1 matches no position, since list positions start at 0, so no row is highlighted until
	 * setViewBackGround is called.
	 */
	private int mIndex = -1;

	public CategoryAdapter(Context context, List<MarketCategroy> marketCategoryList) {
		this.context = context;
		this.marketCategoryList = marketCategoryList;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_no_pic).showImageOnFail(R.drawable.icon_no_pic)
				.showImageForEmptyUri(R.drawable.icon_no_pic).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	public void setViewBackGround(int position){
		this.mIndex = position;
	}

	@Override
	public int getCount() {
		return marketCategoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return marketCategoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Only the list reference is swapped and no observer is notified here; the old list is no
	 * longer read.
	 */
	public void setData(List<MarketCategroy> itemList){
		this.marketCategoryList =itemList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MarketCategroy marketCategroy = marketCategoryList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(com.renlenix.zzf.phone.R.layout.item_mall_category_list, null);
			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) convertView.findViewById(com.renlenix.zzf.phone.R.id.text);
			viewHolder.market_category_img = (ImageView) convertView.findViewById(com.renlenix.zzf.phone.R.id.market_category_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every bound row gets a background either way, so a recycled view that was highlighted
		// does not carry the highlight color to another position.
		if(position == mIndex){
			convertView.setBackgroundColor(Color.parseColor("#CC6633"));  
		}else{
		 	convertView.setBackgroundColor(Color.parseColor("#D8505C")); 
		}
		viewHolder.textView.setText(marketCategroy.marketName);
		ImageLoader.getInstance().displayImage(marketCategroy.saIcon,viewHolder.market_category_img,options);
		return convertView;
	}

	class ViewHolder {
		TextView textView;
		ImageView market_category_img;
	}

}
