package phonemall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bririren.phone.ui.main.MainFragmentActivity;
import com.bririren.phone.ui.mall.ShoppingcartOrderActivity;
import com.renlenix.zzf.phone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import entity.huyi.ProductOrder;
import server.Store;
import testsupport.AppRun;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CartTest extends AppRun.ServerTest {
	private MainFragmentActivity m;

	@Before
	public void fillCart() {
		int[][] lines = { { 1001, 2 }, { 1005, 1 }, { 1008, 1 } };
		for (int[] l : lines) {
			Store.CartLine c = new Store.CartLine();
			c.id = ++s.store.seq;
			c.product = l[0];
			c.qty = l[1];
			c.time = "2014-05-05 10:00:00";
			s.store.members.get(0).cart.add(c);
		}
		m = AppRun.phoneApp();
		Steps.loginFromTab(m, R.id.main_tab_shoppingcart, "13800138000", "123456");
		Steps.waitText(m, "购物车(3)");
	}

	private CheckBox box(int row) {
		return (CheckBox) ((ListView) Steps.in(m, "shoppingcart", R.id.shopping_cart_listview)).getChildAt(row).findViewById(R.id.check_box);
	}

	private void click(int id) {
		Steps.in(m, "shoppingcart", id).performClick();
	}

	/** Line totals and the off-sale item; select all takes what can be bought; delete the selected after confirming. */
	@Test
	public void listSelectAllAndDelete() {
		String shown = Steps.text(m);
		assertTrue(shown, shown.contains("价格：￥90.0") && shown.contains("价格：￥99.0") && shown.contains("已下架"));
		assertEquals(View.INVISIBLE, box(2).getVisibility());
		click(R.id.select_all);
		assertTrue(box(0).isChecked() && box(1).isChecked() && !box(2).isChecked());
		click(R.id.edit);
		assertEquals(View.VISIBLE, box(2).getVisibility());
		box(1).setChecked(false);
		box(2).setChecked(true);
		click(R.id.delete_item);
		Steps.dialogButton("确定");
		Steps.waitText(m, "购物车(1)");
		assertEquals(1, s.store.members.get(0).cart.size());
		assertEquals(1005, s.store.members.get(0).cart.get(0).product);
	}

	/** Settle the selected items into one order, which the order screen shows; the cart empties. */
	@Test
	public void settleSelected() {
		box(0).setChecked(true);
		box(1).setChecked(true);
		click(R.id.calculate);
		ShoppingcartOrderActivity confirm = Steps.next(m, ShoppingcartOrderActivity.class);
		ProductOrder order = (ProductOrder) confirm.getIntent().getSerializableExtra("productOrders");
		assertEquals(3, order.productAmmount);
		assertEquals(189.0, order.productTotalPrce, 0.001);
		assertTrue(order.productName.endsWith("等多件商品"));
		Steps.waitText(m, "购物车(1)");
		assertEquals(189.0, s.store.order(order.orderNumber).total, 0.001);
		assertTrue(Steps.text(confirm).contains("189.0"));
	}
}
