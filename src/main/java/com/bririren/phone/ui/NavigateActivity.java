package com.bririren.phone.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bririren.phone.ui.main.MainFragmentActivity;
import com.renlenix.zzf.phone.R;

/**
 * First-run guide: four pictures; the last one's button marks the guide seen and opens the main screen.
 */
public class NavigateActivity extends Activity {
	private static final int[] PICS = { R.drawable.navi_pic_1, R.drawable.navi_pic_2, R.drawable.navi_pic_3,
			R.drawable.navi_pic_4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_navigate);
		final View[] pages = new View[PICS.length];
		for (int i = 0; i < PICS.length; i++) {
			ImageView image = new ImageView(this);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setImageResource(PICS[i]);
			pages[i] = image;
		}
		FrameLayout last = new FrameLayout(this);
		last.addView(pages[PICS.length - 1]);
		Button start = new Button(this);
		start.setText("立即体验");
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSharedPreferences("userInfo", MODE_PRIVATE).edit().putBoolean("first_navi", false).commit();
				startActivity(new Intent(NavigateActivity.this, MainFragmentActivity.class));
				finish();
			}
		});
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.bottomMargin = (int) (60 * getResources().getDisplayMetrics().density);
		last.addView(start, lp);
		pages[PICS.length - 1] = last;

		((ViewPager) findViewById(R.id.navigate_pagers)).setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages[position]);
				return pages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}
}
