/*
 * Backs the mall product list. Each row shows a MarketList item's name, struck-through market
 * price, selling price, two integral values, an optional seller name, a picture and an add-to-cart
 * button. Row views are inflated once and reused through a ViewHolders kept in the tag, so getView
 * must reset every field and listener on each bind. Taps on the button go to the
 * AddIntoCartCallBack given to the constructor, with the item's id and a count of one.
 */
package com.bririren.phone.ui.mall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlenix.zzf.phone.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import entity.huyi.MarketList;

import java.util.ArrayList;
import java.util.List;

import util.StringUtil;

public class ProductListAdapter extends BaseAdapter {

	/**
	 * Read by getCount, getItem and getView. The constructor and setData replace it wholesale, and
	 * it is public, so callers can also reach it directly.
	 */
	public List<MarketList> data = new ArrayList<MarketList>();

	private Context context;
	private DisplayImageOptions options;
	private MarketList marketList;
	private AddIntoCartCallBack addIntoCartCallBack;

	public ProductListAdapter(Context context, List<MarketList> orderList,AddIntoCartCallBack addIntoCartCallBack) {
		this.context = context;
		this.data = orderList;
		this.addIntoCartCallBack = addIntoCartCallBack;
		// Unlike the category adapters, a separate product image is shown while loading; the
		// no-picture icon covers failures and empty URIs.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.product_demo).showImageOnFail(R.drawable.icon_no_pic)
				.showImageForEmptyUri(R.drawable.icon_no_pic).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setData(List<MarketList> itemList) {
		this.data = itemList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolders viewHolder;
		if (convertView == null) {

			viewHolder = new ViewHolders();
			convertView = LayoutInflater.from(context).inflate(com.renlenix.zzf.phone.R.layout.item_mall_product_list, null);
			viewHolder.sellerName = (TextView) convertView.findViewById(com.renlenix.zzf.phone.R.id.base_market_item_sellername);
			viewHolder.mImageView = (ImageView) convertView.findViewById(com.renlenix.zzf.phone.R.id.base_market_item_img);
			viewHolder.productName = (TextView) convertView.findViewById(com.renlenix.zzf.phone.R.id.base_market_item_title);
			viewHolder.marketPrice = (TextView) convertView.findViewById(com.renlenix.zzf.phone.R.id.base_market_price);
			viewHolder.handPrice = (TextView) convertView.findViewById(com.renlenix.zzf.phone.R.id.base_market_hand_price);
			viewHolder.vip_pint = (TextView) convertView.findViewById(com.renlenix.zzf.phone.R.id.base_market_vip_piont);
			viewHolder.account_point = (TextView) convertView.findViewById(com.renlenix.zzf.phone.R.id.base_market_account_point);
			viewHolder.addShoppingcart = (ImageView) convertView.findViewById(com.renlenix.zzf.phone.R.id.add_into_cart);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolders) convertView.getTag();
		}
		 marketList = null;
		 
		marketList = data.get(position);
		viewHolder.productName.setText(marketList.iName); 
		viewHolder.marketPrice.setText("￥"+marketList.iMarketPrice+" ");
		// setFlags replaces all paint flags with strike-through plus anti-aliasing; applying it on
		// every bind keeps the market price struck through on recycled rows.
		viewHolder.marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		viewHolder.handPrice.setText(""+marketList.iPrice);
		viewHolder.vip_pint.setText(""+marketList.iQuantity);
		viewHolder.account_point.setText(marketList.iQuantity+" ");
		viewHolder.vip_pint.setText(""+marketList.iCoreVipGiveIntegral);
		viewHolder.account_point.setText(marketList.iGiveIntegral+" ");
		
		
		// A null or empty seller name collapses the label with GONE, so it takes no space in the
		// row.
		if (!StringUtil.isNullOrEmpty(marketList.iSellerName)) {
			viewHolder.sellerName.setText(marketList.iSellerName);
			viewHolder.sellerName.setVisibility(View.VISIBLE);
		} else {
			viewHolder.sellerName.setVisibility(View.GONE);
		}
		ImageView imageView = viewHolder.mImageView;
		// Strings that URLUtil rejects never reach the loader and get the no-picture icon
		// directly.
		if (!URLUtil.isValidUrl(marketList.iPicture)) {
		     imageView.setImageResource(R.drawable.icon_no_pic);   
		} else {
			String oldTag = "";
		    if (viewHolder.mImageView.getTag() != null) {
		    	oldTag = viewHolder.mImageView.getTag().toString();
		    }
		    // The loader is skipped only when the image view's tag is a non-empty string equal to
		    // the picture URL; otherwise the image is requested again.
		    if (oldTag == "" || oldTag.length() <= 0 || !oldTag.equals(marketList.iPicture)) {
		    	ImageLoader.getInstance().displayImage(marketList.iPicture,imageView,options);
		    }
	    }
		// Captured as a final string so the listener created below reports this row's item even
		// after the holder is reused for another position.
		final String iId = new StringBuilder(String.valueOf(marketList.iId)).toString();
		viewHolder.addShoppingcart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count passed is always "1", whatever the item.
				addIntoCartCallBack.add(iId, "1");
			}
		});

		return convertView;
	}

	class ViewHolders {
		TextView sellerName;
		TextView productName;
		TextView marketPrice;
		TextView handPrice;
		ImageView mImageView;
		TextView vip_pint;
		TextView account_point;
		ImageView addShoppingcart;
	}
	
	/**
	 * Implemented by the owner of the list to act on add-to-cart taps; both the id and the count
	 * arrive as strings.
	 */
	public interface AddIntoCartCallBack {
		public void add(String goodsId, String goodsCount);
	}
}
