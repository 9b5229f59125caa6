package view.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 固定条数的列表适配器，每一项由getIView生成
 */
public abstract class IAdapter extends BaseAdapter {
	protected Context context;
	private int count;

	public IAdapter(Context context, int count) {
		this.context = context;
		this.count = count;
	}

	public abstract IView getIView(int position);

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getIView(position).getView();
	}
}
