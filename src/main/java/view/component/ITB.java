/*
 * Button with an icon and a label, inflated from itb and filled from an ITBInfo. The background is
 * built from the info's color resource as a state list, with a lighter, partly transparent color
 * while pressed. If building it throws, the raw background resource is used instead. A null info
 * gives a blank filler button with neither label nor background.
 */
package view.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvevan.show.R;

/**
 * 前边图片后边信息的按钮
 * 
 */
public class ITB extends RelativeLayout {
	private ImageView icon;
	private TextView text;
	public ITBInfo itbInfo;

	public ITB(Context context,ITBInfo itbInfo) {

		super(context);

		this.itbInfo = itbInfo;
 
		LayoutInflater.from(context).inflate(R.layout.itb, this);
		
		icon = (ImageView) findViewById(R.id.itb_image);
		text = (TextView) findViewById(R.id.itb_text);
		
		StateListDrawable sld = null;
		try
		{
			// With a null info, reading resBg throws, the empty catch leaves sld null, and the
			// null check below then skips all setup.
			int bgColor = getResources().getColor(itbInfo.resBg);
			sld = new StateListDrawable();
	        
			ShapeDrawable normal = new ShapeDrawable(new RectShape());
			normal.getPaint().setColor(bgColor);
			
			ShapeDrawable preesed = new ShapeDrawable(new RectShape());

			// Each channel is raised by 10% and capped at 255, with alpha 200: red 200 becomes
			// 220, and 240 becomes 255.
			preesed.getPaint().setColor(Color.argb(200, initPressedColor(Color.red(bgColor)), 
					initPressedColor(Color.green(bgColor)), initPressedColor(Color.blue(bgColor))));
			
			// Pressed is added first because a state list uses the first state that matches, and a
			// pressed button is also enabled.
			sld.addState(new int[]{android.R.attr.state_pressed}, preesed); 
			sld.addState(new int[]{android.R.attr.state_enabled}, normal);  
		}catch(Exception e)
		{ 
		}
		
		if(itbInfo!=null)
		{
			if(itbInfo.text!=null)
			{
				text.setText(itbInfo.text);
				text.setVisibility(View.VISIBLE);
				// The icon is set only when the text is present; with no text the layout's own
				// icon is kept.
				icon.setImageResource(itbInfo.resIcon);
			}
			
			if(sld==null)
			{
				setBackgroundResource(itbInfo.resBg);
			}
			else
			{
				setBackgroundDrawable(sld);
			}
			
		}
		
	}

	public int initPressedColor(int basic)
	{
		double colorDouble =  basic*1.1;
		
		 // The cast applies before the comparison, so the result is truncated and then capped: 240
		 // gives 264.0, then 264, then 255.
		 return (int)colorDouble>255?255:(int)colorDouble;
	}
}
