/*
 * Callback pair a dialog invokes, passing itself, when its cancel or positive button is clicked.
 */
package util;

import android.app.Dialog;

public interface DialogListener {
	public void cancel(Dialog dialog);
	public void positive(Dialog dialog);
}
