package com.bririren.phone.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Base of the tab fragments: the host Activity as context, a Volley queue and a progress dialog.
 */
public class BaseFragment extends Fragment {
	protected Activity context;
	protected RequestQueue mQueue;
	private ProgressDialog progressDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(activity);
		}
	}

	public void showProgress(String title, String msg) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setCanceledOnTouchOutside(false);
		} else if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (!TextUtils.isEmpty(title)) {
			progressDialog.setTitle(title);
		}
		if (!TextUtils.isEmpty(msg)) {
			progressDialog.setMessage(msg);
		}
		progressDialog.show();
	}

	public void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
