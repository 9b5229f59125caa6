/*
 * Shows the signed-in user's shopping cart as a list loaded over HTTP through the inherited Volley
 * queue `mQueue`, and lets the user select entries to delete or check out. `onCreateView` binds
 * the views, starts the first load with a progress dialog and registers a refresh receiver, then
 * attaches listeners. Every successful list response replaces `shoppingcartItems`, resets the
 * shared `checkBoxes` array and the `selectItems` set, and rebinds the adapter. Delete and
 * checkout join the selected cart ids with "|" and send them to the server; a confirmed order
 * opens the order screen. Later reloads, from the broadcast, from pull-to-refresh or after delete
 * or order, go through `loadData`, which shows no progress dialog.
 */
package com.bririren.phone.ui.mall;

import activity.App;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.bririren.phone.base.BaseFragment;
import com.bririren.phone.entity.ShoppingcartItem;
import com.bririren.phone.logic.parser.ShoppingcartParseHandler;
import com.bririren.phone.ui.mall.adapter.ShoppingcartAdapter;
import com.renlenix.zzf.phone.R;

import entity.huyi.ProductOrder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import util.StringUtil;
import util.Utility;

import view.PullDownElasticImp;
import view.PullDownScrollView;

/**
 * One instance handles button clicks, pull-down refresh and list row taps; `onClick` tells the
 * buttons apart by view id.
 */
public class ShoppingCartFragment extends BaseFragment implements View.OnClickListener, PullDownScrollView.RefreshListener, AdapterView.OnItemClickListener {
    private final String TAG = "ShoppingCartFragment";
    /**
     * These three strings are Volley request tags, so each callback can cancel queued requests of
     * its own kind by tag.
     */
    private final String REQUEST_GET_SHOPPINGCART_LIST = "REQUEST_GET_SHOPPINGCART_LIST";
    private final String REQUEST_GET_ORDER = "REQUEST_GET_ORDER";
    private final String REQUEST_DELETE_SHOPPINGCART_ITEM = "REQUEST_DELETE_SHOPPINGCART_ITEM";
    /**
     * Intent action the receiver listens for; any broadcast with this action reloads the list.
     */
    private final String REFRESH_LIST_BROADCAST = "REFRESH_LIST_BROADCAST";

    private PullDownScrollView mPullDownScrollView;

    private TextView title_txt;
    private ListView shopping_cart_listview;
    private LinearLayout calculate_layout;
    private TextView edit;
    private TextView select_all;
    private TextView delete_item;
    private TextView calculate;

    private ShoppingcartAdapter shoppingcartAdapter;

    /**
     * Index i here matches index i in `checkBoxes`; each successful list response replaces this
     * reference with the parser's list.
     */
    private List<ShoppingcartItem> shoppingcartItems = new ArrayList<ShoppingcartItem>();

    /**
     * Static and public, so it is shared across instances and reachable from other classes. It is
     * sized to the item count on each reload, and its entries are read by `onClick` and
     * `setProductEditCheckbox`. Those entries must be filled before either runs.
     */
    public static CheckBox[] checkBoxes;

    /**
     * True while the delete bar is shown instead of the checkout bar; `onClick` toggles it.
     */
    private boolean isEdit = false;
    /**
     * Cart ids the user has selected, shared statically like `checkBoxes`. It is cleared on each
     * successful reload. Being a set, adding the same id twice keeps one entry.
     */
    public static Set<String> selectItems = new HashSet<String>();

