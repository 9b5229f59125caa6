/*
 * Shows a banner carousel of CMS content items, which is fetched when the widget is constructed
 * and built only after the fetch returns a non-empty list. Each constructor calls LoadGalleryData,
 * whose scheduled task posts 1 or 2 to handlerBanner. On 1, inits inflates the layout, and init
 * builds one ImageView per item behind an ImageAdapter that reports an endless count and wraps
 * positions modulo LENGTH. Item sizes come from this widget's own layout params. slideHandler
 * advances currentItem on a timer, and a tap routes by the item's coEname to a browser, a product
 * screen or a JAVATOJS call.
 */
package view;

import activity.App;
import activity.MallReciprocityActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renlenix.zzf.phone.R;

import entity.CMSContent;
import entity.CMSContentList;
import entity.CMSContentListManager;

import http.AsynImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import js.JAVATOJS;

import util.thread.WorkerTask;
import util.thread.WorkerTaskWipeRepeat;

public class GalleryWidgetActivity extends LinearLayout
{
	/**
	 * Set by inits for this instance.
	 */
	private MyGallary myGallary = null;
	private List<ImageView> views = new ArrayList<ImageView>();
	private String TAG = this.getClass().getSimpleName();
	/**
	 * Content items in display order; the list is replaced only after a successful fetch.
	 */
	List<CMSContent> contentArrayList = new ArrayList<CMSContent>();
	private Context context;
	/**
	 * Item count set by init. The slide loop and every modulo wrap need it to be positive once the
	 * gallery exists.
	 */
	private int LENGTH = 0;
	int currentItem = 0;
	/**
	 * Milliseconds of the last auto slide; it stays zero until the first slide message seeds it.
	 */
	private long lastSlideTime = 0;

