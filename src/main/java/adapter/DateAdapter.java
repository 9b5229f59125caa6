/*
 * Builds one grid row per SellerAndProducts entry, showing the seller's name and up to two of its
 * products, each with a title and an image loaded asynchronously. getView inflates a fresh layout
 * and refills the adapter's shared view fields and lists, which setViewVisableAndData then reads
 * by index, so they must run in that order on one thread. Tapping a product image pushes a detail
 * fragment onto the hosting activity, and tapping "more" pushes the seller's product list; context
 * must therefore be a MallReciprocityActivity.
 */
package adapter;

import activity.MallReciprocityActivity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlenix.zzf.phone.R;

import entity.huyi.MarketList;
import entity.huyi.SellerAndProducts;

import java.util.ArrayList;
import java.util.List;

import util.AsyncImageLoader;

import view.fragments.CompanyProductListFragment;
import view.fragments.ProuductGridItemDetailFragment;

public class DateAdapter extends BaseAdapter {
		private int holdPosition;
        private boolean isChanged = false;
        private boolean ShowItem = false;
        private TextView mCompany;           //公司名字
        private TextView mMore;              //更多
        private LinearLayout ll_number;
        private ImageView mItemImage;
        private TextView txtAge;
        private TextView number;
        
        private TextView mTitle1;    //产品名字
        private TextView mTitle2;    //产品名字
        private TextView mTitle3;    //产品名字
        
        private LinearLayout mLinearLayout1;
        private LinearLayout mLinearLayout2;
        private ImageView mImage1;
        private ImageView mImage2;
        private ImageView mImage3;
        /**
         * Parallel lists indexed by product slot, so entry i of each belongs to the same product;
         * they are cleared and refilled on every getView call.
         */
        private List<LinearLayout> mLists = new ArrayList<LinearLayout>();
        private List<ImageView> mImageViews = new ArrayList<ImageView>();
        private List<TextView> mTextViews = new ArrayList<TextView>();
        
        //要传递产品信息的源
        SellerAndProducts sellerAndProducts = null;
        /**
         * Product list of the seller currently being bound; overwritten on each getView call.
         */
        List<MarketList> list = null;
		private List<SellerAndProducts> lstDate;
		private Context context;
   
    /**
     * Keeps the given list as is; getCount and getItem read it directly.
     */
    public DateAdapter(Context mContext, List<SellerAndProducts> list) {
    	this.context = mContext;
    	 this.lstDate = list;
	}

	public int getCount() {
        return lstDate.size();
    }

    public Object getItem(int position) {
        return lstDate.get(position);
    }

    /**
     * Uses the position itself as the id.
     */
    public long getItemId(int id) {
        return id;
    }
    
    public View getView(final int position,View convertView,ViewGroup parent) {
    	sellerAndProducts = lstDate.get(position);
    	// A final copy is needed because the shared sellerAndProducts field changes when the next
    	// row is bound, while the click listener must keep this row's seller.
    	final SellerAndProducts rowSeller = sellerAndProducts;
    	mLists.clear();
    	mImageViews.clear();
    	mTextViews.clear();
	    // convertView is ignored and a new layout is inflated each time, so the view fields always
	    // point at this row's widgets.
	    View view = LayoutInflater.from(context).inflate(R.layout.gridview_item,null);
	    mCompany = (TextView) view.findViewById(R.id.page_free_trade_area_company);
	    mMore = (TextView) view.findViewById(R.id.page_free_trade_area_more);
	    
	    
	    mImage1 = (ImageView) view.findViewById(R.id.page_free_trade_area_img1);
	    mTitle1 = (TextView) view.findViewById(R.id.page_free_trade_area_title1);
	    
	    mImage2 = (ImageView) view.findViewById(R.id.page_free_trade_area_img2);
	    mTitle2 = (TextView) view.findViewById(R.id.page_free_trade_area_title2);
	    
	    mLinearLayout1 =(LinearLayout) view.findViewById(R.id.linearlayout1);
	    mLinearLayout2 =(LinearLayout) view.findViewById(R.id.linearlayout2);
	  
	    
	    mLists.add(mLinearLayout1);
	    mLists.add(mLinearLayout2);
	    
	    
	    mImageViews.add(mImage1);
	    mImageViews.add(mImage2);
	    
	    
	    mTextViews.add(mTitle1);
	    mTextViews.add(mTitle2);
	    
	    mCompany.setText(sellerAndProducts.bOrgName);
	    list = sellerAndProducts.productList;
	    // Only as many slots as mLists holds are filled. For example, a seller with five products
	    // shows two, and with one product only slot 0 is filled and made visible.
	    int length = list.size();
	    System.out.println("the data source length is "+length);
	    //循环添加数据
	    for (int i = 0; i < length && i < mLists.size(); i++) {
			setViewVisableAndData(i, list.get(i));
		}
	    
	    //更多监听
	    mMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((MallReciprocityActivity)context).pushFragment(new CompanyProductListFragment(rowSeller.sellerId));
			}
		});
        return view;
    }
    
    /***
     * 设置View显示和添加数据
     * @param i 索引从0 开始
     */
    public void setViewVisableAndData(final int i,MarketList marketList){
    	// Needs i below mLists.size() and the lists freshly filled by getView for the current row.
    	mLists.get(i).setVisibility(View.VISIBLE);
    	mTextViews.get(i).setText(marketList.iName);
    	
    	Log.e("marketContent",""+marketList.iName+marketList.iId);
    	// The product is stored as the image's tag, so the click handler reads it from the clicked
    	// view rather than from the shared fields.
    	mImageViews.get(i).setTag(marketList);
    	
    	final ImageView targetImage = mImageViews.get(i);
    	// The drawable returned right away is set first, and when the callback fires it sets the
    	// loaded image on targetImage, a final local the callback can capture.
    	mImageViews.get(i)
		.setImageDrawable(new AsyncImageLoader()
		.loadDrawable(marketList.iPicture,new AsyncImageLoader.ImageCallback() {

			@Override
			public void imageLoaded(Drawable imageDrawable) {
				targetImage.setImageDrawable(
						imageDrawable);
			}
		}));
    	
    	mImageViews.get(i).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MarketList mark = (MarketList) v.getTag();
				((MallReciprocityActivity)context).pushFragment(new ProuductGridItemDetailFragment(mark.iId));
			}
		});
    }
    
}
