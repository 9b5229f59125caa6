/*
 * Inflates a row of tabs and reports the checked tab id to a single listener, checking the first
 * tab during construction so a selection exists from the start.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.renlenix.zzf.phone.R;

import view.component.TabContainer;

public class BottomBar extends RelativeLayout {
    private TabContainer tabContainer = null;
    public OnTitleBarCheckedChangedListener onTitleBarCheckedChangedListener;

    public BottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.view_bottombar, this);
        tabContainer = (TabContainer) findViewById(R.id.view_bottombar_tabBtnContainer);
        tabContainer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (onTitleBarCheckedChangedListener != null) onTitleBarCheckedChangedListener.onTitleBarCheckedChanged(checkedId);
            }
        });
        // The listener is still null while the constructor runs, so this first check reaches no
        // one; setOnTitleBarCheckedChangedListener delivers the selection instead.
        tabContainer.check(tabContainer.getChildAt(0).getId());
    }
    
    public void setOnTitleBarCheckedChangedListener(OnTitleBarCheckedChangedListener onTitleBarCheckedChangedListener) {
		this.onTitleBarCheckedChangedListener = onTitleBarCheckedChangedListener;
		// The new listener is called at once with the checked id, so it must be non-null and
		// learns the current tab without waiting for a change.
		this.onTitleBarCheckedChangedListener.onTitleBarCheckedChanged(tabContainer.getCheckedRadioButtonId());
	}

	public interface OnTitleBarCheckedChangedListener {
        public void onTitleBarCheckedChanged(int checkId);
    }
}
