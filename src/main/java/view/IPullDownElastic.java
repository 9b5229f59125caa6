/*
 * Contract for the stretchable header of a pull-down refresh view. It covers reading its height
 * and layout, changing its state, showing its arrow, progress bar and last-update parts, setting
 * tip and time text, and running or clearing animations.
 */
package view;

import android.view.View;
import android.view.animation.Animation;

public interface IPullDownElastic {
	//下拉状态
    public final static int RELEASE_To_REFRESH = 0;
    public final static int PULL_To_REFRESH = 1;
    public final static int REFRESHING = 2;
    public final static int DONE = 3;
    
    //获取伸缩View 的高度
    int getElasticHeight();
    
    //获取伸缩View
    View getElasticLayout();
    
    //改变伸缩View的状态
    void changeElasticState(int state,boolean back);
    
    //显示对应的view
    void showArrow(int visibility);
    void showProgressBar(int visibility);
    void showLastUpdate(int visibility);
    
    //设置标题内容
    void setTips(String tips);
    
    //开始动画
    void startAnimation(Animation aa);
    
    //清除动画
    void clearAnimation();
    
    //设置上次刷新时间
    void setLastUpdateText(String time);
}
