package pageaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

import com.renlenix.zzf.phone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import activity.MainActivity;
import testsupport.AppRun;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PromoteTest extends AppRun.ServerTest {

	/** The phone's contacts: one contact, 李四, with one number. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			if (uri.getPath().startsWith("/data")) {
				MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
				c.addRow(new Object[] { "13500135000" });
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER });
			c.addRow(new Object[] { "7", "李四", "1" });
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void start() {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	}

	/** From the gold popup, push a text to a typed number and a picked contact; bad numbers, repeats and an empty text are refused. */
	@Test
	public void smsPromotion() {
		MainActivity main = Pages.loggedIn("13800138000", "123456");
		main.findViewById(R.id.view_bottombar_tabhome).performClick();
		Pages.click(main.container.currentPage, R.id.linear_jinbi);
		Pages.click(AppRun.next(main), R.id.linear_push);
		assertEquals(17, main.container.currentPageId);
		View page = main.container.currentPage;
		Pages.type(page, R.id.page_smspromote_add1_text, "1360013600");
		Pages.click(page, R.id.page_smspromote_add1);
		assertTrue(Pages.dialog().contains("手机号码有错误"));
		Pages.type(page, R.id.page_smspromote_add1_text, "13600136000");
		Pages.click(page, R.id.page_smspromote_add1);
		assertTrue(Pages.dialog().contains("添加成功"));
		Pages.type(page, R.id.page_smspromote_add1_text, "13600136000");
		Pages.click(page, R.id.page_smspromote_add1);
		assertTrue(Pages.dialog().contains("已添加过该联系人"));
		Pages.click(page, R.id.page_smspromote_add2);
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		assertTrue(Pages.dialog().contains("添加成功"));
		AppRun.idleFor(50);
		assertTrue(Pages.text(page).contains("李四"));
		Pages.click(page, R.id.page_smspromote_submit);
		assertTrue(Pages.dialog().contains("推送失败"));
		Pages.type(page, R.id.page_smspromote_info, "注册就送50元购物券");
		Pages.click(page, R.id.page_smspromote_submit);
		assertTrue(Pages.dialog().contains("推送成功"));
		assertEquals("13800138000", s.store.promoters.get("13600136000"));
		assertEquals("13800138000", s.store.promoters.get("13500135000"));
		assertTrue(Pages.text(page).indexOf("李四") < 0);
	}
}
