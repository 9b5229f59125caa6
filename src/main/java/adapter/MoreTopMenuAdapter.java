package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlenix.zzf.phone.R;

import entity.MoreTopMenuEntity;

import java.util.List;

/**
 * 标题栏"更多"菜单的列表项：图标+名称
 */
public class MoreTopMenuAdapter extends BaseAdapter {
	private Context context;
	private List<MoreTopMenuEntity> list;

	public MoreTopMenuAdapter(Context context, List<MoreTopMenuEntity> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.pw_select_menu_more_list_item_view, parent, false);
		MoreTopMenuEntity item = list.get(position);
		((ImageView) convertView.findViewById(R.id.groupItem_icon)).setImageResource(item.iconId);
		((TextView) convertView.findViewById(R.id.groupItem)).setText(item.name);
		return convertView;
	}
}
