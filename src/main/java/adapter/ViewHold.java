/*
 * Holds the eight text views of a UserOrderDataAdapter row.
 */
package adapter;

import android.widget.TextView;

class ViewHold {
    TextView t1;
    TextView t2;
    TextView t3;
    TextView t4;
    TextView t5;
    TextView t6;
    TextView t7;
    TextView t8;
}
