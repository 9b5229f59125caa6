/*
 * Shows a custom confirm dialog built from R.layout.dialog, with a message, a positive button and
 * an optional cancel button. Text is held in fields set by the constructor or setters and read
 * only when showDialog runs, so changes apply to the next call. Button taps go to the
 * DialogListener, which must be set before the user taps a button, because the click handlers call
 * it directly.
 */
package com.bririren.phone.common.view;

import activity.App;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.renlenix.zzf.phone.R;

import util.DialogListener;

public class DialogUtil {

	private Activity context;
	private String messageString;
	private String positiveString;
	private String cancelString;
	/**
	 * Replaced by every showDialog call, so it refers to the dialog shown most recently; the
	 * listener receives it to dismiss it.
	 */
	public Dialog dialog;

	private DialogListener dialogListener;

	public DialogUtil(Activity context, String messageString, String positiveString, String cancelString) {
		super();
		this.context = context;
		this.messageString = messageString;
		this.positiveString = positiveString;
		this.cancelString = cancelString;
	}

	public void setDialogListener(DialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}

	public void setMessage(String message) {
		this.messageString = message;
	}

	public void setPositiveButton(String positive) {
		this.positiveString = positive;
	}
	public void setCancelButton(String cancel){
		this.cancelString = cancel;
	}

	/**
	 * Inflates a fresh view and Dialog on each call, so calling twice shows two dialogs.
	 */
	public void showDialog() {
		final LayoutInflater inflater = LayoutInflater.from(context);
	    View view = inflater.inflate(R.layout.dialog, null);

	    dialog = new Dialog(context, R.style.bubble_dialog);

		Button positive = (Button) view.findViewById(R.id.positive);
		positive.setText(positiveString);
		TextView message = (TextView) view.findViewById(R.id.dialog_message);
		message.setText(messageString);
		positive.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener decides whether to dismiss; the dialog does not close
						// itself on a tap.
						dialogListener.positive(dialog);
					}
				});
		Button cancel = (Button) view.findViewById(R.id.cancel);
		// A null cancel text hides the cancel button and leaves it without a listener, giving a
		// single-button dialog.
		if (cancelString == null) {
			cancel.setVisibility(View.GONE);
		} else {
			cancel.setText(cancelString);
			cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogListener.cancel(dialog);
						}
					});
		}

		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		WindowManager windowManager = context.getWindowManager();
		windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Window size is fixed at 320 by 200 units, converted by App.getPxSize before being
		// applied to the window attributes.
		lp.width = App.getPxSize(320);
		lp.height = App.getPxSize(200);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}
}
