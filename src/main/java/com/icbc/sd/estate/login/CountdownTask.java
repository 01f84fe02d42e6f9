/*
 * Runs the resend-code countdown on the registration screen. Creating it resets the activity's
 * counter to 60. Each run posts a tick event on the default EventBus.
 */
package com.icbc.sd.estate.login;

import com.icbc.sd.estate.event.CountdownTickEvent;

import java.util.TimerTask;

class CountdownTask extends TimerTask {

    final RegistActivity activity;
    public CountdownTask(RegistActivity activity) {
        this.activity = activity;
        activity.countdownSeconds = 60;
    }
    @Override
    public void run() {
        de.greenrobot.event.EventBus.getDefault().post(new CountdownTickEvent());
    }
}
