/*
 * Builds and shows a custom dialog from the dialog layout. Callers set the message, button labels
 * and a DialogListener, then call showDialog. That call wires button clicks to the listener, sizes
 * the window, and keeps the created dialog in the public dialog field.
 */
package util;

import activity.App;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evvevan.show.R;

public class DialogUtil {
	public Dialog dialog;
	private Activity context;
	private String messageString;
	private String positiveString, cancelString;
	private DialogListener dialogListener;

	public DialogUtil(Activity context) {
		this.context = context;
	}
	
	public void setDialogListener(DialogListener dialogListener){
		this.dialogListener = dialogListener;
	}
	
	public void setMessage(String message){
		this.messageString = message;
	}
	
	public void setPositiveButton(String positive){
		this.positiveString = positive;
	}
	public void setCancelButton(String cancel){
		this.cancelString = cancel;
	}
	
	/**
	 * The setters must run before this, since their values are read here. The listener must be set
	 * before any click, because both handlers call it unconditionally.
	 */
	public void showDialog() {

		View view = LayoutInflater.from(context).inflate(R.layout.dialog, null);
		Button positive = (Button) view.findViewById(R.id.positive);
		positive.setText(positiveString);
		TextView message = (TextView) view.findViewById(R.id.dialog_message);
		
		message.setText(messageString);
		positive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reads the dialog field at click time, and by then it holds the dialog assigned
				// below.
				dialogListener.positive(dialog);
			}
		});

		Button cancel = (Button) view.findViewById(R.id.cancel);
		// Without a cancel label the cancel button is removed from the layout, leaving only the
		// positive button.
		if(cancelString != null){
			cancel.setText(cancelString);
			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialogListener.cancel(dialog);
				}
			});
		}else{
			cancel.setVisibility(View.GONE);
		}

		
		dialog = new Dialog(context, R.style.bubble_dialog);
		dialog.setContentView(view);

		Window dialogWindow = dialog.getWindow();
		WindowManager m = context.getWindowManager();
		m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// Fixed size of 320 by 200 units, converted through App.getPxSize.
		p.width = App.getPxSize(320);
		p.height = App.getPxSize(200);
		dialogWindow.setAttributes(p);
		dialog.show();
	}
}
