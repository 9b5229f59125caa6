/*
 * Fills a product list. Each row shows the name, the market price struck through, the selling
 * price and two integral counts, and loads the picture with Universal Image Loader using
 * placeholder and fallback drawables and memory and disk caching. The rows read the public data
 * list directly, and the constructor, setData and addItem change which items appear.
 */
package com.bririren.phone.ui.main.view;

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

public class HotGoodAdapter extends BaseAdapter {

    private Context context;

    // 用来存储数据
    public List<MarketList> data = new ArrayList<MarketList>();

    /**
     * Reassigned on every getView call to the item being bound; it carries no state between rows.
     */
    private MarketList marketList;
    private DisplayImageOptions options;

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Appends to whichever list is current, which is the caller's own list object after the
     * constructor or setData.
     */
    public void addItem(MarketList itemList) {
        data.add(itemList);
    }

    public void setData(List<MarketList> itemList) {
        this.data = itemList;
    }


    public HotGoodAdapter(Context context, List<MarketList> data) {
        this.context = context;
        this.data = data;
        // Shows product_demo while loading and icon_no_pic on failure or an empty URI. RGB_565
        // uses 2 bytes per pixel instead of ARGB_8888's 4, at the cost of alpha.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.product_demo) // resource
                // or
                // drawable
                .showImageOnFail(R.drawable.icon_no_pic) // resource or drawable
                .showImageForEmptyUri(R.drawable.icon_no_pic) // resource
                // or
                // drawable
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolders holders = null;

        if (convertView == null) {
            holders = new ViewHolders();
            convertView = LayoutInflater.from(context).inflate(com.renlenix.zzf.phone.R.layout.item_hot_good_list, null);
            holders.mImageView = (ImageView) convertView.findViewById(com.renlenix.zzf.phone.R.id.hot_good_pic);
            holders.productName = (TextView) convertView.findViewById(com.renlenix.zzf.phone.R.id.hot_good_title);
            holders.marketPrice = (TextView) convertView.findViewById(com.renlenix.zzf.phone.R.id.market_price);
            holders.handPrice = (TextView) convertView.findViewById(com.renlenix.zzf.phone.R.id.sell_price);

            holders.vip_pint = (TextView) convertView.findViewById(com.renlenix.zzf.phone.R.id.vip_piont);
            holders.account_point = (TextView) convertView.findViewById(com.renlenix.zzf.phone.R.id.account_point);
            convertView.setTag(holders);
        } else {
            holders = (ViewHolders) convertView.getTag();
        }
        marketList = null;
        marketList = data.get(position);
        holders.productName.setText(marketList.iName);
        holders.marketPrice.setText("￥" + marketList.iMarketPrice);
        // setFlags replaces all paint flags, so only strike-through and anti-aliasing remain set.
        holders.marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        holders.handPrice.setText("￥" + marketList.iPrice);
        // The integral values are turned into strings so that TextView.setText(CharSequence) is
        // used, not setText(int), which would treat the value as a resource id.
        holders.vip_pint.setText(marketList.iCoreVipGiveIntegral + "");
        holders.account_point.setText(marketList.iGiveIntegral + " ");

        ImageView mImageView = holders.mImageView;
        // URLUtil.isValidUrl fails for null or malformed strings; those rows get icon_no_pic
        // directly instead of a load request.
        if (URLUtil.isValidUrl(marketList.iPicture)) {
            String currentIamgeUrl = "";
            // The load is skipped only when the view's tag string equals the new URL. A view with
            // no tag always loads.
            if (holders.mImageView.getTag() != null) {
                currentIamgeUrl = holders.mImageView.getTag().toString();
            }

            if (currentIamgeUrl == "" || currentIamgeUrl.length() <= 0 || !currentIamgeUrl.equals(marketList.iPicture)) {
            	ImageLoader.getInstance().displayImage(marketList.iPicture, mImageView, options);
            }
        } else {
            mImageView.setImageResource(R.drawable.icon_no_pic);
        }

        return convertView;
    }

    /**
     * One holder per inflated row, stored as the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolders {
        ImageView mImageView;// 商品图
        TextView productName; // 商品名称
        TextView marketPrice;// 市场价
        TextView handPrice; // 销售价

        TextView vip_pint; // 顾客积分
        TextView account_point; // 商家积分
    }
}
