/*
 * Shows the logged-in user's account page and keeps it current. onCreateView inflates the layout,
 * binds the views, attaches the elastic pull-down header, starts the first load and then wires
 * click listeners and a broadcast receiver. LoadData sends a Volley JSON request to the
 * user-center URL. A parsed success is stored in userCenter and User.userCenter and posts message
 * 1 to handler, which writes the names and the point, gold and voucher counts into the views.
 * Pull-to-refresh (after a 2 s delay) and REFRESH_USER_CENTER broadcasts both call LoadData again,
 * and taps on the rows open other activities or log out.
 */
package com.bririren.phone.ui.usercenter;

import activity.App;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bririren.phone.base.BaseFragment;
import com.bririren.phone.logic.parser.UserCenterPaserHandler;
import com.bririren.phone.ui.login.LoginActivity;
import com.bririren.phone.ui.login.UpdatePswActivity;
import com.renlenix.zzf.phone.R;

import connection.RequestUrl;

import entity.User;
import entity.UserCenter;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import util.StringUtil;

import view.PullDownElasticImp;
import view.PullDownScrollView;

public class AboutmeFragment extends BaseFragment implements View.OnClickListener, PullDownScrollView.RefreshListener{
	private final String TAG="AboutmeFragment";
	/**
	 * Tag put on every user-center request; each response, error or send failure cancels all
	 * requests still queued under it, so pending requests from overlapping reloads are dropped.
	 */
	private final String REQUEST_TAG="requestUserCenter";
	/**
	 * Broadcast action this fragment listens for; a broadcast with this action makes the page
	 * reload through LoadData.
	 */
	private final String REFRESH_USER_CENTER="REFRESH_USER_CENTER";
	private PullDownScrollView mPullDownScrollView;
	private TextView user_name,user_realname,usercenter_money,shopping_ticket_txt,coin_txt,score_txt,log_out;
	/**购物券容器**/
	private LinearLayout shopping_ticket_layout,coin_layout,score_layout;
	private RelativeLayout profit_layout,updatepsw_layout,relationship_layout,mycollection_layout,orders_layout,my_bankcards_layout,choujiang_layout;
	/**
	 * Last user-center data parsed successfully; it stays null until the first load succeeds,
	 * which the voucher tap and the handler both check.
	 */
	private UserCenter userCenter;
	/**
	 * Registered on the host context in registerBoradcastReceiver and removed in onDestroyView;
	 * its filter admits only REFRESH_USER_CENTER.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	  {
	    public void onReceive(Context paramContext, Intent paramIntent)
	    {
	    	String s=paramIntent.getAction();
	    	if(s.equals(REFRESH_USER_CENTER)){
	    		LoadData();
	    	}
	    }
	  };
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View layout= inflater.inflate(R.layout.fragment_usercenter, container, false);
		
		// Order matters: initViews must fill the fields first, because initValues uses
		// mPullDownScrollView and registerListeners uses the layout fields; the load started in
		// initValues finishes asynchronously, after the views are bound.
		initViews(layout);
		initValues();
		registerListeners();
		return layout;
	}
	
	private void initViews(View layout) {
		layout.findViewById(R.id.profit_layout).setOnClickListener(this);
		mPullDownScrollView = (PullDownScrollView) layout.findViewById(R.id.refresh_root);
		user_name=(TextView) layout.findViewById(R.id.user_name);
		user_realname=(TextView) layout.findViewById(R.id.user_realname);
		usercenter_money=(TextView) layout.findViewById(R.id.usercenter_money);
		shopping_ticket_txt=(TextView) layout.findViewById(R.id.shopping_ticket_txt);
		coin_txt=(TextView) layout.findViewById(R.id.coin_txt);
		score_txt=(TextView) layout.findViewById(R.id.score_txt);
		log_out=(TextView) layout.findViewById(R.id.log_out);
		shopping_ticket_layout=(LinearLayout) layout.findViewById(R.id.shopping_ticket_layout);
		coin_layout=(LinearLayout) layout.findViewById(R.id.coin_layout);
		score_layout=(LinearLayout) layout.findViewById(R.id.score_layout);
		profit_layout=(RelativeLayout) layout.findViewById(R.id.profit_layout);
		updatepsw_layout=(RelativeLayout) layout.findViewById(R.id.updatepsw_layout);
		relationship_layout=(RelativeLayout) layout.findViewById(R.id.relationship_layout);
		mycollection_layout=(RelativeLayout) layout.findViewById(R.id.mycollection_layout);
		orders_layout=(RelativeLayout) layout.findViewById(R.id.orders_layout);
		my_bankcards_layout=(RelativeLayout) layout.findViewById(R.id.my_bankcards_layout);
		choujiang_layout=(RelativeLayout) layout.findViewById(R.id.choujiang_layout);
	}
	private void initValues() {
		mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(context));
		LoadData();
	}
	private void registerListeners() {
		mPullDownScrollView.setRefreshListener(this);
		shopping_ticket_layout.setOnClickListener(this);
		coin_layout.setOnClickListener(this);
		score_layout.setOnClickListener(this);
		profit_layout.setOnClickListener(this);
		updatepsw_layout.setOnClickListener(this);
		relationship_layout.setOnClickListener(this);
		mycollection_layout.setOnClickListener(this);
		orders_layout.setOnClickListener(this);
		my_bankcards_layout.setOnClickListener(this);
		choujiang_layout.setOnClickListener(this);
		log_out.setOnClickListener(this);
		registerBoradcastReceiver();
	}
	
	/**
	 * Runs once per onCreateView and is paired with the unregister call in onDestroyView, so each
	 * view lifetime holds one registration.
	 */
	private void registerBoradcastReceiver() {   
    IntentFilter myIntentFilter = new IntentFilter();      
    myIntentFilter.addAction(REFRESH_USER_CENTER); //设置我的action 
    context.registerReceiver(mBroadcastReceiver, myIntentFilter);     
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choujiang_layout:
			startActivity(new Intent(context, ChoujiangHistoryActivity.class));
			break;
		case R.id.shopping_ticket_layout:
			// A zero or negative voucher balance blocks entry to the voucher screen. Before a load
			// has completed, the tap is ignored.
			if(userCenter==null){
				break;
			}
			if(userCenter.shopAccount<=0){
				Toast.makeText(context, "购物券为0,请至商城自助充值区办理自助充值!", Toast.LENGTH_SHORT).show();
				return;
			}
			startActivity(new Intent(context, ShoppingTicketActivity.class));
			break;
		case R.id.coin_layout:
			startActivity(new Intent(context, CoinListActivity.class));
			break;
		case R.id.score_layout:
			startActivity(new Intent(context, ScoreListActivity.class));
			break;
		case R.id.updatepsw_layout:
			startActivity(new Intent(context, UpdatePswActivity.class));
			break;
		case R.id.relationship_layout:
			startActivity(new Intent(context, MyprofitActivity.class));
			break;
		case R.id.orders_layout:
			startActivity(new Intent(context, MyOrdersActivity.class));
			break;
		case R.id.my_bankcards_layout:
			startActivity(new Intent(context, BindBankCardActivity.class));
			break;
		case R.id.log_out:
			// Clearing App.user logs the user out before the login screen opens. Request code 1000
			// identifies the login result to MainFragmentActivity.
			App.user = null;
			context.startActivityForResult(new Intent(context,LoginActivity.class),1000);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh(PullDownScrollView view) {
		// Schedules the reload 2000 ms later on the calling thread's looper; the pull-down
		// indicator is closed first, so new data arrives after the refresh animation has ended.
		new Handler().postDelayed(    
	      new Runnable() {    
	          public void run() {    
	              //execute the task 
	        			 mPullDownScrollView.finishRefresh("");
	        			 LoadData();
	          }    
	      }, 2000);   
	}
	/**
	 * 加载会员数据
	 */
	private void LoadData() {
		// Builds the query string from App.getRequestHeader pairs as name=value&, writing just
		// name= when a value is null or empty; for example, pairs (a,"1") and (b,"2") give
		// "a=1&b=2&", and the trailing ampersand stays.
		StringBuffer sb = new StringBuffer();
		List<NameValuePair> listPara=App.getRequestHeader();
		for (NameValuePair param : listPara) {
			if(StringUtil .isNullOrEmpty(param.getValue()))
				sb.append("" + param.getName() + "=" + "&");
			else
				sb.append("" + param.getName() + "=" + param.getValue() + "&");
		}
		try {
			// With a null JSON body, Volley sends this request as a GET.
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(RequestUrl.getUserCenterUrL()+"?"+sb.toString(), null,new Response.Listener<JSONObject>() {
		        @Override
		        public void onResponse(JSONObject response) {
		        	UserCenterPaserHandler parser = new UserCenterPaserHandler(response.toString());
		    		// A failed parse leaves userCenter and the views unchanged; only the queue is
		    		// cleared.
		    		if (parser.getResult()) {
		    			userCenter=parser.getUserCenter();
		    			// The data is also published to the static User.userCenter, and message 1
		    			// hands the view update to handler.
		    			User.userCenter=parser.getUserCenter();
		    			handler.sendEmptyMessage(1);
		    		 }
		    		mQueue.cancelAll(REQUEST_TAG);
		        }
		    },
			new Response.ErrorListener() {
		        @Override
		        public void onErrorResponse(VolleyError error) {
		        	hideProgress();
		            Log.e(TAG, error.getMessage(), error);
		            mQueue.cancelAll(REQUEST_TAG);
		        }
		    });
			jsonObjectRequest.setTag(REQUEST_TAG);
			mQueue.add(jsonObjectRequest);
		} catch (Exception e) {
			Log.e(TAG,e.toString());
			Toast.makeText(context, "请求失败,服务器正在维护...", Toast.LENGTH_SHORT).show();
			mQueue.cancelAll(REQUEST_TAG);
		}
	}
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the fragment, and message 1 updates the views there.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);

