package adapter.child;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import entity.huyi.AllSellersList;

import view.list.IView;

/**
 * 商家商品一行：名称和价格
 */
public class Holderd implements IView {
	private TextView view;

	public Holderd(Context context, AllSellersList item) {
		view = new TextView(context);
		view.setPadding(20, 20, 20, 20);
		view.setText(item.iName + "  ￥" + item.iPrice);
	}

	public View getView() {
		return view;
	}
}
