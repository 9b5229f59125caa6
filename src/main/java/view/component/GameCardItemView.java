/*
 * Radio button for one game card item. It takes its text and view id from the item and hides the
 * round indicator with a transparent drawable, so only the background shows the checked state.
 * Checking it swaps to white text on red; unchecking restores red text on the group background.
 */
package view.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.renlenix.zzf.phone.R;

import entity.GameCardItem;

public class GameCardItemView extends RadioButton {

	public GameCardItem gameCardItem;
	
	public GameCardItemView(Context context,GameCardItem gameCardItem) {
		 
		super(context); 
		
		this.gameCardItem = gameCardItem;
		setText(gameCardItem.name);
		setTextSize(18);
		// The view id is the item's id, so ids must be distinct among buttons in the same
		// RadioGroup for single selection to work.
		setId(gameCardItem.id);
		setSingleLine();
		setButtonDrawable(new ColorDrawable(0));
		setGravity(Gravity.CENTER);
		setTextColor(0xffff0000);
		setBackgroundResource(R.drawable.page_gamecard_group_bg);
		
		setOnCheckedChangeListener(new OnCheckedChangeListener() {
			  
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				 
				if(isChecked)
				{
					setTextColor(0xFFFFFFFF);
					setBackgroundResource(com.renlenix.zzf.phone.R.color.red);
				}
				else
				{
					setTextColor(0xffff0000);
					setBackgroundResource(R.drawable.page_gamecard_group_bg);
				}
				
			}
		});
	}

}
