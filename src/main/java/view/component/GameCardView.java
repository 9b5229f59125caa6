/*
 * Row of a game card list: a header icon, a radio button with the card's class name, and a small
 * black marker on the right. Tapping anywhere on the row clicks the radio button. The highlight is
 * not automatic: callers must call onCheckedChanged themselves to switch between the red row with
 * white text and the plain row.
 */
package view.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlenix.zzf.phone.R;

import entity.GameCard;

public class GameCardView extends RelativeLayout implements View.OnClickListener {
	
	public GameCard gameCard;
	public ImageView icon;
	public TextView tag;
	public RadioButton radioButton;
	
	public GameCardView(Context context,GameCard gameCard) {
		
		super(context);
		
		this.gameCard = gameCard;
		
		icon = new ImageView(context);
		icon.setImageResource(R.drawable.page_game_card_header);
		// The radio button's RIGHT_OF rule below refers to this id, so it must be set before that
		// rule is added.
		icon.setId(1);
		LayoutParams params = new RelativeLayout.LayoutParams(  160, 80 );  
        params.addRule(RelativeLayout.CENTER_VERTICAL);  
        params.setMargins(10, 0, 10, 0);
        addView (icon,params);
		
		
        radioButton = new RadioButton(context);
        radioButton.setText(gameCard.className);
        radioButton.setTextSize(20);
        radioButton.setTextColor(Color.RED);
        radioButton.setBackgroundResource(R.color.transparent);
        radioButton.setButtonDrawable(new ColorDrawable(0));
        radioButton.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        radioButton.setId(gameCard.classId);
		
        // -2 is WRAP_CONTENT for both width and height.
        params  = new RelativeLayout.LayoutParams(  -2, -2 );
		params.addRule(RelativeLayout.CENTER_VERTICAL);  
		params.setMargins(0,0, 10, 0);
		params.addRule(RelativeLayout.RIGHT_OF, icon.getId());
		addView (radioButton,params);
		
		
		tag = new TextView(context);
		tag.setBackgroundColor(Color.BLACK);
		
		params = new RelativeLayout.LayoutParams( 10, 10 );  
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.setMargins(10, 0, 10,0);
		addView (tag,params); 
		
		// Sets LinearLayout params on itself, so the row expects a LinearLayout parent: full width
		// (-1), 100 px high, with 10 px margins.
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(-1,100);
		lparams.setMargins(10, 10, 10, 10);
		setLayoutParams(lparams);

		setOnClickListener(this);
	}
	
	/**
	 * Not a listener; the owner calls this with the new checked state to repaint the row and text.
	 */
	public void onCheckedChanged(boolean checked)
	{
		if(checked)
		{
			setBackgroundColor(Color.parseColor("#ED1B24"));
			radioButton.setTextColor(0xFFFFFFFF);
		}
		else
		{
			setBackgroundColor(0x00000000);
			radioButton.setTextColor(0xFFFF0000);
		}
	}

	@Override
	public void onClick(View v) {
		
		// Forwards a tap on the row to the radio button, so its group and listeners react as if it
		// had been tapped directly.
		radioButton.performClick();
		
	}
}
