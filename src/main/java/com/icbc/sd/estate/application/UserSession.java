/*
 * Process-wide holder of the signed-in user's profile, mirrored in the "save_data" preferences
 * file under short fixed keys. The first getInstance() call builds the object from that file with
 * loginType "0". parseFromJson replaces the fields from a login response, marks the session "1"
 * and writes it back through save(). loginType drives the state checks: "1" is logged in, "-1" is
 * kicked, and anything else is valid but not logged in. clear() blanks the file and the stored
 * token entries, then drops the singleton so the next getInstance() reloads from the emptied file.
 */
package com.icbc.sd.estate.application;

import android.content.Context;

import com.icbc.sd.estate.utils.SharedPreferencesUtil;
import com.icbc.sd.estate.utils.StringUtils;
import com.icbc.sd.estate.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSession {
    /**
     * The context comes from the application singleton when the object is built, so UserSession
     * must not be created before ICBCSDApplication.onCreate has set its instance.
     */
    private Context context = ICBCSDApplication.getInstance();
    private static UserSession instance = null;
    private String userId;
    private String tags = "";
    private String userNick;
    private String realName;
    private String bindMobile;
    private String regTime;
    private String headico;
    private String regType;
    /**
     * dseSessionId is never read from or written to the file, so after a restart getDseSessionId
     * returns "" until a login response or setDseSessionId supplies one.
     */
    private String dseSessionId;
    private String defCmuId;
    private String defCmuName;
    private String bindFlag;
    private String authFlag;
    private String uuid;
    private String point;
    private String gender;
    private String personalSign;
    private String inviteCode;
    private String roles;
    /**
     * loginType is held only in memory and resets to "0" whenever a new instance is created.
     */
    private String loginType;


    /**
     * Synchronized lazy creation. A new instance always starts at loginType "0", even when the
     * file holds a full profile, so hasUserProfile can be true while isLoggedIn is false.
     */
    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
            instance.setLoginType("0");
        }
        return instance;
    }

    /**
     * Each field is loaded from the "save_data" file under its own key and defaults to an empty
     * string, except point, which defaults to "0"; the keys must match those used in save() and
     * clear().
     */
    private UserSession() {
        this.userId = SharedPreferencesUtil.getStringInFile(context,"save_data","uata","");
        this.tags = SharedPreferencesUtil.getStringInFile(context,"save_data","gaag","");
        this.userNick = SharedPreferencesUtil.getStringInFile(context,"save_data","cafa","");
        this.realName = SharedPreferencesUtil.getStringInFile(context,"save_data","gaca","");
        this.regTime = SharedPreferencesUtil.getStringInFile(context,"save_data","deaf","");
         this.headico = SharedPreferencesUtil.getStringInFile(context,"save_data","eder","");
        this.regType = SharedPreferencesUtil.getStringInFile(context,"save_data","gaee","");
        this.defCmuId = SharedPreferencesUtil.getStringInFile(context,"save_data","zfaf","");
        this.defCmuName = SharedPreferencesUtil.getStringInFile(context,"save_data","geas","");
        this.authFlag = SharedPreferencesUtil.getStringInFile(context,"save_data","lskw","");
        this.bindFlag = SharedPreferencesUtil.getStringInFile(context,"save_data","espo","");
        this.uuid = SharedPreferencesUtil.getStringInFile(context,"save_data","uxsa","");
        this.inviteCode = SharedPreferencesUtil.getStringInFile(context,"save_data","waga","");
        this.point = SharedPreferencesUtil.getStringInFile(context,"save_data","xiao","0");
        this.gender = SharedPreferencesUtil.getStringInFile(context,"save_data","posu","");
        this.personalSign = SharedPreferencesUtil.getStringInFile(context,"save_data","zxio","");
        this.roles = SharedPreferencesUtil.getStringInFile(context,"save_data","pxso","");

    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    /**
     * Needs a "user" object in data, otherwise getJSONObject throws JSONException before any field
     * changes. Missing members become "" through optString, and the session id is read from the
     * outer object rather than from "user". The call ends by saving, so the new profile is
     * persisted at once.
     */
    public void parseFromJson(JSONObject data) throws JSONException {
        JSONObject userObj = data.getJSONObject("user");
        this.userId = userObj.optString("id");
        this.tags = userObj.optString("tags");
        this.userNick = userObj.optString("userNick");
        this.realName = userObj.optString("realName");
        this.regTime = userObj.optString("regTime");
        this.headico = userObj.optString("headico");
        this.regType = userObj.optString("regType");
        this.defCmuId = userObj.optString("defCmuId");
        this.defCmuName = userObj.optString("defCmuName");
        this.bindFlag = userObj.optString("bindFlag");
        this.authFlag = userObj.optString("authFlag");
        this.point = userObj.optString("point");
        this.uuid = userObj.optString("uuid");
        this.gender = userObj.optString("gender");
        this.personalSign = userObj.optString("personalSign");
        this.inviteCode = userObj.optString("inviteCode");
        this.dseSessionId = data.optString("sessionId");
        this.roles = userObj.optString("roles");
        this.loginType = "1";
        this.save();
    }

    public String getLoginType() {
        return loginType;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public void setHeadico(String headico) {
        this.headico = headico;
    }

    public boolean isLoggedIn() {
        return "1".equals(loginType);
    }

    public void setDseSessionId(String dseSessionId) {
        this.dseSessionId = dseSessionId;
    }

    public boolean isKicked() {
        return "-1".equals(loginType);
    }

    /**
     * Unlike the other setters, this one writes the new value straight to the file; setUserNick,
     * setHeadico, setGender and setPersonalSign change only memory until save() runs.
     */
    public void setPoint(String point) {
        this.point = point;
        SharedPreferencesUtil.putStringInFile(context,"save_data","xiao",point);
    }

    /**
     * True in every state except kicked, including the initial "0".
     */
    public boolean isValid(){
        return !"-1".equals(loginType);
    }

    /**
     * Writes the persisted fields in one editor and commits them together, each under the key the
     * constructor reads; dseSessionId and loginType are not written.
     */
    public void save() {
        SharedPreferencesUtil.editStringInFile(context, "save_data","uata",this.userId)
                .putString("gaag",this.tags)
                .putString("cafa",this.userNick)
                .putString("gaca",this.realName)
                .putString("deaf",this.regTime)
                .putString("eder",this.headico)
                .putString("gaee",this.regType)
                .putString("zfaf",this.defCmuId)
                .putString("geas",this.defCmuName)
                .putString("lskw",this.authFlag)
                .putString("espo",this.bindFlag)
                .putString("uxsa",this.uuid)
                .putString("waga",this.inviteCode)
                .putString("xiao",this.point)
                .putString("posu",this.gender)
                .putString("zxio",this.personalSign)
                .putString("pxso",this.roles)
                .commit();
    }

    public void setGender(String sex) {
        this.gender = sex;
    }

    /**
     * The null-safe getters replace a null field with "" and keep that value, so later reads see
     * "" as well.
     */
    public String getId() {
        if (userId == null) userId = "";
        return userId;
    }

    public void setPersonalSign(String personalSign) {
        this.personalSign = personalSign;
    }

    public String getTags() {
        return tags;
    }

    public String getUserNick() {
        if (userNick == null) userNick = "";
        return userNick;
    }

    public String getHeadico() {
        if (headico == null) headico = "";
        return headico;
    }

    public String getDseSessionId() {
        if (dseSessionId == null) dseSessionId = "";
        return dseSessionId;
    }

    public String getDefCmuId() {
        if (defCmuId == null) defCmuId = "";
        return defCmuId;
    }

    public String getDefCmuName() {
        return defCmuName;
    }


    public String getPoint() {
        return point;
    }

    public String getRoles() {
        return roles;
    }

    public String getGender() {
        return gender;
    }

    public String getPersonalSign() {
        return personalSign;
    }

    /**
     * A blank code, as judged by StringUtils.isBlank, is returned as "" rather than as its raw
     * value.
     */
    public String getInviteCode() {
        if (StringUtils.isBlank(inviteCode)){
            return "";
        }
        return inviteCode;
    }

    /**
     * Resets every profile key to the values a fresh file would yield (point to "0"), blanks the
     * ACCESS and REFRESH token entries, and then nulls the singleton. Any object still holding the
     * old instance keeps its data. The elapsed milliseconds are logged.
     */
    public void clear() {
        long start = System.currentTimeMillis();
        SharedPreferencesUtil.editStringInFile(context, "save_data","uata","")
                .putString("gaag","")
                .putString("cafa","")
                .putString("gaca","")
                .putString("deaf","")
                .putString("eder","")
                .putString("gaee","")
                .putString("zfaf","")
                .putString("geas","")
                .putString("lskw","")
                .putString("espo","")
                .putString("uxsa","")
                .putString("waga","")
                .putString("xiao","0")
                .putString("posu","")
                .putString("zxio","")
                .putString("pxso","")
                .commit();
        SharedPreferencesUtil.editString(context, "ACCESS", "")
                .putString("ACCESS_EXP", "")
                .putString("REFRESH", "")
                .putString("REFRESH_EXP", "")
                .commit();
        instance = null;
        LogUtils.log(System.currentTimeMillis() - start);
    }

    /**
     * These aliases delegate to the null-safe getters, so the session id, user name and head icon
     * they return are never null.
     */
    public String getSessionId() {
        return getDseSessionId();
    }

    public String getUserName() {
        return getUserNick();
    }

    public String getHeadIcon() {
        return getHeadico();
    }

    public String getPoints() {
        return getPoint();
    }

    public void setPoints(String points) {
        setPoint(points);
    }

    /**
     * 本地是否有用户资料（已登录过）
     */
    public boolean hasUserProfile() {
        // Checks only the id, so a profile can exist while loginType is not "1".
        return StringUtils.isNotBlank(getId());
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public String toString() {
        return "UserSessionInfo{" +
                "id='" + userId + '\'' +
                ", sex='" + gender + '\'' +
                ", tags='" + tags + '\'' +
                ", userNick='" + userNick + '\'' +
                ", realName='" + realName + '\'' +
                ", bindMobile='" + bindMobile + '\'' +
                ", regTime='" + regTime + '\'' +
                ", headico='" + headico + '\'' +
                ", regType='" + regType + '\'' +
                ", personalSign='" + personalSign + '\'' +
                ", dseSessionId='" + dseSessionId + '\'' +
                ", defCmuId='" + defCmuId + '\'' +
                ", defCmuName='" + defCmuName + '\'' +
                ", bindFlag='" + authFlag + '\'' +
                ", authFlag='" + bindFlag + '\'' +
                ", uuid='" + uuid + '\'' +
                ", point='" + point + '\'' +
                ", inviteCode='" + inviteCode + '\'' +
                ", roles='" + roles + '\'' +
                ", loginType='" + loginType + '\'' +
                ", context=" + context +
                '}';
    }
}
