package view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * 底部标签按钮的横向单选组
 */
public class TabContainer extends RadioGroup {
	public TabContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}
}
