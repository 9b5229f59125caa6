/*
 * Shows the logged-in user's bound bank cards in a list and lets the user add a card, make an
 * ordinary card the withdrawal card, or unbind a card. Cards come from a Volley GET whose JSON
 * "data" array Gson turns into BankCardInfo objects; these are stored in bankCardList and handed
 * to the inner adapter by initListView. A tap on a type "1" card offers to make it the withdrawal
 * card, and a long press on any card offers to unbind it. Both send a request through HttpUtil,
 * and a "success" value of "true" re-runs the card query so the list matches the server; a
 * RESULT_OK from AddBankCardActivity triggers the same refresh.
 */
package com.bririren.phone.ui.usercenter;

import activity.App;
import activity.CustomActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renlenix.zzf.phone.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import connection.RequestUrl;

import entity.bo.BankCardInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.AppUtil;
import util.HttpUtil;
import util.StringUtil;
import util.Utility;

/**
 * 绑定银行卡界面
 * 
 */
public class BindBankCardActivity extends CustomActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private final String TAG = "BindBankCardActivity";
	private TextView title_txt, add_bank_card;
	private ListView cards_listview;

	/**
	 * Latest card list from the server, shared by reference with the adapter. It is null until a
	 * query fills it, set to null on an empty response, and left as it was when the server reports
	 * success as false.
	 */
	private List<BankCardInfo> bankCardList;
	private BankCardInfoAdapter bankCardInfoAdapter;

	/**
	 * Lets onActivityResult tell the add-card screen's result apart from any other result.
	 */
	private final int ADD_BANKCARD_REQUESTCODE = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_card);
		initViews();
		initValues();
		registerListeners();
	}

	private void initViews() {
		title_txt = (TextView) findViewById(com.renlenix.zzf.phone.R.id.title_txt);
		cards_listview = (ListView) findViewById(com.renlenix.zzf.phone.R.id.cards_listview);
		add_bank_card = (TextView) findViewById(com.renlenix.zzf.phone.R.id.add_bank_card);
	}

	private void initValues() {
		title_txt.setText("我的银行卡");
		
		// The phone number in App.user.name is the query key, so nothing is fetched when no one is
		// logged in, and the list then gets no adapter.
		if(App.userIsLogin()){
			searchAllBankCards(App.user.name,"0");
		}
	}

	private void registerListeners() {
		findViewById(com.renlenix.zzf.phone.R.id.title_left_btn).setOnClickListener(this);
		add_bank_card.setOnClickListener(this);
		cards_listview.setOnItemClickListener(this);
		cards_listview.setOnItemLongClickListener(this);
	}
	
	/**
	 * 查询所有银行卡接口
	 * 
	 * @param name
	 * @param imBankCardType
	 */
	private void searchAllBankCards(String name, String imBankCardType) {
		// The progress dialog is hidden on every way out: the response listener, the error
		// listener and the outer catch.
		showProgress(null, "请稍后...");

		StringBuffer buffer = new StringBuffer();
		// The query string is built by hand: telNo carries the user name and iMstatic is always
		// sent as "0".
		buffer.append("telNo" + "=" + name);
		buffer.append("&iMstatic" + "=" + "0");
		try {
			JsonObjectRequest requestJsonObject = new JsonObjectRequest(
					RequestUrl.QUERY_BANK_CARDS + "?" + buffer.toString(),
					null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							hideProgress();
							// An empty response body clears the list and tells the user that no
							// card is bound.
							if (StringUtil
									.isNullOrEmpty(response.toString())) {
								bankCardList = null;
								Toast.makeText(BindBankCardActivity.this,
										"您还没有绑定银行卡", Toast.LENGTH_SHORT)
										.show();
							} else {
								try {
									boolean success = response
											.getBoolean("success");

									if (success) {
										JSONArray json = response
												.getJSONArray("data");
										Gson gson = new Gson();
										// 反序列化
										List<BankCardInfo> temp = gson.fromJson(
												json.toString(),
												new TypeToken<List<BankCardInfo>>() {
												}.getType());

										Log.e(TAG, "---查询银行卡成功---");
										// 判断是否有提现银行卡
										if (temp.size() > 0) {
											for (int i = 0; i < temp.size(); i++) {
												BankCardInfo bankCardInfo = temp
														.get(i);
												// 判断有无提现卡
												if ("2".equals(bankCardInfo.getMBankCardType())) {
													break;
												}
												if (i == temp.size() - 1) {
													Toast.makeText(
															BindBankCardActivity.this,
															"您还没有设置提现银行卡",
															Toast.LENGTH_SHORT)
															.show();
												}
											}
										}
										// The new list is kept whether or not a withdrawal card
										// was found.
										bankCardList = temp;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(BindBankCardActivity.this,
											"查询银行卡失败", Toast.LENGTH_SHORT).show();
								}
							}
							// Runs after every response that reaches this listener, including
							// success false or a JSON error, so the list is redrawn from whatever
							// bankCardList now holds.
							initListView();
							// Drops any other queued request tagged searchAllBankCards, for
							// example one started by a second refresh.
							mQueue.cancelAll("searchAllBankCards");
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							hideProgress();
							Log.e(TAG, error.getMessage(), error);
							Toast.makeText(BindBankCardActivity.this,
									"查询银行卡失败", Toast.LENGTH_SHORT).show();
							mQueue.cancelAll("searchAllBankCards");
						}
					});
			// The tag is what the cancelAll calls use to find this request.
			requestJsonObject.setTag("searchAllBankCards");
			mQueue.add(requestJsonObject);
		} catch (Exception e) {
			hideProgress();
			Log.e(TAG, e.toString());
			Toast.makeText(BindBankCardActivity.this, "查询银行卡失败,服务器正在维护...",
					Toast.LENGTH_SHORT).show();
			mQueue.cancelAll("searchAllBankCards");
		}
	}
	
	/**
	 * 初始化列表
	 */
	private void initListView() {
		// The adapter is built once, and later queries only swap its list through setData;
		// notifyDataSetChanged then redraws the rows, and the height is recomputed because the row
		// count may have changed.
		if (bankCardInfoAdapter == null) {
			// 创建adpater对象
			bankCardInfoAdapter = new BankCardInfoAdapter(bankCardList, this);
		} else {
			bankCardInfoAdapter.setData(bankCardList);
		}
		// 绑定adapter
		cards_listview.setAdapter(bankCardInfoAdapter);
		bankCardInfoAdapter.notifyDataSetChanged();

		// 重新计算ListView的高度
		Utility.setListViewHeightBasedOnChildren(cards_listview);

	}

	@Override
	public void onClick(View v) {
		// The back button in the title bar closes the screen, and the add button opens
		// AddBankCardActivity and waits for its result.
		switch (v.getId()) {
		case com.renlenix.zzf.phone.R.id.add_bank_card:
			startActivityForResult(new Intent(BindBankCardActivity.this,
					AddBankCardActivity.class), ADD_BANKCARD_REQUESTCODE);
			break;
		case com.renlenix.zzf.phone.R.id.title_left_btn:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ADD_BANKCARD_REQUESTCODE:
			if(resultCode==RESULT_OK){//添加银行卡成功，继续查询
				searchAllBankCards(App.user.name,"0");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 银行卡信息适配器
	 * 
	 */
	private class BankCardInfoAdapter extends BaseAdapter {
		/**
		 * May be null, in which case getCount reports 0 and no rows are drawn.
		 */
		private List<BankCardInfo> cards;
		private LayoutInflater layoutInflater;

		public BankCardInfoAdapter(List<BankCardInfo> cards, Context context) {
			super();
			this.cards = cards;
			this.layoutInflater = LayoutInflater.from(context);
		}

		public void setData(List<BankCardInfo> cards) {
			this.cards = cards;
		}

		@Override
		public int getCount() {
			return cards != null ? cards.size() : 0;
		}

		@Override
		public BankCardInfo getItem(int position) {
			// The click handlers reach this method through parent.getItemAtPosition.
			return cards.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A recycled row view is reused, and only its text is replaced below.
			if (convertView == null) {
				convertView = layoutInflater.inflate(com.renlenix.zzf.phone.R.layout.item_bankcard,
						null);
			}

			TextView bank_card_no = ((TextView) convertView
					.findViewById(com.renlenix.zzf.phone.R.id.bank_card_no));
			// Numbers that are empty or 5 characters or shorter show as an empty string. A
			// 16-digit number ending in 67890 shows as ten asterisks followed by 67890.
			String bank_card = "";
			if (!StringUtil.isNullOrEmpty(cards.get(position)
					.getMBankCard())&&cards.get(position).getMBankCard().length()>5) {
				//只显示银行卡号后5位
				bank_card ="**********"+ cards.get(position).getMBankCard().substring(cards.get(position).getMBankCard().length()-5);
				
			}
			
			// For type "2" the suffix "(提现卡)" is appended. It is exactly 5 characters, so the two
			// spans over the last 5 characters of mark style only that label, at 15dp and in a
			// distinct colour.
			if (!StringUtil.isNullOrEmpty(cards.get(position).getMBankCardType()) && cards.get(position).getMBankCardType().equals("2")) {
				String mark = bank_card+"(提现卡)";
				SpannableString span = new SpannableString(mark);
				//特殊标记
				span.setSpan(new AbsoluteSizeSpan(AppUtil.dip2px(BindBankCardActivity.this, 15)), mark.length()-5, mark.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			    span.setSpan(new ForegroundColorSpan(Color.parseColor("#6B8E23")), mark.length()-5, mark.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				bank_card_no.setText(span);
			}else{
				bank_card_no.setText(bank_card);
			}
			return convertView;
		}
	}

	/**
	 * 列表项的点击监听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// The item comes from the adapter's getItem, so it is the BankCardInfo shown in the tapped
		// row.
		final BankCardInfo bankCardInfo = ((BankCardInfo) parent.getItemAtPosition(position));
		// Only type "1" cards offer the withdrawal-card dialog; a tap on any other card does
		// nothing.
		if(bankCardInfo.getMBankCardType().equals("1")){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("是否设置成提现银行卡？");
			builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 设置提现卡，发请求
					settingGetCashCard(App.user.name, bankCardInfo);
					// The dialog closes right away while the request runs asynchronously; the list
					// refreshes later, from the response handler.
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}
	
	/**
	 * 设置提现卡
	 * @param name
	 * @param bankCardInfo
	 */
	private void settingGetCashCard(String name, BankCardInfo bankCardInfo) {
		//访问路径
		String url = RequestUrl.SET_CASH_BANK_CARD;
		// The request names the card by its number and asks for type "2", the withdrawal-card type
		// that the list and the query check look for.
		RequestParams requestparams = new RequestParams();
		requestparams.put("telNo", name);
		requestparams.put("yinHangKaNo", bankCardInfo.getMBankCard());
		requestparams.put("ImBankCardType","2");
		
		showProgress(null,"请稍后...");
		try {
			// onFinish hides the progress dialog after either onSuccess or onFailure.
			HttpUtil.get(url, requestparams,  new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					try {
						JSONObject json = new JSONObject(response);
						String code = json.getString("success");
						// success is read as a string; org.json's getString turns a JSON boolean
						// true into "true", so a boolean or a string value both match.
						if(code.equals("true")){
							Log.e(TAG, "---设置成功---");
							//再次查询银行卡
							searchAllBankCards(App.user.name,"0");
						}else{
							Log.e(TAG, "---设置失败---");
							Toast.makeText(BindBankCardActivity.this,"设置失败", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Log.e(TAG, "---设置失败---");
						Toast.makeText(BindBankCardActivity.this,"设置失败", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
					
					
				}
				
				@Override
				public void onFailure(Throwable e) {
					Log.e(TAG, "设置失败！");
					Toast.makeText(BindBankCardActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onFinish() {
					hideProgress();
				}
			});
		} catch (Exception e) {
			Log.e(TAG, "设置失败！");
			hideProgress();
		}
	}
	
	/**
	 * 解绑银行卡
	 * 
	 * @param name
	 * @param bankCardInfo
	 */
	private void unbindBankCard(String name, BankCardInfo bankCardInfo) {
		// 访问路径
		String url = RequestUrl.UNBIND_BANK_CARD;
		// Unbinding sends only the phone number and card number; the card type is not sent.
		RequestParams requestparams = new RequestParams();
		requestparams.put("telNo", name);
		requestparams.put("yinHangKaNo", bankCardInfo.getMBankCard());
		showProgress(null, "请稍后...");
		try {
			HttpUtil.get(url, requestparams, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					try {
						JSONObject json = new JSONObject(response);
						String code = json.getString("success");
						if (code.equals("true")) {
							Log.e(TAG, "---解绑成功---");
							// Re-querying after an unbind removes the card from the list and runs
							// the withdrawal-card check again.
							searchAllBankCards(App.user.name, "0");
						} else {
							Log.e(TAG, "---解绑失败---");
							Toast.makeText(BindBankCardActivity.this, "解绑失败",
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Log.e(TAG, "---解绑失败---");
						Toast.makeText(BindBankCardActivity.this, "解绑失败",
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(Throwable e) {
					Log.e(TAG, "解绑失败！");
					Toast.makeText(BindBankCardActivity.this, "解绑失败",
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFinish() {
					hideProgress();
				}
			});
		} catch (Exception e) {
			Log.e(TAG, "解绑失败！");
			hideProgress();
		}
	}
	
	/**
	 * listview的长按监听
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		final BankCardInfo bankCardInfo = ((BankCardInfo) parent.getItemAtPosition(position));
		
		// Both branches differ only in the dialog text. A withdrawal card gets a warning that it
		// is the withdrawal card, and both call unbindBankCard on confirmation.
		if(bankCardInfo.getMBankCardType().equals("2")){//提现卡只能解绑
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("该卡是提现银行卡,是否解绑？");
			builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//解绑卡，发请求
					unbindBankCard(App.user.name,bankCardInfo);
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("是否解绑该银行卡？");
			builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//解绑卡，发请求
					unbindBankCard(App.user.name,bankCardInfo);
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
		// Returning true consumes the long press, so onItemClick does not also fire for the same
		// touch.
		return true;
	}
}
