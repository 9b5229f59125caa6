/*
 * Adapts a list of AllSellersList entries for IAdapter, building one Holderd view from the entry
 * at each position.
 */
package adapter;

import adapter.child.Holderd;

import android.content.Context;

import entity.huyi.AllSellersList;

import java.util.ArrayList;
import java.util.List;

import view.list.IAdapter;
import view.list.IView;

public class AllSellersAdapder extends IAdapter {

	List<AllSellersList> data = new ArrayList<AllSellersList>();

	public AllSellersAdapder(Context context, List<AllSellersList> list) {
		super(context, list.size());
		this.data = list;
	}

	@Override
	public IView getIView(int position) {
		// A new Holderd is created on every call; nothing is reused.
		Holderd h = new Holderd(context, data.get(position));
		return h;
	}

}
