/*
 * Shows a list of ProductOrder entries as rows of name, unit price, amount and total price.
 * getView inflates each row once and stores its four text views in a package-level ViewHolders
 * tag. fillviewData then writes the entry's values into them, adding a 元 suffix to both prices.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlenix.zzf.phone.R;

import entity.huyi.ProductOrder;

import java.util.List;

public class ProductOrderAdapters extends BaseAdapter {
	private Context context;
	private List<ProductOrder> listData;
	
	public ProductOrderAdapters() {

	}
	/**
	 * The list is kept by reference, so getCount reads whatever the caller's list holds at that
	 * moment.
	 */
	public ProductOrderAdapters(Context context,List<ProductOrder> listData) {
		super();
		this.context=context;
		this.listData=listData;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every row, so AdapterView.getItemAtPosition gives null here.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolders holder;
		if (convertView == null)
		{
			holder = new ViewHolders();
			convertView = LayoutInflater.from(context).inflate(R.layout.fragmet_submit_product_order_items, null);
			holder.pnTextView=(TextView) convertView.findViewById(R.id.tv_product_order_name);
			holder.puTextView=(TextView) convertView.findViewById(R.id.tv_product_order_unit_price);
			holder.pmTextView=(TextView) convertView.findViewById(R.id.tv_product_order_ammount);
			holder.ptpTextView=(TextView) convertView.findViewById(R.id.tv_product_order_total_price);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolders) convertView.getTag();
		}
      fillviewData(holder, position);
		return convertView;
	}
	private void fillviewData(ViewHolders holder,int position){
		ProductOrder temProductOrder=listData.get(position);
		holder.pnTextView.setText(temProductOrder.productName);
		// A unit price of 12.5 shows as "12.5元".
		holder.puTextView.setText(temProductOrder.productUnitPrice+"元");
		// Concatenating with "" turns the value into text, since an int passed to setText would be
		// read as a string resource id.
		holder.pmTextView.setText(temProductOrder.productAmmount+"");
		holder.ptpTextView.setText(temProductOrder.productTotalPrce+"元");
	
	}
}
