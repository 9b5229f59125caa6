package common;

import activity.MainActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 未登录提示：确定后关闭当前页面，在主界面打开登录页(-1)
 */
public class DialogNoLogin {
	public static void LoginDialog(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle("提示").setMessage("您还没有登录，请先登录")
				.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.finish();
						MainActivity.instance.openNewPage(-1);
					}
				}).setNegativeButton("取消", null).show();
	}
}
