package com.bririren.phone.ui.choujiang;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renlenix.zzf.phone.R;

/**
 * 刮刮乐: the scratch card, not open yet.
 */
public class GglFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ggl, container, false);
		((WebView) view.findViewById(R.id.webview_ggl)).loadDataWithBaseURL(null,
				"<p style=\"text-align:center\">刮刮乐暂未开放</p>", "text/html", "UTF-8", null);
		return view;
	}
}
