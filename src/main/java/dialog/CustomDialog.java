package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 以指定主题显示一个自定义视图的对话框
 */
public class CustomDialog extends Dialog {
	public CustomDialog(Context context, int theme, View view) {
		super(context, theme);
		setContentView(view);
	}
}
