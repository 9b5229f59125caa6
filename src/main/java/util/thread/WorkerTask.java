/*
 * Schedulable TimerTask base whose onStart and onFinish hooks do nothing unless overridden.
 */
package util.thread;

import java.util.TimerTask;

public abstract class WorkerTask extends TimerTask implements Runnable
{
    public void onStart()
    {

    }

    public void onFinish()
    {

    }
}
