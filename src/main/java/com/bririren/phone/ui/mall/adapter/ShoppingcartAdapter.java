/*
 * Backs the shopping cart list. Each row shows an item's name, quantity, line total and picture,
 * plus a checkbox whose state lives in ShoppingCartFragment's static selectItems collection of
 * cart ids. getView also stores each row's checkbox in ShoppingCartFragment.checkBoxes at its
 * position, so that array must have at least getCount() slots. Items whose sale status is "0" show
 * an off-sale label and hide the checkbox, so they cannot be ticked from the row.
 */
package com.bririren.phone.ui.mall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlenix.zzf.phone.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bririren.phone.entity.ShoppingcartItem;
import com.bririren.phone.ui.mall.ShoppingCartFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import util.StringUtil;

public class ShoppingcartAdapter extends BaseAdapter {

	/**
	 * Held by reference: the constructor and setData replace it, and getView reads the current
	 * list on each bind.
	 */
	public List<ShoppingcartItem> data = new ArrayList<ShoppingcartItem>();

	private Context context;
	private DisplayImageOptions options;
	private ShoppingcartItem shoppingcartItem;

	public ShoppingcartAdapter(Context context, List<ShoppingcartItem> orderList) {
		this.context = context;
		this.data = orderList;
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

	public void setData(List<ShoppingcartItem> itemList) {
		this.data = itemList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolders viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolders();
			convertView = LayoutInflater.from(context).inflate(com.renlenix.zzf.phone.R.layout.item_shopping_cart, null);
			viewHolder.check_box = (CheckBox) convertView.findViewById(com.renlenix.zzf.phone.R.id.check_box);
			viewHolder.product_img = (ImageView) convertView.findViewById(com.renlenix.zzf.phone.R.id.product_img);
			viewHolder.product_name = (TextView) convertView.findViewById(com.renlenix.zzf.phone.R.id.product_name);
			viewHolder.product_num = (TextView) convertView.findViewById(com.renlenix.zzf.phone.R.id.product_num);
			viewHolder.product_price = (TextView) convertView.findViewById(com.renlenix.zzf.phone.R.id.product_price);
			viewHolder.product_status = (TextView) convertView.findViewById(com.renlenix.zzf.phone.R.id.product_status);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolders) convertView.getTag();
		}

		shoppingcartItem = data.get(position);
		viewHolder.product_name.setText(shoppingcartItem.getiName());
		viewHolder.product_num.setText("数量：x" + shoppingcartItem.getGoods_num());
		// The line total is the unit price times the quantity, multiplied as BigDecimal and
		// printed by toPlainString without exponent notation. For example, a price of 12.5 and
		// goods_num "3" give 37.5. goods_num must parse as an int, or Integer.parseInt throws
		// NumberFormatException.
		viewHolder.product_price.setText("价格：￥"+new BigDecimal(shoppingcartItem.getIprice()).multiply(BigDecimal.valueOf(Integer.parseInt(shoppingcartItem.getGoods_num()))).toPlainString());
		
		// A null or empty status, or any value other than "0", leaves the label hidden and the
		// checkbox shown, which also resets a recycled row that was off sale.
		if (!StringUtil.isNullOrEmpty(shoppingcartItem.getiSaleStatus())) {
			if (shoppingcartItem.getiSaleStatus().equals("0")) {
				viewHolder.product_status.setText("已下架");
				viewHolder.product_status.setVisibility(View.VISIBLE);
				// INVISIBLE keeps the checkbox's space, so the row layout does not shift.
				viewHolder.check_box.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.product_status.setVisibility(View.GONE);
				viewHolder.check_box.setVisibility(View.VISIBLE);
			}
		} else {
			viewHolder.product_status.setVisibility(View.GONE);
			viewHolder.check_box.setVisibility(View.VISIBLE);
		}

		final ShoppingcartItem item = shoppingcartItem;
		ShoppingCartFragment.checkBoxes[position] = viewHolder.check_box;
		// The old listener is removed first. It may belong to another item from a recycled row,
		// and setChecked would otherwise fire it and add or remove the wrong cart id.
		viewHolder.check_box.setOnCheckedChangeListener(null);
		// The checked state comes from selectItems, not from the view, so ticks survive scrolling
		// and view reuse.
		viewHolder.check_box.setChecked(ShoppingCartFragment.selectItems.contains(item.getCart_id()));
		viewHolder.check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					// 记录选中的购物车id
					ShoppingCartFragment.selectItems.add(item.getCart_id());
				else {
					// 从内存中移除该id的数据
					ShoppingCartFragment.selectItems.remove(item.getCart_id());
				}

			}
		});
		
		ImageView imageView = viewHolder.product_img;
		
		// Invalid URLs get the no-picture icon without calling the loader. The loader is also
		// skipped when the image's tag is a non-empty string equal to the URL.
		if (!URLUtil.isValidUrl(shoppingcartItem.getiUrl())) {
		     imageView.setImageResource(R.drawable.icon_no_pic);   
		} else {
			String oldTag = "";
		    if (viewHolder.product_img.getTag() != null) {
		    	oldTag = viewHolder.product_img.getTag().toString();
		    }
		    if (oldTag == "" || oldTag.length() <= 0 || !oldTag.equals(shoppingcartItem.getiUrl())) {
		    	ImageLoader.getInstance().displayImage(shoppingcartItem.getiUrl(),imageView,options);
		    }
	    }

		return convertView;
	}

	class ViewHolders {
		CheckBox check_box;
		TextView product_name;
		TextView product_num;
		TextView product_price;
		ImageView product_img;
		TextView product_status;
	}
}
