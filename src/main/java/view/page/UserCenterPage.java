/*
 * Shows the member-center page: it builds the layout, binds its views and routes taps to other
 * pages through context.openNewPage. receiveFocus and each pull-down refresh call LoadData, which
 * fetches user-center data and profit totals on worker threads. The two fetches post messages 1
 * and 2 to handler, which writes the values into the views on the thread that created the page.
 * Message 1 also applies the VIP or general skin. The fields userCenter and dataFromServer are
 * written by worker threads and read by handler and onClick.
 */
package view.page;

import activity.App;
import activity.CustomActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlenix.zzf.phone.R;

import dialog.DialogHelper;

import entity.ProfitMoney;
import entity.ProfitMoneyManager;
import entity.User;
import entity.UserCenter;
import entity.UserCenterManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import util.thread.ThreadProvider;
import util.thread.WorkerTask;
import util.thread.WorkerTaskWipeRepeat;

import view.PullDownElasticImp;
import view.PullDownScrollView;
import view.PullDownScrollView.RefreshListener;

/**
 * The lint check is silenced because handler is an anonymous inner Handler that holds a reference
 * to this page.
 */
@SuppressLint("HandlerLeak")
public class UserCenterPage extends AbstractPage implements OnClickListener, RefreshListener
{
	private TextView userNameTxt = null, userRealNameTxt = null,
			userLevelTxt = null, userSetTxt = null, userPwdTxt = null;
	private RelativeLayout LoginoutBtn = null;
	private RelativeLayout userCenterLeftItem1 = null,
			userCenterLeftItem2 = null, userCenterLeftItem3 = null,
			userCenterLeftItem4 = null, userCenterLeftItemSetPWD = null;
	private RelativeLayout account = null, shopAccount = null, point = null;
	private TextView accountTxt = null, shopAccountTxt = null,
			pointTxt = null, memberACount = null,businessACount = null;
			 
	private TextView tv_profit_amount = null;
	private TextView pointTotalTextView = null;
	private TextView goldTotalTextView = null;
	private TextView voucherTotalTextView = null;

	private LinearLayout Linear_vouchers = null, Linear_gold = null,linear_point = null;
	private RelativeLayout item_recommend_relationship = null,
			item_product_orders = null, item_huafei_orders = null,
			item_gamepointcard_orders = null, prizerecord_list = null,page_usercenter_bind_bankcard=null;
	private TextView textview_shouyi = null, textView_ranking = null;
	/**
	 * Null until loaded. receiveFocus seeds it from the cached User.userCenter and the LoadData
	 * worker replaces it; handler and the voucher click read it.
	 */
	private UserCenter userCenter;
	/**
	 * Written by the GetProfitMoney worker just before message 2 is sent, then read by updateInfo.
	 */
	ProfitMoney dataFromServer = null;
	/**
	 * GetProfitMoney schedules through this object, and each run ends with done().
	 */
	WorkerTaskWipeRepeat wipeRepeatMoney = new WorkerTaskWipeRepeat();
	String TAG = this.getClass().getSimpleName();
	private PullDownScrollView mPullDownScrollView;
	private String generalMemberStyle = "#DEDEDD", vipMemberStyle = "#F7D300";
	private SharedPreferences sp;
	private ImageView page_usercenter_header;
	private LinearLayout LinearLayout_item_account_info, page_usercenter_info_set;
	private RelativeLayout page_usercenter_left_item3;
	private TextView textView_ranking_lable;
	/**
	 * Handler() binds to the looper of the constructing thread, so worker results reach the views
	 * only through these messages. super.dispatchMessage runs first, then the switch on what.
	 */
	Handler handler = new Handler()
	{
		public void dispatchMessage(android.os.Message msg)
		{
			super.dispatchMessage(msg);
			switch (msg.what)
			{
			case 1:// 成功返回数据
				Log.i(TAG, "------------------------------begin");
				if (userCenter != null)
				{
					if (App.user != null)
					{
						try
						{
							// A failure in any label update is logged, and the styling step below
							// still runs because it sits outside this try.
							userRealNameTxt.setText(App.user.raleName);

							// Level 2 gets the "VIP" label here and the VIP skin at the branch
							// below; any other level gets an empty label and the general skin.
							if (App.user.memberLevel == 2)
							{
								userLevelTxt.setText("VIP");
							}
							else
							{
								userLevelTxt.setText("");
							}

							// Each total is wrapped in parentheses, so a point value of 150 shows
							// "(150)".
							pointTotalTextView.setText("("+userCenter.point+")");
							goldTotalTextView.setText("("+userCenter.goldTotal+")");
							voucherTotalTextView.setText("("+userCenter.shopAccount+")");
							Log.i(TAG, "------------------------------ranking="
									+ userCenter.ranking);
							textView_ranking.setText(userCenter.ranking + "");
							int num = userCenter.ranking;
						}catch(Exception ex)
						{
							Log.i(TAG,"---------------------------------error:"+ex.toString());
						}

					}
					if (App.user != null)
					{
						if (App.user.memberLevel == 2)
						{
							SetUserCenterControlStyle("vip");
						}
						else
						{
							SetUserCenterControlStyle("general");
						}
					}
				}
				break;
			case 2:
				updateInfo();
			}
		};
	};

