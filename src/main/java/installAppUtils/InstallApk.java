package installAppUtils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class InstallApk {
	public static boolean isInstallLotteryAPK(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 把assets中的apk复制到应用自己的文件目录(别的应用不能替换，安装程序可读) */
	@SuppressWarnings("deprecation")
	public static boolean copyLotteryApkToSDCard(Context context, String assetName) {
		try {
			InputStream in = context.getAssets().open(assetName);
			OutputStream out = context.openFileOutput(assetName, Context.MODE_WORLD_READABLE);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static void installAPKNow(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
