/*
 * Shows a paged list of products for one category or search keyword, and lets the user page
 * further with a footer button, open a product, add it to the cart, and log in when needed.
 * InitMarketProducts fetches the first page on a worker task and posts a result code to handler,
 * which hides the loading banner and calls LoadingData to bind the rows to the adapter. The footer
 * button schedules getMarketProducts, which fetches from offset lastRequestIndex and appends the
 * rows on the main thread; handlerMore then restores the button. isEnd, lastRequestIndex and the
 * adapter's data are shared by these paths and decide whether and where the next page starts. Cart
 * and login calls go through the Volley queue mQueue, each tagged so its requests can be cancelled
 * after a reply.
 */
package com.bririren.phone.ui.mall;

import activity.App;
import activity.CustomActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.bririren.phone.common.widget.ActionSheetDialog;
import com.bririren.phone.common.widget.LoginDialog;
import com.bririren.phone.logic.parser.LoginResultHandler;
import com.bririren.phone.ui.login.NewUserActivity;
import com.bririren.phone.ui.login.PhoneCheckcodeLoginActivity;
import com.bririren.phone.ui.login.UpdatePswActivity;
import com.bririren.phone.ui.mall.adapter.ProductListAdapter;
import com.renlenix.zzf.phone.R;

import connection.FormPostRequest;
import connection.RequestUrl;

import entity.huyi.CategoryProductListManager;
import entity.huyi.MarketList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import util.MD5;
import util.StringUtil;
import util.thread.WorkerTask;
import util.thread.WorkerTaskWipeRepeat;

public class CategoryProductListActivity extends CustomActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, View.OnClickListener{
	private final String TAG = "CategoryProductListActivity";
	/**
	 * Tag set on every login request so the login callbacks can cancel them with mQueue.cancelAll.
	 */
	private final String REQUEST_TAG = "REQUEST_TAG";
	/**
	 * Tag for add-to-cart requests, cancelled the same way after each reply, error or exception.
	 */
	private final String REQUEST_ADDINTO_SHOPPINGCART = "REQUEST_ADDINTO_SHOPPINGCART";
	private EditText search_good_txt;
	private ListView productGridView = null;
	private Button bt;
	private ProgressBar pg;
	private ImageView title_left_btn;
	private String itemCategoryId;
	private String q ="";
	private SharedPreferences sp;
	private RelativeLayout banner_loading_layout;
	/**
	 * Rows bound by LoadingData; the first-page task replaces this reference with the fetched list
	 * before signalling handler.
	 */
	public List<MarketList> marketlist = new ArrayList<MarketList>();
	private ProductListAdapter productListAdapter;
	/**
	 * This instance schedules first-page loads and the one below schedules next-page loads; each
	 * task calls done() on its own instance when it finishes.
	 */
	WorkerTaskWipeRepeat marketWipeRepeat = new WorkerTaskWipeRepeat();
	WorkerTaskWipeRepeat  market_WipeRepeat = new WorkerTaskWipeRepeat();

	private int visibleLastIndex = 0; // 最后的可视项索引
	private int visibleItemCount; // 当前窗口可视项总数
	private View moreView; // 加载更多
	private int everyoneItemCount = 20; //每次加载数据的条数
	/**
	 * Also used as the start offset of the next page request, so it must equal the adapter's row
	 * count after each load.
	 */
	private int lastRequestIndex = 0;	//已加载的条目数
	private int MaxDateNum; // 最大数据量
	private int totalItemCounts = 0;
	