	/**
	 * Called only on message 1, after contentArrayList holds at least one item. The layout is
	 * inflated before init so that myGallary exists, and the first slide is queued last.
	 */
	private void inits(){
		LayoutInflater.from(getContext()).inflate(com.renlenix.zzf.phone.R.layout.gallary_widget, this);
		myGallary = (MyGallary)findViewById(com.renlenix.zzf.phone.R.id.gallery_widget);
		ViewGroup.LayoutParams psWidget = myGallary.getLayoutParams();
		// Only the gallery's width is set here; init sizes the items from this widget's layout
		// params.
		psWidget.width = ViewGroup.LayoutParams.MATCH_PARENT;
		myGallary.setLayoutParams(psWidget);
		this.setBackgroundColor(Color.parseColor("#FFFFFF"));
		
		init();

		myGallary.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
            	// arg3 is the item id, already wrapped modulo LENGTH, so it indexes views, and the
            	// view's id then indexes contentArrayList.
            	ImageView imageView = views.get((int)arg3);
            	int idx = imageView.getId();
            	Log.i(TAG, "===============================idx="+idx);
            	// Failures such as a non-numeric coIntro are logged, and the tap does nothing.
            	try
            	{
					CMSContent cmsContent = contentArrayList.get(idx);
					if (cmsContent == null || cmsContent.coId <= 0)
						return;
					// coEname supplies the link type and coIntro its target; only the plain http
					// type opens a browser here.
					String linkType = cmsContent.coEname.toLowerCase();
					Log.i(TAG,"======================onclick==========================linkType="+ linkType);
					String linkObject = cmsContent.coIntro;
					Log.i(TAG,"======================onclick==========================linkObject="+linkObject);
					if (linkType == null || linkType.equals(""))
						return;
					if (linkType.equals("http")) {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(linkObject);
						intent.setData(content_url);
						context.startActivity(intent);
					} else if (linkType.equals("goto_productdetail")) {
						// The product id goes out as a string extra; an id of zero or below does
						// nothing.
						int productId = Integer.valueOf(linkObject);
						if (productId <= 0)
							return;
						Intent i = new Intent(context,MallReciprocityActivity.class);
						i.putExtra("goToPruductDetailFragment", productId+ "");
						context.startActivity(i);
					} else if (linkType.equals("goto_lottery")) {
						JAVATOJS js = new JAVATOJS(context);
						js.gotoLottery();
					} else if (linkType.equals("goto_productlist")) {
						int productId = Integer.valueOf(linkObject);
						JAVATOJS js = new JAVATOJS(context);
						js.goToProductList(productId);
					} else if (linkType.equals("goto_flightticket")) {
						JAVATOJS js = new JAVATOJS(context);
						js.gotoFlightTicket();
					} else if (linkType.equals("goto_trainticket")) {
						JAVATOJS js = new JAVATOJS(context);
						js.gotoTrainTicket();
					} else if (linkType.equals("goto_paycost")) {
						JAVATOJS js = new JAVATOJS(context);
						js.gotoPayCost();
					} else if (linkType.equals("goto_scenicticket")) {
						JAVATOJS js = new JAVATOJS(context);
						js.gotoScenicTicket();
					} else if (linkType.equals("goto_carrent")) {
						JAVATOJS js = new JAVATOJS(context);
						js.gotoCarRent();
					} else if (linkType.equals("goto_diytour")) {
						JAVATOJS js = new JAVATOJS(context);
						js.gotoDiyTour();
					} else if (linkType.equals("goto_luckdraw")) {
						JAVATOJS js = new JAVATOJS(context);
						js.gotoLuckdraw();
					} else if (linkType.equals("goto_phonerecharge")) {
						JAVATOJS js = new JAVATOJS(context);
						js.gotoPhoneRecharge();
					}

				} catch (Exception e) {
					Log.e(TAG, "banner click failed", e);
				}
            }
        });
		// The first slide fires 8000 ms after the build; later slides come from startSlide at
		// 10000 ms intervals.
		Message msg = new Message();
        msg.obj = new Date().getTime();
        slideHandler.sendMessageDelayed(msg,8000);
	}
	
	@SuppressLint("HandlerLeak") 
	private Handler slideHandler = new Handler()
    {
        // Each delivery slides only when at least 4000 ms have passed since the last slide, and
        // then it queues the next. An earlier delivery neither slides nor requeues, so a second
        // message chain running close behind the first dies out.
        public void dispatchMessage(Message msg)
        { 
        	super.dispatchMessage(msg); 
        	if(lastSlideTime==0) lastSlideTime = (Long)msg.obj;
        	long currentTime = new Date().getTime();
        	long tem = currentTime - lastSlideTime;
        	if(4000<=tem){
        		lastSlideTime = currentTime;
        		currentItem++;
        		// Wraps to zero past the last item: with LENGTH 2, 1 becomes 2 and then 0.
        		currentItem = checkPosition(currentItem);
        		myGallary.slide(1,currentItem);
        		startSlide();
        	}
        }
    };
    
    /**
     * Stamps the message with its send time, so the first delivery can seed lastSlideTime.
     */
    public void startSlide(){
    	Message msg = new Message();
        msg.obj = new Date().getTime();
        slideHandler.sendMessageDelayed(msg,10000);
    }

    @Override
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	// Restarts the loop only after the gallery is built and has items.
    	if (myGallary != null && LENGTH > 0) startSlide();
    }

    @Override
    protected void onDetachedFromWindow() {
    	// Cancels all pending slides while the view is detached.
    	slideHandler.removeCallbacksAndMessages(null);
    	super.onDetachedFromWindow();
    }
	
	public GalleryWidgetActivity(Context _context)
	{
		super(_context);
		context = _context;
		this.setBackgroundResource(R.drawable.phone_banner_default);
		// Loading starts here, and building waits for handlerBanner.
		LoadGalleryData();
	}
	public GalleryWidgetActivity(Context _context, AttributeSet attrs) {
		super(_context, attrs);
		context = _context;
		this.setBackgroundResource(R.drawable.phone_banner_default);
		LoadGalleryData();
    }
	/**
     * 图片适配器 
     */
	public class ImageAdapter extends BaseAdapter
    {
        public int getCount()
        {        	
            // views is never null, so the count is Integer.MAX_VALUE and scrolling seems endless.
            return (views != null) ? Integer.MAX_VALUE : 0;
        }

        public Object getItem(int position)
        {
        	// With LENGTH 3, position 8 maps to 2.
        	if(position>=LENGTH) position = position % LENGTH;
            return position;
        }

        public long getItemId(int position)
        {
        	if(position>=LENGTH) position = position % LENGTH;
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
        	View view = convertView;
        	if(position>=LENGTH) position = position % LENGTH; 
            if(view == null)
            {
                // A view that already has a parent cannot be added again, so an attached prebuilt
                // view is replaced by a copy with the same size, id and image source.
                view = views.get(position);
                if(view.getParent() != null)
                {
                    ImageView copy = new ImageView(getContext());
                    copy.setScaleType(ImageView.ScaleType.FIT_XY);
                    copy.setLayoutParams(new Gallery.LayoutParams(view.getLayoutParams().width, view.getLayoutParams().height));
                    copy.setId(view.getId());
                    new AsynImageLoader().showImageAsyn(copy, contentArrayList.get(position).coImg, R.drawable.phone_banner_default);
                    view = copy;
                }
            }
            return view;
        }
    }//End class ImageAdapter     

	private AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener()
    {
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                long id)
        {
            // Only positions at or past LENGTH update currentItem; a selection in 0..LENGTH-1
            // leaves it as it was.
            if (position >= LENGTH) {
                int i = position % LENGTH;
                currentItem = i;
            }
        }

        public void onNothingSelected(AdapterView<?> parent)
        {
        	
        }

    };
    
	public void init()
	{
	  // Each item copies the width and height of this widget's layout params, so the widget must
	  // have layout params by the time data arrives. The placeholder shows until coImg loads.
	  LENGTH = contentArrayList.size();
	  final int screenWidth = App.screenWidth;
      for(int j=0; j<LENGTH; j++)
      {
          ImageView iv = new ImageView(this.getContext());
          iv.setScaleType(ImageView.ScaleType.FIT_XY);
          ViewGroup.LayoutParams ps1 = getLayoutParams();
          iv.setLayoutParams(new Gallery.LayoutParams(ps1.width,ps1.height));
          iv.setId(j);
          AsynImageLoader ail = new AsynImageLoader();
		  ail.showImageAsyn(iv, contentArrayList.get(j).coImg, R.drawable.phone_banner_default);
          views.add(iv);
      }
      myGallary.setSelection(0);
      myGallary.setOnItemSelectedListener(selectListener);
      myGallary.setViews(views);
      myGallary.setAdapter(new ImageAdapter());
   }	
	/**
	 * Fetches the content list and reports to handlerBanner: 1 on a non-empty list, 2 otherwise.
	 */
	public void LoadGalleryData()
	{
		wipeRepeat_gallery.scheduleWorkerTask(new WorkerTask()
		{
			@Override
			public void run()
			{
				CMSContentListManager contentListManager = new CMSContentListManager(getContext(),"phone_home_webview_activity",false);
				CMSContentList contentList = contentListManager.getDataFromServer(null);
				// Anything short of a successful, non-empty list keeps the old list and sends 2.
				if (contentList!=null && contentList.responseResult.success && contentList.cmsContentList!=null && contentList.cmsContentList.size()>0)
				{
					contentArrayList = contentList.cmsContentList;
					handlerBanner.sendEmptyMessage(1);
				}
				else
				{
					handlerBanner.sendEmptyMessage(2);
				}
				// Releases wipeRepeat_gallery after either outcome.
				wipeRepeat_gallery.done();
			}
		});
	}
	WorkerTaskWipeRepeat wipeRepeat_gallery = new WorkerTaskWipeRepeat();
	/**
	 * Bound to the constructing thread's looper, so inits runs there. Code 2 keeps the placeholder
	 * background.
	 */
	Handler handlerBanner = new Handler()
	{
		public void dispatchMessage(Message msg)
		{
			super.dispatchMessage(msg);
			switch (msg.what)
			{
			case 1:
				//获取到数据
				inits();
				break;
			case 2:
				//未获取到数据
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Returns the position unchanged below LENGTH and otherwise returns position modulo LENGTH,
	 * which needs LENGTH above zero.
	 */
	public int checkPosition(int position){
		if(position >= LENGTH){
	       int i = position % LENGTH;
	       position = i;
	    }
		return position;
	}
}
