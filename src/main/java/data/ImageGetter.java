/*
 * Queues image requests and loads them off the calling thread. addTask appends an
 * ImageGetterEntity to the shared list and schedules a Task, and each Task drains that list in
 * FIFO order. For each entry it fetches the bitmap through ImageStore and posts it to the entry's
 * handler.
 */
package data;

import android.graphics.Bitmap;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import util.thread.WorkerTask;
import util.thread.WorkerTaskWipeRepeat;

public class ImageGetter {
	private static ImageGetter htmlRelolver;
	private List<ImageGetterEntity> scheduledTask = new ArrayList<ImageGetterEntity>();
	private WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();

	public static ImageGetter getInstance() {
		if (htmlRelolver == null) {
			htmlRelolver = new ImageGetter();
		}
		return htmlRelolver;
	}

	public void addTask(ImageGetterEntity getterParams) {
		synchronized (scheduledTask) {
			if (getterParams != null) {
				scheduledTask.add(getterParams);
				wipeRepeat.scheduleWorkerTask(new Task(wipeRepeat));
			}
		}
	}

	class Task extends WorkerTask {
		WorkerTaskWipeRepeat wipeRepeat;

		public Task(WorkerTaskWipeRepeat wipeRepeat) {
			this.wipeRepeat = wipeRepeat;
		}

		@Override
		public void run() {
			while (true) {
				ImageGetterEntity entity;
				synchronized (scheduledTask) {
					if (scheduledTask.isEmpty()) {
						break;
					}
					entity = scheduledTask.remove(0);
				}
				// The bitmap is loaded outside the lock, so addTask is not blocked while a
				// download runs; a failed load still sends a message, with a null bitmap.
				Bitmap bitmap = null;
				try {
					bitmap = ImageStore.getInstance().getBitmap(
							entity.imgUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.obj = bitmap;
				entity.callBackHandler.sendMessage(msg);
			}
		}

		@Override
		public void onFinish() {
			super.onFinish();
			wipeRepeat.done();
		}

	}
}
