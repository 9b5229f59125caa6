/*
 * Lets the user build a list of phone numbers and send one text to all of them through a server
 * request, after logging in if needed. Numbers come from the text field after format checks, or
 * from the system contact picker through onActivityResult. Both paths add through addNumber, which
 * skips duplicate numbers and refreshes the list. The contacts list is shared by the adapter, the
 * delete dialog and submit. Tapping push first checks the content and the list. It then calls
 * submit when logged in, or shows a login dialog whose UserLogin request sets App.user on success.
 */
package com.bririren.phone.ui.earncoin;

import activity.App;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bririren.phone.base.BaseFragment;
import com.bririren.phone.common.widget.ActionSheetDialog;
import com.bririren.phone.common.widget.LoginDialog;
import com.bririren.phone.logic.parser.LoginResultHandler;
import com.bririren.phone.ui.login.NewUserActivity;
import com.bririren.phone.ui.login.PhoneCheckcodeLoginActivity;
import com.bririren.phone.ui.login.UpdatePswActivity;
import com.renlenix.zzf.phone.R;

import connection.FormPostRequest;
import connection.RequestUrl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import util.MD5;
import util.NumberUtil;
import util.StringUtil;

public class PushMessageFragment extends BaseFragment implements
		View.OnClickListener {

	private EditText push_content_txt, telNo;
	private TextView add_tel, add_from_txl_list, ts_content;
	private LinearLayout contacts_layout;
	private ListView contacts_listview;
	/**
	 * Holds the "userInfo" preferences, which UserLogin writes the account and password into.
	 */
	private SharedPreferences sp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_push_message,
				container, false);
		initViews(rootView);
		initValues();
		registerListeners();
		return rootView;
	}

	private void initViews(View rootView) {
		push_content_txt = (EditText) rootView.findViewById(R.id.push_content_txt);
		telNo = (EditText) rootView.findViewById(R.id.telNo);
		add_tel = (TextView) rootView.findViewById(R.id.add_tel);
		add_from_txl_list = (TextView) rootView
				.findViewById(R.id.add_from_txl_list);
		ts_content = (TextView) rootView.findViewById(R.id.ts_content);
		contacts_layout = (LinearLayout) rootView.findViewById(R.id.contacts_layout);
		contacts_listview = (ListView) rootView
				.findViewById(R.id.contacts_listview);
	}
	
	/**
	 * Shows one list row: the contact's name, or the number when the name is null or empty.
	 */
	class ContactView extends TextView {

		public ContactView(Context context, Contact contact) {
			super(context);
			if (contact.name != null && !contact.name.equals("")) {
				this.setText(contact.name);
			} else {
				this.setText(contact.number);
			}
			this.setPadding(10, 10, 10, 10);
			this.setTextColor(Color.parseColor("#666666"));
			this.setTextSize(18);
		}
	}
	
	/**
	 * Does not override equals, so list removal matches by object reference.
	 */
	class Contact {
		String number;
		String name;
		public Contact(String number) {
			this(number,null);
		}
		public Contact(String number, String name) {
			this.number = number;
			this.name = name;
		}
	}

	private void initValues() {
		sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Each row builds a new ContactView and ignores convertView. getItem and getItemId carry
		// no data; rows map to contacts only by position.
		adapter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return new ContactView(context,contacts.get(position));
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				return contacts.size();
			}
			
			@Override
			public void notifyDataSetChanged() {
				super.notifyDataSetChanged();
			}
		};
		// Tapping a row asks for confirmation before removing that contact.
		contacts_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showDeleteDialog(contacts.get(position));
			}
		});
		contacts_listview.setAdapter(adapter);
		
	}
	private BaseAdapter adapter;
	public void showDeleteDialog(final Contact contact) {
		String txt = "";
		// Only a null name picks the number wording. An empty name still takes the name branch.
		if (contact.name != null) {
			txt = "确定从列表中删除联系人 "+contact.name+"吗？";
		} else {
			txt = "确定从列表中删除号码"+contact.number+"吗？";
		}
		new AlertDialog.Builder(context)
		.setTitle("提示")
		.setMessage(txt)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The list is changed before notifyDataSetChanged so the ListView redraws without
				// the row.
				contacts.remove(contact);
				adapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	private void registerListeners() {
		add_tel.setOnClickListener(this);
		add_from_txl_list.setOnClickListener(this);
		ts_content.setOnClickListener(this);
	}

	public boolean addNumber(String number) {
		return addNumber(number, null);
	}
	/**
	 * Rejects a number equal, by exact string, to one already listed and returns false. Numbers
	 * that differ only in spacing count as different. On success it appends the contact and
	 * refreshes the adapter.
	 */
	public boolean addNumber(String number, String name) {
		for (Contact contact: contacts) {
			if (contact.number.equals(number)) {
				return false;
			}
		}
		if (!contacts.contains(number)) {
			contacts.add(new Contact(number,name));
			adapter.notifyDataSetChanged();
			return true;
		}
		return false;
	}
	
	/**
	 * Shared by the adapter, the delete dialog, addNumber and submit. Order of addition is the
	 * order numbers are sent in.
	 */
	private List<Contact> contacts = new ArrayList<Contact>();
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_tel:
			// The empty check runs before the format check, so each failure gets its own message
			// and nothing is added.
			String phoneNumber = telNo.getText().toString();
			if (StringUtil.isNullOrEmpty(phoneNumber)) {
				Toast.makeText(context, "请输入您的手机号码!", Toast.LENGTH_SHORT).show();
				break;
			}
			if (!NumberUtil.patternPhoneNumber(phoneNumber)) {
				Toast.makeText(context, "手机号码有错误!", Toast.LENGTH_SHORT).show();
				break;
			}
			// On a duplicate the typed number stays in the field; it is cleared only after a
			// successful add.
			boolean success = addNumber(phoneNumber);
			if (success){
				telNo.setText("");
				Toast.makeText(context, "添加成功!", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "已添加过该联系人！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.add_from_txl_list:
			// Request code 1000 is what onActivityResult matches to read the picked contact.
			Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, 1000);
			break;
		case R.id.ts_content://推送
			// Appending "" turns the field's Editable into a String.
			String push_content = push_content_txt.getText()+"";
			if (StringUtil.isNullOrEmpty(push_content)) {
				Toast.makeText(context, "请输入推送内容！", Toast.LENGTH_SHORT).show();
				break;
			}
			if (contacts.size() == 0) {
				Toast.makeText(context, "请先添加联系人！", Toast.LENGTH_SHORT).show();
				break;
			}
			// When not logged in, the push is not sent now. A successful login only sets App.user,
			// so the user must tap push again.
			if (App.userIsLogin()) {
				submit(App.user.name);
			} else {
				checkLoginDialog();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Sends every listed number with the text and account as one query string. The progress shown
	 * here is hidden in each outcome: response, error or exception.
	 */
	public void submit(String mAccount) {
		showProgress(null, "请稍后...");
		String md = "";
		// Joins numbers with commas, for example "111" and "222" give "111,222".
		for (Contact c: contacts) {
			if (!md.equals("")&&!md.endsWith(",")) {
				md+=",";
			}
			md+=c.number;
		}
		StringBuffer strBf = new StringBuffer();
		strBf.append("mobilePhone=" + md);
		String msPromoteText = "";
		// Only the text is URL-encoded, as GBK; if encoding throws, an empty text is sent.
		try {
			msPromoteText = URLEncoder.encode((push_content_txt.getText() + "")
					.trim(), "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		strBf.append("&msPromoteText=" + msPromoteText);
		strBf.append("&mAccount=" + mAccount);
		try {
			// With a null body Volley's JsonObjectRequest sends a GET, so all data travels in the
			// URL.
			JsonObjectRequest request = new JsonObjectRequest(RequestUrl
					.getSmsPromoteUrL() + "?" + strBf.toString(), null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							hideProgress();
							try {
								// Only a true "success" field counts as sent; a missing field
								// throws JSONException and shows the failure message.
								boolean b = response.getBoolean("success");
								if (b) {
									Toast.makeText(context, "短信推送成功！",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(context, "短信推送失败！",
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								Toast.makeText(context, "短信推送失败！",
										Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
							// Clears any other requests still queued under the same tag.
							mQueue.cancelAll(REQUEST_TAG);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							hideProgress();
							Log.e(TAG, error.getMessage(), error);
							Toast.makeText(context, "短信推送失败！",
									Toast.LENGTH_SHORT).show();
							mQueue.cancelAll(REQUEST_TAG);
						}
					});
			request.setTag(REQUEST_TAG);
			mQueue.add(request);
		} catch (Exception e) {
			hideProgress();
			Log.e(TAG, e.toString());
			Toast.makeText(context, "短信推送失败！", Toast.LENGTH_SHORT).show();
			mQueue.cancelAll(REQUEST_TAG);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs on request code 1000 alone and does not look at resultCode.
		if (requestCode == 1000) {
			Cursor cursor = null;
			String number = null, name = null;
			try {
				// If the picker returns no intent, this throws, the catch logs it, number stays
				// null and nothing is added.
				Uri uri = data.getData();
				cursor = context.getContentResolver().query(uri, null, null,
						null, null);
				if (cursor.moveToFirst()) {
					String contactId = cursor.getString(cursor
							.getColumnIndex(ContactsContract.Contacts._ID));
					name = cursor.getString(cursor
							.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					String hasPhone = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
					// Numbers are read only when HAS_PHONE_NUMBER is "1".
					if (hasPhone.equals("1")) {
						Cursor phones = context
								.getContentResolver()
								.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
										null,
										ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
										null, null);
						// Every phone row overwrites number, so a contact with several numbers
						// adds only the last row's number.
						while (phones.moveToNext()) {
							number = phones
									.getString(phones
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						}
						// This inner cursor is closed here, while the outer cursor is closed in
						// the finally block.
						phones.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			// A contact with no number adds nothing and shows no message.
			if (number != null) {
				boolean success = addNumber(number,name);
				if (success) {
					Toast.makeText(context, "添加成功！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "已添加过该联系人！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private final String TAG = "PushMessageFragment";
	private final String REQUEST_TAG = "REQUEST_TAG";
	/**
	 * A separate tag keeps login cleanup from cancelling a pending push request, and push cleanup
	 * from cancelling a login.
	 */
	private final String REQUEST_LOGIN_TAG = "REQUEST_LOGIN_TAG";

	/**
	 * The login dialog offers three routes: log in with account and password, register a new user,
	 * or open a sheet with password change and SMS-code login.
	 */
	private void checkLoginDialog() {
		LoginDialog dialog = new LoginDialog(getActivity());
		dialog.setLoginListener(new LoginDialog.LoginDialogListener() {
			@Override
			public void login(Dialog dialog, String account, String psw) {
				UserLogin(account, psw);
				// UserLogin only queues the request, so the dialog closes before the result
				// arrives.
				dialog.dismiss();
			}

			@Override
			public void newUser(Dialog dialog) {
				startActivity(new Intent(context, NewUserActivity.class));
				dialog.dismiss();
			}

			@Override
			public void cannotLogin(Dialog dialog) {
				new ActionSheetDialog(context)
						.builder()
						.setCancelable(true)
						.setCanceledOnTouchOutside(true)
						.addSheetItem("修改密码",
								ActionSheetDialog.SheetItemColor.Pink,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										startActivity(new Intent(context,
												UpdatePswActivity.class));
									}
								})
						.addSheetItem("短信验证登录",
								ActionSheetDialog.SheetItemColor.Pink,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										startActivity(new Intent(context,PhoneCheckcodeLoginActivity.class));
									}
								}).show();
				dialog.dismiss();
			}
		});
		dialog.showDialog();
	}

	private void UserLogin(String account, String psw) {
		showProgress(null, "请稍后...");
		// Account and password are saved before the request, whatever the login result turns out
		// to be.
		sp.edit().putString("USER_ACCOUNT", account).commit();
		sp.edit().putString("USER_PASSWORD", psw).commit();
		StringBuffer strBf = new StringBuffer();
		String encodedAccount = account;
		try {
			encodedAccount = URLEncoder.encode(account, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		strBf.append("mAccount=" + encodedAccount);
		String token = "";
		// An empty or null password is sent as an empty Password value instead of a hash.
		if (psw != null && !psw.equals("")) {
			token = MD5.toMD5(psw);
		}
		strBf.append("&Password=" + token);
		strBf.append("&loginMethod=" + 1);
		try {
			// FormPostRequest takes the string as the form body, unlike submit, which puts
			// everything in the URL.
			JsonObjectRequest request = new FormPostRequest(RequestUrl
					.getLoginUrL(), strBf.toString(),
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							hideProgress();
							LoginResultHandler handler = new LoginResultHandler(
									response.toString());
							if (handler.getResult()) {
								Toast.makeText(context, "登录成功",
										Toast.LENGTH_SHORT).show();
								// App.user is replaced only on success. A failed login shows the
								// server's message and leaves the current user unchanged.
								App.user = handler.getUser();
							} else {
								Toast.makeText(context,
										handler.getError_msg(),
										Toast.LENGTH_SHORT).show();
							}
							mQueue.cancelAll(REQUEST_LOGIN_TAG);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							hideProgress();
							Log.e(TAG, error.getMessage(), error);
							Toast.makeText(context, "登录失败",
									Toast.LENGTH_SHORT).show();
							mQueue.cancelAll(REQUEST_LOGIN_TAG);
						}
					});
			request.setTag(REQUEST_LOGIN_TAG);
			mQueue.add(request);
		} catch (Exception e) {
			hideProgress();
			Log.e(TAG, e.toString());
			Toast.makeText(context, "请求失败,服务器正在维护...",
					Toast.LENGTH_SHORT).show();
			mQueue.cancelAll(REQUEST_LOGIN_TAG);
		}
	}
}
