/*
 * Builds the home screen: a rotating banner gallery with indicator dots, a two-page service
 * gallery, one cached advertisement image and a hot-goods list, all inside a pull-to-refresh
 * scroll view. onCreateView binds the views, then initValues fills them. Stored banner ads, or two
 * bundled defaults, are shown at once and replaced by a city-and-district request when a location
 * is known. The single ad is shown from a file on external storage while a background check
 * downloads a newer one, and hot goods arrive through a tagged Volley request added to mQueue.
 * Pull-to-refresh and a city picker result re-run these requests, and scroll position is broadcast
 * to toggle a scroll-to-top button.
 */
package com.bririren.phone.ui.main;

import activity.LocationApplication;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.bririren.phone.base.BaseFragment;
import com.bririren.phone.entity.SingleAdInfo;
import com.bririren.phone.logic.parser.AdvertisementParseHandler;
import com.bririren.phone.logic.parser.HotgoodParseHandler;
import com.bririren.phone.logic.parser.SingleAdParserHandler;
import com.bririren.phone.ui.main.view.BmServiceGallery;
import com.bririren.phone.ui.main.view.GalleryAdapter;
import com.bririren.phone.ui.main.view.HotGoodAdapter;
import com.bririren.phone.ui.main.view.ImageGallery;
import com.bririren.phone.ui.main.view.ServiceAdapter;
import com.bririren.phone.ui.mall.CategoryProductListActivity;
import com.bririren.phone.ui.mall.SingleProductDetailActivity;
import com.bririren.phone.ui.provincewheel.CitiesActivity;
import com.renlenix.zzf.phone.R;

import db.AdvertisementDBHelper;
import db.SingleAdDbHelper;

import entity.Advertisement;
import entity.huyi.MarketList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import js.JAVATOJS;

import org.json.JSONObject;

import util.AppUtil;
import util.DrawableUtil;
import util.HttpUtil;
import util.StringUtil;
import util.Utility;

import view.PullDownElasticImp;
import view.PullDownScrollView;

public class HomeFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener,PullDownScrollView.RefreshListener {
	
	/**
	 * The hosting activity, captured in onCreateView; used for preferences, views, broadcasts,
	 * receiver registration and intents.
	 */
	private Context context;
	
	private ImageView search_shop_img;
	private EditText search_good_txt;
	private TextView locate_setting;
	private RelativeLayout search_shop_layout;
	
	private ImageGallery adGallery;
	private LinearLayout dotLay;  //原点布局
	private LinearLayout dot_lay_bmfw;  //原点布局
	/**
	 * Rebuilt by loadAdverts with one view per advertisement; setCurDot walks it up to advCount,
	 * so both must come from the same list.
	 */
	private ImageView[] dots; 	  //原点数组
	private ImageView[] bmfw_dots; 	  //bangmai服务原点数组
	/**
	 * Shared by both dot rows: loadAdverts and initBmServicePanel each reset it to 0 only to mark
	 * their first dot as current.
	 */
	private int currentIndex; 	  //当前选中的位置
	/**
	 * Used as the modulus that folds gallery positions into dot indexes; with 3 ads, gallery
	 * position 7 selects dot 1.
	 */
	private int advCount; 		  //总的轮播图数目
	/**
	 * Replaced as a whole by addDefaultAdv and by the banner response, so loadAdverts must run
	 * afterwards to hand the new list to the adapter.
	 */
	private List<Advertisement> advertisements = new ArrayList<Advertisement>(); 
	private GalleryAdapter mAdapter;
	
	private BmServiceGallery pager_view_bmfw;   //本地服务布局
	private ServiceAdapter serviceAdapter;
	
	private PullDownScrollView mPullDownScrollView;
	private ScrollView scroll_view;
	
	private RelativeLayout banner_layout;  //广告banner布局
	
