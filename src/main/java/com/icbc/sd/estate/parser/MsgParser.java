/*
 * Converts a message-list JSON response into MsgBean objects. It returns null when retcode is not
 * "0", when msgList is absent, or when parsing fails before the list is created. An exception
 * partway through the loop returns the entries parsed so far.
 */
package com.icbc.sd.estate.parser;

import com.icbc.sd.estate.beans.MsgBean;
import com.icbc.sd.estate.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgParser {
	
	public List<MsgBean> parseMessages(String msg) {
		List<MsgBean> msgList = null;
		try {
			JSONObject rootObj = new JSONObject(msg);
			String retCode = rootObj.optString("retcode");

			// 请求错误
			if (!"0".equals(retCode)) {
				return null;
			}

			JSONArray msgArr = rootObj.optJSONArray("msgList");
			
			if(msgArr == null){
				return null;
			}

			msgList = new ArrayList<MsgBean>();
			
			for (int i = 0; i < msgArr.length(); i++) {
				JSONObject obj = msgArr.getJSONObject(i);
				String msgID = obj.optString("id");
				String msgURL = obj.optString("url");
				int msgType = obj.optInt("type");
				int msgCate = obj.optInt("categoryType");
				String msgDate = obj.optString("time");
				String msgCont = obj.optString("cont");
				String msgTitle = obj.optString("title");
				
				MsgBean msg2 = new MsgBean();
				msg2.setId(msgID);
				msg2.setType(msgType);
				msg2.setTitle(msgTitle);
				msg2.setDate(msgDate);
				msg2.setCate(msgCate);
				// Content comes from cont for type 1 and from url for types 2 and 3; any other
				// type, including 0 when type is missing, leaves content unset.
				if(msgType == 1){
					msg2.setContent(msgCont);
				}else if(msgType == 2){
					msg2.setContent(msgURL);
				}else if(msgType == 3){
					msg2.setContent(msgURL);
				}
				msgList.add(msg2);
				
			}
		} catch (JSONException e) {
			LogUtils.logException(e);
		} catch (Exception e) {
			LogUtils.logException(e);
		}
		return msgList;
	}
}
