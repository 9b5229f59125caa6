/*
 * Shows a screen-wide banner carousel of advertisements, which is fetched when the widget is
 * constructed and built only after the fetch succeeds. Each constructor calls LoadGalleryData,
 * whose scheduled task posts 1 or 2 to handlerBanner. On 1, inits inflates the layout, and init
 * builds one ImageView per advertisement behind an ImageAdapter that reports an endless count and
 * wraps positions modulo LENGTH. slideHandler then advances currentItem on a timer, and selections
 * from the gallery keep currentItem in step. A tap routes by the advertisement's link type to a
 * browser, a product screen or a JAVATOJS call.
 */
package view;

import activity.App;
import activity.MallReciprocityActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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

import entity.Advertisement;
import entity.AdvertisementList;
import entity.AdvertisementListManager;

import http.AsynImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import js.JAVATOJS;

import util.thread.WorkerTask;
import util.thread.WorkerTaskWipeRepeat;

public class GalleryWidget extends LinearLayout
{
	/**
	 * Each instance holds its own gallery, set when inits runs, and its slide handler moves that
	 * one.
	 */
	private MyGallary myGallary = null;
	/**
	 * Prebuilt item views in list order, each with its id set to its index, so a click maps back
	 * to its advertisement through that id.
	 */
	private List<ImageView> views = new ArrayList<ImageView>();
	private String TAG = this.getClass().getSimpleName();
	List<Advertisement> advertisementArrayList = new ArrayList<Advertisement>();
	private Context context;
	/**
	 * Item height in pixels, read from the placeholder drawable in LoadGalleryData before any item
	 * view is built.
	 */
	private int height = 0;
	/**
	 * Advertisement count, set by init. Every modulo wrap divides by it, and it is positive
	 * whenever the gallery exists, because inits runs only on a non-empty list.
	 */
	private int LENGTH = 0;
	int currentItem = 0;
	/**
	 * Time in milliseconds of the last auto slide; it stays zero until the first slide message
	 * seeds it from msg.obj.
	 */
	private long lastSlideTime = 0;

