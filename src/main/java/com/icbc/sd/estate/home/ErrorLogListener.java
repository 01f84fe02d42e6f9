/*
 * Volley error callback that only passes each failed request's error to the app logger.
 */
package com.icbc.sd.estate.home;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.icbc.sd.estate.utils.LogUtils;

class ErrorLogListener implements Response.ErrorListener {

	@Override
	public void onErrorResponse(VolleyError error) {
		LogUtils.log(error);
	}

}
