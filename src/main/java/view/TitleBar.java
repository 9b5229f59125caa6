/*
 * Title bar that inflates title_bar and wires up its back icon, search box, city selector and
 * "more" button. All of these except the more button report to one onClick. The back icon is
 * passed on to an ElementPressedListener, the search button starts MallReciprocityActivity with
 * the typed query, and the city area starts SelectCtiyActivity. The current city is read from the
 * "userInfo" preferences when the bar is built and again by updateLocation(), so a new city must
 * be saved there before that call. A TitleBarStyle kept in currentStyle sets the back icon's
 * visibility and whether it can be clicked.
 */
package view;

import activity.AboutActivity;
import activity.App;
import activity.MainActivity;
import activity.MallReciprocityActivity;
import activity.SelectCtiyActivity;

import adapter.MoreTopMenuAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlenix.zzf.phone.R;

import common.TopBarMoreMenu;

import dialog.DialogHelper;

import entity.MoreTopMenuEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 头部导航条<p>
 * 
 */

public class TitleBar extends RelativeLayout implements View.OnClickListener {
	// 3个按钮的位置
	public static final int LEFT = 1, CENTER = 2, RIGHT = 3;

	// 事件监听器
	private ElementPressedListener elementListener;

	// 对应3个位置的控件
	private ImageView leftElement;
	private TextView centerElement, rightElement;

	// 对应3个位置的容器
	private LinearLayout leftElementContainer, rightElementContainer;

	// 当前的风格
	private TitleBarStyle currentStyle;

	/**
	 * Kept for inflating layouts, launching activities and reading preferences; activities are
	 * started straight from this context.
	 */
	private Context context;
	public TextView currentCity;
	public EditText search_q;
	public LinearLayout select_city_manager;
	/**
	 * Preferences file "userInfo"; only the "current_city" key is read here.
	 */
	private SharedPreferences sp;

	/**
	 * Must be set before the back icon can be tapped, because onClick calls the listener without
	 * checking for null.
	 */
	public void setElementPressedListener(
			ElementPressedListener elementPressedListener) {
		this.elementListener = elementPressedListener;
	}

