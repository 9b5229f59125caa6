/*
 * Builds a ProductOrder from an order response and attaches the ResponseResult produced by
 * App.ParseResult. On success it reads the order number, total money and two flags from the "data"
 * object.
 */
package com.bririren.phone.logic.parser;

import activity.App;

import entity.ResponseResult;
import entity.huyi.ProductOrder;

import org.json.JSONObject;

public class GetOrderParserHandler {

	private String dataSource;
	private ProductOrder productOrder;

	public GetOrderParserHandler(String jsonResult) {
		this.dataSource = jsonResult;
	}

	public boolean getResult() {
		boolean result = false;

		// A fresh ProductOrder replaces any earlier one on every call, so nothing accumulates
		// between calls.
		productOrder = new ProductOrder();

		ResponseResult rr = new ResponseResult();
		rr = App.ParseResult(this.dataSource);
		productOrder.responseResult = rr;

		try {

			boolean success = rr.success;
			// The flag is fixed before "data" is read. An exception there is only printed, and the
			// method still returns true with the order partly filled.
			result = success;
			if (success) {

				JSONObject data = new JSONObject(dataSource)
						.getJSONObject("data");

				productOrder.orderNumber = data.getString("orderNumber");
				productOrder.productTotalPrce = data.getDouble("totalMoney");
				productOrder.isVirtual = data.getBoolean("isVirtual");
				productOrder.isZMQProduct = data.getBoolean("isZMQProduct");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public ProductOrder getProductOrder() {
		return productOrder;
	}

	public void setProductOrder(ProductOrder productOrder) {
		this.productOrder = productOrder;
	}

}