	/**
	 * Runs only on message 1, so advertisementArrayList is already non-empty. The layout must be
	 * inflated and myGallary found before init uses it, and the first slide is queued only after
	 * the adapter is set.
	 */
	private void inits(){
		LayoutInflater.from(getContext()).inflate(com.renlenix.zzf.phone.R.layout.gallary_widget, this);
		myGallary = (MyGallary)findViewById(com.renlenix.zzf.phone.R.id.gallery_widget);
		ViewGroup.LayoutParams psWidget = myGallary.getLayoutParams();
		psWidget.width = App.screenWidth;
		myGallary.setLayoutParams(psWidget);
		this.setBackgroundColor(Color.parseColor("#FFFFFF"));
		
		init();

		myGallary.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
            	// arg3 is the adapter's item id, already reduced modulo LENGTH, so it indexes
            	// views directly; with 3 ads, tapping position 7 gives id 1.
            	ImageView imageView = views.get((int)arg3);
            	int idx = imageView.getId();
            	Log.i(TAG, "===============================idx="+idx);
            	try
            	{
            		Advertisement advertisement = advertisementArrayList.get(idx);
            		// An advertisement whose amId is zero or below does nothing on tap.
            		if (advertisement == null || advertisement.amId <= 0) return;
            		String linkType = advertisement.amUrlType.toLowerCase();
            		String linkObject = advertisement.amUrl;
            		if (linkType == null || linkType.equals("")) return;
            		// Both web link types open amUrl through an ACTION_VIEW intent.
            		if (linkType.equals("http") || linkType.equals("goto_http"))
            		{
            			Intent intent = new Intent(); 
                        intent.setAction("android.intent.action.VIEW");    
                        Uri content_url = Uri.parse(linkObject);   
                        intent.setData(content_url);  
                        context.startActivity(intent);
            		}
            		else if (linkType.equals("goto_productdetail"))
            		{
            			// The id goes out as a string extra. A non-numeric amUrl throws
            			// NumberFormatException, which the empty catch swallows, so the tap does
            			// nothing.
            			int productId = Integer.valueOf(linkObject);
            			if (productId <= 0) return;
            			Intent i = new Intent(context,MallReciprocityActivity.class);
            			i.putExtra("goToPruductDetailFragment", productId+"");
                		context.startActivity(i);
            		}
            		else if (linkType.equals("goto_lottery"))
            		{
            			JAVATOJS js = new JAVATOJS(context);
            			js.gotoLottery();
            		}
            		else if (linkType.equals("goto_productlist"))
            		{
            			int productCateId = Integer.valueOf(linkObject);
            			JAVATOJS js = new JAVATOJS(context);
            			js.goToProductList(productCateId);
            		}
            		else if (linkType.equals("goto_flightticket"))
            		{
            			JAVATOJS js = new JAVATOJS(context);
            			js.gotoFlightTicket();
            		}
            		else if (linkType.equals("goto_trainticket"))
            		{
            			JAVATOJS js = new JAVATOJS(context);
            			js.gotoTrainTicket();
            		}
            		else if (linkType.equals("goto_paycost"))
            		{
            			JAVATOJS js = new JAVATOJS(context);
            			js.gotoPayCost();
            		}
            		else if (linkType.equals("goto_scenicticket"))
            		{
            			JAVATOJS js = new JAVATOJS(context);
            			js.gotoScenicTicket();
            		}
            		else if (linkType.equals("goto_carrent"))
            		{
            			JAVATOJS js = new JAVATOJS(context);
            			js.gotoCarRent();
            		}
            		else if (linkType.equals("goto_diytour"))
            		{
            			JAVATOJS js = new JAVATOJS(context);
            			js.gotoDiyTour();
            		}
            		else if (linkType.equals("goto_luckdraw"))
            		{
            			JAVATOJS js = new JAVATOJS(context);
            			js.gotoLuckdraw();
            		}
            		else if (linkType.equals("goto_phonerecharge"))
            		{
            			JAVATOJS js = new JAVATOJS(context);
            			js.gotoPhoneRecharge();
            		}
            	}
            	catch (Exception e)
    			{
    			}
            }
        });
		// The message carries its send time t; it is delivered at t+8000, when slideHandler finds
		// 8000 ms elapsed, at least the 4000 it needs, and makes the first slide.
		Message msg = new Message();
        msg.obj = new Date().getTime();
        slideHandler.sendMessageDelayed(msg,8000);
	}
	
	@SuppressLint("HandlerLeak") 
	private Handler slideHandler = new Handler()
    {
        // On the first pass lastSlideTime is seeded with the send time, 8000 ms elapse, the
        // gallery slides, lastSlideTime becomes now and the next message is queued. A delivery
        // under 4000 ms after the last slide neither slides nor requeues, so when two chains run
        // close together, such as one from inits and one from onAttachedToWindow, the later one
        // dies out.
        public void dispatchMessage(Message msg)
        { 
        	super.dispatchMessage(msg); 
        	if(lastSlideTime==0) lastSlideTime = (Long)msg.obj;
        	long currentTime = new Date().getTime();
        	long tem = currentTime - lastSlideTime;
        	if(4000<=tem){
        		lastSlideTime = currentTime;
        		currentItem++;
        		// Wraps past the last item: with LENGTH 3, currentItem 2 becomes 3 and then 0.
        		currentItem = checkPosition(currentItem);
        		myGallary.slide(1,currentItem);
        		startSlide();
        	}
        }
    };
    
    /**
     * Queues one message stamped with the current time; each successful slide calls this again,
     * which keeps the loop going.
     */
    public void startSlide(){
    	Message msg = new Message();
        msg.obj = new Date().getTime();
        slideHandler.sendMessageDelayed(msg,8000);
    }

    @Override
    protected void onAttachedToWindow(){
    	super.onAttachedToWindow();
    	// myGallary is set only by inits, so no slides start before data arrives; reattaching
    	// restarts the loop that onDetachedFromWindow stopped.
    	if (myGallary != null) startSlide();
    }

    @Override
    protected void onDetachedFromWindow(){
    	// Drops every pending slide message, so the loop halts while the view is off screen.
    	slideHandler.removeCallbacksAndMessages(null);
    	super.onDetachedFromWindow();
    }

	/**
	 * A View can have only one parent, so the adapter asks for this fresh copy, with the same
	 * size, id and image URL, when the prebuilt view is already attached.
	 */
	private ImageView copyImageView(int position){
		ImageView iv = new ImageView(getContext());
		iv.setLayoutParams(new Gallery.LayoutParams(App.screenWidth,height));
		iv.setImageResource(R.drawable.phone_banner_default);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setId(position);
		new AsynImageLoader().showImageAsyn(iv, advertisementArrayList.get(position).amImgNormal, R.drawable.phone_banner_default);
		return iv;
	}
	
	public GalleryWidget(Context _context)
	{
		super(_context);
		context = _context;
		this.setBackgroundResource(R.drawable.phone_banner_default);
		// Loading starts here, but the gallery itself is built later, when handlerBanner receives
		// 1.
		LoadGalleryData();
	}
	public GalleryWidget(Context _context, AttributeSet attrs) {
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
            // views is never null, so the count is always Integer.MAX_VALUE, which lets the
            // gallery scroll as if endless while positions wrap modulo LENGTH.
            return (views != null) ? Integer.MAX_VALUE : 0;
        }

        public Object getItem(int position)
        {
        	// With LENGTH 4, position 10 maps to 2.
        	if(position>=LENGTH) position = position % LENGTH;
            return position;
        }

        public long getItemId(int position)
        {
        	if(position>=LENGTH) position = position % LENGTH;
            return position;
        }

        /**
         * Position p and p + LENGTH return the same prebuilt ImageView, or a copy of it when that
         * one is already shown. A supplied convertView is returned as is.
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {
        	View view = convertView;
        	if(position>=LENGTH) position = position % LENGTH; 
            if(view == null)
            {
                view = views.get(position);
                if (view.getParent() != null)
                {
                    view = copyImageView(position);
                }
            }
            return view;
        }
    }//End class ImageAdapter     

	private AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener()
    {
        // Every selected position updates currentItem, reduced modulo LENGTH.
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                long id)
        {
            if (LENGTH > 0) {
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
	  // Each item gets the screen width, the placeholder's height and the placeholder image, which
	  // stays until AsynImageLoader fills in amImgNormal.
	  LENGTH = advertisementArrayList.size();
	  final int screenWidth = App.screenWidth;
      for(int j=0; j<LENGTH; j++)
      {
          ImageView iv = new ImageView(this.getContext());
          iv.setLayoutParams(new Gallery.LayoutParams(screenWidth,height));
          iv.setImageResource(R.drawable.phone_banner_default);
          iv.setScaleType(ImageView.ScaleType.FIT_XY);
          iv.setId(j);
          AsynImageLoader ail = new AsynImageLoader();
		  ail.showImageAsyn(iv, advertisementArrayList.get(j).amImgNormal, R.drawable.phone_banner_default);
          views.add(iv);
      }
      myGallary.setSelection(0);
      myGallary.setOnItemSelectedListener(selectListener);
      // The gallery and the adapter share this one views list.
      myGallary.setViews(views);
      myGallary.setAdapter(new ImageAdapter());
   }	
	/**
	 * Reads the placeholder height for item sizing, then fetches the list and reports to
	 * handlerBanner: 1 on a non-empty list, 2 otherwise.
	 */
	public void LoadGalleryData()
	{
		Resources res =getResources();
		Drawable drawable = res.getDrawable(R.drawable.phone_banner_default);
		height = drawable.getIntrinsicHeight();
		wipeRepeat_gallery.scheduleWorkerTask(new WorkerTask()
		{
			@Override
			public void run()
			{
				AdvertisementListManager advertisementListManager = new AdvertisementListManager(getContext(),"PHONE_HOME_BANNER");
				AdvertisementList advertisementList = advertisementListManager.getDataFromServer(null);
				if (advertisementList!=null && advertisementList.responseResult.success && advertisementList.advertisementList!=null && advertisementList.advertisementList.size()>0)
				{
					// The list is replaced only on success. handlerBanner then runs inits on its
					// own looper, where view work belongs.
					advertisementArrayList = advertisementList.advertisementList;
					handlerBanner.sendEmptyMessage(1);
				}
				else
				{
					handlerBanner.sendEmptyMessage(2);
				}
				// Marks the scheduled task finished on wipeRepeat_gallery, after either outcome.
				wipeRepeat_gallery.done();
			}
		});
	}
	WorkerTaskWipeRepeat wipeRepeat_gallery = new WorkerTaskWipeRepeat();
	/**
	 * Created during construction with no looper given, so it runs on the constructing thread's
	 * looper. Code 2 leaves the placeholder background in place.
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
	 * Returns indices below LENGTH unchanged and wraps others into 0..LENGTH-1. A wrap needs
	 * LENGTH above zero, since modulo by zero throws.
	 */
	public int checkPosition(int position){
		if(position >= LENGTH){
	       int i = position % LENGTH;
	       position = i;
	    }
		return position;
	}
}