	private HotGoodAdapter hotGoodAdapter;
	private ListView hotgood_listview;   //热门商品listview
	private RelativeLayout single_ad_loading_layout;//单个广告loading布局
	private RelativeLayout hotgood_loading_layout;//热门商品loading布局
	
	private SharedPreferences sp;//保存用户信息文件
	
	private ImageView single_ad_img ; //单个广告图片
	private List<MarketList> hotgoodList;

	
	private final String TAG = "HomeFragment";
	private final String REQUEST_BANNER_TAG = "REQUEST_BANNER_AD";
	private final String REQUEST_HOT_TAG = "REQUEST_HOT_GOOD";
	private final String SCROLL_TO_TOP_ACTION = "SCROLL_TO_TOP_ACTION";
	/**
	 * Directory for the single ad image, stored as the ad name plus ".img"; it ends with a slash
	 * so names are appended directly.
	 */
	private final String SINGLE_AD_IMG_PATH = Environment.getExternalStorageDirectory()+"/com.bririren.zhangzhongfu/singleAd/";
	/**
	 * Fixes both the number of service dots and the page count given to ServiceAdapter, and is the
	 * modulus for service gallery positions.
	 */
	private static final int BMFW_PAGE_NUM = 2;    //帮买服务列表的页数
	/**
	 * Registered in registerListeners and unregistered in onDestroyView; on the scroll-to-top
	 * action it resets the scroll and asks for the top button to be hidden.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();
	        if (action.equals(SCROLL_TO_TOP_ACTION)) {
	            scroll_view.scrollTo(0, 0);
	            sendBroadcastControlSrollImg(false);
	        }
	    }
	};

	/**
	 * Order matters: initViews must bind every view before initValues touches them, and listeners
	 * are attached last.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		context = getActivity();
		
		initViews(view);
		initValues();
		registerListeners();
		
		return view;
	}

	private void initViews(View view) {
		search_shop_img = (ImageView) view.findViewById(R.id.search_shop_img);
		search_good_txt = (EditText) view.findViewById(R.id.search_good_txt);
		locate_setting = (TextView) view.findViewById(R.id.locate_setting);
		search_shop_layout = (RelativeLayout) view.findViewById(R.id.search_shop_layout);
		adGallery = (ImageGallery) view.findViewById(R.id.pager_view);
		dotLay = (LinearLayout) view.findViewById(R.id.dot_lay);
		dot_lay_bmfw = (LinearLayout) view.findViewById(R.id.dot_lay_bmfw);
		pager_view_bmfw = (BmServiceGallery) view.findViewById(R.id.pager_view_bmfw);
		mPullDownScrollView = (PullDownScrollView) view.findViewById(R.id.refresh_root);
		single_ad_img = (ImageView) view.findViewById(R.id.single_ad_img);
		banner_layout = (RelativeLayout) view.findViewById(R.id.banner_layout);
		hotgood_listview = (ListView) view.findViewById(R.id.hotgood_listview);
		single_ad_loading_layout = (RelativeLayout)view.findViewById(R.id.single_ad_loading_layout);
		hotgood_loading_layout = (RelativeLayout) view.findViewById(R.id.hotgood_loading_layout);
		scroll_view = (ScrollView) view.findViewById(R.id.scroll_view);
	}

	private void initValues() {
		sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// City and district come from the application-wide preferences, separate from the
		// "userInfo" file opened just above.
		String mtLocateCity =LocationApplication.getInstance().sp.getString("current_city", null);
		String mtLocateDistrict = LocationApplication.getInstance().sp.getString("current_district", null);
		
		single_ad_loading_layout.setVisibility(View.VISIBLE);
		hotgood_loading_layout.setVisibility(View.VISIBLE);
		// 150 of 255 leaves the search bar background partly transparent.
		search_shop_layout.getBackground().setAlpha(150);
		// Created before loadAdverts because loadAdverts may call startTimerTask, which posts to
		// this handler.
		advertisementHandler = new Handler();
		mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(context));
		// Shows stored or default ads at once, before any network reply.
		addDefaultAdv();	   //如果没网络或定位失败，就先加载默认图片
		loadAdverts();
		
		// Without a known location the banner is shown immediately; otherwise it stays as laid out
		// until the banner request finishes. A city such as "杭州" gains the "市" suffix, giving the
		// label "杭州市-西湖区".
		if(StringUtil.isNullOrEmpty(mtLocateCity)||StringUtil.isNullOrEmpty(mtLocateDistrict)){
			banner_layout.setVisibility(View.VISIBLE);  
			locate_setting.setText("定位中...");
		}else{
			if(!mtLocateCity.endsWith("市")) mtLocateCity=mtLocateCity+"市";
			locate_setting.setText(mtLocateCity+"-"+mtLocateDistrict);
			getAdvertisementsDataForBanner(mtLocateCity, mtLocateDistrict);
		}
		// loadingSingleAd shows whatever file is already cached; updateSingleImg only downloads a
		// newer file, which is displayed the next time loadingSingleAd runs.
		initBmServicePanel();
		loadingSingleAd();       //加载单个广告
		updateSingleImg();		 //检查单个广告是否有更新
		gethotgoodData();  //请求热门商品
	}

	private void registerListeners() {
		scroll_view.setOnTouchListener(new TouchListenerImpl());
		search_shop_img.setOnClickListener(this);
		locate_setting.setOnClickListener(this);
		hotgood_listview.setOnItemClickListener(this);
		// Image loading pauses during both scroll and fling of the hot-goods list.
		hotgood_listview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		mPullDownScrollView.setRefreshListener(this);
		adGallery.setOnItemClickListener(this);
		adGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// 当图片切换时候调用
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Gallery positions are folded into the dot range; with 2 ads, position 5 selects
				// dot 1.
				setCurDot(position%advCount);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		pager_view_bmfw.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// 当图片切换时候调用
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				setBmfwCurDot(position%BMFW_PAGE_NUM);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		registerBoradcastReceiver();
	}
	
	/**
	 * Registered on the activity context, so onDestroyView must unregister it with the same
	 * context.
	 */
	private void registerBoradcastReceiver() {
	    IntentFilter myIntentFilter = new IntentFilter();
	    myIntentFilter.addAction(SCROLL_TO_TOP_ACTION);
	    //注册广播        
	    context.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	// 发送广播给首页控制滑动到顶部的按钮的显示与隐藏
	private void sendBroadcastControlSrollImg(boolean visible){
		// Other screens can listen for this action; the "visible" extra says whether the
		// scroll-to-top button should show.
		Intent intent = new Intent("action.show.totop");
		intent.putExtra("visible", visible);
		context.sendBroadcast(intent);
	}
	
	//加载图片轮播图以及更新小圆点
	private void loadAdverts() {
		advCount = advertisements.size();
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,   
                LinearLayout.LayoutParams.WRAP_CONTENT); 
        mParams.setMargins(10, 0, 0, 0);
        // Dots are 6 dp square, converted to pixels, with a 10-pixel left margin.
        mParams.height = AppUtil.dip2px(context, 6.0f);
        mParams.width = AppUtil.dip2px(context, 6.0f);
		// Needed because this runs repeatedly; without it each call would add another row of dots.
		dotLay.removeAllViews();   //首先要保证原点视图为空
		
		dots = new ImageView[advertisements.size()];
        for (int i = 0; i < advertisements.size(); i++) {
            ImageView iv = new ImageView(context);
            // Clicking a dot only changes which dot is marked; it does not move the gallery.
            iv.setOnClickListener(new View.OnClickListener() {
				
				//设置原点点击事件
				public void onClick(View paramView) {
					// The index stored with setTag below comes back as an Integer.
					int position = (Integer)paramView.getTag();
					setCurDot(position);
				}
			});
            iv.setTag(i);
            iv.setLayoutParams(mParams);
            // The current dot is marked by disabling it; the others stay enabled.
            iv.setEnabled(true);
            iv.setBackgroundResource(R.drawable.dot_bg);
            
            dotLay.addView(iv, i);
            dots[i] = iv;
        }
        currentIndex = 0;
        if (dots.length > 0) {
        	dots[currentIndex].setEnabled(false);  
        }
        
		if (null == mAdapter) {
			mAdapter = new GalleryAdapter(context, advertisements);
			adGallery.setAdapter(mAdapter);
		} else {
			mAdapter.setDataSource(advertisements);
		}
		mAdapter.notifyDataSetChanged();
		adGallery.setGalleryCount(advertisements.size());      //设置广告的数量
		
		// A single ad has nothing to rotate, so touch handling and the timer are skipped.
		if (advertisements.size() > 1) {
			initViewPager();
			startTimerTask();
		}
	}
	
