package com.bririren.phone.ui.locallife;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bririren.phone.ui.slidingmenu2.app.SlidingFragmentActivity;
import com.renlenix.zzf.phone.R;

/**
 * The local-life "more" menu dropped from the title bar; its entry opens the merchant list.
 */
public class SelectMorePopupWindow extends PopupWindow {

	public SelectMorePopupWindow(final Activity context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.pw_select_menu_more, null);
		ListView list = (ListView) view.findViewById(R.id.lvGroup);
		list.setAdapter(new ArrayAdapter<String>(context, R.layout.pw_select_menu_more_list_item_view, R.id.groupItem,
				new String[] { "联盟商家" }));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				dismiss();
				if (context instanceof SlidingFragmentActivity) {
					((SlidingFragmentActivity) context).showSecondaryMenu();
				}
			}
		});
		setContentView(view);
		setWidth((int) (140 * context.getResources().getDisplayMetrics().density));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}
}
