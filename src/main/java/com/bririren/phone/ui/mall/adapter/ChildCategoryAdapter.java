/*
 * Backs a list of sub-categories. Each row shows a MarketItemCategroy's itemCategoryName and its
 * icIcon image, loaded through the shared ImageLoader with options built once in the constructor.
 * Row views are inflated once and reused through a ViewHolder kept in the view's tag. getCount,
 * getItem and getView all read whichever list was last passed to the constructor or to setData.
 */
package com.bririren.phone.ui.mall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlenix.zzf.phone.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import entity.huyi.MarketItemCategroy;

import java.util.ArrayList;
import java.util.List;

public class ChildCategoryAdapter extends BaseAdapter {

	/**
	 * The empty list is replaced by the constructor argument, so a null argument leaves this field
	 * null and getCount would then throw NullPointerException.
	 */
	private List<MarketItemCategroy> marketItemCategoryList = new ArrayList<>();
	private Context context;
	private ViewHolder viewHolder;
	private DisplayImageOptions options;

	public ChildCategoryAdapter(Context context, List<MarketItemCategroy> marketItemCategoryList) {
		this.context = context;
		this.marketItemCategoryList =marketItemCategoryList;
		
		// The placeholder icon is shown while loading, on failure and for an empty URI; RGB_565
		// decodes without alpha and uses half the memory of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_no_pic).showImageOnFail(R.drawable.icon_no_pic)
				.showImageForEmptyUri(R.drawable.icon_no_pic).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return marketItemCategoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return marketItemCategoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it is not tied to an item and changes whenever the
		// list changes.
		return position;
	}
	
	public void setData(List<MarketItemCategroy> itemList){
		this.marketItemCategoryList =itemList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MarketItemCategroy marketItemCategroy = marketItemCategoryList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(com.renlenix.zzf.phone.R.layout.item_mall_child_category_list, null);
			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) convertView.findViewById(com.renlenix.zzf.phone.R.id.text);
			viewHolder.market_category_img = (ImageView) convertView.findViewById(com.renlenix.zzf.phone.R.id.market_category_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.textView.setText(marketItemCategroy.itemCategoryName);
		ImageLoader.getInstance().displayImage(marketItemCategroy.icIcon,viewHolder.market_category_img,options);
		return convertView;
	}

	class ViewHolder {
		TextView textView;
		ImageView market_category_img;
	}

}
