/*
 * Lets a logged-in user add a travelling passenger by entering a name, ID number and phone number,
 * and sends them to the remote AddPassenger service. receiveFocus looks up the views, swaps the
 * host activity's search bar for the title text and wires the three buttons, and missFocus swaps
 * them back. A save click validates the fields in order, builds a Passenger and calls
 * addPassenger. That method shows the shared progress dialog, and the async handler reads the text
 * response. On success it clears BusTicketBuyOnlinePage.searchPassengerFlag and returns to the
 * previous page.
 */
package view.page;

import activity.App;
import activity.CustomActivity;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renlenix.zzf.phone.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import entity.bo.Passenger;

import util.HttpUtil;
import util.StringUtil;

/**
 * 汽车票新增乘客页面
 *
 */
public class BusTicketAddContactsPage extends AbstractPage implements View.OnClickListener {
	private final String TAG = "BusTicketAddContactsPage";
	private CustomActivity customActivity;
	private TextView title_txt;
	private TextView cancel_click,confirm_click;
	private Button btn_finish;
	private EditText name_txt,certificate_txt,phone_txt;
	/**
	 * Created lazily by showProgress on first use and then reused for every later request from
	 * this page.
	 */
	private ProgressDialog progressDialog;

	public BusTicketAddContactsPage(CustomActivity customActivity) {
		super(customActivity);
		this.title = "常用联系人";
		this.needLoginInfo = true;
		this.customActivity=customActivity;
		LayoutInflater.from(customActivity).inflate(
				R.layout.activity_add_contacts, this);
		setSoftInputListenerState(false);
	}

	@Override
	public void receiveFocus() {
		// initViews must run before initValues, which writes into title_txt, and before
		// registerListeners; all three run again on every focus.
		initViews();
		initValues();
		registerListeners();
	}

	@Override
	public void missFocus() {
		// Undoes initValues so the host activity's shared header shows the search bar again once
		// this page is left.
		customActivity.findViewById(com.renlenix.zzf.phone.R.id.search_layout).setVisibility(View.VISIBLE);
		customActivity.findViewById(com.renlenix.zzf.phone.R.id.title_txt).setVisibility(View.GONE);
	}


	private void initViews() {
		// The title view belongs to the host activity's header, so it is looked up on
		// customActivity; the other views come from the layout inflated into this page.
		title_txt=(TextView) customActivity.findViewById(com.renlenix.zzf.phone.R.id.title_txt);
		cancel_click=(TextView) findViewById(R.id.cancel_click);
		confirm_click=(TextView) findViewById(R.id.confirm_click);
		btn_finish=(Button) findViewById(R.id.btn_finish);
		name_txt=(EditText) findViewById(R.id.name_txt);
		certificate_txt=(EditText) findViewById(R.id.certificate_txt);
		phone_txt=(EditText) findViewById(R.id.phone_txt);
	}

	private void initValues() {
		customActivity.findViewById(com.renlenix.zzf.phone.R.id.search_layout).setVisibility(View.GONE);
		customActivity.findViewById(com.renlenix.zzf.phone.R.id.title_txt).setVisibility(View.VISIBLE);
		title_txt.setText("常用联系人");
	}

