/*
 * Shows a product grid inside EverydayPushActivity and opens a detail fragment for the tapped
 * item. onCreateView empties marketList, inflates the layout and calls findViews, which wires the
 * grid and starts a background fetch through wipeRepeat. The worker thread swaps the fetched list
 * into marketList and posts message 2, and the handler then binds a new PhoneProductGridVAdapter
 * over that list. onItemClick reads marketList by grid position, so the click handler and the
 * adapter must work from the same list.
 */
package view.fragments;

import activity.EverydayPushActivity;

import adapter.PhoneProductGridVAdapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.renlenix.zzf.phone.R;

import entity.huyi.MarketList;
import entity.huyi.MarketListManager;

import java.util.ArrayList;
import java.util.List;

import util.thread.WorkerTask;
import util.thread.WorkerTaskWipeRepeat;

import view.list.IGridView;

public class EverydayPushFragment extends Fragment implements AdapterView.OnItemClickListener{
	private IGridView productGridView = null;
	private PhoneProductGridVAdapter  padapter = null;
	/**
	 * Every task scheduled here calls wipeRepeat.done() at the end of run, on both the empty and
	 * the non-empty path.
	 */
	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
	/**
	 * The fetch replaces this reference rather than refilling it, so the adapter and onItemClick
	 * only share a list once the new one is assigned.
	 */
	List<MarketList>  marketList = new ArrayList<MarketList>();
	
	/**
	 * 显示商品列表
	 * @param marketList
	 */
	private void setProductListViewData(List<MarketList>  marketList) {
		//进行适配
		padapter = new PhoneProductGridVAdapter(getActivity(),marketList);
		//设置适配器
		productGridView.setAdapter(padapter);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) { 
		// Runs on every view creation, including a return from the back stack, so items from an
		// earlier load are dropped before the new fetch starts.
		if (this.marketList.size() != 0) {
			this.marketList.clear();
		}
		View view = inflater.inflate(R.layout.fragment_everyday_push, container,false);
		// findViews casts getActivity() to EverydayPushActivity, so this fragment works only when
		// that activity hosts it.
		findViews(view); 
		return view; 
	}
	
    /**
     * 查找界面view
     * @param view
     */
	private void findViews(View view) {
		((EverydayPushActivity)getActivity()).setExpandableListViewVisiable();
		// The layout must declare this id as an IGridView, or the cast throws ClassCastException.
		productGridView = (IGridView)view.findViewById(R.id.grid_view_everyday_product);
		productGridView.setOnItemClickListener(this);
		//获取默认商品列表
		getDefaultProductList("1");
	}
	
	/**
	 *  获取默认商品列表
	 *   @param shopID
	 */
	private  void getDefaultProductList(final String shopID){
		wipeRepeat.scheduleWorkerTask(new WorkerTask(){
			public void run() {
				List<MarketList> temp = new ArrayList<MarketList>();
				// The "-1" and the shopID ("1" from findViews) are passed to MarketListManager as
				// they are.
				MarketListManager manager = new MarketListManager((EverydayPushActivity)getActivity(),"-1",shopID);
				temp = (List<MarketList>) manager.getDataFromServer(null);
				// A null reply and an empty list are treated alike: marketList is left as it was,
				// which is empty after onCreateView's clear, and message 4 is sent.
				if (temp == null || temp.size()==0){
					handler.sendEmptyMessage(4);
				}else{
					marketList = temp;
					handler.sendEmptyMessage(2);
				}
				wipeRepeat.done();	
			}
		});
	}

	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// The superclass runs any Message callback or handleMessage first; the switch then
			// reacts only to code 2.
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 2:
			// The field is read at dispatch time, so the adapter gets whichever list the last
			// fetch assigned.
			setProductListViewData(marketList);   //显示商品列表
				break;
			}
		}
	};
	
	
	/**
	 * 商品列表item点击响应
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
			// position indexes marketList directly, which matches the grid only because the
			// adapter was built from this same list.
			int productId = marketList.get(position).iId;  //得到商品ID
			//购买该商品
			goProductListItemDetailFragment(productId);
	}
	
	/**最终进入商品详情*/
	public  void goProductListItemDetailFragment(int productId){
		((EverydayPushActivity)getActivity()).pushFragment(new EverydayPushDetailFragment(productId));
	}
}
