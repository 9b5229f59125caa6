/*
 * Parses a JSON response string into a list of shopping cart items. The constructor only stores
 * the raw text, getResult parses it and fills the list, and getShoppingcartItems returns what was
 * built. getResult must run before the list holds anything, and every call appends to the same
 * list again.
 */
package com.bririren.phone.logic.parser;

import com.bririren.phone.entity.ShoppingcartItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShoppingcartParseHandler {
    /**
     * Filled only by getResult and never cleared there, so a second successful call adds every
     * item a second time.
     */
    private List<ShoppingcartItem> shoppingcartItems = new ArrayList<ShoppingcartItem>();
    private String dataSource;

    public ShoppingcartParseHandler(String dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Returns the top-level "success" boolean; when it is true, each object in the "data" array
     * becomes one item, added in array order. Any parse error makes it return false, but items
     * added before the error stay in the list.
     */
    public boolean getResult() {
        boolean result = false;
        try {
            result = new JSONObject(dataSource).getBoolean("success");
            if (result) {
                JSONObject jsonObject1;
                // The text is parsed a second time here rather than reusing the object read for
                // "success".
                JSONArray jsonArray = new JSONObject(dataSource).getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject1 = jsonArray.getJSONObject(i);

                    ShoppingcartItem shoppingcartItem = new ShoppingcartItem();

                    // Each field is read with getString, so a missing key throws and ends the loop
                    // at this element.
                    shoppingcartItem.setCart_id(jsonObject1.getString("cart_id"));
                    shoppingcartItem.setGoods_num(jsonObject1.getString("goods_num"));
                    shoppingcartItem.setIprice(jsonObject1.getString("iprice"));
                    shoppingcartItem.setiName(jsonObject1.getString("iName"));
                    shoppingcartItem.setiSubName(jsonObject1.getString("iSubName"));
                    shoppingcartItem.setiSaleStatus(jsonObject1.getString("iSaleStatus"));
                    shoppingcartItem.setiUrl(jsonObject1.getString("iUrl"));
                    shoppingcartItem.setiId(jsonObject1.getString("iId"));
                    shoppingcartItem.setGoods_inpdate(jsonObject1.getString("goods_inpdate"));
                    shoppingcartItems.add(shoppingcartItem);
                }
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }



    public List<ShoppingcartItem> getShoppingcartItems() {
        return shoppingcartItems;
    }

    public void setShoppingcartItems(List<ShoppingcartItem> shoppingcartItems) {
        this.shoppingcartItems = shoppingcartItems;
    }
}
