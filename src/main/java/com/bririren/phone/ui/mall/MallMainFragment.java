/*
 * Shows a two-pane shop category browser: a left menu of parent categories and a right list of
 * their sub-categories, both filled from one JSON request. onCreateView looks up the views, sends
 * the request and then attaches listeners. A successful response replaces expandableDate, which is
 * shared by the menu adapter, the click handlers and smoothScroollListView, and selects the first
 * category. Selecting a parent rebuilds the right list; tapping a sub-category or searching by
 * keyword opens CategoryProductListActivity. Pending requests are cancelled by tag on pause and
 * destroy.
 */
package com.bririren.phone.ui.mall;

import adapter.MyExpandableListViewAdapter;
import adapter.TabFragmentPagerAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.bririren.phone.base.BaseFragment;
import com.bririren.phone.logic.parser.MarketCategoryParseHandler;
import com.bririren.phone.ui.mall.adapter.CategoryAdapter;
import com.bririren.phone.ui.mall.adapter.ChildCategoryAdapter;
import com.bririren.phone.ui.mall.view.CategoryListView;
import com.renlenix.zzf.phone.R;

import entity.huyi.MarketCategroy;
import entity.huyi.MarketItemCategroy;

import java.util.ArrayList;
import java.util.List;

import listener.GestureListener;

import org.json.JSONObject;

import util.StringUtil;
import util.thread.WorkerTaskWipeRepeat;

