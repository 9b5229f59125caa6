/*
 * Builds the home screen. It inflates page_home, sizes a recommendation image and two gallery
 * widgets from App.screenWidth, and wires each recharge-center tile either to
 * MainActivity.instance.openNewPage or to a new activity. Gaining focus runs LoadDayOfRecommend,
 * whose worker task reads one CMS item into cmsContent and posts code 1 or 2 to handler; handler
 * then loads the image and attaches an ImageViewListener. Pull-down refresh waits two seconds,
 * updates the "last refresh" label and calls receiveFocus again. Two setup methods give a banner
 * WebView and an activity WebView the same settings, an error page and a javaToJs bridge before
 * loading their pages.
 */
package view.page;

import activity.App;
import activity.CustomActivity;
import activity.MainActivity;
import activity.SelectGoldActivity;
import activity.SelectHuafeidiankaActivity;
import activity.SelectLotteryLuckydraw;
import activity.SelectTicketActivity;

import adapter.ImageViewpageAdapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.renlenix.zzf.phone.R;

import data.ImageGetter;
import data.ImageGetterEntity;

import dialog.DialogHelper;

import entity.CMSContent;
import entity.CMSContentList;
import entity.CMSContentListManager;
import entity.CMSContentManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import js.JAVATOJS;

import util.thread.WorkerTask;
import util.thread.WorkerTaskWipeRepeat;

import view.GalleryWidget;
import view.GalleryWidgetActivity;
import view.PullDownElasticImp;
import view.PullDownScrollView;
import view.component.ITBContainer;

/**
 * 首页
 */
public class HomePage extends AbstractPage implements PullDownScrollView.RefreshListener {

    // 下拉刷新
    private PullDownScrollView mPullDownScrollView;

    CMSContentList bannerContentList;
    /**
     * Shared between threads: written inside the LoadDayOfRecommend task and read by handler case
     * 1. The task sends its message only after assigning this field.
     */
    CMSContent cmsContent;
    private ImageView imageView;
    private GalleryWidget home_gallerwidget;  // 最下方轮播图
    private GalleryWidgetActivity home_gallerwidget_activity;    // 上方轮播图

    /**
     * Each init*WebView method replaces this with a new bridge for its own WebView, so it holds
     * whichever bridge was created last.
     */
    JAVATOJS   javaToJs            = null;
    private WebView webView_banner;
    private WebView activityWebView;
    private CustomActivity context;


    // 充值中心 ---------- start ------------
    private LinearLayout linear_shangcheng ;
    private LinearLayout linear_huafeidianka ;
    private LinearLayout linear_shuidianmei ;
    private LinearLayout linear_sousuo ;
    private LinearLayout linear_jinbi ;
    private LinearLayout linear_jifen ;
    private LinearLayout linear_ticket ;
    private LinearLayout linear_caipiao ;
    // 充值中心 ---------- end ------------

    private LinearLayout layout;
    private Gallery banner_gallery;
    private ITBContainer container;

    /**
     * Formatted time of the previous pull-down refresh. It is null until the first refresh
     * completes.
     */
    private String LastUpdateDate;
    private boolean        IsFirst           = true;
    private ScrollView     scrollView;
    private String TAG = this.getClass().getSimpleName();

    /**
     * Static, so every HomePage instance shares this map, keyed by String.
     */
    public static HashMap<String, Bitmap> bannerImagesCache = new HashMap<String, Bitmap>();


    public HomePage(CustomActivity context) {
        super(context);
        title = "首页";
        this.context = context;

        Log.i("HomePage","====================================1     HomePage");
        // The layout is inflated into this view first, because every findViewById call below only
        // finds children after this step.
        LayoutInflater.from(context).inflate(R.layout.page_home, this);

        imageView = (ImageView) findViewById(R.id.imageView_dayofrecomand);
        mPullDownScrollView = (PullDownScrollView) findViewById(R.id.refresh_root);
        mPullDownScrollView.setRefreshListener(this);
        mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(context));
        ViewGroup.LayoutParams ps= imageView.getLayoutParams();
        // The width is half the screen minus a 40px margin, less one pixel. For example, a
        // screenWidth of 720 gives (720-40)/2-1 = 339.
        ps.width=(App.screenWidth-40)/2-1;
        imageView.setLayoutParams(ps);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // This default drawable stays in place until handler case 1 queues a CMS image for this
        // view.
        imageView.setImageResource(R.drawable.phone_banner_default);

        // 最下面轮播图 home_gallerwidget
        home_gallerwidget = (GalleryWidget) findViewById(R.id.page_home_gallerwidget_layout);
        ViewGroup.LayoutParams psWidget = home_gallerwidget.getLayoutParams();
        // The bottom carousel is forced to the full screen width, whatever the layout XML
        // declares.
        psWidget.width = App.screenWidth;
        home_gallerwidget.setLayoutParams(psWidget);