	/**
	 * Set when a page comes back short or empty; while true the footer button does nothing and
	 * shows the no-more-data text.
	 */
	private boolean isEnd = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_category_product_list);
		// initViews must run first: initValues shows the loading banner found there and starts the
		// first load, and registerListeners uses the views it finds.
		initViews();
		initValues();
		registerListeners();
	}
	private void initViews(){
		search_good_txt = (EditText)findViewById(R.id.search_good_txt);
		
		// The footer holds the load-more button and its progress bar; it is added before any
		// setAdapter call, which older ListView versions require for footer views.
		moreView = LayoutInflater.from(this).inflate(R.layout.moredata,
				null);
		bt = (Button) moreView.findViewById(R.id.bt_load);
		pg = (ProgressBar) moreView.findViewById(R.id.pg);
		
		title_left_btn = (ImageView)findViewById(R.id.title_left_btn);
		
		banner_loading_layout = (RelativeLayout)findViewById(R.id.banner_loading_layout);
		productGridView = (ListView) findViewById(R.id.grid_view_category_mall_product);
		productGridView.addFooterView(moreView);
	}
	private void initValues(){
		// Both values come from the launching intent; the search button later replaces them with
		// category "0" and the typed keyword.
		itemCategoryId = this.getIntent().getStringExtra("itemCategoryId");
		q = this.getIntent().getStringExtra("keyword");
		
		// Holds current_city for the product requests and the login fields written by UserLogin.
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		//初始化分类产品数据
		if(marketlist.size() != 0){
			marketlist.clear();
		}
		banner_loading_layout.setVisibility(View.VISIBLE);
		InitMarketProducts();
	}
	private void registerListeners(){
		title_left_btn.setOnClickListener(this);
		findViewById(R.id.search_shop_img).setOnClickListener(this);
		// Only in effect until the first page loads: LoadingData sets this activity as the scroll
		// listener, which replaces this one.
		productGridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
	}
	public void LoadingData(){
		
		// The adapter is built once with a cart callback; later first-page loads, such as after a
		// search, only swap its data.
		if(productListAdapter == null){
			productListAdapter = new ProductListAdapter(this, marketlist, new ProductListAdapter.AddIntoCartCallBack() {
				
				@Override
				public void add(String productId, String num) {
					// When logged out the tap only opens the login dialog; the product is not
					// added afterwards, so the user must tap again.
					if(App.userIsLogin()){
						addIntoShoppingCart(productId, num);
					}else{
						checkLoginDialog();
					}
				}
			});
		}else{
			productListAdapter.setData(marketlist);
		}
		lastRequestIndex = 0;
		// The next page starts at the row count now bound, e.g. 20 after a full first page, so
		// getMarketProducts asks for rows starting at 20.
		lastRequestIndex = productListAdapter.getCount();
		bt.setText(isEnd ? "没有更多数据了" : "加载更多");
		productGridView.setAdapter(productListAdapter);
		productListAdapter.notifyDataSetChanged();
		productGridView.setOnItemClickListener(this);
		productGridView.setOnScrollListener(this);
		// 更多按键的监听事件
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isEnd){
					pg.setVisibility(ProgressBar.VISIBLE);
					bt.setVisibility(Button.GONE);
					// The fetch starts two seconds after the tap; the button stays hidden until
					// handlerMore restores it.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							loadMoreData();
						}
					}, 2000);
				}
			}
		});
	}
	/**
	 * Runs on the main thread and receives the first-page result: 1 means rows were found, -1
	 * means an empty or null result.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1: // 刷新界面
				banner_loading_layout.setVisibility(View.GONE);
				productGridView.setVisibility(View.VISIBLE);
				LoadingData();
				break;
			case -1:
				banner_loading_layout.setVisibility(View.GONE);
				productGridView.setVisibility(View.VISIBLE);
				Toast.makeText(CategoryProductListActivity.this, "对不起，没有查询到相关商品...", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	/**
	 * Receives the signal sent at the end of every next-page task and swaps the progress bar back
	 * to the button.
	 */
	Handler handlerMore= new Handler(){
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1: // 刷新界面
				bt.setVisibility(Button.VISIBLE);
				pg.setVisibility(ProgressBar.GONE);
				break;
			}
		}
	};
	private void loadMoreData() {
		try {
			getMarketProducts();
		} catch (Exception e) {
		}
	}
	public void InitMarketProducts(){
		marketWipeRepeat.scheduleWorkerTask(new WorkerTask() {
			
			@Override
			public void run() {
				// Each first-page load restarts paging, so a search after reaching the end can
				// page again.
				isEnd = false;
				String cityName = sp.getString("current_city", "");
				List<MarketList> marketList=new ArrayList<MarketList>();
				// Requests offset 0 and up to everyoneItemCount rows, filtered by category,
				// keyword and the stored city name.
				CategoryProductListManager manager = new CategoryProductListManager(CategoryProductListActivity.this, itemCategoryId, q, 0, everyoneItemCount, cityName,"");
				marketList = (List<MarketList>)manager.getDataFromServer(null);
				    if (marketList != null && marketList.size() != 0) {
			        	marketlist = marketList;
			        	// A short first page means there is no more: e.g. 13 rows against a page
			        	// size of 20 sets isEnd, so the footer shows the no-more-data text.
			        	if(everyoneItemCount > marketList.size()){
			        		isEnd = true;
			        	}
			        	handler.sendEmptyMessage(1);
			        }else{
			        	isEnd = true;
			        	handler.sendEmptyMessage(-1);
			        }  
				marketWipeRepeat.done();
			}
		});
	}
	public void getMarketProducts(){
		market_WipeRepeat.scheduleWorkerTask(new WorkerTask() {
			
			@Override
			public void run() {
				try {
					// Reads lastRequestIndex when the task runs, so the previous load must already
					// have updated it.
					CategoryProductListManager marketmanager = new CategoryProductListManager(CategoryProductListActivity.this, itemCategoryId, q, lastRequestIndex, everyoneItemCount, sp.getString("current_city", ""), "");
					final List<MarketList> market_List = (List<MarketList>) marketmanager.getDataFromServer(null);
					// The adapter and list view are touched only on the main thread through
					// handler.post.
					handler.post(new Runnable() { public void run() {
					if (market_List != null && market_List.size() != 0) {
						productListAdapter.data.addAll(market_List);
						lastRequestIndex = productListAdapter.getCount();
						Log.i("setSelection", "lastRequestIndex=" + lastRequestIndex + " visibleItemCount=" + visibleItemCount + " position=" + (lastRequestIndex - visibleItemCount + 1));
						productListAdapter.notifyDataSetChanged();
						// Scrolls so the rows seen before appending stay near the bottom: with 40
						// rows after appending and 6 visible rows, the selection is 35.
						productGridView.setSelection(lastRequestIndex - visibleItemCount + 1); // 设置选中项
					} else {
						// Unlike the first page, a short page here does not end paging; only an
						// empty or null result sets isEnd.
						bt.setText("没有更多数据了");
						isEnd = true;
					}
					}});
				} catch (Exception e) {
					Log.e(TAG, e.toString());
					handler.post(new Runnable() { public void run() {
						Toast.makeText(CategoryProductListActivity.this, "加载失败,请稍后重试", Toast.LENGTH_SHORT).show();
					}});
				}
				// Sent after the result runnable is posted, on success and failure alike, so the
				// button always returns; both handlers use the main looper, so the appended rows
				// are handled first.
				handlerMore.sendEmptyMessage(1);
				market_WipeRepeat.done();
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer row sits at position getCount(), e.g. 20 with 20 products, so taps on it are
		// ignored.
		if (position >= productListAdapter.getCount()) {
			return;
		}
		// The detail screen receives the row's iId as productId.
		int itemId = ((MarketList) productListAdapter.getItem(position)).iId;
		Log.e("onItemClick", "=================position=" + position + " itemId=" + itemId);
		Intent intent = new Intent(CategoryProductListActivity.this,SingleProductDetailActivity.class);
		intent.putExtra("productId", itemId);
		startActivity(intent);
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The visible row count feeds the scroll position chosen after a next page is appended.
		this.visibleItemCount = visibleItemCount;
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_left_btn:
			this.finish();
			break;
		case R.id.search_shop_img:
			// The text is turned into a string by concatenation before the empty check.
			if(StringUtil.isNullOrEmpty(""+search_good_txt.getText())){
				Toast.makeText(this, "请输入商品名称", Toast.LENGTH_SHORT).show();
			}else{
				// A search drops the category passed in and reloads the first page with the typed
				// keyword.
				itemCategoryId = "0";
				q = (""+search_good_txt.getText()).trim();
				InitMarketProducts();
			}
			break;
		}
	}
	/*
	 * 添加商品至购物车
	 */
    private void addIntoShoppingCart(String productId,String num) {
        // The progress dialog is hidden on every path below: reply, error, or an exception while
        // building the request.
        showProgress(null, "请稍后...");
        StringBuffer sb = new StringBuffer();
        // The logged-in account name, product id and quantity are sent as query parameters of a
        // GET request.
        sb.append("mAccount=" + App.user.name);
        sb.append("&goods_id=" + productId);
        sb.append("&goods_num=" + num);// 数量
        try {
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest("http://203.0.113.10:813/API/shop_car.asmx/AddShopCarDate?" + sb.toString(), null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.e(TAG, response.toString());
                                // The reply counts as a success only when its success field is
                                // true; a missing field throws JSONException and is reported as a
                                // failure.
                                boolean success = new JSONObject(response.toString()).getBoolean("success");
                                if (success) {
                                    Toast.makeText(CategoryProductListActivity.this, "加入购物车成功", Toast.LENGTH_SHORT).show();
                                    // On success a REFRESH_LIST_BROADCAST intent is sent so
                                    // receivers registered for it can reload.
                                    Intent intent = new Intent("REFRESH_LIST_BROADCAST");
                                    sendBroadcast(intent);
                                } else {
                                    Toast.makeText(CategoryProductListActivity.this, "加入购物车失败", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(CategoryProductListActivity.this, "加入购物车失败", Toast.LENGTH_SHORT).show();
                            }
                            mQueue.cancelAll(REQUEST_ADDINTO_SHOPPINGCART);
                            hideProgress();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e(TAG, error.getMessage(), error);
                            mQueue.cancelAll(REQUEST_ADDINTO_SHOPPINGCART);
                            hideProgress();
                            Toast.makeText(CategoryProductListActivity.this, "加入购物车失败,服务器正在维护", Toast.LENGTH_SHORT).show();
                        }
                    });
            jsonObjectRequest.setTag(REQUEST_ADDINTO_SHOPPINGCART);
            mQueue.add(jsonObjectRequest);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            mQueue.cancelAll(REQUEST_ADDINTO_SHOPPINGCART);
            hideProgress();
            Toast.makeText(CategoryProductListActivity.this, "加入购物车失败,服务器正在维护", Toast.LENGTH_SHORT).show();
        }
    }
    
    
    /******************************************************************************************************************************
     * 用户登录相关
     ******************************************************************************************************************************/
    private void checkLoginDialog(){
        // The dialog offers three paths: log in with phone and password, register, or an action
        // sheet for changing the password or logging in by SMS code; each path dismisses the
        // dialog.
        LoginDialog dialog = new LoginDialog(this);
        dialog.setLoginListener(new LoginDialog.LoginDialogListener() {
            @Override
            public void login(Dialog dialog, String tel, String psw) {
                UserLogin(tel, psw);
                dialog.dismiss();
                return;
            }
            @Override
            public void newUser(Dialog dialog) {
                startActivity(new Intent(CategoryProductListActivity.this, NewUserActivity.class));
                dialog.dismiss();
                return;
            }
            @Override
            public void cannotLogin(Dialog dialog) {
                new ActionSheetDialog(CategoryProductListActivity.this).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("修改密码", ActionSheetDialog.SheetItemColor.Pink,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                startActivity(new Intent(CategoryProductListActivity.this, UpdatePswActivity.class));
                                return;
                            }
                        })
                .addSheetItem("短信验证登录", ActionSheetDialog.SheetItemColor.Pink,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                startActivity(new Intent(CategoryProductListActivity.this, PhoneCheckcodeLoginActivity.class));
                                return;
                            }
                        }).show();
                dialog.dismiss();
                return ;
            }
        });
        dialog.showDialog();
    }
    
    /**
     * 用户登录
     */
    private void UserLogin(String telNo,String pwd) {
    	showProgress(null, "请稍后...");
        // The raw account and password are saved under USER_ACCOUNT and USER_PASSWORD before the
        // request is sent, whatever its outcome.
        sp.edit().putString("USER_ACCOUNT", telNo).commit();
        sp.edit().putString("USER_PASSWORD", pwd).commit();
        StringBuffer sb = new StringBuffer();
        sb.append("mAccount=" + telNo);
        // Only a non-empty password is hashed with MD5; a null or empty one is sent as an empty
        // value.
        if (pwd != null && !pwd.equals("")) {
            pwd = MD5.toMD5(pwd);
        } else {
            pwd = "";
        }
        sb.append("&Password=" + pwd);
        sb.append("&loginMethod=" + 1);
        try {
            // The login fields are posted as a form body, unlike the cart request, which puts its
            // fields in the URL.
            JsonObjectRequest jsonObjectRequest = new FormPostRequest(RequestUrl.getLoginUrL(), sb.toString(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            hideProgress();
                            LoginResultHandler handler = new LoginResultHandler(response.toString());
                            if (handler.getResult()) {
                                Toast.makeText(CategoryProductListActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                // A successful login replaces App.user, whose name later cart
                                // requests send as mAccount.
                                App.user = handler.getUser();
                            } else {
                                //登录失败
                                Toast.makeText(CategoryProductListActivity.this, handler.getError_msg(), Toast.LENGTH_SHORT).show();
                            }
                            mQueue.cancelAll(REQUEST_TAG);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            hideProgress();
                            Log.e(TAG, error.getMessage(), error);
                            Toast.makeText(CategoryProductListActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                            mQueue.cancelAll(REQUEST_TAG);
                        }
                    });
            jsonObjectRequest.setTag(REQUEST_TAG);
            mQueue.add(jsonObjectRequest);
        } catch (Exception e) {
            hideProgress();
            Log.e(TAG, e.toString());
            Toast.makeText(CategoryProductListActivity.this, "请求失败,服务器正在维护...", Toast.LENGTH_SHORT).show();
            mQueue.cancelAll(REQUEST_TAG);
        }
    }
}