	public TitleBar(Context _context, AttributeSet attrs) {
		super(_context, attrs);
		this.context = _context;

		// Inflates title_bar with this view as the parent, so the findViewById calls below search
		// the inflated children.
		LayoutInflater.from(context).inflate(R.layout.title_bar, this);

		// 左右区域
		leftElement = (ImageView) findViewById(R.id.back_imageView);
		search_btn = (ImageView) findViewById(R.id.search_btn);
		search_q = (EditText) findViewById(R.id.search_q);
		this.currentCity = (TextView) findViewById(R.id.current_city);
		this.select_city_manager = (LinearLayout) findViewById(R.id.select_city_manager);
		//设置监听器
		leftElement.setOnClickListener(this);
		search_btn.setOnClickListener(this);
		select_city_manager.setOnClickListener(this);

		// 读取保存的当前城市
		this.sp = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		
		// The default is the "" literal, and an identical literal compares equal by reference, so
		// a missing key keeps the layout's own city text.
		String city = sp.getString("current_city", "");
		if(city!=null&&city!=""){
			this.currentCity.setText(city);
		}
		
		// The more button delegates to TopBarMoreMenu with the "mainActivity" source; the
		// showWindow popup below is not what this button opens.
		this.btnShowMoreLayer = (ImageView) findViewById(R.id.btn_showlayer_iv);
		this.btnShowMoreLayer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TopBarMoreMenu menu=new TopBarMoreMenu();
				menu.ShowPopupWindow(v, context, "mainActivity", null,btnShowMoreLayer);
			}
		});
	}

	/**
	 * Assigned in the constructor even though it is declared after it.
	 */
	public ImageView search_btn;

	/**
	 * 更新中间元素的显示风格
	 * 
	 * @param type 类型
	 * @param text 文本
	 */
	public void updateTitleBarCenterElement(int type, String text) {
		// On the first call the type is not applied: a default style is built with the text as
		// center body, a clickable back button and no right element. Later calls update both type
		// and text on the same style object.
		if (currentStyle == null) {
			currentStyle = new TitleBarStyle(text);
		} else {
			currentStyle.centerElementBody = text;
			currentStyle.centerElementStyle = type;
		}
		updateTitleBar(currentStyle);
	}

	/**
	 * 更新当前位置
	 */
	public void updateLocation(String cityName, String cityCode) {
		// cityCode is ignored and nothing is written to preferences, so calling updateLocation()
		// with no arguments later restores the saved city over this name.
		currentCity.setText(cityName);
	}

	/**
	 * 根据保存的数据更新当前城市
	 */
	public void updateLocation() {
		String city = sp.getString("current_city", "");
		if(city!=null&&city!=""){
			this.currentCity.setText(city);
		}
	}

	/**
	 * 更改风格
	 * 
	 * @param titleBarStyle 头部导航条风格
	 */
	public void updateTitleBar(TitleBarStyle titleBarStyle) {
		// Only the left element is applied. Center and right values are stored in currentStyle but
		// not drawn, and the fallback text does not reach the screen because updateElement gets an
		// ImageView and never uses its text argument.
		currentStyle = titleBarStyle;

		CharSequence body = titleBarStyle.leftElementBody;
		if (body == null || body.equals(""))
			body = "返 回";
		updateElement(TitleBar.LEFT, leftElement,
				titleBarStyle.leftElementStyle, body.toString());
	}

	/**
	 * 更新"返回"按钮的显示状态
	 * 
	 * @param isVisible 是否显示
	 */
	public void updateGoBackElement(boolean isVisible) {
		// Hiding uses GONE, so the icon's space collapses, and clicks and focus are switched off
		// along with it.
		if (isVisible) {
			leftElement.setVisibility(View.VISIBLE);
			leftElement.setClickable(true);
			leftElement.setFocusable(true);
		} else {
			leftElement.setVisibility(View.GONE);
			leftElement.setClickable(false);
			leftElement.setFocusable(false);
		}
	}

	/**
	 * 按风格更新元素的可见性和可点击状态
	 * 
	 * @param type 指定按钮类型
	 * @param element 指定元素
	 * @param style 需要设定的风格
	 * @param text 需要设定的文本
	 */
	void updateElement(int type, ImageView element, int style, String text) {
		// Only style values 1 to 5 are handled; the RIGHT_* values 6 to 10, or any other value,
		// leave the element exactly as it was.
		switch (style) {
		case TitleBarStyle.STYLE_TEXT_CLICKABLE:// 文本类型可点击
			element.setVisibility(View.VISIBLE);
			element.setClickable(true);

			break;
		case TitleBarStyle.STYLE_TEXT:// 仅仅是文本
			element.setVisibility(View.VISIBLE);
			element.setClickable(false);
			break;
		case TitleBarStyle.STYLE_BTN_UNCLICKABLE:// 按钮不可点击
			element.setVisibility(View.VISIBLE);
			element.setClickable(false);
			break;
		case TitleBarStyle.STYLE_BTN:// 按钮类型可点击
			element.setVisibility(View.VISIBLE);
			element.setClickable(true);
			break;
		case TitleBarStyle.STYLE_NULL:// 为空
			element.setVisibility(View.GONE);
			element.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * 处理各元素的点击事件
	 */
	public void onClick(View v) {
		// Dispatch compares the clicked view by reference against the stored child views.
		if (v == leftElementContainer || v == leftElement) {
			elementListener.leftPressed();
		} else if (v == rightElementContainer || v == rightElement) {
			elementListener.rightPressed();
		} else if (v == this.search_btn){
			String q = search_q.getText().toString();
			// An empty query does nothing; otherwise the raw text is sent as the "q" extra.
			if(q!=null&&q!=""&&!q.equals("")&&q.length()>0){
				Intent intent = new Intent(context, MallReciprocityActivity.class);
				intent.putExtra("q", q);
				context.startActivity(intent);
			}
		}else if (v == this.select_city_manager){
			Intent intent  = new Intent(context,SelectCtiyActivity.class);
			context.startActivity(intent);
		}
	}

	/**
	 * 打开GPS
	 */
	private void openGPSSettings() {
		// Returns at once when the GPS provider is on. Otherwise it shows a hint dialog on
		// App.customActivity and opens the security settings screen; any exception is shown in the
		// same kind of dialog with its text.
		try {
			LocationManager alm = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			if (alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
				return;
			}
			// 弹出提示是否打开GPS
			DialogHelper.showPayInformation(App.customActivity, "提示",
					"请开启GPS,以便快速定位当前城市！");
			Intent intent = new Intent(
					android.provider.Settings.ACTION_SECURITY_SETTINGS);
			context.startActivity(intent);
		} catch (Exception e) {
			DialogHelper.showPayInformation(App.customActivity, "提示",
					"自动定位失败," + e.toString());
		}
	}

	// More 按钮的点击事件
	private ListView lv_group;
	private PopupWindow popupWindow;
	private View view_2;
	private List<MoreTopMenuEntity> groups;
	public ImageView btnShowMoreLayer;

	/**
	 * 显示Window
	 */
	@SuppressWarnings("unused")
	private void showWindow(View parent) {
		// The popup, its list and its five entries are built once and reused, always at a fixed
		// 186 by 350 px.
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view_2 = layoutInflater
					.inflate(R.layout.pw_select_menu_more, null);
			lv_group = (ListView) view_2.findViewById(R.id.lvGroup);
			// 加载数据
			groups = new ArrayList<MoreTopMenuEntity>();
			// The second argument is the key that the item click handler below switches on.
			groups.add(new MoreTopMenuEntity("分享", "share",
					R.drawable.top_more_menu_item_icon_share));
			groups.add(new MoreTopMenuEntity("点评", "dianping",
					R.drawable.top_more_menu_item_icon_dp));
			groups.add(new MoreTopMenuEntity("意见反馈", "opinion",
					R.drawable.top_more_menu_item_icon_opinion));
			groups.add(new MoreTopMenuEntity("版本信息", "version",
					R.drawable.top_more_menu_item_icon_version));
			groups.add(new MoreTopMenuEntity("设置", "set",
					R.drawable.top_more_menu_item_icon_set));

			MoreTopMenuAdapter groupAdapter = new MoreTopMenuAdapter(context,
					groups);
			lv_group.setAdapter(groupAdapter);
			popupWindow = new PopupWindow(view_2, 186, 350);
		}
		// 让其能够获得焦点
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 背景空
		// 居中显示
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Centers the popup horizontally: on a 720 px wide display, 360 minus 93 gives 267, and
		// the call below offsets it to 287 from the parent's left edge.
		int xPos = wm.getDefaultDisplay().getWidth() / 2
				- popupWindow.getWidth() / 2;
		Log.i("coder", "xPos:" + xPos);
		popupWindow.showAsDropDown(parent, xPos + 20, 0);

		// The listener is set again on every show and reads the same groups list by position.
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView,
					int position, long id) {
				// 根据 key 值区分不同的业务
				String key = groups.get(position).key;
				// Only "share", "dianping" and "version" start something; "opinion" and "set" just
				// close the popup.
				if (key == "share") { // 分享
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/*");
					intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
					intent.putExtra(Intent.EXTRA_TEXT, "介绍你使用掌中富APP (分享自掌中富)");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(Intent.createChooser(intent, "使用以下方式分享掌中富"));
				} else if (key == "dianping") { // 点评
					// Goes through the static MainActivity.instance, so that activity must already
					// exist.
					MainActivity.instance.openNewPage(35);
				} else if (key == "version") {
					Intent intent = new Intent(MainActivity.instance,
							AboutActivity.class);
					MainActivity.instance.startActivity(intent);
				}
				// Closes the popup after every item tap, whether or not the tap started anything.
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});

	}

	/**
	 * Callbacks for the left and right elements; in the code shown, only leftPressed is reached,
	 * from the back icon.
	 */
	public interface ElementPressedListener {
		void leftPressed();

		void rightPressed();
	}
}
