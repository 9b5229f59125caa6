/*
 * Hosts a paged screen: a ViewPager fed by a FragmentAdapter over mFragmentsList, with two text
 * tabs and a back button. onCreate fills the list before initView builds the adapter, and
 * addListener runs last because it uses the views initView looks up. Tab styling is set in two
 * places, on page selection and on tab click, so both must change together.
 */
package com.bririren.phone.ui.choujiang;

import activity.BaseFragmentActivity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.renlenix.zzf.phone.R;
import com.bririren.phone.adapter.FragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChoujiangActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Page index of dzpFragment, used both to select the page and to match it in onPageSelected.
     */
    public static final int TAB_DZP = 0;

    private ViewPager viewPager;
    private TextView tab_dzp, tab_ggl;
    /**
     * The order of entries here sets the page order in the adapter; as filled in onCreate it holds
     * one page, dzpFragment, at index 0.
     */
    private List<Fragment> mFragmentsList = new ArrayList<Fragment>();

    private DzpFragment dzpFragment = new DzpFragment();
    private GglFragment gglFragment = new GglFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choujiang);

        // Must happen before initView, because the adapter is created from this list there.
        mFragmentsList.add(dzpFragment);


        initView();
        addListener();
    }

    /**
     * 初始化view
     */
    private void initView() {
        viewPager=(ViewPager)findViewById(com.renlenix.zzf.phone.R.id.viewpager);
        tab_dzp=(TextView)findViewById(com.renlenix.zzf.phone.R.id.tab_dzp);
        tab_ggl=(TextView)findViewById(com.renlenix.zzf.phone.R.id.tab_ggl);

        // Uses the support fragment manager, which matches the android.support.v4 Fragment type
        // held in the list.
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(),mFragmentsList);
        viewPager.setAdapter(adapter);
    }

    /**
     * 添加事件监听
     */
    private void addListener() {
        findViewById(com.renlenix.zzf.phone.R.id.btn_left).setOnClickListener(this);

        tab_dzp.setOnClickListener(this);
        tab_ggl.setOnClickListener(this);

        // Keeps tab styling in step with swipes; only onPageSelected does any work.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 gives tab_dzp the selected shape and white text and tab_ggl the
                // unselected shape and grey text; other positions leave the styles as they are.
                switch (position){
                    case TAB_DZP:
                        tab_dzp.setBackgroundDrawable(getResources().getDrawable(R.drawable.hfdk_tab_selected_shape));
                        tab_dzp.setTextColor(Color.parseColor("#ffffff"));
                        tab_ggl.setBackgroundDrawable(getResources().getDrawable(R.drawable.hfdk_tab_unselected_shape));
                        tab_ggl.setTextColor(Color.parseColor("#999999"));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case com.renlenix.zzf.phone.R.id.btn_left:
                finish();
                break;

            case com.renlenix.zzf.phone.R.id.tab_dzp:
                // Selects page 0 and applies the same styles as onPageSelected, so the tabs are
                // styled even when no page change event follows.
                viewPager.setCurrentItem(TAB_DZP);
                tab_dzp.setBackgroundDrawable(getResources().getDrawable(R.drawable.hfdk_tab_selected_shape));
                tab_dzp.setTextColor(Color.parseColor("#ffffff"));
                tab_ggl.setBackgroundDrawable(getResources().getDrawable(R.drawable.hfdk_tab_unselected_shape));
                tab_ggl.setTextColor(Color.parseColor("#999999"));
                break;
            default:
                break;

        }
    }
    
}
