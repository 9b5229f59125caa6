package pageaccount;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;

import com.renlenix.zzf.phone.R;

import org.robolectric.shadows.ShadowDialog;

import activity.MainActivity;
import testsupport.AppRun;

/** Start 2 driven as a user: the user tab, its login page, the dialogs the pages show. */
final class Pages {
	private Pages() {
	}

	/** Start 2, then the user tab: the login page while nobody is logged in. */
	static MainActivity userTab() {
		MainActivity main = AppRun.pageApp();
		main.findViewById(R.id.view_bottombar_tabuser).performClick();
		AppRun.idleFor(100);
		return main;
	}

	static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Start 2 logged in on the user tab, its member centre (page 2) shown. */
	static MainActivity loggedIn(String phone, String pwd) {
		final MainActivity main = userTab();
		View page = main.container.currentPage;
		type(page, R.id.view_login_edit_username, phone);
		type(page, R.id.view_login_edit_pwd, pwd);
		click(page, R.id.view_login_btn_login);
		AppRun.idleUntil("the member centre", () -> main.container.currentPageId == 2);
		return main;
	}

	/** Opens a page as the user would reach it from the member centre: clicks the row with that id. */
	static View open(final MainActivity main, int rowId, final int pageId) {
		click(main.container.currentPage, rowId);
		AppRun.idleUntil("page " + pageId, () -> main.container.currentPageId == pageId);
		return main.container.currentPage;
	}

	/** The text of the message dialog shown last, once one is showing (progress dialogs are passed over). */
	static String dialog() {
		AppRun.idleUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		Dialog d = ShadowDialog.getLatestDialog();
		String text = AppRun.visibleText(d.getWindow().getDecorView());
		d.dismiss();
		return text;
	}

	static String text(View v) {
		return AppRun.visibleText(v);
	}
}
