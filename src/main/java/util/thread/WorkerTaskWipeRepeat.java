/*
 * Lets one task be scheduled at a time: requests are ignored while isRunning is set, until done
 * clears it.
 */
package util.thread;

public class WorkerTaskWipeRepeat
{
    public volatile boolean isRunning = false;

    public synchronized void scheduleWorkerTask(WorkerTask workerTask)
    {
        if (!isRunning)
        {
            isRunning = true;
            ThreadProvider.getInstance().scheduleTask(workerTask);
        }
    }

    public synchronized void done()
    {
        isRunning = false;
    }
}
