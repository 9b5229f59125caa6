/*
 * Lays out ITB buttons as a centered grid and opens each button's page when it is tapped.
 * showCanvas builds a fresh vertical canvas of horizontal rows, each holding ROW_SIZE units, where
 * an item takes as many units as its size. A short last row is padded with empty buttons, which
 * ignore clicks. Row size and margin are static, so the three-argument showCanvas changes them for
 * every container.
 */
package view.component;

import activity.App;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * itb按钮容器
 * 
 */
public class ITBContainer extends RelativeLayout implements View.OnClickListener{
	
	/**
	 * Static and shared: the last three-argument showCanvas call sets this for all containers.
	 */
	private static int ROW_SIZE = 11;
	
	/**
	 * Stays 0 until a three-argument showCanvas sets it to App.getPxSize(9); after that, a
	 * one-argument call uses whatever value was last set.
	 */
	private static int MARGIN = 0;
	
	private boolean autoSize = false;
	 
	public ITBContainer(Context context) {
		super(context);
	    setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}
	
	public void showCanvas(ITBInfo[] itbInfos,int rowSize)
	{
		showCanvas(itbInfos,rowSize,false);
	}
	
	public void showCanvas(ITBInfo[] itbInfos,int rowSize,boolean _autoSize)
	{
		ROW_SIZE = rowSize;
		
		autoSize = _autoSize;
		
		MARGIN = App.getPxSize(9);
		
		showCanvas(itbInfos);
	}
	
	/**
	 * 开始绘图
	 * 
	 * @param itbInfos 需要绘图的itbInfo
	 */
	public void showCanvas(ITBInfo[] itbInfos)
	{ 
		  
		ImgTextBtnsCanvas canvas = new ImgTextBtnsCanvas(getContext(),itbInfos);
		
		// Each call replaces the whole grid, so earlier buttons are dropped.
		removeAllViews();
		
		addView(canvas);
	}
	
	class ImgTextBtnsCanvas extends LinearLayout{ 
		 
         public ImgTextBtnsCanvas(Context context,ITBInfo[] itbInfos) {
			super(context);
			
			 setGravity(Gravity.CENTER);
			 
			 setLayoutParams(new LinearLayout.LayoutParams(
					  LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			 
			 setOrientation(LinearLayout.VERTICAL);
			 
			 int rowSize = 0;
			 
			 LinearLayout rowLayout = null;
			 
			 int height = 112;
			 
			 int width = 0;
			 
			 if(autoSize)
			 {
				 // With autoSize, three cells fit the screen after margins: on a 720 px screen
				 // with a margin of 9 px, 240 minus 18 gives 222 px. Without it, each cell is one
				 // eleventh of the width.
				 width = App.screenWidth/3 - MARGIN*2;
			 }
			 else
			 {
				 width = App.screenWidth/11;
			 }
			 
			 LayoutParams normalParams = new LinearLayout.LayoutParams(
	        		 width, height); 
			 normalParams.setMargins(MARGIN, MARGIN, MARGIN, MARGIN);
			 
			 LayoutParams wideParams = new LinearLayout.LayoutParams(
	        		 width*2 + MARGIN*2, height); 
			 wideParams.setMargins(MARGIN, MARGIN, MARGIN, MARGIN);
			
			 for(int i = 0;i<itbInfos.length; i++)
			 {	
		         ITBInfo itbInfo = itbInfos[i];
		         
				 // A new row is started once the current row is full.
				 if(rowSize>=ROW_SIZE)
				 {
					 rowLayout = null;
					 
					 rowSize = 0;
				 }
				 
				 if(rowLayout==null)
				 {
					 rowLayout = generateRowLayout();
					 
					 addView(rowLayout);
				 } 
				 
				 rowSize  += itbInfo.size;
				 
				 ITB imgTextBtn = generateImgTextBtn(itbInfo);
				 
				 rowLayout.addView(imgTextBtn,
						 itbInfo.size==1?normalParams:wideParams
		        		    		); 
			 }

			 // 不足一行时用空按钮补齐
			 if(rowLayout!=null && (rowSize<ROW_SIZE))
			 {
				 // For example, seven size-1 items with ROW_SIZE 3 give rows of 3, 3 and 1 units,
				 // so 2 empty buttons are added to the last row.
				 for(int i = 0; i < ROW_SIZE - rowSize; i++)
				 {
					 ITB imgTextBtn = generateImgTextBtn(null);
					 
					 rowLayout.addView(imgTextBtn,
							 normalParams
			        		    		);
				 }
			 }

 
	 }

		private ITB generateImgTextBtn(ITBInfo itbInfo)
		{	 

			ITB imgTextBtn = new ITB(getContext(),itbInfo);
			 
			// Every button, fillers included, reports to the container's onClick.
			imgTextBtn.setOnClickListener(ITBContainer.this);
			
			return imgTextBtn;
		}
		
		private LinearLayout generateRowLayout()
		{

			LinearLayout rowLayout = new LinearLayout(getContext());
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			rowLayout.setGravity(Gravity.CENTER);
			rowLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			return rowLayout;
		}
	 }

	@Override
	public void onClick(View v) {
		
		ITB itb = (ITB)v;
		
		ITBInfo itbInfo = itb.itbInfo;
		
		// 补齐用的空按钮没有信息
		if (itbInfo == null) {
			return;
		}
		
		// Opens the page through App.customActivity, which must be set when the tap happens.
		App.customActivity.openNewPage(itbInfo.pageId);
	}
}