    /**
     * Any broadcast matching the filter registered in `registerBoradcastReceiver` triggers a
     * silent reload through `loadData`.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(REFRESH_LIST_BROADCAST)) {
                loadData();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_shoppingcart, container, false);
        // `initValues` uses `title_txt` and `mPullDownScrollView`, so the views must be found
        // first.
        initViews(view);
        initValues();

        registerListeners();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration made from `initValues`, so each created view registers and
        // unregisters the receiver exactly once.
        context.unregisterReceiver(mBroadcastReceiver);
        super.onDestroyView();
    }

    private void initViews(View view) {
        mPullDownScrollView = (PullDownScrollView) view.findViewById(R.id.refresh_root);
        title_txt = (TextView) view.findViewById(R.id.title_txt);
        shopping_cart_listview = (ListView) view.findViewById(R.id.shopping_cart_listview);
        calculate_layout = (LinearLayout) view.findViewById(R.id.calculate_layout);
        select_all = (TextView) view.findViewById(R.id.select_all);
        calculate = (TextView) view.findViewById(R.id.calculate);
        delete_item = (TextView) view.findViewById(R.id.delete_item);
        edit = (TextView) view.findViewById(R.id.edit);
    }

    private void initValues() {
        title_txt.setText("购物车");

        mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(context));

        // Only queues the request; the list is filled later, in the response callback on the main
        // thread.
        initData();
        registerBoradcastReceiver();
    }

    private void registerListeners() {
        edit.setOnClickListener(this);
        delete_item.setOnClickListener(this);
        select_all.setOnClickListener(this);
        calculate.setOnClickListener(this);

        mPullDownScrollView.setRefreshListener(this);
        shopping_cart_listview.setOnItemClickListener(this);

        shopping_cart_listview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
    }

    private void registerBoradcastReceiver() {
        final IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(REFRESH_LIST_BROADCAST);
        context.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * 获取购物车列表
     */
    private void initData() {
        // Every path below (success, error, exception while queuing) calls `hideProgress`, so the
        // dialog never stays open.
        showProgress(null, "请稍后...");

        StringBuffer params = new StringBuffer();
        params.append("mAccount=" + App.user.name);
        try {
            String restUrl = "http://203.0.113.10:813/API/shop_car.asmx/GetShopCarDateList?" + params.toString();

            // A null request body makes this a GET. The listener and error listener run later, so
            // exceptions thrown inside them do not reach the catch at the bottom.
            JsonObjectRequest jsonRequest = new JsonObjectRequest(restUrl, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    ShoppingcartParseHandler parseHandler = new ShoppingcartParseHandler(response.toString());
                    // When the parser reports failure, the current list, selection and title stay
                    // as they were and only a log line is written.
                    if (parseHandler.getResult()) {

                        // Clearing empties the list object the adapter still holds before the
                        // reference is replaced. The selection is reset because old cart ids may
                        // no longer exist.
                        shoppingcartItems.clear();
                        checkBoxes = null;
                        selectItems.clear();

                        shoppingcartItems = parseHandler.getShoppingcartItems();
                        // New array with one slot per item, e.g. 3 items give a length-3 array of
                        // nulls, indexed the same as `shoppingcartItems`.
                        checkBoxes = new CheckBox[shoppingcartItems.size()];

                        if (shoppingcartItems != null) {
                            // The title shows the count, e.g. 3 items give the base title followed
                            // by "(3)".
                            title_txt.setText("购物车(" + shoppingcartItems.size() + ")");
                            if (shoppingcartItems.size() == 0) {
                                Toast.makeText(context, "暂无商品，赶紧去挑选吧亲", Toast.LENGTH_SHORT).show();
                            }
                            initShoppingcartList();
                        }
                    } else {
                        Log.e(TAG, "查无购物车数据");
                    }
                    // Drops any other still-queued list requests sharing this tag, so a burst of
                    // refreshes does not apply stale results after this one.
                    mQueue.cancelAll(REQUEST_GET_SHOPPINGCART_LIST);
                    hideProgress();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {

                    Log.e(TAG, volleyError.getMessage(), volleyError);
                    mQueue.cancelAll(REQUEST_GET_SHOPPINGCART_LIST);
                    hideProgress();
                }
            });
            jsonRequest.setTag(REQUEST_GET_SHOPPINGCART_LIST);
            mQueue.add(jsonRequest);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            mQueue.cancelAll(REQUEST_GET_SHOPPINGCART_LIST);
            hideProgress();
        }
    }

    /**
     * 获取购物车列表
     */
    private void loadData() {
        // Same request and response handling as `initData`, but without the progress dialog, so
        // refreshes happen in the background.
        StringBuffer params = new StringBuffer();
        params.append("mAccount=" + App.user.name);
        try {
            String restUrl = "http://203.0.113.10:813/API/shop_car.asmx/GetShopCarDateList?" + params.toString();

            JsonObjectRequest jsonRequest = new JsonObjectRequest(restUrl, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    ShoppingcartParseHandler parseHandler = new ShoppingcartParseHandler(response.toString());
                    if (parseHandler.getResult()) {

                        shoppingcartItems.clear();
                        checkBoxes = null;
                        selectItems.clear();

                        shoppingcartItems = parseHandler.getShoppingcartItems();

                        checkBoxes = new CheckBox[shoppingcartItems.size()];

                        // An empty result still rebinds the adapter, which clears the visible
                        // rows, and shows a toast.
                        if (shoppingcartItems != null) {
                            title_txt.setText("购物车(" + shoppingcartItems.size() + ")");
                            if (shoppingcartItems.size() == 0) {
                                Toast.makeText(context, "暂无商品，赶紧去挑选吧亲", Toast.LENGTH_SHORT).show();
                            }
                            initShoppingcartList();

                        }
                    } else {
                        Log.e(TAG, "查无购物车数据");
                    }
                    mQueue.cancelAll(REQUEST_GET_SHOPPINGCART_LIST);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {

                    Log.e(TAG, volleyError.getMessage(), volleyError);
                    mQueue.cancelAll(REQUEST_GET_SHOPPINGCART_LIST);
                }
            });
            jsonRequest.setTag(REQUEST_GET_SHOPPINGCART_LIST);
            mQueue.add(jsonRequest);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            mQueue.cancelAll(REQUEST_GET_SHOPPINGCART_LIST);
        }
    }

    private void initShoppingcartList() {
        // The adapter is created once and reused; later loads only swap its data.
        if (shoppingcartAdapter == null) {
            shoppingcartAdapter = new ShoppingcartAdapter(context, shoppingcartItems);
        } else {
            shoppingcartAdapter.setData(shoppingcartItems);
        }
        shopping_cart_listview.setAdapter(shoppingcartAdapter);
        // `notifyDataSetChanged` runs before the height helper, so the helper sees the new rows.
        shoppingcartAdapter.notifyDataSetChanged();

        Utility.setListViewHeightBasedOnChildren(shopping_cart_listview);
    }

    /**
     * 生成订单
     */
    private void calculate(String cartIds) {
        // `cartIds` is the "|"-joined selection built in `onClick`, e.g. "12|7".
        showProgress(null, "正在下单,请稍后...");
        StringBuffer params = new StringBuffer();
        // Both values are URL-encoded here, so "12|7" is sent as "12%7C7".
        params.append("mAccount=" + Uri.encode(App.user.name));
        params.append("&cart_ids=" + Uri.encode(cartIds));
        try {
            String restUrl = "http://203.0.113.10:813/API/shop_car.asmx/ShopCarOrder?" + params.toString();

            JsonObjectRequest jsonRequest = new JsonObjectRequest(restUrl, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e(TAG, response.toString());

                    try {
                        // A missing `success` key, or a missing field in `data`, throws
                        // `JSONException`. That exception is caught below and shows the failure
                        // toast.
                        JSONObject json = new JSONObject(response.toString());
                        boolean success = json.getBoolean("success");
                        if (success) {
                            JSONObject jsonObject = json.getJSONObject("data");

                            boolean isZMQProduct = jsonObject.getBoolean("isZMQProduct");
                            boolean isVirtual = jsonObject.getBoolean("isVirtual");
                            String orderNumber = jsonObject.getString("orderNumber");
                            String totalMoney = jsonObject.getString("totalMoney");
                            int odQuantity = jsonObject.getInt("odQuantity");

                            Log.e(TAG, "---isZMQProduct" + isZMQProduct + ",isVirtual" + isVirtual + ",orderNumber" + orderNumber + ",totalMoney" + totalMoney + ",odQuantity" + odQuantity);
                            // Without an order number and total, nothing is opened and no toast
                            // appears; the progress dialog is still hidden below.
                            if (!StringUtil.isNullOrEmpty(orderNumber) && !StringUtil.isNullOrEmpty(totalMoney)) {
                                ProductOrder productOrder = new ProductOrder();
                                productOrder.isZMQProduct = isZMQProduct;
                                productOrder.isVirtual = isVirtual;
                                productOrder.orderNumber = orderNumber;
                                // `totalMoney` arrives as a string and is parsed to a double, e.g.
                                // "59.80" becomes 59.8.
                                productOrder.productTotalPrce = Double.parseDouble(totalMoney);
                                productOrder.productAmmount = odQuantity;

                                // The product name is taken from the first selected id found in
                                // the current list. For one selected item it is that item's name;
                                // for more, a multi-item suffix is appended.
                                if (selectItems.size() > 0) {
                                    String cart_id = "";
                                    // HashSet iteration order is unspecified, so with several
                                    // selections the name shown may come from any of them.
                                    for (String str : selectItems) {
                                        cart_id = str;
                                        break;
                                    }
                                    for (ShoppingcartItem item : shoppingcartItems) {
                                        if (item.getCart_id().equals(cart_id)) {
                                            String productName = item.getiName();
                                            if (selectItems.size() == 1) {
                                                productOrder.productName = productName;
                                            } else {
                                                productOrder.productName = productName + "等多件商品";
                                            }
                                            break;
                                        }
                                    }
                                }

                                // `ProductOrder` travels as an intent extra, so it must be
                                // `Serializable` or `Parcelable`.
                                Intent toActivity = new Intent(context, ShoppingcartOrderActivity.class);
                                toActivity.putExtra("productOrders", productOrder);
                                startActivity(toActivity);

                                // Reloads the cart after ordering; a successful reload clears
                                // `selectItems`.
                                loadData();
                            }
                        } else {
                            Toast.makeText(context, "下单结算失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "下单结算失败", Toast.LENGTH_SHORT).show();
                    }

                    // The order request's tag differs from the list tag, so this cancel does not
                    // touch the reload just queued by `loadData`.
                    mQueue.cancelAll(REQUEST_GET_ORDER);
                    hideProgress();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {

                    Log.e(TAG, volleyError.getMessage(), volleyError);

                    mQueue.cancelAll(REQUEST_GET_ORDER);
                    hideProgress();
                    Toast.makeText(context, "下单结算失败,服务器正在维护", Toast.LENGTH_SHORT).show();
                }
            });
            jsonRequest.setTag(REQUEST_GET_ORDER);
            mQueue.add(jsonRequest);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            mQueue.cancelAll(REQUEST_GET_ORDER);
            hideProgress();
            Toast.makeText(context, "下单结算失败,服务器正在维护", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * `cartIds` uses the same "|"-joined format as checkout, built from `selectItems` in
     * `onClick`.
     */
    private void deleteShoppingcartItems(String cartIds) {
        showProgress(null, "请稍后...");
        StringBuffer params = new StringBuffer();
        params.append("mAccount=" + App.user.name);
        params.append("&cart_ids=" + cartIds);
        try {
            String restUrl = "http://203.0.113.10:813/API/shop_car.asmx/DelShopCar?" + params.toString();

            JsonObjectRequest jsonRequest = new JsonObjectRequest(restUrl, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        Log.e(TAG, response.toString());
                        JSONObject json = new JSONObject(response.toString());

                        boolean success = json.getBoolean("success");
                        if (success) {
                            // On success the list is reloaded, which clears `selectItems` and
                            // resizes `checkBoxes` to the remaining items.
                            loadData();
                        } else {
                            Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                    }

                    // Runs after the success or failure branch, so the progress dialog closes
                    // whether or not the delete worked.
                    mQueue.cancelAll(REQUEST_DELETE_SHOPPINGCART_ITEM);
                    hideProgress();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {

                    Log.e(TAG, volleyError.getMessage(), volleyError);

                    mQueue.cancelAll(REQUEST_DELETE_SHOPPINGCART_ITEM);
                    hideProgress();
                    Toast.makeText(context, "删除失败,服务器正在维护", Toast.LENGTH_SHORT).show();
                }
            });
            jsonRequest.setTag(REQUEST_DELETE_SHOPPINGCART_ITEM);
            mQueue.add(jsonRequest);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            mQueue.cancelAll(REQUEST_DELETE_SHOPPINGCART_ITEM);
            hideProgress();
            Toast.makeText(context, "删除失败,服务器正在维护", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit:
                // Leaving edit mode restores the checkout bar. `setProductEditCheckbox(false)`
                // hides, unchecks and deselects items whose sale status is "0".
                if (isEdit) {
                    isEdit = false;
                    edit.setText("编辑");
                    delete_item.setVisibility(View.GONE);
                    calculate_layout.setVisibility(View.VISIBLE);
                    setProductEditCheckbox(false);
                } else {
                    // Entering edit mode requires at least one item; with an empty cart only a
                    // toast is shown and `isEdit` stays false.
                    boolean canEdit = shoppingcartItems != null & shoppingcartItems.size() > 0;

                    if (canEdit) {
                        isEdit = true;
                        edit.setText("完成");
                        calculate_layout.setVisibility(View.GONE);
                        delete_item.setVisibility(View.VISIBLE);
                        setProductEditCheckbox(true);
                    } else {
                        Toast.makeText(context, "没有可编辑的商品，赶紧去挑选吧亲", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.select_all:
                // Before the first successful load the array is null, so select-all does nothing.
                if (checkBoxes == null) {
                    break;
                }
                // Only visible checkboxes are checked and their ids added. Hidden ones are
                // unchecked and removed, so select-all never selects a row the user cannot see.
                for (int i = 0; i < checkBoxes.length; i++) {
                    CheckBox checkBox = checkBoxes[i];
                    if(checkBox.getVisibility() == View.VISIBLE){
                        checkBox.setChecked(true);
                        selectItems.add(shoppingcartItems.get(i).getCart_id());
                    }else{
                        checkBox.setChecked(false);
                        selectItems.remove(shoppingcartItems.get(i).getCart_id());
                    }
                }
                break;
            case R.id.delete_item:
                if (selectItems.size() > 0) {
                    String ids = "";
                    for (String str : selectItems) {
                        ids += str + "|";
                    }
                    // Trims the trailing separator, e.g. {"12","7"} becomes "12|7|" and then
                    // "12|7". The order follows HashSet iteration.
                    ids = ids.substring(0, ids.lastIndexOf("|"));

                    final String cart_ids = ids;
                    new AlertDialog.Builder(context).setTitle("确定删除吗?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Edit mode is reset right away, without waiting for the
                                    // delete response. Checkbox visibility and the selection are
                                    // left to the reload that follows a successful delete.
                                    deleteShoppingcartItems(cart_ids);
                                    isEdit = false;
                                    edit.setText("编辑");
                                    delete_item.setVisibility(View.GONE);
                                    calculate_layout.setVisibility(View.VISIBLE);
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                } else {
                    Toast.makeText(context, "请选择要删除的商品", Toast.LENGTH_SHORT).show();
                }
                break;
            // Checkout uses the same join as delete, so with nothing selected only a toast is
            // shown and no request is sent.
            case R.id.calculate: {
                if (selectItems.size() > 0) {
                    String ids = "";
                    for (String str : selectItems) {
                        ids += str + "|";
                    }
                    ids = ids.substring(0, ids.lastIndexOf("|"));
                    calculate(ids);
                } else {
                    Toast.makeText(context, "请选择要结算的商品", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(final PullDownScrollView view) {
        // The `Handler` is created on the calling thread. After 2000 ms it ends the refresh
        // animation and starts a background reload.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mPullDownScrollView.finishRefresh("");
                loadData();
            }
        }, 2000);
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View itemView, int position, long id) {
        // The adapter supplies the row, so `position` indexes the adapter's current data.
        ShoppingcartItem shoppingcartItem = (ShoppingcartItem) shoppingcartAdapter.getItem(position);
        if (!StringUtil.isNullOrEmpty(shoppingcartItem.getiId())) {
            // `iId` must be numeric text; `Integer.parseInt` throws `NumberFormatException`
            // otherwise. An empty or null id opens nothing.
            int productId = Integer.parseInt(shoppingcartItem.getiId());
            Intent toActivity = new Intent(context, SingleProductDetailActivity.class);
            toActivity.putExtra("productId", productId);
            startActivity(toActivity);
        }
    }

    /**
     * Entering edit mode shows every checkbox. Leaving it hides, unchecks and deselects only items
     * whose sale status equals "0"; all other checkboxes keep their visibility and checked state.
     */
    private void setProductEditCheckbox(boolean isEditing){
        if(isEditing) {
            for (CheckBox checkBox : checkBoxes) {
                checkBox.setVisibility(View.VISIBLE);
            }
        }else{
            for (int i = 0; i < shoppingcartItems.size(); i++) {
                ShoppingcartItem shoppingcartItem = shoppingcartItems.get(i);
                // `equals` is called on the status, so each item's `getiSaleStatus()` must be
                // non-null; a status of "0" marks the row whose checkbox is hidden outside edit
                // mode.
                boolean canEdit = shoppingcartItem.getiSaleStatus().equals("0");
                if (canEdit) {
                    checkBoxes[i].setVisibility(View.INVISIBLE);
                    checkBoxes[i].setChecked(false);
                    selectItems.remove(shoppingcartItems.get(i).getCart_id());
                }
            }
        }
    }
}
