package com.bririren.phone.logic.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShoppingcartParseHandlerTest {

	@Test
	public void readsCartLinesAndRefusesBrokenReplies() {
		ShoppingcartParseHandler handler = new ShoppingcartParseHandler("{\"success\":true,\"data\":[{\"cart_id\":\"7\","
				+ "\"goods_num\":\"2\",\"iprice\":\"9.5\",\"iName\":\"茶\",\"iSubName\":\"\",\"iSaleStatus\":\"0\","
				+ "\"iUrl\":\"\",\"iId\":\"3\",\"goods_inpdate\":\"2026-12-01\"}]}");
		assertTrue(handler.getResult());
		assertEquals("7", handler.getShoppingcartItems().get(0).getCart_id());
		assertEquals("0", handler.getShoppingcartItems().get(0).getiSaleStatus());

		assertFalse(new ShoppingcartParseHandler("{\"success\":false,\"error_msg\":\"x\"}").getResult());
		assertFalse(new ShoppingcartParseHandler("{\"success\":true,\"data\":[{\"cart_id\":\"7\"}]}").getResult());
		assertFalse(new ShoppingcartParseHandler(null).getResult());
	}
}
