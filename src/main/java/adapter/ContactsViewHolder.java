/*
 * Holder for a single CheckBox view, null until it is assigned.
 */
package adapter;

import android.widget.CheckBox;

public class ContactsViewHolder {
	public CheckBox cb = null;
}
