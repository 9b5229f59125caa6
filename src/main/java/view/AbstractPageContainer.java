/*
 * Hosts a stack of pages, each built once through the activity's pageConstructorListener and
 * cached by id in pageHashMap. openNewPage checks login and network needs, records the current id
 * in pageHistory, then hands off to openPage, which attaches the page to the full-size container
 * or, for window-style pages, to the overlay container whose close button goes back. goBackPage
 * detaches the top view and restores the last id from history. On each switch the old page gets
 * missFocus and the new one receiveFocus, with the activity-level listener told first. onResume,
 * onPause, onActivityResult and onKeyDown route activity events to the current page.
 */
package view;

import activity.App;
import activity.CustomActivity;
import activity.NetworkReceiver;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvevan.show.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import view.page.AbstractPage;
import view.page.OnPageFocusChangedListener;
import view.page.PageStyle;

/**
 * 页面容器
 */
public class AbstractPageContainer extends RelativeLayout
{
    private CustomActivity customActivity;
    private RelativeLayout container;
    private RelativeLayout containerExtends;
    private RelativeLayout containerExtendsLayout;
    private ImageView x;
    public AbstractPage currentPage;
    public List<Integer> pageHistory = new ArrayList<Integer>();
    public HashMap<Integer, AbstractPage> pageHashMap = new HashMap<Integer, AbstractPage>();
    public int currentPageId = 0;
    /**
     * Id of a page refused because it needed login while App.user was null; 0 means none is
     * pending. onResume retries it, and openNewPage resets it whenever it opens a page.
     */
    private int lastUnopenPageId = 0;

    public static final int PAGE_ID_LOGIN = -1;
    public int defaultPageId = 0;	//ID为0的页面，通常是第一次被打开的页面，和被完全关闭返回后重新打开的页面
    private OnPageFocusChangedListener opPageFocusChangedListener;

    private boolean needUserInfo = false;

    public AbstractPageContainer(CustomActivity ctx, int defaultPageId)
    {
        this(ctx, defaultPageId, false);
    }

