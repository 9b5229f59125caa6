/*
 * A click handler for the recommendation image. When the clicked view is imageView_dayofrecomand
 * and the CMS response succeeded with a usable coIntro, it opens MallReciprocityActivity and
 * passes coIntro as an extra. Otherwise it shows an explanatory dialog.
 */
package view.page;

import activity.CustomActivity;
import activity.MallReciprocityActivity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.renlenix.zzf.phone.R;

import dialog.DialogHelper;

import entity.CMSContent;

/**
 * 图片按钮监听事件
 */
class ImageViewListener implements View.OnClickListener {

    CMSContent cmsContent;
    Activity context;

    public ImageViewListener(CMSContent cmsContent, CustomActivity context) {
        this.cmsContent = cmsContent;
        this.context = context;
    }

    /**
     * This constructor leaves context unset.
     */
    public ImageViewListener(CMSContent cmsContent) {
        this.cmsContent = cmsContent;
    }

    @Override
    public void onClick(View view) {

        int viewId = view.getId();

        // Dispatches on the clicked view's id. Any id other than imageView_dayofrecomand falls to
        // default and does nothing.
        switch (viewId) {

            case R.id.imageView_dayofrecomand:


                if (cmsContent != null && cmsContent.responseResult.success) {

                    Log.i("================ImgaViewGonextActivity=================", String.valueOf(cmsContent.coIntro));

                    // Null, the empty string and the literal text "null" all count as missing.
                    if (cmsContent.coIntro != null && !"".equals(cmsContent.coIntro) && !"null".equals(cmsContent.coIntro)) {

                        Intent intent = new Intent(context, MallReciprocityActivity.class);
                        intent.putExtra("goToPruductDetailFragment", cmsContent.coIntro);
                        context.startActivity(intent);

                    } else {
                        DialogHelper.showPayInformation(context, "提示", "商品id为空不能跳转");
                    }
                } else {
                    // The dialog shows the server's error_msg, or "内容为空" when there is no content
                    // at all.
                    DialogHelper.showPayInformation(context, "提示", cmsContent != null ? cmsContent.responseResult.error_msg : "内容为空");
                }
                break;


            default:
                break;
        }
    }
}
