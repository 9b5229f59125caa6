/*
 * Runs the order management screen: a title bar with a back button and a RadioGroup of five state
 * options whose text colors mark the current choice. onCreate inflates the layout, then looks up
 * views, sets the starting title and color, and registers listeners, in that order because the
 * later steps use the fields the lookup fills. Checking an option recolors all five buttons, and
 * the back button closes the activity. No order data is loaded here.
 */
package com.bririren.phone.ui.usercenter;

import activity.CustomActivity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renlenix.zzf.phone.R;

/**
 * 订单管理
 */
public class MyOrdersListActivity extends CustomActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{

	private ImageView title_left_btn;
	private TextView title_txt;
	private RadioGroup choose_state_group;
	private RadioButton choose_state1;
	private RadioButton choose_state2;
	private RadioButton choose_state3;
	private RadioButton choose_state4;
	private RadioButton choose_state5;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_orders_list);
		initViews();
		initValues();
		registerListeners();
	}
	
	/**-----------------------------------初始化液晶组件-----------------------------------*/
	private void initViews(){
		// Each cast assumes the layout declares that id with that widget type; a mismatch throws
		// ClassCastException, and a missing id leaves the field null.
		title_left_btn = (ImageView) findViewById(R.id.title_left_btn);
		title_txt = (TextView) findViewById(R.id.title_txt);
		choose_state_group = (RadioGroup) findViewById(R.id.choose_state_group);
		choose_state1 = (RadioButton) findViewById(R.id.choose_state1);
		choose_state2 = (RadioButton) findViewById(R.id.choose_state2);
		choose_state3 = (RadioButton) findViewById(R.id.choose_state3);
		choose_state4 = (RadioButton) findViewById(R.id.choose_state4);
		choose_state5 = (RadioButton) findViewById(R.id.choose_state5);
	}
	
	/**-----------------------------------初始化数据-----------------------------------*/
	private void initValues() {
		title_txt.setText("订单管理");
		// Only the first option gets the highlight color at start; the other four keep their
		// layout color until the first checked change.
		choose_state1.setTextColor(Color.parseColor("#D8505C"));
	}
	
	/**-----------------------------------注册监听-----------------------------------*/
	private void registerListeners(){
		title_left_btn.setOnClickListener(this);
		// The activity itself serves both listeners, so onClick and onCheckedChanged tell sources
		// apart by view id or checked id.
		choose_state_group.setOnCheckedChangeListener(this);
	}
	/**----------------------------------选项按钮监听器---------------------------*/

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case sets all five buttons, so exactly one shows the highlight color whatever was
		// shown before; e.g. checking choose_state3 gives buttons 1, 2, 4 and 5 the other color
		// and button 3 the highlight.
		switch(checkedId){
		case R.id.choose_state1:
			choose_state1.setTextColor(Color.parseColor("#D8505C"));
			choose_state2.setTextColor(Color.parseColor("#999999"));
			choose_state3.setTextColor(Color.parseColor("#999999"));
			choose_state4.setTextColor(Color.parseColor("#999999"));
			choose_state5.setTextColor(Color.parseColor("#999999"));
			break;
		case R.id.choose_state2:
			choose_state1.setTextColor(Color.parseColor("#999999"));
			choose_state2.setTextColor(Color.parseColor("#D8505C"));
			choose_state3.setTextColor(Color.parseColor("#999999"));
			choose_state4.setTextColor(Color.parseColor("#999999"));
			choose_state5.setTextColor(Color.parseColor("#999999"));
			break;
		case R.id.choose_state3:
			choose_state1.setTextColor(Color.parseColor("#999999"));
			choose_state2.setTextColor(Color.parseColor("#999999"));
			choose_state3.setTextColor(Color.parseColor("#D8505C"));
			choose_state4.setTextColor(Color.parseColor("#999999"));
			choose_state5.setTextColor(Color.parseColor("#999999"));
			break;
		case R.id.choose_state4:
			choose_state1.setTextColor(Color.parseColor("#999999"));
			choose_state2.setTextColor(Color.parseColor("#999999"));
			choose_state3.setTextColor(Color.parseColor("#999999"));
			choose_state4.setTextColor(Color.parseColor("#D8505C"));
			choose_state5.setTextColor(Color.parseColor("#999999"));
			break;
		case R.id.choose_state5:
			choose_state1.setTextColor(Color.parseColor("#999999"));
			choose_state2.setTextColor(Color.parseColor("#999999"));
			choose_state3.setTextColor(Color.parseColor("#999999"));
			choose_state4.setTextColor(Color.parseColor("#999999"));
			choose_state5.setTextColor(Color.parseColor("#D8505C"));
			break;
		// Any other id, such as -1 when the group's check is cleared, leaves every color as it
		// was.
		default:
			break;
		}
	}
	
	/**-----------------------------------OnClick响应事件-----------------------------------*/
	@Override
	public void onClick(View v) {
		// Only the back button is handled; clicks from other views do nothing.
		switch(v.getId()){
		
		case R.id.title_left_btn:
			finish();
			break;	
		
		default:break;
		}
		
	}
	
	
	
}
