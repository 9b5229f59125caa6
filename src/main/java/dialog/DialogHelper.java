/*
 * Builds two stock dialogs for activities: a spinner progress dialog handed back for the caller to
 * show, and a one-button message shown at once through DialogUtil.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.Window;

import util.DialogListener;
import util.DialogUtil;

public class DialogHelper {
	public static ProgressDialog getProgress(Activity ctx, String title) {
		ProgressDialog mProgressDialog = new ProgressDialog(ctx);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The window feature has to be requested before the dialog is shown, so it is set here
		// before returning.
		mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("数据加载中...");
		return mProgressDialog;
	}

	public static void showPayInformation(final Activity context, final String title, String info) {
		DialogUtil dialogUtil = new DialogUtil(context);
		dialogUtil.setMessage(info);
		dialogUtil.setPositiveButton("确  定");
		// The button and a cancel both dismiss the dialog the same way.
		dialogUtil.setDialogListener(new DialogListener() {

			@Override
			public void positive(Dialog dialog) {
				dialog.cancel();
			}

			@Override
			public void cancel(Dialog dialog) {
				dialog.cancel();
			}
		});
		dialogUtil.showDialog();
	}
}
