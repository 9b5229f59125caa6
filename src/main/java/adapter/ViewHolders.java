/*
 * Holds the four text views of a ProductOrderAdapters row.
 */
package adapter;

import android.widget.TextView;

class ViewHolders
{

	TextView pnTextView;
	TextView puTextView;
	TextView pmTextView;
	TextView ptpTextView;
}
