package activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.renlenix.zzf.phone.R;

/**
 * 版本信息
 */
public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		try {
			((TextView) findViewById(R.id.version_tv)).setText("版本号：" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (Exception e) {
		}
	}
}
