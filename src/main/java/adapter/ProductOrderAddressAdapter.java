package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renlenix.zzf.phone.R;

import entity.huyi.ProductOrderAddress;

import java.util.List;

/**
 * 收货地址下拉列表
 */
public class ProductOrderAddressAdapter extends BaseAdapter {
	private Context context;
	private List<ProductOrderAddress> data;

	public ProductOrderAddressAdapter(Context context, List<ProductOrderAddress> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holders holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_submit_product_order_address_item, parent, false);
			holder = new Holders();
			holder.radioButton = (RadioButton) convertView.findViewById(R.id.radiobutton);
			holder.reviseAddress = (TextView) convertView.findViewById(R.id.revise_address);
			holder.addressInfo = (TextView) convertView.findViewById(R.id.address_info);
			convertView.setTag(holder);
		} else {
			holder = (Holders) convertView.getTag();
		}
		ProductOrderAddress address = data.get(position);
		holder.radioButton.setChecked("1".equals(address.daIsDefault) || "true".equalsIgnoreCase(address.daIsDefault));
		holder.addressInfo.setText(address.daAddressInfo);
		return convertView;
	}
}
