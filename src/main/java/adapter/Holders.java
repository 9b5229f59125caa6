/*
 * Holder for a row's radio button and its two address text views.
 */
package adapter;

import android.widget.RadioButton;
import android.widget.TextView;

class Holders {

	RadioButton radioButton;//单选
	TextView reviseAddress;
	TextView addressInfo;
}
