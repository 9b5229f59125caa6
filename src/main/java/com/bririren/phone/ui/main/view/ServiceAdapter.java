/*
 * Builds swipeable panels of service shortcuts and turns a tap on a shortcut into navigation.
 * getView inflates the first panel layout for position 0 and the second for position 1, then
 * registers this adapter as the click listener on each shortcut. onClick reads the tapped view's
 * id and either starts the matching activity or shows a not-yet-available toast. The Context
 * passed to the constructor is used for inflating, for starting activities and for toasts.
 */
package com.bririren.phone.ui.main.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renlenix.zzf.phone.R;
import com.bririren.phone.ui.choujiang.ChoujiangActivity;
import com.bririren.phone.ui.coach.CoachMainActivity;
import com.bririren.phone.ui.earncoin.EarnCoinActivity;
import com.bririren.phone.ui.hfdk.HFDKActivity;
import com.bririren.phone.ui.jdmp.ScenicActivity;
import com.bririren.phone.ui.plane.FlightTicketActivity;
import com.bririren.phone.ui.sdm.SdmLifeActivity;
import com.bririren.phone.ui.train.TrainTicketActivity;

/**
 * Acting as its own OnClickListener lets one instance handle clicks from both panels, so every id
 * wired in getView needs a matching case in onClick.
 */
public class ServiceAdapter extends BaseAdapter implements View.OnClickListener{
	private Context mContext;
	/**
	 * Page count that getCount reports, set once from the constructor; unboxing a null Integer
	 * there throws NullPointerException.
	 */
	private int PageNum;

	
	public ServiceAdapter(Context context,Integer num){
		this.mContext=context;
		this.PageNum=num;
	}
	
	public int getCount() {
		// The count comes straight from the constructor argument, but getView inflates a panel
		// only for positions 0 and 1.
		return PageNum;
	}

	public Object getItem(int position) {
		// Item and id both just echo the position, so panels carry no data of their own.
		return position;
	}

	public long getItemId(int position) {

		return position;
	}
	//加载布局
	public View getView(int position, View convertView, ViewGroup parent) {
		// The convertView passed in is never reused: each call inflates a fresh panel and rewires
		// its listeners.
		if(position==0){
			// Inflating with a null parent means the panel is not attached here; the caller adds
			// the returned view.
			convertView=LayoutInflater.from(mContext).inflate(R.layout.activity_bmfw_panel1 ,null);
			//话费
			LinearLayout phonebill_layout=(LinearLayout)convertView.findViewById(com.renlenix.zzf.phone.R.id.phonebill_layout);
			phonebill_layout.setOnClickListener(this);
			LinearLayout sdmlife_layout=(LinearLayout)convertView.findViewById(com.renlenix.zzf.phone.R.id.sdmlife_layout);
			sdmlife_layout.setOnClickListener(this);
			//赚金币
			LinearLayout earn_coin_layout=(LinearLayout)convertView.findViewById(com.renlenix.zzf.phone.R.id.earn_coin_layout);
			earn_coin_layout.setOnClickListener(this);
			//景区门票
			LinearLayout jdmp_layout=(LinearLayout)convertView.findViewById(com.renlenix.zzf.phone.R.id.jdmp_layout);
			jdmp_layout.setOnClickListener(this);
			//抽奖
			LinearLayout choujiang_layout=(LinearLayout)convertView.findViewById(com.renlenix.zzf.phone.R.id.choujiang_layout);
			choujiang_layout.setOnClickListener(this);
			//长途汽车票
			LinearLayout coach_ticket_layout=(LinearLayout)convertView.findViewById(com.renlenix.zzf.phone.R.id.coach_ticket_layout);
			coach_ticket_layout.setOnClickListener(this);
			//火车票
			LinearLayout train_ticket_layout=(LinearLayout)convertView.findViewById(com.renlenix.zzf.phone.R.id.train_ticket_layout);
			train_ticket_layout.setOnClickListener(this);
			//飞机票
			LinearLayout flight_ticket_layout=(LinearLayout)convertView.findViewById(com.renlenix.zzf.phone.R.id.flight_ticket_layout);
			flight_ticket_layout.setOnClickListener(this);
		}else if(position==1){
			// The second panel holds three shortcuts, all of which only show a toast in onClick.
			convertView=LayoutInflater.from(mContext).inflate(R.layout.activity_bmfw_panel2 ,null);
			LinearLayout tczx_layout=(LinearLayout)convertView.findViewById(com.renlenix.zzf.phone.R.id.tczx_layout);
			tczx_layout.setOnClickListener(this);
			//电影票
			LinearLayout film_ticket_layout=(LinearLayout)convertView.findViewById(com.renlenix.zzf.phone.R.id.film_ticket_layout);
			film_ticket_layout.setOnClickListener(this);
			LinearLayout hjf_layout=(LinearLayout)convertView.findViewById(com.renlenix.zzf.phone.R.id.hjf_layout);
			hjf_layout.setOnClickListener(this);
		}
		
		return convertView;
	}

	//各功能按钮点击事件
	public void onClick(View v) {
		// One switch covers the shortcuts of both panels, because the same listener instance was
		// set on all of them.
		switch (v.getId()) {
		case com.renlenix.zzf.phone.R.id.phonebill_layout://话费
			mContext.startActivity(new Intent(mContext,HFDKActivity.class));
			break;
		case com.renlenix.zzf.phone.R.id.sdmlife_layout:
			mContext.startActivity(new Intent(mContext,SdmLifeActivity.class));
			break;
		case com.renlenix.zzf.phone.R.id.earn_coin_layout://赚金币
			mContext.startActivity(new Intent(mContext,EarnCoinActivity.class));
			break;
		case com.renlenix.zzf.phone.R.id.choujiang_layout://抽奖
			mContext.startActivity(new Intent(mContext,ChoujiangActivity.class));
			break;
		case com.renlenix.zzf.phone.R.id.jdmp_layout://景区门票
			mContext.startActivity(new Intent(mContext,ScenicActivity.class));
			break;
			
		case com.renlenix.zzf.phone.R.id.train_ticket_layout://火车票
			mContext.startActivity(new Intent(mContext,TrainTicketActivity.class));
			break;
		case com.renlenix.zzf.phone.R.id.flight_ticket_layout://飞机票
			mContext.startActivity(new Intent(mContext,FlightTicketActivity.class));
			break;
		case com.renlenix.zzf.phone.R.id.coach_ticket_layout://长途汽车票
			mContext.startActivity(new Intent(mContext,CoachMainActivity.class));
			break;
			
		case com.renlenix.zzf.phone.R.id.tczx_layout:
			// These three shortcuts share the same toast, which says the feature is not yet open,
			// rather than opening a screen.
			Toast.makeText(mContext, "功能暂未开放，敬请期待...", Toast.LENGTH_SHORT).show();
			break;
		case com.renlenix.zzf.phone.R.id.film_ticket_layout://电影票
			Toast.makeText(mContext, "功能暂未开放，敬请期待...", Toast.LENGTH_SHORT).show();
			break;
		case com.renlenix.zzf.phone.R.id.hjf_layout:
			Toast.makeText(mContext, "功能暂未开放，敬请期待...", Toast.LENGTH_SHORT).show();
			break;
		// Ids with no case here, such as a new shortcut wired in getView but not added above, do
		// nothing when tapped.
		default:
			break;
		}
	}
}
