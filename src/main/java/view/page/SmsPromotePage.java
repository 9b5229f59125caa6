/*
 * Collects phone numbers, typed in or picked from the device contacts, and sends them with a
 * message text to a server in one background request. The numbers live in the contacts list, which
 * backs the ListView through an anonymous adapter. Each add or delete calls
 * adapter.notifyDataSetChanged, which also shows the submit button only while the list is
 * non-empty. Typed numbers and picked contacts both go through addNumber, which rejects a number
 * already present. submit runs the request on a worker task and posts 1 or 0 to the handler, which
 * reports the outcome, clears the list on success and hides the progress tips.
 */
package view.page;

import activity.CustomActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renlenix.zzf.phone.R;

import dialog.DialogHelper;

import entity.SmsPromoteManager;

import java.util.ArrayList;
import java.util.List;

import util.DialogListener;
import util.DialogUtil;
import util.NumberUtil;
import util.thread.WorkerTask;
import util.thread.WorkerTaskWipeRepeat;

public class SmsPromotePage extends AbstractPage implements View.OnClickListener{
	private EditText info,add1EditText;
	private Button add1Btn,add2Btn,submit;
	private ListView listView;
	private BaseAdapter adapter;
	/**
	 * Holds the rows for the adapter. It changes when numbers are added or deleted and when the
	 * handler clears it after a successful push, and it is read by the background task in submit.
	 */
	private List<Contact> contacts = new ArrayList<Contact>();
	/**
	 * Request code passed to startActivityForResult for the contact picker; onActivityResult acts
	 * only on results that carry this code.
	 */
	private int GOTO_ACTION_PICK = 1;
	
