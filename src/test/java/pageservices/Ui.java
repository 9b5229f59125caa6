package pageservices;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renlenix.zzf.phone.R;

import java.util.ArrayList;

import org.robolectric.shadows.ShadowDialog;

import activity.App;
import activity.MainActivity;
import testsupport.AppRun;
import view.page.AbstractPage;

/** What the page-app tests share: log in as a user would, read the shown page and dialogs, tap by text. */
final class Ui {
	private Ui() {
	}

	static AbstractPage page(MainActivity main) {
		return main.container.currentPage;
	}

	static int pageId(MainActivity main) {
		return main.container.currentPageId;
	}

	/** Text of the latest dialog shown, "" when none. */
	static String dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? "" : AppRun.visibleText(d.getWindow().getDecorView());
	}

	static void awaitDialog(final String text) {
		AppRun.idleUntil("a dialog saying " + text, () -> dialog().contains(text));
	}

	/** Confirms the latest DialogUtil dialog (its positive button). */
	static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
		AppRun.idleFor(100);
	}

	/** Taps the view showing that text (or its nearest clickable parent). */
	static void tap(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertTrue("nothing shows " + text, !found.isEmpty());
		View v = found.get(0);
		while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
		v.performClick();
		AppRun.idleFor(100);
	}

	static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	static void type(Activity a, int id, String text) {
		type(a.getWindow().getDecorView(), id, text);
	}

	/** Logs in from the user tab's login page, then goes back to the home tab. */
	static void login(MainActivity main, String phone, String pwd) {
		main.findViewById(R.id.view_bottombar_tabuser).performClick();
		AppRun.idleFor(100);
		type(main, R.id.view_login_edit_username, phone);
		type(main, R.id.view_login_edit_pwd, pwd);
		main.findViewById(R.id.view_login_btn_login).performClick();
		AppRun.idleUntil("the login", () -> App.user != null && pageId(main) == 2);
		main.findViewById(R.id.view_bottombar_tabhome).performClick();
		AppRun.idleFor(100);
	}

	/** The activity the given one started last, created as the system would. */
	static <T extends Activity> T next(Activity from) {
		return AppRun.next(from);
	}

	static Intent started(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}
}
