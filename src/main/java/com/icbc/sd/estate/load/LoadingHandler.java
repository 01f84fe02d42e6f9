/*
 * Drives the splash in two messages: the first runs display setup and the package checks, and the
 * second routes away. The activity is held weakly, and messages arriving after it is gone are
 * ignored. A repackaged result shows a toast and schedules nothing. A signature mismatch shows a
 * toast and finishes the activity. Otherwise routing is scheduled so the splash lasts at least two
 * seconds.
 */
package com.icbc.sd.estate.load;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.MessageUtils;

import java.lang.ref.WeakReference;

class LoadingHandler extends Handler {

	private WeakReference<LoadingActivity> activityRef;

	public LoadingHandler(LoadingActivity activity) {
		activityRef = new WeakReference<LoadingActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		LoadingActivity activity = activityRef.get();
		if (activity != null) {
			switch (msg.what) {
				case 1676289:
					// Taken before setup so the check time counts toward the two-second minimum.
					long start = System.currentTimeMillis();
					activity.initDisplayMetrics();
					if (activity.isRepackaged()) {
						MessageUtils.showToast((Context) activity, "客户端校验异常，请从正规途径安装应用");
					} else {
						// Both run before the signature hash is compared.
						AppUtils.loadDexCrc();
						AppUtils.computeSha1();
						if (!"645f1bffdda969f2430f2fde8ac50aff".equalsIgnoreCase(AppUtils.getSignatureHash())) {
							MessageUtils.showToast((Context) activity, "客户端签名证书错误，请从正规途径安装应用");
							activity.finish();
						} else {
							LogUtils.log(System.currentTimeMillis() - start);
							// E.g. checks taking 600 ms give d = 1400; checks taking 2500 ms give
							// -500, which is clamped to 0 below.
							long d = 2000L - (System.currentTimeMillis() - start); // 启动页至少停留2秒
							sendEmptyMessageDelayed(1676291, d< 0 ? 0 : d);
						}
					}
					break;
				case 1676291:
					activity.routeFromIntent();
					break;
			}
		}
	}
}
