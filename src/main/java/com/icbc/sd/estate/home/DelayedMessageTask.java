/*
 * Timer task that, each time the Timer runs it, sends an empty message with code 13848 to the
 * given Handler.
 */
package com.icbc.sd.estate.home;

import android.os.Handler;

import java.util.TimerTask;

class DelayedMessageTask extends TimerTask
{
    private Handler handler;

    public DelayedMessageTask(Handler handler)
    {
        this.handler = handler;
    }

    @Override
    public void run()
    {
        // Runs on the Timer's thread; the Handler delivers the message on its own looper.
        handler.sendEmptyMessage(13848);
    }
}
