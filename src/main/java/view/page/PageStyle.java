/*
 * Pairs a page size style with layout params that fill the parent in both directions.
 */
package view.page;

import android.view.ViewGroup;

public class PageStyle{
	public enum SizeStyle {
		normal,
		window 
	}
	
	public SizeStyle sizeStyle;		
	public ViewGroup.LayoutParams layoutParams;

	public PageStyle(SizeStyle sizeStyle){
		this.sizeStyle = sizeStyle;
		layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
	}
}