	/**
	 * If dataFromServer is null or its getter throws, the exception is swallowed and the total
	 * stays 0. Values are concatenated as doubles, so 12.5 shows "收益(12.5)" and the fallback shows
	 * "收益(0.0)".
	 */
	private void updateInfo()
	{
		double toutal = 0;
		try
		{
			toutal = dataFromServer.getProfitTotalMoney();
		}
		catch (Exception e)
		{

		}

		textview_shouyi.setText("收益(" + toutal + ")");
	}

	/**
	 * Starts from the three general drawable ids and switches all of them to the VIP ids when
	 * style matches "vip". The header id is applied to both the header image and the account-info
	 * layout, and the item id to each menu row. Any exception is swallowed, so rows after a
	 * failing view keep their previous background.
	 */
	private void SetUserCenterControlStyle(String style)
	{
		int headerResId = R.drawable.ucenter_header_general;
		try
		{
			int itemResId = R.drawable.ucenter_item_general;
			int headerInfoSetResId = R.drawable.ucenter_header_info_set_general;
			if (style == "vip")
			{
				headerResId = R.drawable.ucenter_header_vip;
				itemResId = R.drawable.ucenter_item_vip;
				headerInfoSetResId = R.drawable.ucenter_header_info_set_vip;
				userSetTxt.setBackgroundColor(Color.parseColor("#E5B400"));
			}
			else
			{
				userSetTxt.setBackgroundColor(Color.parseColor("#C9C9CC"));
			}
			page_usercenter_header.setBackgroundResource(headerResId);
			LinearLayout_item_account_info.setBackgroundResource(headerResId);
			page_usercenter_info_set.setBackgroundResource(headerInfoSetResId);

			userCenterLeftItemSetPWD.setBackgroundResource(itemResId);
			item_recommend_relationship.setBackgroundResource(itemResId);
			item_product_orders.setBackgroundResource(itemResId);
			item_huafei_orders.setBackgroundResource(itemResId);
			item_gamepointcard_orders.setBackgroundResource(itemResId);
			page_usercenter_left_item3.setBackgroundResource(itemResId);
            page_usercenter_bind_bankcard.setBackgroundResource(itemResId);
			prizerecord_list.setBackgroundResource(itemResId);
		}
		catch (Exception ext)
		{

		}
	}

	/**
	 * Fetches profit data on a worker. Only a non-null result replaces dataFromServer and triggers
	 * message 2; a null result leaves the old value and the label unchanged.
	 */
	private void GetProfitMoney()
	{
		wipeRepeatMoney.scheduleWorkerTask(new WorkerTask()
		{
			@Override
			public void run()
			{
				ProfitMoneyManager mgr = new ProfitMoneyManager(getContext());

				ProfitMoney pfManager = mgr.getDataFromServer(null);
				if (pfManager != null)
				{
					dataFromServer = pfManager;
					handler.sendEmptyMessage(2);
				}

				// Reached whether or not the fetch returned data, so the scheduler is always told
				// the task finished unless the fetch throws.
				wipeRepeatMoney.done();
			}
		});
	}

	/**
	 * Formatted time of the most recent load. The constructor sets it; onRefresh displays it and
	 * then overwrites it.
	 */
	private String LastUpdateDate;

	public UserCenterPage(CustomActivity activity)
	{
		super(activity);
		title = "会员中心";

		LayoutInflater.from(activity).inflate(R.layout.page_usercenter, this);

		// The "userInfo" preferences are the store the logout listener edits: AUTO_ISCHECK,
		// IS_CHECK, USER_ACCOUNT and USER_PASSWORD.
		sp = activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);

		// The pattern gives year, month and day, then a 24-hour time with seconds.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy年MM月dd日   HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		LastUpdateDate = str;
		mPullDownScrollView = (PullDownScrollView) findViewById(R.id.refresh_root);
		mPullDownScrollView.setRefreshListener(this);
		mPullDownScrollView
				.setPullDownElastic(new PullDownElasticImp(activity));

