/*
 * Handler created in LoginActivity.onCreate, so it runs on the thread that built the activity.
 * Code 8225 dismisses the current dialog, and code 8226 shows the message's String obj as a short
 * snackbar. It holds the activity weakly, so messages that arrive after the activity is collected
 * are dropped. Other codes are ignored.
 */
package com.icbc.sd.estate.login;

import android.os.Handler;
import android.os.Message;

import com.icbc.sd.estate.utils.DialogUtils;
import com.icbc.sd.estate.utils.MessageUtils;

import java.lang.ref.WeakReference;

class LoginHandler extends Handler {
    private WeakReference<LoginActivity> activityRef;

    public LoginHandler(LoginActivity activity) {
        activityRef = new WeakReference<LoginActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        LoginActivity activity = activityRef.get();
        if (activity != null) {
            switch (msg.what) {
                case 8225:
                    DialogUtils.dismissCurrentDialog();
                    break;
                case 8226:
                    String reason = (String) msg.obj;
                    MessageUtils.showShortSnackbar(activity, reason);
                    break;
            }
        }
    }
}
