package com.bririren.phone.ui.mall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List of the mall's category columns.
 */
public class CategoryListView extends ListView {

	public CategoryListView(Context context) {
		super(context);
	}

	public CategoryListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CategoryListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