        // 最上面轮播图   home_gallerwidget_activity
        home_gallerwidget_activity = (GalleryWidgetActivity) findViewById(R.id.page_home_gallerwidget_activity);
        ViewGroup.LayoutParams ps1= home_gallerwidget_activity.getLayoutParams();
        // The top carousel uses the same half-width formula as the recommendation image, so both
        // get the same width.
        ps1.width=(App.screenWidth-40)/2-1;
        home_gallerwidget_activity.setLayoutParams(ps1);

        // 充值中心
        linear_shangcheng = (LinearLayout) findViewById(R.id.linear_shangcheng);
        // Tiles that call openNewPage switch pages inside MainActivity through its static
        // instance, which must already be set. The other tiles start separate activities from this
        // page's CustomActivity.
        linear_shangcheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.instance.openNewPage(29);
            }
        });

        linear_huafeidianka = (LinearLayout) findViewById(R.id.linear_huafeidianka);
        linear_huafeidianka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, SelectHuafeidiankaActivity.class));
            }
        });

        linear_shuidianmei = (LinearLayout) findViewById(R.id.linear_shuidianmei);
        linear_shuidianmei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.instance.openNewPage(31);
            }
        });

        linear_sousuo = (LinearLayout) findViewById(R.id.linear_sousuo);
        linear_sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.instance.openNewPage(30);

            }
        });


        linear_jinbi = (LinearLayout) findViewById(R.id.linear_jinbi);
        linear_jinbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, SelectGoldActivity.class));
            }
        });

        linear_jifen = (LinearLayout) findViewById(R.id.linear_jifen);
        linear_jifen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.instance.openNewPage(35);
            }
        });


        linear_ticket = (LinearLayout) findViewById(R.id.linear_piaowu);
        linear_ticket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, SelectTicketActivity.class));
            }
        });


        linear_caipiao = (LinearLayout) findViewById(R.id.linear_caipiao);
        linear_caipiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, SelectLotteryLuckydraw.class));
            }
        });

    }


    /**
     * Order matters here: the clients, settings and javaToJs bridge are all in place before
     * loadUrl, so the first load already uses them.
     */
    private void initBannerWebView() {
        webView_banner.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Replaces the failing page with the HTML from App.WebViewErrorHtml, loaded with a
                // null base URL.
                view.loadDataWithBaseURL(null, App.WebViewErrorHtml(), "text/html", "UTF-8", null);
            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On any SSL error the load is cancelled instead of continuing.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });

        webView_banner.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
            {
                // The base WebChromeClient returns false here, so no new window is created even
                // though multiple windows are enabled below.
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);

            }
        });


        WebSettings webSettings = webView_banner.getSettings();
        webSettings.setJavaScriptEnabled(true);			 //支持Javascript
        webSettings.setBuiltInZoomControls(true);		 //设置缩放控件自动缩放
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);  //设置可以访问文件
        webSettings.setAppCacheEnabled(true);
        webSettings.setPluginsEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setSupportZoom(true);    //设置是否支持变焦

        webSettings.setSupportMultipleWindows(true);

        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);

        // 注入顶级JS
        javaToJs = new JAVATOJS(context, webView_banner);
        // Page scripts reach the Java bridge under the global name "javaToJs".
        webView_banner.addJavascriptInterface(javaToJs, "javaToJs");


        webView_banner.requestFocus();
        // The query string after "?" comes entirely from App.getHtmlRequestParameter.
        webView_banner.loadUrl("http://203.0.113.1:813/phone/home_webview_banner.html?" + App.getHtmlRequestParameter());
    }


    /**
     * Uses the same setup and load order as initBannerWebView. In addition, it switches the
     * background while loading and forwards load progress to the hosting activity.
     */
    private void initActivityWebView() {
        activityWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                view.loadDataWithBaseURL(null, App.WebViewErrorHtml(), "text/html", "UTF-8", null);
            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Once loading ends, the grey loading background set in onPageStarted turns white.
                activityWebView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                activityWebView.setBackgroundColor(Color.parseColor("#EBEBEC"));
            }
        });

        activityWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // WebView reports 0–100, while Activity.setProgress expects 0–10000. For example,
                // 50 maps to 5000, which is half the bar.
                context.setProgress(newProgress * 100);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
            {
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);

            }
        });


        WebSettings webSettings = activityWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);			 //支持Javascript
        webSettings.setBuiltInZoomControls(true);		 //设置缩放控件自动缩放
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);  //设置可以访问文件
        webSettings.setAppCacheEnabled(true);
        webSettings.setPluginsEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setSupportZoom(true);    //设置是否支持变焦

        webSettings.setSupportMultipleWindows(true);

        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);

        // 注入顶级JS
        javaToJs = new JAVATOJS(context, activityWebView);
        // The same bridge name as the banner page is used, with a new JAVATOJS bound to this
        // WebView.
        activityWebView.addJavascriptInterface(javaToJs, "javaToJs");


        activityWebView.requestFocus();
        activityWebView.loadUrl("http://203.0.113.1:813/phone/home_webview_activity.html?" + App.getHtmlRequestParameter());

    }

    /**
     * Runs every time the page gains focus, and onRefresh calls it again after a pull-down, so the
     * recommendation is re-fetched each time.
     */
    @Override
    public void receiveFocus() {
        // load day of recommend
        LoadDayOfRecommend();
    }

    @Override
    public void missFocus() {
    }


    List<CMSContent> bannerContentArrayList = new ArrayList<CMSContent>();

    ViewPager imageViewPager;
    ImageViewpageAdapter pictureAdapter;

    List<CMSContent> adapterDatasource;
    CMSContentList cmsContentList;


    /**
     * Two separate schedulers track the recommendation fetch and the carousel fetch on their own.
     * Each task calls done() on its own scheduler once it finishes.
     */
    WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();
    WorkerTaskWipeRepeat viewPagerTask = new WorkerTaskWipeRepeat();

    Handler handlerS = new Handler() {

        @Override
        public void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);
            // The only case is default, so this handler adds nothing beyond the base dispatch.
            switch (msg.what) {

                default:
                    break;
            }

        }

    };


    /**
     * 加载商品图片
     */
    private void LoadDayOfRecommend() {
        // The task only reads from the server and sends a message code; all view changes happen in
        // handler.
        wipeRepeat.scheduleWorkerTask(new WorkerTask() {
            public void run() {

                Bundle bundle = new Bundle();

                // "phone_home_dayof_product" is the CMS key for the single recommended item.
                CMSContentManager manager = new CMSContentManager(HomePage.this.getContext(), "phone_home_dayof_product");
                cmsContent = manager.getDataFromServer(null);
                // A null result and an unsuccessful response both send code 2, which handler
                // ignores. The image then keeps its default drawable.
                if (cmsContent != null && cmsContent.responseResult.success) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }
                // done() runs on both branches, after the message has been sent.
                wipeRepeat.done();
            }
        });
    }


    /**
     * 轮播图片
     */
    private void LoadViewPagerData() {
        // Fetches the "phone_home_webview_activity" list. adapterDatasource changes only when the
        // response succeeds and the list is non-empty; otherwise the previous list is kept.
        viewPagerTask.scheduleWorkerTask(new WorkerTask() {
            public void run() {

                CMSContentListManager managerList = new CMSContentListManager(HomePage.this.getContext(), "phone_home_webview_activity");
                cmsContentList = managerList.getDataFromServer(null);
                if (cmsContentList != null && cmsContentList.responseResult.success) {
                    if (cmsContentList.cmsContentList != null && cmsContentList.cmsContentList.size() > 0) {
                        adapterDatasource = cmsContentList.cmsContentList;
                    }
                }
                viewPagerTask.done();
            }
        });
    }


    /**
     * Message codes: 0 shows a login-failure dialog, 1 applies the fetched cmsContent to
     * imageView, and 2 does nothing.
     */
    Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0: {
                    // The dialog is attached to App.customActivity, not to this page's own
                    // context.
                    DialogHelper.showPayInformation(App.customActivity, "提示", "登录失败! ");
                    break;
                }
                case 1: {
                    // When coImg is null or empty, the image keeps its default drawable and no
                    // click listener is attached.
                    if (cmsContent.coImg != null && !"".equals(cmsContent.coImg)) {
                        imageView.setBackgroundColor(Color.parseColor("#FFFFFF"));

                        ImageGetterEntity getterParams = new ImageGetterEntity(cmsContent.coImg, imageView);
                        // Hands the image URL and its target view to the shared ImageGetter
                        // instance.
                        ImageGetter.getInstance().addTask(getterParams);
                        // 图片按钮onClick事件
                        imageView.setOnClickListener(new ImageViewListener(cmsContent, context));

                    }

                    break;
                }
                case 2:
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onRefresh(PullDownScrollView view) {
        // The Handler is bound to the thread that calls onRefresh, and the body runs 2000 ms
        // later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // On the very first refresh there is no earlier time, so the current time is used.
                if (LastUpdateDate == null || LastUpdateDate.equals("")) {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
                    Date curDate = new Date(System.currentTimeMillis());
                    LastUpdateDate = formatter.format(curDate);
                }
                // The label shows the previous refresh time before it is overwritten. For example,
                // refreshes at 10:00 and 10:05 show 10:00 both times, and the second one stores
                // 10:05.
                mPullDownScrollView.finishRefresh("上次刷新时间:" + LastUpdateDate);
                SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
                Date curDate1 = new Date(System.currentTimeMillis());
                LastUpdateDate = formatter1.format(curDate1);
                //刷新首页的数据
                receiveFocus();
            }
        }, 2000);
    }

}
