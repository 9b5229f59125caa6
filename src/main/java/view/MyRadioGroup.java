package view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 纵向单选组，子视图里任意层级的RadioButton互斥
 */
public class MyRadioGroup extends LinearLayout {
	public interface OnCheckedChangeListener {
		void onCheckedChanged(MyRadioGroup group, int checkedId);
	}

	private OnCheckedChangeListener listener;
	private int checkedId = -1;
	private boolean protect;
	private CompoundButton.OnCheckedChangeListener tracker = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			if (!isChecked || protect) return;
			protect = true;
			View old = findViewById(checkedId);
			if (old instanceof RadioButton && old != button) ((RadioButton) old).setChecked(false);
			protect = false;
			checkedId = button.getId();
			if (listener != null) listener.onCheckedChanged(MyRadioGroup.this, checkedId);
		}
	};

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		track(child);
	}

	private void track(View v) {
		if (v instanceof RadioButton) {
			((RadioButton) v).setOnCheckedChangeListener(tracker);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) track(((ViewGroup) v).getChildAt(i));
		}
	}
}
