package com.bririren.phone.ui.locallife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bririren.phone.entity.AllianceInfo;
import com.renlenix.zzf.phone.R;

import java.util.List;

/**
 * Rows of the nearby alliance merchants in the sliding menu.
 */
public class AllianceAdapter extends BaseAdapter {
	private Context context;
	private List<AllianceInfo> data;

	public AllianceAdapter(Context context, List<AllianceInfo> data) {
		this.context = context;
		this.data = data;
	}

	public void setData(List<AllianceInfo> data) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_alliance_business_list, parent, false);
		}
		AllianceInfo info = data.get(position);
		((TextView) convertView.findViewById(R.id.alliance_name)).setText(info.getName());
		((TextView) convertView.findViewById(R.id.alliance_address)).setText(info.getAddress());
		((TextView) convertView.findViewById(R.id.alliance_contact)).setText("电话：" + info.getContact());
		((TextView) convertView.findViewById(R.id.alliance_distance)).setText("距离：" + info.getDistance());
		return convertView;
	}
}