			// 处理消息根据消息的key值进行激活和反激活相应的组件
			switch (msg.what) {
			case 1:
				// After logout App.user is null, so a late response leaves the views untouched.
				if(userCenter==null||App.user==null){
					return;
				}
				try {
					if(!StringUtil .isNullOrEmpty(App.user.name))
						user_name.setText(App.user.name);
					// The real-name view is made visible only when a real name exists; otherwise
					// its visibility stays as inflated.
					if(!StringUtil .isNullOrEmpty(App.user.raleName)){
						user_realname.setText(App.user.raleName);
						user_realname.setVisibility(View.VISIBLE);
					}
					// Counts are shown in parentheses; for example, a point value of 25 displays
					// as "(25)".
					score_txt.setText("("+userCenter.point+")");
					coin_txt.setText("("+userCenter.goldTotal+")");
					shopping_ticket_txt.setText("("+userCenter.shopAccount+")");
					
					int ranking=userCenter.ranking;
				} catch (Exception e) {
					Log.i(TAG,"---------------------------------error:"+e.toString());
				}
			// Case 1 has no break and falls into default, which only breaks, so the outcome is the
			// same.
			default:
				break;
			}

		}
	};
	@Override
	public void onDestroyView() {
		// Unregistering before super pairs with the registration made in onCreateView; if
		// onCreateView runs again, the receiver is registered again.
		context.unregisterReceiver(mBroadcastReceiver);
		super.onDestroyView();
	}
	@Override
	public void onResume() {
		// Each time the page resumes without a logged-in user, it broadcasts action.showhome;
		// nothing here stops the page itself from resuming.
		if(!App.userIsLogin()) {
			Intent intent = new Intent();
			intent.setAction("action.showhome");
			context.sendBroadcast(intent);
		}
		super.onResume();
	}
}