	private void registerListeners() {
		cancel_click.setOnClickListener(this);
		confirm_click.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.cancel_click:
			goBackPage();
			break;
		// 保存新增乘客按钮
		case R.id.confirm_click:
		// Confirm and finish share one save path.
		case R.id.btn_finish:
			// getText()+"" turns the Editable into a String. The checks stop at the first failure,
			// so one click shows at most one toast. The Chinese-name check uses the untrimmed
			// text, while the Passenger gets trimmed values.
			if(StringUtil.isNullOrEmpty(name_txt.getText()+"")){
				Toast.makeText(customActivity, "您还没有填写姓名", Toast.LENGTH_SHORT).show();
			}else if(!StringUtil.isChineseString(name_txt.getText()+"")){
				Toast.makeText(customActivity, "姓名必须是中文", Toast.LENGTH_SHORT).show();
			}else if(StringUtil.isNullOrEmpty(certificate_txt.getText()+"")){
				Toast.makeText(customActivity, "您还没有填写证件号", Toast.LENGTH_SHORT).show();
			}else if(StringUtil.isNullOrEmpty(phone_txt.getText()+"")){
				Toast.makeText(customActivity, "您还没有填写手机号码", Toast.LENGTH_SHORT).show();
			}else{
				// The generated UUID is kept only in the Passenger object; addPassenger sends just
				// the card number, name and phone.
				Passenger passenger=new Passenger(StringUtil.getUUID(),(name_txt.getText()+"").trim(),(certificate_txt.getText()+"").trim(),(phone_txt.getText()+"").trim());
				
				if(App.userIsLogin()){
					// The logged-in user's name is sent as the loginTel request parameter.
					addPassenger(App.user.name,passenger);
				}else{
					Toast.makeText(customActivity, "对不起,您还没有登录", Toast.LENGTH_SHORT).show();
				}
				
			}

			break;
		default:
			break;
		}
	}
	
	/**
	 * 增加乘客信息
	 * @param loginTel
	 * @param passenger
	 */
	private void addPassenger(String loginTel,Passenger passenger){
		// The dialog is closed in onFinish, or in the catch below if starting the request throws.
		showProgress(null,"正在添加乘客信息,请稍后...");
		String urlString="http://203.0.113.10:814/Services/TelecomBusService.asmx/AddPassenger";
		final RequestParams params=new RequestParams();
		params.put("loginTel", loginTel);
		params.put("passengerCardNo", passenger.getPassenger_cardno());
		params.put("passengerName", passenger.getPassenger_name());
		params.put("passengerPhone", passenger.getPassenger_phone());
		try {
			HttpUtil.get(urlString, params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(String response) {
					try {
						// Any response containing the substring "true" counts as success.
						if(response.contains("true")){
							Toast.makeText(customActivity, "添加成功", Toast.LENGTH_SHORT).show();
							BusTicketBuyOnlinePage.searchPassengerFlag=false;
							goBackPage();
						}else if(response.contains("[")&&response.contains("]")){
							// 服务端返回的错误提示在方括号中
							String s=response.substring(response.indexOf("["), response.indexOf("]")+1);
							Toast.makeText(customActivity, s, Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(customActivity, "添加失败", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						// A failure here is logged only, so the user sees no toast.
						Log.e(TAG, e.toString());
					}
				}

				@Override
				public void onFailure(int statusCode,Throwable error, String content) {
					super.onFailure(statusCode,error, content);
					Toast.makeText(customActivity, "添加失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFinish() {
					// AsyncHttpResponseHandler calls this after either onSuccess or onFailure, so
					// both paths close the dialog here.
					hideProgress();
				}

			});
		} catch (Exception e) {
			// Handles exceptions thrown while starting the request, before any callback can run.
			hideProgress();
			Toast.makeText(customActivity, "添加失败,系统正在维护", Toast.LENGTH_SHORT).show();
		}
	}
	

	/**
	 * 返回上一页面
	 */
	private void goBackPage(){
		customActivity.goBackPage();
	}
	
	@Override
	public void showProgress(String title, String message) {
		// If the dialog is already showing, it is dismissed first and shown again with the new
		// text. Title and message are set only when non-empty, so a null title keeps any earlier
		// title.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(customActivity);
			progressDialog.setCanceledOnTouchOutside(false);
		} else if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (!StringUtil.isNullOrEmpty(title)) {
			progressDialog.setTitle(title);
		}
		if (!StringUtil.isNullOrEmpty(message)) {
			progressDialog.setMessage(message);
		}
		progressDialog.show();
	}
	
	@Override
	public void hideProgress() {
		// The null check covers a call made before showProgress has ever created the dialog.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

}