    public AbstractPageContainer(CustomActivity ctx, final int defaultPageId, boolean needUserInfo)
    {
        super(ctx);
        this.needUserInfo = needUserInfo;
        this.customActivity = ctx;
        this.defaultPageId = defaultPageId;
        this.opPageFocusChangedListener = ctx.onPageFocusChangedListener;
        LayoutInflater.from(ctx).inflate(R.layout.view_pagecontainer, this);
        container = (RelativeLayout)findViewById(R.id.container);
        containerExtends = (RelativeLayout)findViewById(R.id.container_extends);
        containerExtendsLayout = (RelativeLayout)findViewById(R.id.container_extends_layout);
        // Clickable so taps on the overlay layout are consumed instead of passing to views beneath
        // it.
        containerExtendsLayout.setClickable(true);
        x = (ImageView)findViewById(R.id.container_extends_x);
        x.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                goBackPage();
            }
        });
    }


    public void onResume()
    {
        if (needUserInfo)
        {
            // With no user and an empty history the login page opens, and execution continues into
            // the focus block below.
            if (App.user == null && pageHistory.size() == 0)
            {
                openNewPage(PAGE_ID_LOGIN);
            }
            else if (lastUnopenPageId != 0)
            {
                // The early return skips the focus block, because openPage already sends focus
                // when the retried page opens.
                openNewPage(lastUnopenPageId);
                return;
            }
        }

        if (currentPage != null)
        {
            if (opPageFocusChangedListener != null)
            {
                opPageFocusChangedListener.receiveFocus();
            }
            currentPage.receiveFocus();
        }
        else
        {
            openNewPage(defaultPageId);
        }
    }

    public void onPause()
    {
        if (currentPage != null)
        {
            if (opPageFocusChangedListener != null)
            {
                opPageFocusChangedListener.missFocus();
            }
            currentPage.missFocus();
        }
    }
    
    public void onFinish()
    {
    	pageHashMap.clear();
    	pageHistory.clear();
    }

    public boolean goBackPage()
    {
        // Focus is dropped before history is checked, so with an empty history the page has
        // received missFocus even though false is returned.
        if (currentPage == null)
        {
            return false;
        }
    	if (opPageFocusChangedListener != null)
        {
            opPageFocusChangedListener.missFocus();
        }
    	currentPage.missFocus();
    	
        if (pageHistory.size() == 0)
        {
            return false;
        }
        
        // Removes the last child of whichever container holds the current page, relying on
        // openPage having added the current page last.
        if (currentPage.pageStyle.sizeStyle == PageStyle.SizeStyle.window)
        {
            containerExtends.removeViewAt(containerExtends.getChildCount() - 1);
        }
        else
        {
            container.removeViewAt(container.getChildCount() - 1);
        }
        // Example: history [0, 3] with page 5 showing pops 3 and leaves [0]; page 3 comes from the
        // cache and is attached again if it has no parent.
        currentPageId = pageHistory.remove(pageHistory.size() - 1);
        currentPage = getPageFromMap(currentPageId);
        if (currentPage.getParent() == null)
        {
            (currentPage.isWindowStyle() ? containerExtends : container).addView(currentPage);
        }

        if (currentPage.pageStyle.sizeStyle == PageStyle.SizeStyle.window)
        {
            containerExtendsLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            containerExtendsLayout.setVisibility(View.GONE);
        }
        
    	try
    	{
    		// getCurrentFocus returns null when no view has focus, which makes this throw; the
    		// empty catch lets the page switch go on.
    		InputMethodManager imm = (InputMethodManager) customActivity.getSystemService(Context.INPUT_METHOD_SERVICE);  
    		imm.hideSoftInputFromWindow(customActivity.getCurrentFocus().getWindowToken(), 0);
    	}
    	catch (Exception e) {}
        if (opPageFocusChangedListener != null)
        {
            opPageFocusChangedListener.receiveFocus();
        }
    	currentPage.receiveFocus();
        return true;
    }

    public void openDefaultPage()
    {
        openNewPage(defaultPageId);
    }

    /**
     * 开启一个新页面
     * @param newPageId
     */
    public void openNewPage(int newPageId)
    {
        // Asking for the page already showing does nothing.
        if (currentPageId != newPageId)
        {
            AbstractPage newPage = getPageFromMap(newPageId);
            if (newPage != null)
            {
                // The login handler receives the refused id as the message's what value, and the
                // id is kept so the page can be opened after login.
                if (newPage.needLoginInfo && App.user == null)
                {
                    if (CustomActivity.loginHandler != null)
                    {
                        CustomActivity.loginHandler.sendEmptyMessage(newPageId);
                    }
                    lastUnopenPageId = newPageId;
                    return;
                }
                else if (newPage.needNetwork && !NetworkReceiver.isNetworkAvailable())
                {
                    // Without network the request is dropped and history stays unchanged.
                    return;
                }

                if (currentPage != null && !currentPage.isTempPage)
                {
                    // Opening the default or login page resets history, so back cannot lead from
                    // them into older pages; any other id pushes the current one. A temp page is
                    // never pushed, only detached.
                    if (newPageId == defaultPageId || newPageId == PAGE_ID_LOGIN)
                    {
                        pageHistory.clear();
                    }
                    else
                    {
                        pageHistory.add(currentPageId);
                    }
                }
                else if (currentPage != null)
                {
                    container.removeView(currentPage);
                    containerExtends.removeView(currentPage);
                }
                
                // Right after login, e.g. page 7 pending and page 2 showing: a request for 7
                // pushes 7 onto history and reopens page 2, so the next goBackPage shows 7. The
                // login id -1 never counts as pending because of the > 0 test.
                if (lastUnopenPageId > 0 && App.user != null)
                {
                    pageHistory.add(newPageId);
                    newPageId = currentPageId;	//登录刚结束：把要去的页面加入历史，然后重新打开当前页面
                    openPage(newPageId);
                    lastUnopenPageId = 0;
                }
                else
                {
                	lastUnopenPageId = 0;
                	openPage(newPageId);
				}
            }
        }
    }

    /**
     * 开启一个新页面
     * @param newPageId
     */
    private void openPage(int newPageId)
    {
        AbstractPage newPage = getPageFromMap(newPageId);
        
        try
    	{
    		InputMethodManager imm = (InputMethodManager) customActivity.getSystemService(Context.INPUT_METHOD_SERVICE);  
    		imm.hideSoftInputFromWindow(customActivity.getCurrentFocus().getWindowToken(), 0);
    	}
    	catch (Exception e) {}
        
        if (currentPage != null)
        {
            if (opPageFocusChangedListener != null)
            {
                opPageFocusChangedListener.missFocus();
            }
            currentPage.missFocus();
        }

        newPage.setTag(newPageId);
        currentPage = newPage;
        currentPageId = newPageId;

        currentPage.setBackgroundResource(R.color.white);

        // Removing then re-adding makes the page the last child of the overlay, which goBackPage
        // depends on when it removes the last child.
        if (newPage.isWindowStyle())
        {
            containerExtends.removeView(newPage);
            containerExtends.addView(newPage);
            containerExtendsLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            // An attached full-size page is moved to the end of container for the same reason, and
            // bringToFront draws it over earlier pages.
            if (currentPage.getParent() != null)
            {
                container.removeView(currentPage);
            }
            container.addView(currentPage);
            currentPage.bringToFront();
            containerExtendsLayout.setVisibility(View.GONE);
        }

        if (opPageFocusChangedListener != null)
        {
            opPageFocusChangedListener.receiveFocus();
        }
        currentPage.receiveFocus();
    }

    /**
     * 生成一个新的AbstractPage
     * @param newPageId
     * @return
     */
    public AbstractPage initPage(int newPageId)
    {
        if (customActivity.pageConstructorListener != null)
        {
            return customActivity.pageConstructorListener.getPage(newPageId, customActivity);
        }
        // With no constructor listener every id yields null, which openNewPage treats as an
        // unknown page and ignores.
        return null;
    }

    /**
     * 按ID获取页面，不存在时创建并缓存
     * @param newPageId
     * @return
     */
    private AbstractPage getPageFromMap(int newPageId)
    {
        AbstractPage newPage;

        if (!pageHashMap.containsKey(newPageId))
        {
            newPage = initPage(newPageId);

            // Only non-null pages are cached, so a failed build is tried again on the next request
            // for that id.
            if (newPage != null)
            {
                pageHashMap.put(newPageId, newPage);
            }
        }
        else
        {
            newPage = pageHashMap.get(newPageId);
        }
        return newPage;
    }

    /**
     * 把结果转交给当前页面
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (currentPage != null)
        {
            currentPage.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 返回
     * @return
     */
    public boolean onKeyDown()
    {
        // The page may handle back itself through onBackKeyDown; otherwise history is popped, and
        // false means neither the page nor history handled it.
        if (currentPage == null || !currentPage.onBackKeyDown())
        {
            if (!goBackPage())
            {
                return false;
            }
        }
        return true;
    }
}
