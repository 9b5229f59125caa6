package phonemall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.bririren.phone.ui.main.MainFragmentActivity;
import com.bririren.phone.ui.mall.CategoryProductListActivity;
import com.bririren.phone.ui.mall.ProductOrderActivity;
import com.bririren.phone.ui.mall.SingleProductDetailActivity;
import com.renlenix.zzf.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import activity.App;
import entity.huyi.ProductOrder;
import server.Store;
import testsupport.AppRun;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MallTest extends AppRun.ServerTest {

	private static CategoryProductListActivity openCategory(MainFragmentActivity m, int column, int child) {
		m.findViewById(R.id.main_tab_mall).performClick();
		Steps.waitText(m, "数码家电");
		ListView menu = (ListView) m.findViewById(R.id.menu_list), content = (ListView) m.findViewById(R.id.menu_list_content);
		menu.performItemClick(menu.getChildAt(column), column, column);
		AppRun.idleFor(100);
		content.performItemClick(content.getChildAt(child), child, child);
		return AppRun.next(m);
	}

	/** Categories and their sub-categories open a category's products; search from the mall tab. */
	@Test
	public void categoriesAndSearch() {
		MainFragmentActivity m = AppRun.phoneApp();
		CategoryProductListActivity list = openCategory(m, 1, 1);
		Steps.waitText(list, "电热水壶");
		assertFalse(Steps.text(list).contains("移动电源"));
		assertFalse(Steps.text(m).contains("粮油副食"));
		Steps.in(m, "mall", R.id.search_shop_img).performClick();
		assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
		((EditText) Steps.in(m, "mall", R.id.search_good_txt)).setText("大米");
		Steps.in(m, "mall", R.id.search_shop_img).performClick();
		CategoryProductListActivity found = AppRun.next(m);
		Steps.waitText(found, "五常大米");
		assertFalse(Steps.text(found).contains("花生调和油"));
	}

	/** A category's products come 20 at a time, "load more" appends the rest, then says there is no more. */
	@Test
	public void productListLoadsMore() {
		for (int k = 1; k <= 25; k++) {
			Store.Product p = new Store.Product();
			p.id = 2000 + k;
			p.cat = 102;
			p.seller = 1;
			p.name = "零食" + k;
			p.price = 10;
			p.market = 12;
			p.stock = 9;
			s.store.products.add(p);
		}
		final CategoryProductListActivity list = openCategory(AppRun.phoneApp(), 0, 1);
		final ListView rows = (ListView) list.findViewById(R.id.grid_view_category_mall_product);
		AppRun.idleUntil("the first page", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 21);
		for (int page = 0; page < 2; page++) {
			rows.setSelection(rows.getCount() - 1);
			AppRun.idleFor(100);
			list.findViewById(R.id.bt_load).performClick();
			AppRun.idleFor(2100);
			AppRun.idleUntil("the next page", () -> list.findViewById(R.id.bt_load).getVisibility() == android.view.View.VISIBLE);
		}
		assertEquals(27, rows.getAdapter().getCount());
		assertTrue(Steps.text(list).contains("零食25"));
		assertEquals("没有更多数据了", ((Button) list.findViewById(R.id.bt_load)).getText().toString());
		rows.performItemClick(null, rows.getCount() - 1, 0);
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	/** Add to cart from the list: logged out the inline login comes first (its error is the server's), then the cart gets it. */
	@Test
	public void addToCartThroughInlineLogin() {
		final CategoryProductListActivity list = openCategory(AppRun.phoneApp(), 0, 0);
		Steps.waitText(list, "五常大米");
		ListView rows = (ListView) list.findViewById(R.id.grid_view_category_mall_product);
		rows.getChildAt(0).findViewById(R.id.add_into_cart).performClick();
		Dialog login = ShadowDialog.getLatestDialog();
		((EditText) login.findViewById(R.id.tel)).setText("13800138000");
		((EditText) login.findViewById(R.id.psw)).setText("654321");
		login.findViewById(R.id.btn_login).performClick();
		AppRun.idleUntil("the server's answer", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(App.user);
		rows.getChildAt(0).findViewById(R.id.add_into_cart).performClick();
		login = ShadowDialog.getLatestDialog();
		((EditText) login.findViewById(R.id.tel)).setText("13800138000");
		((EditText) login.findViewById(R.id.psw)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		AppRun.idleUntil("the login", () -> App.user != null);
		rows.getChildAt(0).findViewById(R.id.add_into_cart).performClick();
		AppRun.idleUntil("the cart answer", () -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
		Store.CartLine line = s.store.members.get(0).cart.get(0);
		assertEquals(1001, line.product);
		assertEquals(1, line.qty);
	}

	/** Product detail: logged out it asks for the login; logged in it adds the chosen number to the cart and buys now. */
	@Test
	public void productDetailAddAndBuy() {
		final CategoryProductListActivity list = openCategory(AppRun.phoneApp(), 0, 0);
		Steps.waitText(list, "花生调和油");
		ListView rows = (ListView) list.findViewById(R.id.grid_view_category_mall_product);
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		final SingleProductDetailActivity detail = AppRun.next(list);
		Steps.waitText(detail, "花生调和油");
		detail.findViewById(R.id.add_shoppingcart).performClick();
		Steps.login(AppRun.next(detail), "13800138000", "123456");
		((EditText) detail.findViewById(R.id.product_num)).setText("2");
		detail.findViewById(R.id.add_shoppingcart).performClick();
		AppRun.idleUntil("the cart answer", () -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, s.store.members.get(0).cart.get(0).qty);
		detail.findViewById(R.id.buy_single_product_layout).performClick();
		ProductOrderActivity buy = AppRun.next(detail);
		ProductOrder order = (ProductOrder) ((Object[]) buy.getIntent().getSerializableExtra("productOrders"))[0];
		assertEquals(1002, order.productId);
		assertEquals(2, order.productAmmount);
		assertTrue(Steps.text(buy).contains("124.0"));
	}
}
