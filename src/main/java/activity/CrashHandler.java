package activity;

import android.content.Context;

import java.io.File;
import java.io.PrintWriter;
import java.util.Date;

/**
 * 未捕获异常处理：保存最后一次错误日志后交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) defaultHandler = current;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			PrintWriter pw = new PrintWriter(new File(context.getFilesDir(), "crash.log"), "UTF-8");
			pw.println(new Date() + " " + thread.getName());
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (defaultHandler != null) defaultHandler.uncaughtException(thread, ex);
	}
}
