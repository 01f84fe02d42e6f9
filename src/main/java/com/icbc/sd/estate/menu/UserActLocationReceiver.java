/*
 * Stores the latest non-null location fix on the activity, overwriting any earlier one. A null fix
 * keeps the previous value, and POI callbacks are ignored.
 */
package com.icbc.sd.estate.menu;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.icbc.sd.estate.utils.LogUtils;

/**
 * 发布活动页的定位监听，记录当前位置供选择活动地点时使用
 */
class UserActLocationReceiver implements BDLocationListener {

	final UserActActivity activity;

	UserActLocationReceiver(UserActActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {

		LogUtils.log("baidu map locate received : " + location);

		if (location == null) {
			return;
		}
		activity.location = location;
	}

	@Override
	public void onReceivePoi(BDLocation location) {
	}
}
