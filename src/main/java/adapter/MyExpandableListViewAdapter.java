package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlenix.zzf.phone.R;

import entity.huyi.MarketCategroy;
import entity.huyi.MarketItemCategroy;

import java.util.ArrayList;

/**
 * 商城分类：一级为商城，二级为商品分类
 */
public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
	private Context context;
	private ArrayList<MarketCategroy> groups;

	public MyExpandableListViewAdapter(Context context, ArrayList<MarketCategroy> groups) {
		this.context = context;
		this.groups = groups;
	}

	public int getGroupCount() {
		return groups.size();
	}

	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).marketItemCategoryList.size();
	}

	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).marketItemCategoryList.get(childPosition);
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.page_mall_recipro_group_item, parent, false);
			holder = new GroupHolder();
			holder.img1 = (ImageView) convertView.findViewById(R.id.img_group_item_title);
			holder.img = (ImageView) convertView.findViewById(R.id.img_group_item);
			holder.txt = (TextView) convertView.findViewById(R.id.tv_group_item);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		MarketCategroy group = groups.get(groupPosition);
		holder.txt.setText(group.marketName);
		showIcon(holder.img1, group.saIcon);
		holder.img.setImageResource(isExpanded ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float);
		return convertView;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ItemHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.page_mall_recipro_child_item, parent, false);
			holder = new ItemHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img_group_child_title);
			holder.txt = (TextView) convertView.findViewById(R.id.tv_group_child_item);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		MarketItemCategroy item = groups.get(groupPosition).marketItemCategoryList.get(childPosition);
		holder.txt.setText(item.itemCategoryName);
		showIcon(holder.img, item.icIcon);
		return convertView;
	}

	private void showIcon(ImageView view, String url) {
		if (TextUtils.isEmpty(url)) {
			view.setImageResource(R.drawable.icon_no_pic);
		} else {
			ImageLoader.getInstance().displayImage(url, view);
		}
	}
}
