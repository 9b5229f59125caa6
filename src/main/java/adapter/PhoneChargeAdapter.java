package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlenix.zzf.phone.R;

import java.util.List;

/**
 * 话费面值下拉列表
 */
public class PhoneChargeAdapter extends BaseAdapter {
	private List<String> data;
	private Context context;

	public PhoneChargeAdapter(List<String> data, Context context) {
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.acitivity_phone_charge_spinner_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.phone_spinner_item)).setText(data.get(position));
		return convertView;
	}
}
