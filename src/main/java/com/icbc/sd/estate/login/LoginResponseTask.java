/*
 * Handles the login reply on a background thread. A retCode of "0" checks the checksum, fills
 * UserSession, saves the login name and tokens, and then picks the current community. The screen
 * then goes to city selection or to MainActivity before finishing. Error codes and parse failures
 * become snackbar messages through LoginActivity.showErrorMessage. The finally block always sends
 * code 8225 so the login dialog is dismissed on every path.
 */
package com.icbc.sd.estate.login;

import android.content.Intent;

import com.icbc.sd.estate.application.AppManager;
import com.icbc.sd.estate.application.ICBCSDApplication;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.event.ResetEvent;
import com.icbc.sd.estate.event.UserChangedEvent;
import com.icbc.sd.estate.beans.CityFactory;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.exception.ICBCSDCrcShaNotRightException;
import com.icbc.sd.estate.exception.ICBCSDSessionIdDecodeException;
import com.icbc.sd.estate.location.LocationAndSelectCityActivity;
import com.icbc.sd.estate.main.MainActivity;
import com.icbc.sd.estate.utils.AppCacheUtil;
import com.icbc.sd.estate.utils.SharedPreferencesUtil;
import com.icbc.sd.estate.utils.StringUtils;
import com.icbc.sd.estate.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResponseTask implements Runnable {
    final LoginActivity activity;
    final String responseBody;

    LoginResponseTask(LoginActivity activity, String responseBody) {
        this.activity = activity;
        this.responseBody = responseBody;
    }

    @Override
    public void run() {
        try {
            JSONObject obj = new JSONObject(responseBody);
            String retCode = obj.optString("retCode");
            if ("0".equals(retCode)) {
                // verifyChecksum runs before anything is stored. A mismatch throws
                // ICBCSDCrcShaNotRightException, which skips every save below and shows that
                // exception's message.
                activity.loginService.verifyChecksum(obj);
                UserSession.getInstance().parseFromJson(obj);

                String name = activity.loginIdInput.getText().toString().trim();

                // The full remembered name replaces the masked field text before it is saved.
                name = activity.loginService.replaceIfMasked(name, activity.loginName);
                activity.loginService.saveLoginName(activity.thisActivity, name);

                String accToken, refreshToken, accExp, refreshExp;

                accToken = obj.optString("accessToken");
                accExp = obj.optString("accessTokenExp");
                refreshToken = obj.optString("refreshToken");
                refreshExp = obj.optString("refreshTokenExp");

                activity.loginService.saveTokens(activity.thisActivity, accToken, accExp, refreshToken, refreshExp);
                de.greenrobot.event.EventBus.getDefault().post(new UserChangedEvent());
                // A default community id that is non-empty and does not start with '0' becomes the
                // current estate. Its first four characters are the city id, so "160201000000001"
                // gives city "1602". The four values are also saved to preferences before
                // ResetEvent and a cache refresh.
                if (UserSession.getInstance().getDefCmuId().length() > 0 && UserSession.getInstance().getDefCmuId().charAt(0) != '0') {
                    Constants.estateId = UserSession.getInstance().getDefCmuId();
                    Constants.estateName = UserSession.getInstance().getDefCmuName();
                    Constants.cityId = Constants.estateId.substring(0, 4);
                    Constants.cityName = CityFactory.getInstance().getCityName(Constants.cityId);
                    SharedPreferencesUtil.putString(activity.thisActivity, "estate_name", Constants.estateName);
                    SharedPreferencesUtil.putString(activity.thisActivity, "estate_id", Constants.estateId);
                    SharedPreferencesUtil.putString(activity.thisActivity, "city_name", Constants.cityName);
                    SharedPreferencesUtil.putString(activity.thisActivity, "city_id", Constants.cityId);
                    de.greenrobot.event.EventBus.getDefault().post(new ResetEvent());
                    AppCacheUtil.refresh(ICBCSDApplication.getInstance());
                } else if (Constants.estateId == null || Constants.estateId.length() == 0) {
                    Intent intent = new Intent(activity.thisActivity, LocationAndSelectCityActivity.class);
                    intent.putExtra("main", true);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    activity.finish();
                    return;
                }
                // MainActivity is started only if AppManager holds no instance of it, or if the
                // login was opened from the main menu. Either way this screen finishes.
                if (!AppManager.getInstance().containsActivity(MainActivity.class) || activity.fromMainMenu) {
                    Intent intent = new Intent(activity.thisActivity, MainActivity.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                activity.finish();
            } else if ("AUTH-ERR-120012".equals(retCode)) {
                String errorTimes = obj.optString("errNum");

                if (StringUtils.isNotBlank(errorTimes)) {
                    activity.showErrorMessage("账号密码错误,还有" + errorTimes + "次机会");
                } else {
                    activity.showErrorMessage("账号密码错误");
                }
            } else {
                // getString throws when errorMsg is missing, so that case falls into the
                // JSONException branch and shows the parse-error message.
                String errorMsg = obj.getString("errorMsg");
                activity.showErrorMessage(errorMsg);
            }
        } catch (JSONException e) {
            activity.showErrorMessage("网络解析出错");
            LogUtils.error(e);
        } catch (ICBCSDSessionIdDecodeException e) {
            activity.showErrorMessage("网络解析出错");
            LogUtils.error(e);
        } catch (ICBCSDCrcShaNotRightException e) {
            activity.showErrorMessage(e.getMessage());
            LogUtils.error(e);
        } finally {
            // Runs after both return and error paths and dismisses the dialog through the handler,
            // since this thread must not touch views directly.
            activity.messageHandler.sendEmptyMessage(8225);
        }
    }
}
