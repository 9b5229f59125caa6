/*
 * Holder for a group row's two image views and its title text view.
 */
package adapter;

import android.widget.ImageView;
import android.widget.TextView;

//组ViewHolder
class GroupHolder {

	public ImageView img1,img;
	public TextView txt;// 组标题

}
