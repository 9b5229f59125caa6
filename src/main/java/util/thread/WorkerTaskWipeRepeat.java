package util.thread;

public class WorkerTaskWipeRepeat
{
    public boolean isRunning = false;

    /**
     * While a task is running, new ones are dropped. done() must be called when the task ends, or
     * every later task is dropped.
     */
    public void scheduleWorkerTask(WorkerTask workerTask)
    {
        if (!isRunning)
        {
            isRunning = true;
            ThreadProvider.getInstance().scheduleTask(workerTask);
        }
    }

    public void done()
    {
        isRunning = false;
    }
}