	public SmsPromotePage(CustomActivity context) {
		super(context);
		this.title = "推送";
		this.needLoginInfo = true;
		LayoutInflater.from(context).inflate(R.layout.page_smspromote, this);
		this.info = (EditText) this.findViewById(R.id.page_smspromote_info);
		this.add1EditText = (EditText) this.findViewById(R.id.page_smspromote_add1_text);
		this.add1Btn = (Button) this.findViewById(R.id.page_smspromote_add1);
		this.add2Btn = (Button) this.findViewById(R.id.page_smspromote_add2);
		this.submit = (Button) this.findViewById(R.id.page_smspromote_submit);
		this.listView = (ListView) this.findViewById(R.id.page_smspromote_listview);
		
		this.info.setText("");
		this.add1Btn.setOnClickListener(this);
		this.add2Btn.setOnClickListener(this);
		this.submit.setOnClickListener(this);
		// A new ContactView is built for every row and convertView is not reused; getItem and
		// getItemId return fixed values, so rows are found by their index into contacts.
		adapter = new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return new ContactView(SmsPromotePage.this.context, contacts.get(position));
			}
			public long getItemId(int position) {
				return 0;
			}
			public Object getItem(int position) {
				return null;
			}
			public int getCount() {
				return contacts.size();
			}
			@Override
			public void notifyDataSetChanged() {
				super.notifyDataSetChanged();
				if(this.getCount()>0)
					submit.setVisibility(View.VISIBLE);
				else
					submit.setVisibility(View.GONE);
			}
		};
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> listView, View view,int index, long arg3) {
				// The click index is used directly as an index into contacts, which relies on the
				// adapter rows matching the list order one to one.
				SmsPromotePage.this.showDeleteDialog(contacts.get(index));
			}
		});
		this.listView.setAdapter(adapter);
		
		
	}
	
	/**
	 * Asks before removing a row; the message names the contact when it has a display name,
	 * otherwise its number. Contact does not override equals, so remove finds this exact instance.
	 */
	public void showDeleteDialog(final Contact contact){
		DialogUtil dialogUtil = new DialogUtil(this.context);
		if(contact.name!=null)
			dialogUtil.setMessage("确定从列表中删除联系人 " + contact.name + " 吗？");
		else
			dialogUtil.setMessage("确定从列表中删除号码 " + contact.number + " 吗？");
		dialogUtil.setPositiveButton("删   除");
		dialogUtil.setCancelButton("取  消");
		dialogUtil.setDialogListener(new DialogListener() {
			
			public void positive(Dialog dialog) {
				dialog.cancel();
				SmsPromotePage.this.contacts.remove(contact);
				SmsPromotePage.this.adapter.notifyDataSetChanged();
			}
			
			@Override
			public void cancel(Dialog dialog) {
				dialog.cancel();
			}
		});
		dialogUtil.showDialog();
	}
	
	
	@Override
	public void receiveFocus() {
	}
	@Override
	public void missFocus() {
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both stay null unless the pick succeeds; a null phoneNumber at the end means nothing is
		// added and no message is shown.
		String phoneNumber = null,name=null;
		Log.i("SmsPromotePage","onActivityResult-------------1"+" requestCode="+requestCode);
		if (requestCode == GOTO_ACTION_PICK) {
			Log.i("SmsPromotePage","onActivityResult-------------2");
			Cursor cursor = null;
			try {
				Log.i("SmsPromotePage","onActivityResult-------------3");
				// If data is null this call throws, the catch below swallows it, and phoneNumber
				// stays null, so the result is ignored.
				Uri result = data.getData();
				Log.i("SmsPromotePage","onActivityResult-------------4");
				cursor = SmsPromotePage.this.context.getContentResolver().query(result, null, null, null, null);
				Log.i("SmsPromotePage","onActivityResult-------------5");
				if (cursor.moveToFirst()) {
					Log.i("SmsPromotePage","onActivityResult-------------6");
					String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
					name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					// HAS_PHONE_NUMBER is read as a string and compared with "1"; a contact
					// without a number skips the phone query, so nothing is added.
					boolean hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)).equals("1");
					if(hasPhone){
						Log.i("SmsPromotePage","onActivityResult-------------7");
						// Looks up every phone row of the picked contact by its _ID.
						Cursor c = SmsPromotePage.this.context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, 
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,null, null);
						// the last number of the contact wins
						while (c.moveToNext()) {
							Log.i("SmsPromotePage","onActivityResult-------------8");
							phoneNumber = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							Log.i("SmsPromotePage","onActivityResult-------------9"+" phoneNumber="+phoneNumber);
						}
						c.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("SmsPromotePage","onActivityResult-------------10");
			} finally {
				// The contacts cursor is closed whether or not the lookups threw.
				if (cursor != null) {
					cursor.close();
				}
			}
			Log.i("SmsPromotePage","onActivityResult-------------11");
			if (phoneNumber != null) {
				// The display name is passed so the row shows it; a number already in the list
				// gives the already-added message instead.
				if(addNumber(phoneNumber,name))
					DialogHelper.showPayInformation(context, "提示","添加成功！");
				else
					DialogHelper.showPayInformation(context, "提示","已添加过该联系人！");
			}
		}
	}
	
	/**
	 * One list row, showing the contact's name, or its number when the name is null or empty.
	 */
	class ContactView extends TextView{
		public ContactView(final Context context,final Contact contact) {
			super(context);
			if(contact.name!=null && !contact.name.equals(""))
				this.setText(contact.name);
			else
				this.setText(contact.number);
			this.setTextColor(Color.BLACK);
			this.setTextSize(18);
		}
	}

	@Override
	public void onClick(View v) {
		if(v==this.add1Btn){
			String phoneNumber = add1EditText.getText().toString();
			if(phoneNumber!=null && !phoneNumber.equals("")){
				// Empty input gets its own message first; non-empty input must pass
				// NumberUtil.patternPhoneNumber before addNumber, and the field is cleared only
				// when the number was actually added.
				if(!NumberUtil.patternPhoneNumber(phoneNumber)){
					DialogHelper.showPayInformation(context, "提示","手机号码有错误!");
				}else if(addNumber(phoneNumber)){
					add1EditText.setText("");
					DialogHelper.showPayInformation(context, "提示","添加成功！");
				}else{
					DialogHelper.showPayInformation(context, "提示","已添加过该联系人！");
				}
			}else{
				DialogHelper.showPayInformation(context, "提示","请输入您的手机号码!");;
			}
		}else if(v==this.add2Btn){
			 Log.i("SmsPromotePage","onClick---------------------------------1");
			 // Opens the system contact picker; the chosen contact comes back through
			 // onActivityResult with GOTO_ACTION_PICK.
			 Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
			 SmsPromotePage.this.context.startActivityForResult(intent, GOTO_ACTION_PICK);
		}else if(v==this.submit){
			// Handles the case where submit is clicked while the list is empty, showing a prompt
			// to add contacts first.
			if(contacts.size()==0)
				DialogHelper.showPayInformation(context, "提示","请先添加联系人！");
			else
				this.submit();
		}
	}
	
	public boolean addNumber(String phoneNumber){
		return this.addNumber(phoneNumber, null);
	}
	
	/**
	 * Returns true only for a new number. Duplicates are found by exact string equality, so
	 * "13800000000" and "+8613800000000" count as different. A successful add refreshes the
	 * adapter, which can reveal the submit button.
	 */
	public boolean addNumber(String phoneNumber,String name){
		Log.i("SmsPromotePage","addNumber-------------1");
		for(Contact clist : contacts){
			Log.i("SmsPromotePage","addNumber-------------2");
			if(clist.number.equals(phoneNumber))
				return false;
		}
		if(!contacts.contains(phoneNumber)){
			Log.i("SmsPromotePage","addNumber-------------3");
			contacts.add(new Contact(phoneNumber,name));
			adapter.notifyDataSetChanged();
			return true;
		}
		return false;
	}
	
	public void submit(){
		// The tips shown here are hidden by the handler once the request returns, on success or
		// failure.
		this.showTips();
		wipeRepeat.scheduleWorkerTask(new WorkerTask() {
			@Override
			public void run() {
				// Joins the numbers with commas: "111" and "222" give "111,222". The endsWith
				// check skips the separator when the text so far already ends with a comma, so
				// "111," then "222" also give "111,222".
				String mobilePhone = "";
				for(Contact clist : contacts){
					if(!mobilePhone.equals("") && !mobilePhone.endsWith(","))
						mobilePhone += ",";
					mobilePhone += clist.number;
				}
				String inf = SmsPromotePage.this.info.getText().toString().trim();
				Bundle bundle = new Bundle();
				bundle.putString("mobilePhone", mobilePhone);
				bundle.putString("msPromoteText", inf);
				SmsPromoteManager smsPromoteManager = new SmsPromoteManager(SmsPromotePage.this.context);
				// The server result decides the message code: 1 for true, 0 for false.
				Boolean result = (Boolean)smsPromoteManager.getDataFromServer(bundle);
				handler.sendEmptyMessage(result? 1 : 0);
				wipeRepeat.done();
			}
		});
	}
	
	/**
	 * Schedules the submit task; the task calls done() on it at the end of its run.
	 */
	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	/**
	 * A Handler built with no looper binds to the thread that creates the page, so the dialogs and
	 * list changes below run there rather than on the worker. dispatchMessage is overridden and
	 * calls super first, then reacts to msg.what.
	 */
	Handler handler = new Handler(){
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0:
				DialogHelper.showPayInformation(context, "提示","推送失败，请稍候再试！");
				break;
			case 1:
				DialogHelper.showPayInformation(context, "提示","推送成功！");
				// Only a successful push empties the list; after a failure the numbers stay for
				// another try.
				contacts.clear();
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			SmsPromotePage.this.hideTips();
		}
	};
	
	/**
	 * name stays null for typed numbers, so their rows and the delete message show the number.
	 */
	class Contact{
		String number,name;
		public Contact(String number,String name){
			this.number = number;
			this.name = name;
		}
		public Contact(String number){
			this(number,null);
		}
	}
	
	
}
