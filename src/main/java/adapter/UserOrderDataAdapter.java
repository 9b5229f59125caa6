/*
 * Lists UserOrderData records, each row built from eight text views held in a ViewHold tag.
 * getView inflates a row once and reuses the tag when the row is recycled. fillviewData fills
 * fixed labels and record fields such as id, type, method, time, amount and memo.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlenix.zzf.phone.R;

import entity.UserOrderData;

import java.util.List;

public class UserOrderDataAdapter extends BaseAdapter {
	private List<UserOrderData> dataSource;
    Context context;
   /**
    * Leaves dataSource and context unset, while getCount and getView both read them.
    */
   public UserOrderDataAdapter(){};
	public UserOrderDataAdapter(Context context,
							List<UserOrderData> dataSource) {
		this.context = context;
		this.dataSource = dataSource;
	}

	@Override
	public int getCount() {
		return dataSource.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold holder;
		if (convertView == null)
		{
			holder = new ViewHold();

			// Inflating with a null parent drops the layout parameters on the row's root element.
			convertView = LayoutInflater.from(context).inflate(R.layout.user_order_data_item, null);
			holder.t1=(TextView) convertView.findViewById(R.id.tv_1);
			holder.t2=(TextView) convertView.findViewById(R.id.tv_2);
			holder.t3=(TextView) convertView.findViewById(R.id.tv_3);
			holder.t4=(TextView) convertView.findViewById(R.id.tv_4);
			holder.t5=(TextView) convertView.findViewById(R.id.tv_5);
			holder.t6=(TextView) convertView.findViewById(R.id.tv_6);
			holder.t7=(TextView) convertView.findViewById(R.id.tv_7);
			holder.t8=(TextView) convertView.findViewById(R.id.tv_8);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHold) convertView.getTag();
		}

		fillviewData(holder, position);

		return convertView;
	}

	
	private void fillviewData(ViewHold holder,int position){
		UserOrderData temProductOrder=dataSource.get(position);
		holder.t1.setText("产品ID:"+temProductOrder.aId);
		holder.t2.setText("类型:");
		// Concatenating with "" shows a null value as the text "null".
		holder.t3.setText(temProductOrder.aUseTypeName+"");
		holder.t4.setText("方式:");
		holder.t5.setText(temProductOrder.aClassTypeName+"");
		holder.t6.setText("交易时间:"+temProductOrder.aClass);
		// An aMoney of 50 shows as "金额:50元".
		holder.t7.setText("金额:"+temProductOrder.aMoney+"元");
		holder.t8.setText(temProductOrder.aMemo+"");
	}
	

}
