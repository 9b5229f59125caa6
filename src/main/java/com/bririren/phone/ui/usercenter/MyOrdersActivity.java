/*
 * Shows a menu of order categories and opens the matching order list screen when a row is tapped.
 * onCreate inflates the layout, looks up the back button, title and four category rows, sets the
 * title and registers this activity as the click listener for all five views. onClick then maps
 * each view id to finish() or to an Intent for one list activity.
 */
package com.bririren.phone.ui.usercenter;

import activity.CustomActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlenix.zzf.phone.R;

/**
 * 我的订单页面，负责订单相关选择。如商品订单，话费订单等
 */
public class MyOrdersActivity extends CustomActivity implements View.OnClickListener {

    private ImageView title_left_btn; //后退按钮
    private TextView title_txt; //头部标题
    private RelativeLayout good_order_layout;//商品订单
    private RelativeLayout phonebill_order_layout;//话费订单
    private RelativeLayout pointcard_order_layout; //点卡订单
    private RelativeLayout coachticket_order_layout; //车票订单

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);
        initViews();
        initValues();
        registerListeners();
    }

    /**
     * Must run before initValues and registerListeners, which both use the views found here.
     */
    private void initViews() {
        title_left_btn = (ImageView) findViewById(R.id.title_left_btn);
        title_txt = (TextView) findViewById(R.id.title_txt);
        good_order_layout = (RelativeLayout) findViewById(R.id.good_order_layout);
        phonebill_order_layout = (RelativeLayout) findViewById(R.id.phonebill_order_layout);
        pointcard_order_layout = (RelativeLayout) findViewById(R.id.pointcard_order_layout);
        coachticket_order_layout = (RelativeLayout) findViewById(R.id.coachticket_order_layout);
    }

    private void initValues() {
        title_txt.setText("我的订单");
    }

    /**
     * The back button and the four category rows share this activity as their one click listener.
     */
    private void registerListeners() {
        title_left_btn.setOnClickListener(this);
        good_order_layout.setOnClickListener(this);
        phonebill_order_layout.setOnClickListener(this);
        pointcard_order_layout.setOnClickListener(this);
        coachticket_order_layout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The view id decides the action: back closes this screen, and each category row starts
        // its own list activity on top of it; other ids are ignored.
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.good_order_layout:
                startActivity(new Intent(this, ProductOrderListActivity.class));
                break;
            case R.id.phonebill_order_layout:
                startActivity(new Intent(this, HuafeiOrderListActivity.class));
                break;
            case R.id.pointcard_order_layout:
                startActivity(new Intent(this, PointCardOrderListActivity.class));
                break;
            case R.id.coachticket_order_layout:
                startActivity(new Intent(this, MyOrdersListActivity.class));
                break;
            default:
                break;
        }
    }
}
