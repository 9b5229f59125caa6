package phonemall;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bririren.phone.ui.login.LoginActivity;
import com.bririren.phone.ui.main.MainFragmentActivity;
import com.bririren.phone.ui.mall.ProductOrderActivity;
import com.bririren.phone.ui.mall.SingleProductDetailActivity;
import com.renlenix.zzf.phone.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import testsupport.AppRun;

/** Steps the mall tests share. */
final class Steps {
	private Steps() {
	}

	/** Start 1 on a phone where it ran before: the first start records the position, this one uses it. */
	static MainFragmentActivity located() {
		AppRun.phoneApp();
		return AppRun.phoneApp();
	}

	/** The user opens a tab that needs a login, logs in on LoginActivity and comes back to the tab. */
	static void loginFromTab(MainFragmentActivity m, int tab, String tel, String psw) {
		m.findViewById(tab).performClick();
		ShadowActivity.IntentForResult req = startedForResult(m, LoginActivity.class);
		login(Robolectric.buildActivity(LoginActivity.class, req.intent).setup().get(), tel, psw);
		shadowOf(m).receiveResult(req.intent, Activity.RESULT_OK, null);
		AppRun.idleFor(300);
	}

	static void login(final Activity login, String tel, String psw) {
		((EditText) login.findViewById(R.id.tel)).setText(tel);
		((EditText) login.findViewById(R.id.psw)).setText(psw);
		login.findViewById(R.id.btn_login).performClick();
		AppRun.idleUntil("the login", () -> login.isFinishing());
	}

	/** Start 1, log in, open a product (as its links do) and buy that many of it now. */
	static ProductOrderActivity buyNow(String tel, String psw, int productId, int qty) {
		AppRun.phoneApp();
		login(Robolectric.buildActivity(LoginActivity.class).setup().get(), tel, psw);
		final SingleProductDetailActivity d = Robolectric.buildActivity(SingleProductDetailActivity.class,
				new Intent().putExtra("productId", productId)).setup().get();
		AppRun.idleUntil("the product", () -> ((TextView) d.findViewById(R.id.product_name)).length() > 0);
		((EditText) d.findViewById(R.id.product_num)).setText(String.valueOf(qty));
		d.findViewById(R.id.buy_single_product_layout).performClick();
		return AppRun.next(d);
	}

	/** Clicks the button of exactly that text on the dialog shown last. */
	static void dialogButton(String label) {
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (((TextView) v).getText().toString().equals(label)) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no button " + label);
	}

	/** The view of that id inside the fragment shown under the tag (tabs share view ids). */
	static View in(MainFragmentActivity m, String tag, int id) {
		return m.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
	}

	static String text(Activity a) {
		return AppRun.visibleText(a.getWindow().getDecorView());
	}

	static String text(android.app.Dialog d) {
		return AppRun.visibleText(d.getWindow().getDecorView());
	}

	static void waitText(final Activity a, final String t) {
		AppRun.idleUntil(t, () -> text(a).contains(t));
		AppRun.idleFor(100);
	}

	static Intent started(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull(a.getClass().getSimpleName() + " started nothing", i);
		return i;
	}

	/** Waits until the activity has started one of that type, and starts it. */
	static <T extends Activity> T next(final Activity a, final Class<T> type) {
		AppRun.idleUntil(type.getSimpleName(), () -> shadowOf(a).peekNextStartedActivity() != null
				&& shadowOf(a).peekNextStartedActivity().getComponent().getClassName().equals(type.getName()));
		return AppRun.next(a);
	}

	/** Waits until the activity starts that type for a result (the host keeps every start on that list). */
	static ShadowActivity.IntentForResult startedForResult(final Activity a, final Class<?> type) {
		final ShadowActivity.IntentForResult[] hit = new ShadowActivity.IntentForResult[1];
		AppRun.idleUntil(type.getSimpleName(), () -> {
			for (ShadowActivity.IntentForResult r; hit[0] == null && (r = shadowOf(a).getNextStartedActivityForResult()) != null;) {
				if (r.intent.getComponent().getClassName().equals(type.getName())) hit[0] = r;
			}
			return hit[0] != null;
		});
		return hit[0];
	}

	/** A finger drags the view down by 600 px and lets go. */
	static void pullDown(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 610; y += 50) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 610, 0));
	}
}