		userSetTxt = (TextView) findViewById(R.id.page_usercenter_set);
		userRealNameTxt = (TextView) findViewById(R.id.page_user_real_name);
		// Labels start empty or at "(0)" until message 1 fills them.
		userRealNameTxt.setText("");
		userLevelTxt = (TextView) findViewById(R.id.page_user_level);
		userLevelTxt.setText("");

		voucherTotalTextView =  (TextView) findViewById(R.id.textView_voucher);
		voucherTotalTextView.setText("(0)");
		
		goldTotalTextView = (TextView) findViewById(R.id.textView_gold);
		goldTotalTextView.setText("(0)");
		pointTotalTextView = (TextView) findViewById(R.id.textView_Point);
		pointTotalTextView.setText("(0)");

		page_usercenter_header = (ImageView) findViewById(R.id.page_usercenter_header);
		LinearLayout_item_account_info = (LinearLayout) findViewById(R.id.LinearLayout_item_account_info);
		page_usercenter_left_item3 = (RelativeLayout) findViewById(R.id.page_usercenter_left_item3);
		page_usercenter_info_set = (LinearLayout) findViewById(R.id.page_usercenter_info_set);

		textView_ranking_lable = (TextView) findViewById(R.id.textView_ranking_lable);

		LoginoutBtn = (RelativeLayout) findViewById(R.id.page_usercenter_left_loginout);
		LoginoutBtn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// After App.loginout, auto-login is switched off before the credential check.
				// openNewPage(-1) runs last, after the preferences are committed.
				App.loginout();

