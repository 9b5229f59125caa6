/*
 * Loads a list of game cards from the server on a worker thread and fills the radio group with one
 * card view per card, each followed by a thin line. When a card is checked, it fetches that card's
 * items and opens another page with them. Worker threads only store results and post a code to the
 * handler (-1 failure, 0 empty, 1 cards ready, 2 items ready), and the handler does all view work
 * on the main thread. The provider and phone number are copied from PhoneRechargPage each time the
 * page gains focus, and the caches are cleared both when focus is gained and when it is lost.
 */
package view.page;

import activity.CustomActivity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlenix.zzf.phone.R;

import dialog.DialogHelper;

import entity.GameCard;
import entity.GameCardItem;
import entity.GameCardItemManager;
import entity.GameCardManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import util.thread.ThreadProvider;
import util.thread.WorkerTask;
import util.thread.WorkerTaskWipeRepeat;

import view.MyRadioGroup;
import view.component.GameCardView;

public class GameCardPage extends AbstractPage {
	public List<GameCard>cards = new ArrayList<GameCard>();
	/**
	 * Item lists are stored under the checked view id, which is passed as classId. The handler
	 * reads them back with currentGameCard.classId, so the two values must be equal for case 2 to
	 * find the list.
	 */
	public HashMap<Integer, List<GameCardItem>> childCardsMap = new HashMap<Integer, List<GameCardItem>>();
	/**
	 * Static so the page opened with id 15 can read the chosen card's items after case 2 sets
	 * this.
	 */
	public static List<GameCardItem> gameCardItems ;
	public static String telphoneNumeber = "";
	private String provider = "";
	public GameCardView currentGameCardView;
	public MyRadioGroup gameCardGroup;
	public GameCard currentGameCard;
	public GameCardPage(final CustomActivity act) {
		super(act);
		this.title = "点卡列表";
		super.needLoginInfo = true;
		LayoutInflater.from(act).inflate(R.layout.page_gamecard, this);
		gameCardGroup = (MyRadioGroup) this.findViewById(R.id.page_gamecard_group);
		this.gameCardGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(MyRadioGroup group, int checkedId) {
				Log.e("onCheckedChanged", checkedId+"");
				// The checked id may belong to the GameCardView itself or to a RadioButton inside
				// it; in the second case the enclosing card view is the button's parent.
				View checkedRadioButton = group.findViewById(checkedId);
				GameCardView checkedView = null;
				if(checkedRadioButton instanceof GameCardView){
					checkedView = (GameCardView)checkedRadioButton;
				}else if(checkedRadioButton instanceof RadioButton){
					checkedView = (GameCardView)checkedRadioButton.getParent();
				}
				// Unchecks the previously selected view before marking the new one, so only one
				// card shows as selected.
				if(currentGameCardView != null)
					currentGameCardView.onCheckedChanged(false);
				checkedView.onCheckedChanged(true);
				currentGameCardView = checkedView;
				currentGameCard = currentGameCardView.gameCard;
				getGameCardItem(checkedId);
		
			}

		});
		
	}

	@Override
	public void receiveFocus() {
		ClearCache();
		// Only a non-empty provider from the recharge page is used; otherwise both values are
		// reset so an earlier number is not carried over.
		if(PhoneRechargPage.provider != null && !PhoneRechargPage.provider.equals("")){
			provider = PhoneRechargPage.provider;
			telphoneNumeber = PhoneRechargPage.telphoneNumeber;
		}else{
			telphoneNumeber = "";
			provider = "";
		}

		// ClearCache has just emptied the list, so the cards are normally reloaded on every focus
		// gain.
		if (this.cards.size() == 0) {
			showTips();
			wipeRepeat.scheduleWorkerTask(new WorkerTask() {

				@Override
				public void run() {

					List<GameCard> temp = new ArrayList<GameCard>();
					GameCardManager manager = new GameCardManager(context);
					// The provider read above is handed to the manager as q before the request.
					manager.q = provider;
					List<GameCard> r = (List<GameCard>) manager
							.getDataFromServer(null);
					// null means the request failed and an empty list means no data; only a
					// non-empty result replaces cards.
					if(r == null){
						handler.sendEmptyMessage(-1);
					}else if(r.size() == 0){
						handler.sendEmptyMessage(0);
					}else{
						cards = r;
						handler.sendEmptyMessage(1);
					}
					// done() runs after every outcome, so wipeRepeat can schedule the next load.
					wipeRepeat.done();
				}
			});
		}
	}
	

	
	private void getGameCardItem(final int classId){
		ThreadProvider.getInstance().scheduleTask(new WorkerTask() {

			@Override
			public void run() {
				List<GameCardItem> r = (List<GameCardItem>) new GameCardItemManager(context,
						classId).getDataFromServer(null);
				if(r == null){
					handler.sendEmptyMessage(-1);
				}else if(r.size() == 0){
					handler.sendEmptyMessage(0);
				}else{
					// The list is stored before message 2 is sent, so the handler finds it when it
					// looks it up.
					childCardsMap.put(classId, r);
					handler.sendEmptyMessage(2);
				}
				
			}
		});
	}

	WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();

	Handler handler = new Handler() {

		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			// hideTips runs after every code, including unknown ones.
			switch (msg.what) {
			case -1:
				DialogHelper.showPayInformation(context, "提示",
						"获取数据失败");

				break;
			case 0:

				DialogHelper.showPayInformation(context, "提示",
						"没有数据");

				break;
			case 1: 
				// Clearing first stops repeated results from duplicating rows.
				gameCardGroup.removeAllViews();
				for (GameCard card : cards) {
					GameCardView view = new GameCardView(context, card);
					gameCardGroup.addView(view);
					gameCardGroup.addView(getLine());
				}
				break;
			case 2:
				gameCardItems = childCardsMap.get(currentGameCard.classId);
				context.openNewPage(15);
				break;
			}

			hideTips();
		};

	};

	/**
	 * Builds a full-width, 1-pixel-high red TextView used as a separator between cards.
	 */
	private TextView getLine() {
		TextView t = new TextView(getContext());
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 1);
		t.setLayoutParams(p);
		t.setBackgroundResource(R.color.red);
		return t;
	}

	@Override
	public void missFocus() {
		ClearCache();
	}
	private void ClearCache(){
		// Any exception while clearing is ignored, so clearing never interrupts focus handling.
		try{
			cards.clear();
			childCardsMap.clear();
			gameCardGroup.removeAllViews();
		}catch (Exception e) {
		}
		
	}

}
