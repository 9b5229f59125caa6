/*
 * Binds MarketList products to grid cells showing seller, title, a struck-through market price,
 * the current price and two point values, with images fetched by AsynImageLoader. Cells are
 * recycled through a ViewHolders object kept in each view's tag. addItem appends to the same list
 * that getCount reads, but it does not call notifyDataSetChanged itself.
 */
package adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlenix.zzf.phone.R;

import entity.huyi.MarketList;

import http.AsynImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PhoneProductGridVAdapter extends BaseAdapter {
	public List<MarketList> data = new ArrayList<MarketList>();
	private Context context;

	private MarketList marketList;

	public PhoneProductGridVAdapter(Context context, List<MarketList> list) {
		this.context = context;
		// The caller's list is kept as is, so addItem also adds to it.
		this.data = list;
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

	public void addItem(MarketList item) {
		data.add(item);
	}

	public void addItem(List<MarketList> item) {
		data.addAll(item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolders viewHolder;
		// A new cell and holder are built only when no recycled view is passed; otherwise the
		// holder stored in the tag is reused.
		if (convertView == null) {
			viewHolder = new ViewHolders();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.page_base_market_item, null);
			viewHolder.sellerName = (TextView) convertView
					.findViewById(R.id.base_market_item_sellername);
			viewHolder.mImageView = (ImageView) convertView
					.findViewById(R.id.base_market_item_img);
			viewHolder.productName = (TextView) convertView
					.findViewById(R.id.base_market_item_title);
			viewHolder.marketPrice = (TextView) convertView
					.findViewById(R.id.base_market_price);
			viewHolder.handPrice = (TextView) convertView
					.findViewById(R.id.base_market_hand_price);
			viewHolder.vip_pint = (TextView) convertView
					.findViewById(R.id.base_market_vip_piont);
			viewHolder.account_point = (TextView) convertView
					.findViewById(R.id.base_market_account_point);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolders) convertView.getTag();
		}
		marketList = null;
		marketList = data.get(position);

		viewHolder.productName.setText(marketList.iName);
		viewHolder.marketPrice.setText("￥" + marketList.iMarketPrice + " ");
		// setFlags replaces all paint flags with strike-through plus anti-aliasing, so the market
		// price is drawn crossed out.
		viewHolder.marketPrice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG
						| Paint.ANTI_ALIAS_FLAG);
		viewHolder.handPrice.setText("" + marketList.iPrice);
		viewHolder.vip_pint.setText("" + marketList.iQuantity);
		viewHolder.account_point.setText(marketList.iQuantity + " ");
		viewHolder.vip_pint.setText(""+marketList.iCoreVipGiveIntegral);
		viewHolder.account_point.setText(marketList.iGiveIntegral + " ");
		
		// A null or empty seller name clears the text, so a recycled cell does not keep the
		// previous seller.
		if(marketList.iSellerName!=null&&marketList.iSellerName!=""&&!marketList.iSellerName.equals("")){
			viewHolder.sellerName.setText(marketList.iSellerName);
		} else {
			viewHolder.sellerName.setText("");
		}

		ImageView imageView = viewHolder.mImageView;

		// A picture value that is not a valid URL shows the loading drawable without any request.
		if (URLUtil.isValidUrl(marketList.iPicture)) {
			String oldPath = "";
			if (viewHolder.mImageView.getTag() != null) {
				oldPath = viewHolder.mImageView.getTag().toString();
			}
			// Loading is skipped when the view's tag already equals this URL; this method never
			// sets that tag itself.
			if (oldPath == "" || oldPath.length() <= 0
					|| !oldPath.equals(marketList.iPicture)) {
				AsynImageLoader asynImageLoader=new AsynImageLoader();
				asynImageLoader.showImageAsyn(imageView,marketList.iPicture,
						R.drawable.loading); // 开始实现异步线程
			}
		} else {
			imageView
					.setImageResource(R.drawable.loading);
		}

		return convertView;
	}

	/**
	 * Caches one cell's child views, so findViewById runs only once per inflated cell.
	 */
	class ViewHolders {
		ImageView mImageView;
		TextView productName;
		TextView marketPrice;
		TextView handPrice;
		TextView vip_pint;
		TextView account_point;
		TextView sellerName;
	}

}