public class MallMainFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private String TAG = "MallMainActivity";
    /**
     * Tag set on the category request so that it alone can be cancelled through the queue.
     */
    private final String REQUEST_CATEGORY_TAG = "REQUEST_CATEGORY_TAG";
    private ImageView back;
    private ImageView search_shop_img;
    private EditText search_good_txt;
    private LinearLayout select_city_manager;
    private Button fragment_title;
    private ImageView search_btn;
    private EditText search_q;
    public ImageView btnShowMoreLayer;
    private Button backUserCenter;
    private String superMarketEnter = "";
    public String q;
    /**
     * Push count: incremented by pushFragment, decremented by popFragment, which only pops while
     * it stays above zero.
     */
    private int index = 0;

    /**
     * 标示 从首页进入
     */
    private String comeFromHomePage;

    /**
     * 共享数据
     */
    private SharedPreferences sp;

    /**
     * 当前选中的商品分类列表
     */
    private CategoryAdapter mCategoryAdapter;
    WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();

    private ViewPager mViewPager;
    private TabFragmentPagerAdapter mtabFragmentPagerAdapter;

    private CategoryListView mMenuListView;
    private CategoryListView mContentListView;

    /**
     * 商品分类列表缓存
     */
    private List<MarketCategroy> expandableDate = new ArrayList<MarketCategroy>();
    private ExpandableListView expandableListView;
    private MyExpandableListViewAdapter expandAdapter;

    /**
     * Parent categories from the last non-empty successful response; the menu position indexes
     * straight into this list.
     */
    private String itemCategoryId = "0";
    /* 设置默认值 */
    private String defaultCategoryId = "999999999";
    private String selectItemCategoryId = "0";
    private boolean isZMQCategory = false;
    /**
     * 当前选中的商品父分类
     */
    private MarketCategroy currentMarketCategroy;

    /**
     * 进入此界面时的数据加载
     *
     * @see com.bririren.phone.base.BaseFragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The request is sent inside initValues, so the view references it uses must be found by
        // initViews first.
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_mall_main, container, false);

        // Reads the private "userInfo" preferences through the inherited context field.
        sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);// 共享数据

        initViews(view);
        initValues();
        registerListeners();

        return view;
    }

    /**
     * 初始化商城分类
     */
    private void initViewPager() {

        // 获取商城列表
        requestMarketCategory();

    }

    /**
     * 请求网络获取商城列表
     */
    private void requestMarketCategory() {
        try {
            String api = "http://203.0.113.10:813/API/shop.asmx/getsupermarketitemcategory";

            // With a null body Volley sends a GET; both callbacks run on the main thread, so they
            // can update the list views directly.
            JsonObjectRequest jor = new JsonObjectRequest(api, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    MarketCategoryParseHandler parseHandler = new MarketCategoryParseHandler(response.toString());
                    // A failed parse result is only logged; the menu keeps whatever it showed
                    // before.
                    if (parseHandler.getResult()) {
                        List<MarketCategroy> catogoryList = parseHandler.getMarketCategroyList();
                        // A null or empty list is ignored so that setCategoryExpand(0) is never
                        // called on an empty list.
                        if (null != catogoryList && catogoryList.size() > 0) {
                            expandableDate = catogoryList;

                            initMarketCategoryList();
                        }

                    } else {
                        Log.e(TAG, "查询商城类目失败");
                    }

                    // Cancels anything else still queued under the same tag once the answer has
                    // been handled.
                    mQueue.cancelAll(REQUEST_CATEGORY_TAG);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, error.getMessage(), error);
                    mQueue.cancelAll(REQUEST_CATEGORY_TAG);
                }
            });

            jor.setTag(REQUEST_CATEGORY_TAG);
            mQueue.add(jor);

        } catch (Exception e) {
            // Covers exceptions thrown while building or queueing the request, not network errors,
            // which go to the error listener.
            Log.e(TAG, e.toString());
            mQueue.cancelAll(REQUEST_CATEGORY_TAG);
        }

    }

    private void initViews(View view) {
        search_shop_img = (ImageView) view.findViewById(R.id.search_shop_img);
        search_good_txt = (EditText) view.findViewById(R.id.search_good_txt);
        mMenuListView = (CategoryListView) view.findViewById(R.id.menu_list);
        mContentListView = (CategoryListView) view.findViewById(R.id.menu_list_content);
    }


    private void initValues() {
        initViewPager();
    }

    private void registerListeners() {
        // The fragment listens to both category lists; onItemClick tells them apart by adapter
        // type.
        search_shop_img.setOnClickListener(this);
        mMenuListView.setOnItemClickListener(this);
        mContentListView.setOnItemClickListener(this);
        // Image loading is paused while either list scrolls or flings.
        mMenuListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        mContentListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
    }

    /**
     * 初始化商品分类列表
     */
    private void initMarketCategoryList() {

        // The adapter is made once and later fed new data through setData, so repeated responses
        // reuse it.
        if (this.mCategoryAdapter == null) {
            this.mCategoryAdapter = new CategoryAdapter(MallMainFragment.this.getActivity(), this.expandableDate);
        } else {
            mCategoryAdapter.setData(expandableDate);
        }
        mMenuListView.setAdapter(this.mCategoryAdapter);
        mCategoryAdapter.notifyDataSetChanged();
        // Preselects the first parent category, which also fills the right-hand list.
        setCategoryExpand(0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.search_shop_img:// 搜索商品
                // The search text must be non-empty; the keyword is trimmed and sent with item
                // category "0".
                if (StringUtil.isNullOrEmpty("" + search_good_txt.getText())) {
                    Toast.makeText(context, "请输入商品名称", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(context, CategoryProductListActivity.class);
                    intent.putExtra("itemCategoryId", "0");
                    intent.putExtra("keyword", ("" + search_good_txt.getText()).trim());
                    startActivity(intent);
                }
                break;
            case R.id.back_imageView:
            case R.id.bt_back_user_center:
                break;
            case R.id.search_btn:
                String strCategroy = search_q.getText().toString();
                if (strCategroy == null || strCategroy == ""
                        || strCategroy.equals("") || strCategroy.length() <= 0) {
                    search_q.setText("");
                } else {
                    search_q.setText(strCategroy);
                    Intent intent = new Intent(context, CategoryProductListActivity.class);
                    intent.putExtra("itemCategoryId", "0");
                    intent.putExtra("keyword", strCategroy);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void pushFragment(Fragment tab) {
        index++;
        mtabFragmentPagerAdapter.pushFragmentWithIndex(
                mViewPager.getCurrentItem(), tab);
    }

    public void popFragment() {
        index--;

        if (index > 0) {
            String currentName = mtabFragmentPagerAdapter.GetFragmentName(mViewPager.getCurrentItem());
            // indexOf returns -1 when the name lacks the substring, so the page is popped only if
            // it is not a product list fragment (case-insensitive).
            if (currentName.toLowerCase().indexOf("categoryproductlistfragment") <= -1) {
                mtabFragmentPagerAdapter.popFragmentWithIndex(mViewPager.getCurrentItem());
            }
        }
    }

    public void setFragmentTitle(String title) {
        fragment_title.setText(title);
    }

    /**
     * hide the expandableListView
     */
    public void setExpandableListViewGone() {
        expandableListView.setVisibility(View.GONE);
    }

    /**
     * show the ExpandableListView
     */
    public void setExpandableListViewVisiable() {
        expandableListView.setVisibility(View.VISIBLE);
    }

    public void clearData() {
        // Empties the current category list in place instead of replacing it.
        if (expandableDate.size() != 0) {
            expandableDate.clear();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on the left menu selects a parent; a tap on the right list opens that
        // sub-category's products.
        if (parent.getAdapter() instanceof CategoryAdapter) {
            // 点击主列表
            smoothScroollListView(position);
            currentMarketCategroy = expandableDate.get(position);
            mCategoryAdapter.setViewBackGround(position);
            mCategoryAdapter.notifyDataSetChanged();

        } else if (parent.getAdapter() instanceof ChildCategoryAdapter) {
            // 点击内容列表
            MarketItemCategroy marketItemCategroy = currentMarketCategroy.marketItemCategoryList.get(position);
            Intent i = new Intent(context, CategoryProductListActivity.class);
            i.putExtra("itemCategoryId", marketItemCategroy.itemCategoryId);
            startActivity(i);
        }
    }


    /**
     * 设置折叠列表
     */
    private void setCategoryExpand(int position) {
        // Same steps as a menu tap: scroll, remember the parent, highlight its row, then redraw.
        smoothScroollListView(position);
        currentMarketCategroy = expandableDate.get(position);
        mCategoryAdapter.setViewBackGround(position);
        mCategoryAdapter.notifyDataSetChanged();

    }

    @SuppressLint("NewApi")
    public void smoothScroollListView(int position) {

        // Lollipop and later jump the row to the top with no animation; Honeycomb to KitKat
        // animate it there over 500 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.mMenuListView.setSelectionFromTop(position, 0);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.mMenuListView.smoothScrollToPositionFromTop(position, 0, 500);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            // Before Honeycomb only smoothScrollToPosition exists, and it stops once the target is
            // visible.
            int vPosition = mMenuListView.getFirstVisiblePosition();
            int vPosition2 = mMenuListView.getLastVisiblePosition();

            Log.i(TAG, " firstVisible " + vPosition + " lastVisible " + vPosition2 + "  position " + position);

            // Targets above the visible range are reached directly; below, the visible span is
            // added so the target lands higher. Example: first 3, last 10, position 12 gives 12 +
            // 10 - 3 - 1 = 18.
            if (position < vPosition) {
                this.mMenuListView.smoothScrollToPosition(position);
            } else if (vPosition == 0) {
                // When the top row is visible the extra row is not subtracted: first 0, last 7,
                // position 9 asks for 16.
                this.mMenuListView.smoothScrollToPosition(position + vPosition2 - vPosition);
            } else {
                this.mMenuListView.smoothScrollToPosition(position + vPosition2 - vPosition - 1);
            }
        } else {
            this.mMenuListView.setSelection(position);
        }

        // The right list gets a new adapter for the chosen parent on every call, so it always
        // matches the highlighted menu row.
        ChildCategoryAdapter contentAdapter = new ChildCategoryAdapter(context, expandableDate.get(position).marketItemCategoryList);
        mContentListView.setAdapter(contentAdapter);
        contentAdapter.notifyDataSetChanged();
    }


    /**
     * Swipe handler that logs the direction and then returns the base class's own result.
     */
    private class MyGestureListener extends GestureListener {

        public MyGestureListener(Context context) {
            super(context);
        }

        @Override
        public boolean left() {
            Log.e("test", "向左滑");
            return super.left();
        }

        @Override
        public boolean right() {
            Log.e("test", "向右滑");
            return super.right();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mQueue != null) {
            // Cancels requests whose tag is this fragment object; the category request carries the
            // string tag instead.
            mQueue.cancelAll(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mQueue != null) {
            // Both tags are cleared so that no response callback touches the views after the
            // fragment is destroyed.
            mQueue.cancelAll(REQUEST_CATEGORY_TAG);
            mQueue.cancelAll(this);
        }
    }

}