				sp.edit().putBoolean("AUTO_ISCHECK", false).commit();
				// Saved credentials are cleared unless the user chose to remember them
				if (!sp.getBoolean("IS_CHECK", true))
				{
					// Because IS_CHECK defaults to true, a missing key keeps the stored account
					// and password.
					sp.edit().putBoolean("IS_CHECK", false).commit();
					Editor editor = sp.edit();
					editor.putString("USER_ACCOUNT", "");
					editor.putString("USER_PASSWORD", "");
					editor.commit();
				}
				context.openNewPage(-1);
			}
		});
		userNameTxt = (TextView) findViewById(R.id.page_usercenter_name);
		account = (RelativeLayout) findViewById(R.id.page_usercenter_account);
		shopAccount = (RelativeLayout) findViewById(R.id.page_usercenter_shopaccount);
		point = (RelativeLayout) findViewById(R.id.page_usercenter_point);
		accountTxt = (TextView) findViewById(R.id.page_usercenter_account_txt);
		shopAccountTxt = (TextView) findViewById(R.id.page_usercenter_shopaccount_txt);

		pointTxt = (TextView) findViewById(R.id.page_usercenter_point_txt);
		memberACount = (TextView) findViewById(R.id.view_userinfo_member_money);
		businessACount = (TextView) findViewById(R.id.view_userinfo_business_money);
		userCenterLeftItemSetPWD = (RelativeLayout) findViewById(R.id.page_usercenter_left_item_set_pwd);

		Linear_vouchers = (LinearLayout) findViewById(R.id.Linear_vouchers);
		linear_point = (LinearLayout) findViewById(R.id.linear_point);
		Linear_gold = (LinearLayout) findViewById(R.id.Linear_gold);
		item_recommend_relationship = (RelativeLayout) findViewById(R.id.item_recommend_relationship);
		item_product_orders = (RelativeLayout) findViewById(R.id.item_product_orders);
		item_huafei_orders = (RelativeLayout) findViewById(R.id.item_huafei_orders);
		item_gamepointcard_orders = (RelativeLayout) findViewById(R.id.item_gamepointcard_orders);
		textview_shouyi = (TextView) findViewById(R.id.textview_shouyi);
		prizerecord_list = (RelativeLayout) findViewById(R.id.prizeRecord_list);
		page_usercenter_bind_bankcard = (RelativeLayout) findViewById(R.id.page_usercenter_bind_bankcard);
		textView_ranking = (TextView) findViewById(R.id.textView_ranking);

		// Every registered view routes to onClick below. That method matches by identity, so only
		// views with a branch there react.
		userSetTxt.setOnClickListener(this);
		account.setOnClickListener(this);
		shopAccount.setOnClickListener(this);
		point.setOnClickListener(this);
		userCenterLeftItemSetPWD.setOnClickListener(this);
		Linear_vouchers.setOnClickListener(this);
		linear_point.setOnClickListener(this);
		Linear_gold.setOnClickListener(this);
		item_recommend_relationship.setOnClickListener(this);
		item_product_orders.setOnClickListener(this);
		item_huafei_orders.setOnClickListener(this);
		item_gamepointcard_orders.setOnClickListener(this);
		page_usercenter_left_item3.setOnClickListener(this);
		prizerecord_list.setOnClickListener(this);
		page_usercenter_bind_bankcard.setOnClickListener(this);
	}

	/**
	 * Requires App.user to be non-null, since its name is read directly. Seeding userCenter from
	 * the cache lets the voucher tap work before the fresh fetch returns.
	 */
	@Override
	public void receiveFocus()
	{
		userNameTxt.setText(App.user.name);
		userCenter = User.userCenter;
		LoadData();
		Log.i(TAG, "------------------------------receiveFocus()");
	}

	/**
	 * Schedules the user-center fetch under the key "userCenter" and then starts the profit fetch.
	 * The two run independently, so messages 1 and 2 may arrive in either order.
	 */
	protected void LoadData()
	{
		ThreadProvider.getInstance().scheduleTask("userCenter", new WorkerTask()
		{
			@Override
			public void run()
			{
				UserCenterManager mgr = new UserCenterManager(getContext());

				// The result is stored in both the field and the shared User.userCenter even when
				// null. Message 1 is sent only for a non-null result.
				userCenter = User.userCenter = mgr.getDataFromServer(null);

				if (userCenter != null)
				{
					handler.sendEmptyMessage(1);
				}
			}
		});
		
		GetProfitMoney();
		
	}

	@Override
	public void missFocus()
	{

	}

	/**
	 * Compares the tapped view against each field in turn and opens the page number of the first
	 * match. A view with no matching branch does nothing.
	 */
	public void onClick(View v)
	{
		if (v == userSetTxt)
		{
			context.openNewPage(11);
		}
		else if (v == userCenterLeftItemSetPWD)
		{
			context.openNewPage(8);
		}
		else if (v == account)
		{
			context.openNewPage(27);
		}
		else if (v == Linear_vouchers)
		{
			// Ignored until userCenter is loaded. With a voucher balance of 0 or less, a notice is
			// shown instead of opening the voucher page.
			if (userCenter == null)
			{
			}
			else if(userCenter.shopAccount<=0.0)
			{
				// For example, a shopAccount of 0.0 shows this notice instead of opening page 28.
				DialogHelper.showPayInformation(context, "提示","购物券为0,请至商城自助充值区办理自助充值!");
			}
			else
			{
				context.openNewPage(28);
			}
			
		}
		else if (v == linear_point)
		{
			context.openNewPage(10);
		}
		else if (v == item_recommend_relationship)
		{
			context.openNewPage(33);
		}
		else if (v == userCenterLeftItem2)
		{

		}
		else if (v == item_product_orders)
		{
			context.openNewPage(9);
		}
		else if (v == item_huafei_orders)
		{
			context.openNewPage(44);
		}
		else if (v == item_gamepointcard_orders)
		{
			context.openNewPage(45);
		}
		else if (v == userCenterLeftItem4)
		{

		}
		else if (v == Linear_gold)
		{
			context.openNewPage(40);
		}
		else if (v == page_usercenter_left_item3)
		{
			context.openNewPage(41);
		}
		else if (v == prizerecord_list)
		{
			context.openNewPage(42);
		}
		else if (v == page_usercenter_bind_bankcard)
		{
			context.openNewPage(51);

		}
	}

	@Override
	public void onRefresh(PullDownScrollView view)
	{
		// The new Handler binds to the calling thread's looper, so the refresh completes 2000 ms
		// later on that thread.
		new Handler().postDelayed(new Runnable()
		{
			public void run()
			{

				// Falls back to the current time if no earlier load time was recorded.
				if (LastUpdateDate == null || LastUpdateDate.equals(""))
				{
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy年MM月dd日   HH:mm:ss");
					Date curDate = new Date(System.currentTimeMillis());
					String str = formatter.format(curDate);
					LastUpdateDate = str;
				}
				// Shows the time of the previous load, then records the current time as the new
				// one before reloading. A page built at time A and refreshed later first shows A.
				mPullDownScrollView.finishRefresh("上次刷新时间:"
						+ LastUpdateDate);
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy年MM月dd日   HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());
				String str = formatter.format(curDate);
				LastUpdateDate = str;

				// Runs the same two fetches as receiveFocus.
				LoadData();
			}

		}, 2000);

	}

}
