/*
 * Binds a list of MarketDetail products to rows showing a picture, name, struck-through market
 * price, price and two point figures. getView inflates a row once, keeps its views in a
 * ViewHolders tag, and then refills them for each position. Pictures load through the shared
 * ImageLoader with the options built in the constructor. data is the same list object the caller
 * passed in.
 */
package adapter;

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

import entity.huyi.MarketDetail;

import java.util.ArrayList;
import java.util.List;

public class ProductInfoProductListAdapter extends BaseAdapter {

	private Context context;
	public List<MarketDetail> data = new ArrayList<MarketDetail>();
	private DisplayImageOptions options;
	/**
	 * Holds the item bound by the most recent getView call and is overwritten on every call.
	 */
	private MarketDetail marketList;

	public ProductInfoProductListAdapter(Context context,
			List<MarketDetail> data) {
		this.context = context;
		this.data = data;

		// Shows the loading drawable while a picture downloads, and the no-picture icon on failure
		// or an empty URI; caches in memory and on disk; RGB_565 uses two bytes per pixel and has
		// no alpha.
		options = new DisplayImageOptions.Builder().showImageOnLoading(
				R.drawable.loading)
				.showImageOnFail(
						R.drawable.icon_no_pic)
				.showImageForEmptyUri(
						R.drawable.icon_no_pic)
				.cacheInMemory(true).cacheOnDisk(true)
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

	public void addItem(final MarketDetail item) {
		// Appends to the shared list without calling notifyDataSetChanged.
		data.add(item);
	}

	public void addItem(List<MarketDetail> itemList) {
		// Replaces the backing list rather than appending, so later getCount and getView read only
		// the new list.
		this.data = itemList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolders holder;
		if (convertView == null) {
			holder = new ViewHolders();
			convertView = LayoutInflater.from(context).inflate(
					com.renlenix.zzf.phone.R.layout.page_product_info_product_list_item, null);
			holder.mImageView = (ImageView) convertView
					.findViewById(com.renlenix.zzf.phone.R.id.base_market_item_img);
			holder.productName = (TextView) convertView
					.findViewById(com.renlenix.zzf.phone.R.id.base_market_item_title);
			holder.marketPrice = (TextView) convertView
					.findViewById(com.renlenix.zzf.phone.R.id.base_market_price);
			holder.handPrice = (TextView) convertView
					.findViewById(com.renlenix.zzf.phone.R.id.base_market_hand_price);
			holder.vip_pint = (TextView) convertView
					.findViewById(com.renlenix.zzf.phone.R.id.base_market_vip_piont);
			holder.account_point = (TextView) convertView
					.findViewById(com.renlenix.zzf.phone.R.id.base_market_account_point);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolders) convertView.getTag();
		}

		marketList = null;
		marketList = data.get(position);  
		holder.productName.setText(marketList.iName);
		// With iMarketPrice 99 the text reads "￥99 ".
		holder.marketPrice.setText("￥" + marketList.iMarketPrice + " ");
		// setFlags replaces every paint flag with strike-through plus anti-aliasing, and it is set
		// on each bind.
		holder.marketPrice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		holder.handPrice.setText("" + marketList.iPrice);
		holder.vip_pint.setText("" + marketList.iQuantity);
		holder.account_point.setText(marketList.iQuantity + " ");
		holder.vip_pint.setText("" + marketList.iCoreVipGiveIntegral);
		holder.account_point.setText(marketList.iGiveIntegral + " ");

		ImageView imum = holder.mImageView;
		// Resets the recycled row's picture first so an earlier row's image is not left showing.
		imum.setImageResource(R.drawable.loading);

		if (URLUtil.isValidUrl(marketList.iPicture)) {
			String iconPath = "";
			// If the image view's tag is non-empty and equals the new URL, no load starts and the
			// loading drawable stays; an empty or missing tag, or a different URL, calls
			// displayImage.
			if (holder.mImageView.getTag() != null) {
				iconPath = holder.mImageView.getTag().toString();
			}

			if (iconPath.length() <= 0) {
				ImageLoader.getInstance().displayImage(marketList.iPicture,
						imum, options);
			} else if (iconPath.length() > 0
					&& !iconPath.equals(marketList.iPicture)) {
				ImageLoader.getInstance().displayImage(marketList.iPicture,
						imum, options);
			}

		}	
		else { 
			imum.setImageResource(R.drawable.icon_no_pic);//图片地址无效时显示默认图片
		}

		return convertView;
	}

	class ViewHolders {
		ImageView mImageView;
		TextView productName;
		TextView marketPrice;
		TextView handPrice;
		TextView vip_pint;
		TextView account_point;

	}

}
