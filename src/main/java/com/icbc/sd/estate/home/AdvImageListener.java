/*
 * Volley success callback that, for action type 34952 only, saves the downloaded bitmap in the app
 * files directory under the advert's id, then records the advert in the repository.
 */
package com.icbc.sd.estate.home;

import android.graphics.Bitmap;

import com.android.volley.Response;
import com.icbc.sd.estate.beans.AdvBean;
import com.icbc.sd.estate.utils.AdvRepository;
import com.icbc.sd.estate.utils.AppUtils;

class AdvImageListener implements Response.Listener<Bitmap> {

	private AdvBean adv;
	
	private int actionType;
	
	public AdvImageListener(int actionType, AdvBean adv) {
		this.adv = adv;
		this.actionType = actionType;
	}
	
	@Override
	public void onResponse(Bitmap bitmap) {
		switch (actionType) {
		case 34952:
			AppUtils.saveBitmapAsPng(AppUtils.getFilesDirPath() + adv.getADV_ID() + ".jpg", bitmap);
			AdvRepository.getInstance().saveFrontAdv(adv);
			break;
		}
	}

}
