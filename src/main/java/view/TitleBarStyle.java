/*
 * Plain holder of the type and text for the left, center and right parts of the title bar, which
 * TitleBar.updateTitleBar reads. Style values 1 to 5 pick visibility and clickability, and 6 to 10
 * name kinds of right-side action. The constructors fill in a clickable left button, text in the
 * center and no right element unless told otherwise.
 */
package view;

/**
 * 头部导航条的风格
 * 
 */
public class TitleBarStyle {
	public static final int STYLE_TEXT_CLICKABLE = 1;
	public static final int STYLE_TEXT = 2;
	public static final int STYLE_BTN_UNCLICKABLE = 3;
	public static final int STYLE_BTN = 4;
	public static final int STYLE_NULL = 5;
	/**
	 * Right-side action kinds; TitleBar.updateElement has no case for them, so passing one leaves
	 * an element unchanged.
	 */
	public static final int RIGHT_CANCEL = 6;
	public static final int RIGHT_POST = 7;
	public static final int RIGHT_SUBMIT = 8;
	public static final int RIGHT_REFRESH = 9;
	public static final int RIGHT_SEARCH = 10;// 表示右边是一个搜索按钮。
	public int leftElementStyle = STYLE_BTN;
	public int centerElementStyle = STYLE_TEXT;
	public int rightElementStyle = STYLE_NULL;
	public String leftElementBody = "";
	public String centerElementBody = "";
	public String rightElementBody = "";

	public TitleBarStyle(int leftType, String leftBody, int centerType,
			String centerBody, int rightType, String rightBody) {
		leftElementStyle = leftType;
		leftElementBody = leftBody;
		centerElementStyle = centerType;
		centerElementBody = centerBody;
		rightElementStyle = rightType;
		rightElementBody = rightBody;
	}

	/**
	 * Copies every value from parentStyle except the center text, which takes body; parentStyle
	 * must not be null.
	 */
	public TitleBarStyle(String body, TitleBarStyle parentStyle) {
		leftElementStyle = parentStyle.leftElementStyle;
		leftElementBody = parentStyle.leftElementBody;
		centerElementStyle = parentStyle.centerElementStyle;
		centerElementBody = body;
		rightElementStyle = parentStyle.rightElementStyle;
		rightElementBody = parentStyle.rightElementBody;
	}

	public TitleBarStyle(String centerBody) {
		this(STYLE_BTN, "", TitleBarStyle.STYLE_TEXT, centerBody,
						TitleBarStyle.STYLE_NULL, "");
	}

	public TitleBarStyle(String centerBody, int rightType, String rightBody) {
		this(STYLE_BTN, "", STYLE_TEXT, centerBody, rightType,
				rightBody);
	}
}