	/** 
	 * 设置当前的图的小圆点
	 * @param positon
	 */
	private void setCurDot(int positon) {
        for (int i = 0; i < advCount; i++) {
            if (i == positon) {
            	dots[i].setEnabled(false);
            } else {
            	dots[i].setEnabled(true);
            }
        }
    }
	 
	/**
	 * Created in initValues and drives auto-rotation through advertismentRunnable.
	 */
	private Handler advertisementHandler ; 
    /**
     * Touch down stops rotation and up, cancel or outside restart it, so the banner does not
     * advance while the user drags it. Returning false leaves the gallery's own touch handling
     * intact.
     */
    public void initViewPager() {
    	adGallery.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					stopTimerTask();
					break;
				case MotionEvent.ACTION_UP:
					startTimerTask();
					break;
				case MotionEvent.ACTION_CANCEL:
					startTimerTask();
					break;
				case MotionEvent.ACTION_OUTSIDE:
					startTimerTask();
					break;
				default:
					break;
				}
				return false;
			}
		});
	}
   
    /**
     * Prevents a second pending post: if loadAdverts runs twice, only one runnable is queued.
     */
    private boolean isStart = false;
    /**
     * The first advance comes after changeAdverTisementTime ms; the runnable then reschedules
     * itself.
     */
    public void startTimerTask() {
		if(!isStart){
    		advertisementHandler.postDelayed(advertismentRunnable,changeAdverTisementTime);
    	}
		isStart = true;
	}
    
    /**
     * Removing the pending runnable ends the self-rescheduling loop; clearing the flag lets
     * startTimerTask post again.
     */
    public void stopTimerTask() {
    	advertisementHandler.removeCallbacks(advertismentRunnable);
    	isStart = false;
	}

    /**
     * Interval between banner advances, in milliseconds.
     */
    private final int changeAdverTisementTime = 5000;
    private Runnable advertismentRunnable = new Runnable() {
    	
		@Override
		public void run() {
			// Advances one item by feeding the gallery a scroll and then a right-key press, then
			// reposts itself so rotation continues until stopTimerTask.
			adGallery.onScroll(null, null, 1, 0);
			adGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			advertisementHandler.postDelayed(advertismentRunnable, changeAdverTisementTime);
		}
	};
    
    /**
	 * 初始化帮买服务布局
	 */
	private void initBmServicePanel() {
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,   
                LinearLayout.LayoutParams.WRAP_CONTENT); 
        //不用重新设置小圆点大小，直接采用白色的大圆点
        mParams.setMargins(10, 0, 0, 0);
		dot_lay_bmfw.removeAllViews();
		
		bmfw_dots = new ImageView[BMFW_PAGE_NUM];
        for (int i = 0; i < BMFW_PAGE_NUM; i++) {
            ImageView iv = new ImageView(context);
            iv.setOnClickListener(new View.OnClickListener() {
				
				//设置原点点击事件
				public void onClick(View paramView) {
					int position = (Integer)paramView.getTag();
					setBmfwCurDot(position);
				}
			});
            iv.setTag(i);
            iv.setLayoutParams(mParams);
            iv.setEnabled(true);
            iv.setBackgroundResource(R.drawable.bmfw_dot_bg);
            
            dot_lay_bmfw.addView(iv, i);
            bmfw_dots[i] = iv;
        }
        currentIndex = 0;
        if (bmfw_dots.length > 0) {
        	bmfw_dots[currentIndex].setEnabled(false);  
        }
        
        if (null == serviceAdapter) {
        	serviceAdapter = new ServiceAdapter(context, BMFW_PAGE_NUM);
		}
		pager_view_bmfw.setAdapter(serviceAdapter);
	}
	
	/** 
	 * 设置当前的图的小圆点
	 * @param positon
	 */
	private void setBmfwCurDot(int positon) {
        for (int i = 0; i < BMFW_PAGE_NUM; i++) {
            if (i == positon) {
            	bmfw_dots[i].setEnabled(false);
            } else {
            	bmfw_dots[i].setEnabled(true);
            }
        }
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_shop_img:
			if(StringUtil.isNullOrEmpty(search_good_txt.getText()+"")){
				Toast.makeText(context, "请输入商品名称", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(context,CategoryProductListActivity.class);
				intent.putExtra("itemCategoryId", "0");
				intent.putExtra("keyword", (search_good_txt.getText()+"").trim());
				startActivity(intent);
			}
			break;
		case R.id.locate_setting:
			// Request code 100 is matched in onActivityResult.
			startActivityForResult(new Intent(context, CitiesActivity.class), 100);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		/**
		 * 热门商品条目点击事件
		 */
		if (adapter.getAdapter() instanceof HotGoodAdapter){
			// Reads the item from the hotGoodAdapter field rather than from the adapter parameter.
			MarketList marketList = (MarketList) hotGoodAdapter.getItem(position);
			int productId = marketList.iId;
			Intent intent = new Intent(context, SingleProductDetailActivity.class);
			intent.putExtra("productId", productId);
			startActivity(intent);
		}else if(adapter.getAdapter() instanceof GalleryAdapter){
			/**
			 * 轮播广告条目点击事件
			 */
			Advertisement adInfo = advertisements.get(position%advCount);
			if(StringUtil.isNullOrEmpty(adInfo.amUrlType)||StringUtil.isNullOrEmpty(adInfo.amUrl)) return;
			
			String linkType = adInfo.amUrlType.toLowerCase();
			String linkObject = adInfo.amUrl;
			if(StringUtil.isNullOrEmpty(linkType)) return;
			
			// "http" and "goto_http" open the URL in a viewer; "goto_productdetail" parses an id
			// and navigates only when it is positive; "goto_productlist" parses a category id. Any
			// other type does nothing.
			if(linkType.equalsIgnoreCase("http")||linkType.equalsIgnoreCase("goto_http")){
				//用浏览器打开链接
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");    
				Uri content_url = Uri.parse(linkObject);   
				intent.setData(content_url);  
				context.startActivity(intent);
			}
			else if(linkType.equalsIgnoreCase("goto_productdetail")){
				if(Integer.parseInt(linkObject)>0){
					JAVATOJS js = new JAVATOJS(context);
					js.goToProductDetail(Integer.parseInt(linkObject));
				}
			}
			else if(linkType.equalsIgnoreCase("goto_productlist")){
				int productCateId = Integer.valueOf(linkObject);
				JAVATOJS js = new JAVATOJS(context);
				js.goToProductList(productCateId);
			}
		}
	}
	
	@Override
	public void onRefresh(PullDownScrollView view) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mPullDownScrollView.finishRefresh("");
				LoadData();	
			}
		}, 2000);
	}
	
	/**
	 * 获取数据
	 */
	private void LoadData(){
		String current_city = LocationApplication.getInstance().sp.getString("current_city", null);
		String current_district = LocationApplication.getInstance().sp.getString("current_district", null);
		
		String mtLocateCity =sp.getString("LocationClient_city", null);
		String mtLocateDistrict = sp.getString("LocationClient_district", null);
		if(!StringUtil.isNullOrEmpty(mtLocateCity)&&!StringUtil.isNullOrEmpty(mtLocateDistrict)){
			if(!mtLocateCity.endsWith("市")) mtLocateCity=mtLocateCity+"市";
			locate_setting.setText(mtLocateCity+"-"+mtLocateDistrict);
			getAdvertisementsDataForBanner(mtLocateCity, mtLocateDistrict);
		}else if(!StringUtil.isNullOrEmpty(current_city)&&!StringUtil.isNullOrEmpty(current_district)){
			if(!current_city.endsWith("市")) current_city=current_city+"市";
			locate_setting.setText(current_city+"-"+current_district);
			getAdvertisementsDataForBanner(current_city, current_district);
		}
		
		updateSingleImg();
		loadingSingleAd();
		gethotgoodData();  //请求热门商品
	}
			
	
	/*******	单个广告start	**********/
	private void loadingSingleAd(){  //加载单个广告  如果单个广告没缓存成功，就显示默认图片
		String splashPic = "000000000000000.img";
		String splashSize = "0"; 
		
		List<SingleAdInfo> list = SingleAdDbHelper.getInstance().queryAll();
		if(list.size()>0){
			SingleAdInfo img = list.get(0);
			// A null name becomes an empty string, so the path is just the directory plus ".img".
			splashPic = img.getName()==null?"":img.getName();
			splashSize = StringUtil.isNullOrEmpty(img.getSize())?"0":img.getSize();
		}
		
		File splashFile = new File(SINGLE_AD_IMG_PATH+splashPic+".img");
		if(splashFile.exists()){
			if(splashFile.length()<Long.parseLong(splashSize)){
				single_ad_img.setBackgroundResource(R.drawable.single_ad1);
			}else if(Long.parseLong(splashSize)==0){
				single_ad_img.setBackgroundResource(R.drawable.single_ad1);
			}else{
				// The expiry passed is 3600*24*4 = 345600.
				single_ad_img.setImageDrawable(DrawableUtil.getAdDrawable(splashFile.getPath(), 3600*24*4));  //四天后缓存过期
			}
		}else{
			single_ad_img.setBackgroundResource(R.drawable.single_ad1);
		}
	}
	
	/**
	 * Fetches the current single-ad record and downloads its image when nothing is stored, the id
	 * differs, the cached file is missing, or the file length differs from the recorded size.
	 * onFinish hides the loading layout whatever the outcome.
	 */
	private void updateSingleImg(){
		String urlString = "http://203.0.113.1:815/Android.asmx/GetFixedAdvertising?actionName=FixedAdvertising";
		
		try {
			HttpUtil.get(urlString, null, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String content) {
					SingleAdParserHandler handler = new SingleAdParserHandler(content);
					
					List<SingleAdInfo> list = SingleAdDbHelper.getInstance().queryAll();
					if(handler.getResult()){
						SingleAdInfo info = handler.getSingleAdInfo();
						if(list.size()>0){
							SingleAdInfo img = list.get(0);
							// && binds tighter than ||, so the third test means same id and a
							// length mismatch.
							if(!info.getId().equals(img.getId())||
									!new File(SINGLE_AD_IMG_PATH+img.getName()+".img").exists()||
									info.getId().equals(img.getId())&&new File(SINGLE_AD_IMG_PATH+img.getName()+".img").length()!=Long.parseLong(img.getSize())){
								deleteAdImg();   //删除旧的广告，缓存新的图片
								downloadSinglePic(info); //缓存新的图片
							}
						}else{
							downloadSinglePic(info); //缓存新的图片
						}
					}
				}

				@Override
				public void onFailure(Throwable error) {
					Log.e(TAG, "检查单个广告失败！");
				}

				@Override
				public void onFinish() {
					single_ad_loading_layout.setVisibility(View.GONE);
				}
			});
		} catch (Exception e) {
			Log.e(TAG, "检查单个广告失败！");
		}
	}
	
	/*******	单个广告end	**********/
	
	/**
	 * 向服务器取轮播广告
	 * @param city
	 * @param area
	 */
	private void getAdvertisementsDataForBanner(String city, String area){
		RequestParams params = new RequestParams();
		params.put("sCity", city);
		params.put("sArea", area);
		String urlString = "http://203.0.113.1:815/WebApi/HomePageImg.asmx/rtMobilePhoneHomePageImgUrlToJson";
		
		try {
			HttpUtil.get(urlString, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String content) {
					AdvertisementParseHandler advertisementParseHandler = new AdvertisementParseHandler(content.toString());
					if(advertisementParseHandler.getResult()){
						advertisements.clear();
						advertisements = advertisementParseHandler.getAdvertisements();
						if(advertisements!=null&&advertisements.size()>0){
							AdvertisementDBHelper.getInstance().deleteAll();
							for(Advertisement ad:advertisements){
								AdvertisementDBHelper.getInstance().insert(ad);
							}
						}
					}
					// addDefaultAdv replaces the list with the database contents whenever any are
					// stored, so what is shown is the freshly saved set read back, the earlier
					// stored set, or the two defaults.
					addDefaultAdv();
					loadAdverts();
				}

				@Override
				public void onFailure(Throwable error) {
					Log.e(TAG, error.toString());
					addDefaultAdv();
					loadAdverts();
				}

				@Override
				public void onFinish() {
						new Handler().postDelayed(new Runnable() {
							public void run() {
								banner_layout.setVisibility(View.VISIBLE);
							}
						}, 2000);
					}
			});
		} catch (Exception e) {
			Log.e(TAG, "获取banner广告失败");
			addDefaultAdv();
			loadAdverts();
			banner_layout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 添加默认广告，当本开数据库为空，且没网络或者加载失败时使用
	 */
	private void addDefaultAdv(){
		List<Advertisement> list = AdvertisementDBHelper.getInstance().queryAll();
		if(list.size()==0){
			advertisements.clear();
			Advertisement ad1 = new Advertisement();
			ad1.amTitle = "assets://default_ad_img1.png";
			Advertisement ad2 = new Advertisement();
			ad2.amTitle = "assets://default_ad_img2.png";
			advertisements.add(ad1);
			advertisements.add(ad2);
		}else{
			advertisements = list;
		}
	}
	
	/** 获取热门商品 */
	private void gethotgoodData() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("apEName=PHONE_HOME_BANNER");
		try {
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest("http://203.0.113.1:813/API/shop.asmx/GetHpHotCommodity?"+buffer.toString(), null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							HotgoodParseHandler hotgoodParseHandler = new HotgoodParseHandler(response.toString());
							if(hotgoodParseHandler.getResult()){
								hotgoodList = hotgoodParseHandler.getHotgoodList();
								if(hotgoodList!=null&&hotgoodList.size()>0){
									showHotGoodList();
								}
							}else{
								Log.e(TAG, "查询热门商品失败");
							}
							mQueue.cancelAll(REQUEST_HOT_TAG);
							new Handler().postDelayed(new Runnable() {
								public void run() {
									hotgood_loading_layout.setVisibility(View.GONE);
									hotgood_listview.setVisibility(View.VISIBLE);
								}
							}, 1500);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e(TAG, error.getMessage(), error);
							mQueue.cancelAll(REQUEST_HOT_TAG);
							hotgood_loading_layout.setVisibility(View.GONE);
						}
					});
			jsonObjectRequest.setTag(REQUEST_HOT_TAG);
			mQueue.add(jsonObjectRequest);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			mQueue.cancelAll(REQUEST_HOT_TAG);
			hotgood_loading_layout.setVisibility(View.GONE);
		}
	}
	
	/** 显示热门商品列表 */
	private void showHotGoodList(){
		if(hotGoodAdapter==null){
			hotGoodAdapter = new HotGoodAdapter(context, hotgoodList);
		}else{
			hotGoodAdapter.setData(hotgoodList);
		}
		
		hotgood_listview.setAdapter(hotGoodAdapter);
		hotGoodAdapter.notifyDataSetChanged();
		Utility.setListViewHeightBasedOnChildren(hotgood_listview);
	}
	
	/**
	 * Deletes every file in the single-ad directory when the directory exists.
	 */
	private void deleteAdImg(){
		if(new File(SINGLE_AD_IMG_PATH).exists()){
			new Thread(new Runnable() {
				@Override
				public void run() {
					File []files = new File(SINGLE_AD_IMG_PATH).listFiles();
					for(File file:files){
						file.delete();
					}
				}
			}).run();
		}
	}
	
	/**
	 * Runs on a new thread and writes the image under the name-plus-".img" path in 2 KB chunks. It
	 * then replaces the stored record with the id, name, url and the response Content-Length,
	 * which loadingSingleAd compares against the file length.
	 */
	private void downloadSinglePic(final SingleAdInfo singleAdInfo){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					File baseDir = new File(SINGLE_AD_IMG_PATH).getCanonicalFile();
					File target = new File(SINGLE_AD_IMG_PATH+singleAdInfo.getName()+".img").getCanonicalFile();
					// Canonical paths reject names that resolve outside the directory, such as
					// "../x". The separator is appended so that a sibling like
					// ".../singleAdX/a.img" does not match ".../singleAd".
					if (!target.getPath().startsWith(baseDir.getPath() + File.separator)) {
						Log.e(TAG, "单个广告文件名无效");
						return;
					}
					fos = new FileOutputStream(target);
					URL url = new URL(singleAdInfo.getUrl());
					URLConnection conn = url.openConnection();
					is = conn.getInputStream();
					
					byte[] buffer = new byte[1024 * 2];
					int len = 0;
					while ((len = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
					// Reached only after the whole stream is copied, so an I/O failure part-way
					// keeps the previous record.
					SingleAdDbHelper.getInstance().delete();
					SingleAdInfo info = new SingleAdInfo();
					info.setId(singleAdInfo.getId());
					info.setName(singleAdInfo.getName());
					info.setUrl(singleAdInfo.getUrl());
					info.setSize(conn.getContentLength()+"");
					SingleAdDbHelper.getInstance().insert(info);
				} catch (MalformedURLException e) {
					Log.e(TAG, e.getMessage());
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
				} finally {
					try {
						if (is != null) {
							is.close();
						}
						if (fos != null) {
							fos.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	};

	//滑动时控制回到顶部按钮的显示与隐藏
	private class TouchListenerImpl implements View.OnTouchListener {
		
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_MOVE:
				int scrollY = view.getScrollY();
				int height = view.getHeight();
				scroll_view.getChildAt(0).getMeasuredHeight();
				if (scrollY == 0) {
					System.out.println("滑动到了顶端 view.getScrollY()=" + scrollY);
					sendBroadcastControlSrollImg(false);
				}
				if (scrollY > 0) {
					System.out.println("滑动中");
					sendBroadcastControlSrollImg(true);
				}
				break;
			default:
				break;
			}
			return false;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		stopTimerTask();
		context.unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mQueue != null) {
			mQueue.cancelAll(REQUEST_HOT_TAG);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			getActivity();
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				String city = bundle.getString("city");
				String area = bundle.getString("area");
				if (!StringUtil.isNullOrEmpty(city) && !StringUtil.isNullOrEmpty(area)) {
					if (!city.endsWith("市"))city = city + "市";
					locate_setting.setText(city + "-" + area);
					getAdvertisementsDataForBanner(city, area);
				}
			}
			break;
		default:
			break;
		}
	}

}
