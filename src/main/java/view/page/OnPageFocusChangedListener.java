/*
 * Callbacks a page receives when it gains or loses focus.
 */
package view.page;

public interface OnPageFocusChangedListener{

	void receiveFocus();

	void missFocus();

}
