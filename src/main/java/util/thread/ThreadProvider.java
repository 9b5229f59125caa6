package util.thread;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 后台任务调度：依次调用onStart、run、onFinish。同一tag的新任务取消尚未开始的旧任务。
 */
public class ThreadProvider {
	private static ThreadProvider instance;
	private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(4, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ThreadProvider");
			t.setDaemon(true);
			return t;
		}
	});
	private final Map<String, Future<?>> tagged = new HashMap<String, Future<?>>();

	public static synchronized ThreadProvider getInstance() {
		if (instance == null) instance = new ThreadProvider();
		return instance;
	}

	public void scheduleTask(WorkerTask task) {
		scheduleTask(task, 0);
	}

	public Future<?> scheduleTask(final WorkerTask task, long delayMillis) {
		return executor.schedule(new Runnable() {
			public void run() {
				try {
					task.onStart();
					task.run();
				} catch (Throwable e) {
					e.printStackTrace();
				} finally {
					task.onFinish();
				}
			}
		}, delayMillis, TimeUnit.MILLISECONDS);
	}

	public synchronized void scheduleTask(String tag, WorkerTask task) {
		Future<?> old = tagged.get(tag);
		if (old != null) old.cancel(false);
		tagged.put(tag, scheduleTask(task, 0));
	}
}
