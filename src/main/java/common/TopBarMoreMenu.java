package common;

import activity.AboutActivity;
import activity.MainActivity;
import activity.PageConstructor;

import adapter.MoreTopMenuAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renlenix.zzf.phone.R;

import entity.MoreTopMenuEntity;

import java.util.ArrayList;
import java.util.List;

import util.AppUtil;

/**
 * 标题栏"更多"弹出菜单：分享、点评(主界面页面35)、版本信息(AboutActivity)。
 * from为"mall"时owner是商城页面，打开主界面页面前先关闭它。
 */
public class TopBarMoreMenu {
	private PopupWindow popupWindow;

	public void ShowPopupWindow(View anchor, final Context context, final String from, final Activity owner, final ImageView button) {
		View view = LayoutInflater.from(context).inflate(R.layout.pw_select_menu_more, null);
		ListView lvGroup = (ListView) view.findViewById(R.id.lvGroup);
		final List<MoreTopMenuEntity> groups = new ArrayList<MoreTopMenuEntity>();
		groups.add(new MoreTopMenuEntity("分享", "share", R.drawable.top_more_menu_item_icon_share));
		groups.add(new MoreTopMenuEntity("点评", "dianping", R.drawable.top_more_menu_item_icon_dp));
		groups.add(new MoreTopMenuEntity("版本信息", "version", R.drawable.top_more_menu_item_icon_version));
		lvGroup.setAdapter(new MoreTopMenuAdapter(context, groups));
		popupWindow = new PopupWindow(view, AppUtil.dip2px(context, 140), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				button.setSelected(false);
			}
		});
		lvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				popupWindow.dismiss();
				String key = groups.get(position).key;
				if ("share".equals(key)) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_TEXT, "介绍你使用" + context.getString(R.string.app_name) + "APP");
					context.startActivity(Intent.createChooser(intent, "分享"));
				} else if ("dianping".equals(key)) {
					if ("mall".equals(from) && owner != null) owner.finish();
					MainActivity.instance.openNewPage(PageConstructor.PAGE_ID_ADVERTISEMENT);
				} else {
					context.startActivity(new Intent(context, AboutActivity.class));
				}
			}
		});
		button.setSelected(true);
		popupWindow.showAsDropDown(anchor);
	}
}
