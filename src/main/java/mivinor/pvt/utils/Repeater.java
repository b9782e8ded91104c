/*
 * A repeating task driven by an Android Handler, with subclasses supplying run(). start() posts
 * the runnable at once, and each pass calls run() and re-posts itself after interval while running
 * stays true. stop() clears the flag and removes any pending post.
 */
package mivinor.pvt.utils;

import android.os.Handler;

import mivinor.pvt.debuglog.DLog;

public abstract class Repeater {

    Handler handler;

    /**
     * The running check and the interval read happen under the Repeater lock, so once stop()
     * returns no new pass gets scheduled.
     */
    Runnable runnable = new Runnable()
    {
        @Override
        public void run()
        {
            Repeater.this.run();
            synchronized (Repeater.this)
            {
                if (running) handler.postDelayed(this, interval);
            }
        }
    };

    long interval;

    boolean running;

    public Repeater(Handler handler, long interval)
    {
        this.handler = handler;
        this.interval = interval;
        running = false;
    }

    public abstract void run();

    public synchronized void start()
    {
        running = true;
        handler.post(runnable);
    }

    public synchronized void stop()
    {
        running = false;
        handler.removeCallbacks(runnable);
    }

    public synchronized void setInterval(long interval)
    {
        this.interval = interval;
    }

    /**
     * Runs the next pass now instead of waiting; later passes then follow interval from that run.
     */
    public synchronized void faster()
    {
        if (running)
        {
            handler.removeCallbacks(runnable);
            handler.post(runnable);
        }
        else
        {
            DLog.w("Should not call Repeater.faster() while it is stopped.");
        }
    }
}
