/*
 * Data for one grid button: icon and background resources, label, the page id opened on tap, and
 * size, which is how many grid units it takes (1 by default).
 */
package view.component;

public class ITBInfo {
	
	public String type;
	
	public int resIcon;
	
	public String text;
	
	/**
	 * Used first as a color resource for the state-list background, and as a plain background
	 * resource if that fails.
	 */
	public int resBg;
	
	public int pageId;
	
	public int size = 1;
}
