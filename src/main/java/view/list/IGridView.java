package view.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 商品列表。page_market_list的同一个视图既被当作ListView(加底部视图)也被当作IGridView使用
 */
public class IGridView extends ListView {
	public IGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
