/*
 * Holder for a child row's image and description text views.
 */
package adapter;

import android.widget.ImageView;
import android.widget.TextView;

//子项目ViewHolder
class ItemHolder {

	public ImageView img;//子项目图片
	public TextView txt;//子项目描述

}
