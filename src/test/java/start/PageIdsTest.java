package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.renlenix.zzf.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import activity.App;
import activity.MainActivity;
import activity.PageConstructor;
import testsupport.AppRun;

/** Every page id of PageConstructor opens its page, its activity, or the "not yet open" notice (start 2, logged in). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PageIdsTest extends AppRun.ServerTest {

	@Test
	public void everyPageIdOpens() {
		MainActivity main = AppRun.pageApp();
		main.findViewById(R.id.view_bottombar_tabuser).performClick();
		AppRun.idleFor(300);
		((EditText) main.findViewById(R.id.view_login_edit_username)).setText("13800138000");
		((EditText) main.findViewById(R.id.view_login_edit_pwd)).setText("123456");
		main.findViewById(R.id.view_login_btn_login).performClick();
		AppRun.idleUntil("the login", () -> App.userIsLogin());
		main.findViewById(R.id.view_bottombar_tabhome).performClick();
		AppRun.idleFor(300);
		StringBuilder wrong = new StringBuilder();
		for (int id = 2; id <= 51; id++) {
			if (id == PageConstructor.PAGE_ID_LOGIN) {
				continue; // its case builds nothing: the login page is -1
			}
			Dialog before = ShadowDialog.getLatestDialog();
			try {
				main.openNewPage(id);
				AppRun.idleFor(300);
			} catch (RuntimeException e) {
				wrong.append(id).append(": ").append(e).append('\n');
				continue;
			}
			Intent started = shadowOf(main).getNextStartedActivity();
			Dialog notice = ShadowDialog.getLatestDialog();
			boolean opened = main.container.currentPageId == id || started != null || (notice != null && notice != before);
			if (!opened) {
				wrong.append(id).append(": stayed on ").append(main.container.currentPageId).append('\n');
			}
			if (notice != null && notice.isShowing()) {
				notice.dismiss();
			}
			while (main.container.currentPageId != 1 && main.container.pageHistory.size() > 0) {
				main.goBackPage();
				AppRun.idleFor(100);
			}
		}
		assertEquals("", wrong.toString());
		assertTrue(App.userIsLogin());
	}
}
