package view.list;

import android.view.View;

/**
 * IAdapter的一项
 */
public interface IView {
	View getView();
}
