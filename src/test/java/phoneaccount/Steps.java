package phoneaccount;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bririren.phone.ui.main.MainFragmentActivity;
import com.renlenix.zzf.phone.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import activity.App;
import testsupport.AppRun;

/** User steps shared by the account tests. */
final class Steps {
	private Steps() {
	}

	static String text(Activity a) {
		return AppRun.visibleText(a.getWindow().getDecorView());
	}

	static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	static void type(Dialog d, int id, String value) {
		((EditText) d.findViewById(id)).setText(value);
	}

	/** Taps the view and waits for the toast that ends the request it starts. */
	static String tapForToast(View v) {
		ShadowToast.reset();
		v.performClick();
		AppRun.idleUntil("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static final Map<Activity, Intent> requests = new HashMap<Activity, Intent>();

	/** Builds the activity the given one started for a result. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T forResult(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		requests.put(from, intent);
		try {
			return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until a reply makes the activity start the screen of that type, then builds it. */
	static <T extends Activity> T await(Activity from, Class<T> type) {
		AppRun.idleUntil(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null
				&& type.getName().equals(shadowOf(from).peekNextStartedActivity().getComponent().getClassName()));
		return AppRun.next(from);
	}

	/** Fills the full-screen login and waits until it closes. */
	static void login(Activity login, String tel, String pwd) {
		type(login, R.id.tel, tel);
		type(login, R.id.psw, pwd);
		login.findViewById(R.id.btn_login).performClick();
		AppRun.idleUntil("the login", login::isFinishing);
	}

	/** Start 1, the about-me tab, its login screen, then back on the tab with the member's summary. */
	static MainFragmentActivity aboutMe(String tel, String pwd) {
		App.user = null;
		MainFragmentActivity main = AppRun.phoneApp();
		main.findViewById(R.id.main_tab_aboutme).performClick();
		Activity login = forResult(main);
		login(login, tel, pwd);
		back(main, login);
		AppRun.idleUntil("the member's summary", () -> text(main).contains(tel) && text(main).contains("退出登录"));
		return main;
	}

	/** Hands the result of the finished activity back to the one that started it (its forResult). */
	static void back(Activity to, Activity finished) {
		shadowOf(to).receiveResult(requests.remove(to), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** The view showing exactly this text under the root. */
	static View byText(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (text.equals(((TextView) v).getText().toString())) {
				return v;
			}
		}
		throw new AssertionError("nothing shows " + text);
	}

	/** Taps the item of the sheet (or dialog) shown last. */
	static void choose(String item) {
		byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item).performClick();
	}

	/** Drags the pull-down container down far and lets go. */
	static void pull(View v) {
		long t = SystemClock.uptimeMillis();
		float[] ys = { 100, 140, 700, 1000 };
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, 100, ys[i], 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 100, 1000, 0));
	}

	/** Flings the list to its end, as a user reaching the last row. */
	static void scrollToEnd(ListView list) {
		list.smoothScrollToPosition(list.getAdapter().getCount() - 1);
		AppRun.idleFor(1500);
	}

	static int rows(Activity a, int listId) {
		ListView list = (ListView) a.findViewById(listId);
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}
}
