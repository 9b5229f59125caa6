/*
 * Builds and shows a login dialog sized to 90% of the window width and half its height, and passes
 * user actions to a listener the caller supplies. The caller constructs it with an Activity, sets
 * the listener with setLoginListener, then calls showDialog. Each call to showDialog creates a new
 * Dialog. The login button checks that both fields are non-blank before passing their trimmed text
 * on, while the other two buttons forward the dialog with no check. Every callback receives the
 * Dialog, so closing it is up to the listener.
 */
package com.bririren.phone.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renlenix.zzf.phone.R;

import util.AppUtil;
import util.StringUtil;

public class LoginDialog {

	public interface LoginDialogListener {
		public void login(Dialog dialog, String phone, String psw);

		public void cannotLogin(Dialog dialog);

		public void newUser(Dialog dialog);
	}

	private Activity context;

	/**
	 * Read when a button is clicked rather than when showDialog runs, so it must be set before the
	 * user taps any button.
	 */
	private LoginDialogListener dialogListener;

	public LoginDialog(Activity context) {
		this.context = context;
	}

	public void setLoginListener(LoginDialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}

	public void showDialog() {
		final Dialog dialog = new Dialog(context, R.style.login_dialog);
		dialog.setContentView(R.layout.dialog_alert_login);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The size comes from AppUtil.getWindowSize when the dialog is shown; for example, a 1080
		// by 1920 window gives a 972 by 960 dialog.
		lp.width = (int) (AppUtil.getWindowSize(context).getWidth() * 0.9);
		lp.height = (int) (AppUtil.getWindowSize(context).getHeight() * 0.5);
		lp.alpha = 0.9f; // 透明度
		dialog.getWindow().setAttributes(lp);
		final EditText phone = (EditText) dialog
				.findViewById(R.id.tel);
		final EditText psw = (EditText) dialog.findViewById(R.id.psw);
		final TextView btn_login = (TextView) dialog
				.findViewById(R.id.btn_login);
		final TextView cannot_login = (TextView) dialog
				.findViewById(R.id.cannot_login);
		final TextView new_user = (TextView) dialog.findViewById(R.id.new_user);

		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				// Appending "" turns the Editable into a String. A field holding only spaces
				// counts as empty after trim, so it shows a toast ("phone number cannot be empty")
				// and nothing reaches the listener.
				if (StringUtil.isNullOrEmpty((phone.getText() + "").trim())) {
					Toast.makeText(context, "手机号不能为空", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				if (StringUtil.isNullOrEmpty((psw.getText() + "").trim())) {
					Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				// Both values are trimmed again here, so the listener never sees leading or
				// trailing spaces.
				dialogListener.login(dialog, (phone.getText() + "").trim(),
						(psw.getText() + "").trim());
			}
		});

		cannot_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				dialogListener.cannotLogin(dialog);
			}
		});

		new_user.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				dialogListener.newUser(dialog);
			}
		});

		dialog.show();
	}

}
