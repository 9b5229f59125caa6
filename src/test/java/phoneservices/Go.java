package phoneservices;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.renlenix.zzf.phone.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import activity.App;
import testsupport.AppRun;

/** User steps shared by the service tests. */
final class Go {
	private Go() {
	}

	static String text(Activity a) {
		return AppRun.visibleText(a.getWindow().getDecorView());
	}

	static String text(Dialog d) {
		return AppRun.visibleText(d.getWindow().getDecorView());
	}

	static void type(Object where, int id, String value) {
		((EditText) (where instanceof Activity ? ((Activity) where).findViewById(id) : ((Dialog) where).findViewById(id))).setText(value);
	}

	/** Taps the view and waits for the toast it ends in. */
	static String toast(View v) {
		ShadowToast.reset();
		v.performClick();
		AppRun.idleUntil("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps the view and waits for a new dialog to show (not a progress one). */
	static Dialog dialog(View v) {
		return dialogAfter(v::performClick);
	}

	static Dialog dialogAfter(Runnable tap) {
		final Dialog before = ShadowDialog.getLatestDialog();
		tap.run();
		AppRun.idleUntil("a dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		return ShadowDialog.getLatestDialog();
	}

	/** The inline login dialog the view opens, filled and sent; waits until the member is logged in. */
	static void login(Runnable tap, String tel, String pwd) {
		Dialog d = dialogAfter(tap);
		type(d, R.id.tel, tel);
		type(d, R.id.psw, pwd);
		d.findViewById(R.id.btn_login).performClick();
		AppRun.idleUntil("the login", () -> App.user != null);
	}

	static void pick(ListView list, int row) {
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(row);
	}

	private static Intent request;

	/** Builds the activity the given one started for a result. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T forResult(Activity from) {
		request = shadowOf(from).getNextStartedActivityForResult().intent;
		shadowOf(from).getNextStartedActivity();
		try {
			return (T) Robolectric.buildActivity((Class<T>) Class.forName(request.getComponent().getClassName()), request).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Hands the finished activity's result back to the one that started it (the last forResult). */
	static void back(Activity to, Activity finished) {
		shadowOf(to).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}
}
