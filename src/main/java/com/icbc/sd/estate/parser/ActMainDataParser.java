/*
 * Turns the activity-main JSON response into a UserActMainDataHolder. The top-level types array
 * becomes the holder's type list. Each datas entry becomes a Data carrying its own type fields
 * and, through parseActs, its nested typeList of activities. parseActMain returns null when
 * retCode is not "0", when types or datas is missing, or on any JSONException. Missing scalar
 * fields come back as empty strings from optString.
 */
package com.icbc.sd.estate.parser;

import com.icbc.sd.estate.beans.UserActMainDataHolder;
import com.icbc.sd.estate.beans.UserActMainDataHolder.Act;
import com.icbc.sd.estate.beans.UserActMainDataHolder.Data;
import com.icbc.sd.estate.beans.UserActMainDataHolder.Type;
import com.icbc.sd.estate.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActMainDataParser {

	/** 解析acts节点
	 * @param array
	 */
	private void parseActs(Data data,JSONArray array,UserActMainDataHolder msgHolder) {
		// Entries that are not objects are skipped silently; each object becomes one Act, and the
		// finished list replaces data.acts.
		List<Act> actList = new ArrayList<Act>();
		JSONObject actJson;
		for (int i = 0, len = array.length(); i < len; i++) {
			actJson = array.optJSONObject(i);
			if (null != actJson) {
				Act act = new Act();
				act.acId = actJson.optString("acId");
				act.acTitle = actJson.optString("acTitle");
				act.acAddr = actJson.optString("acAddr");
				act.acBeginDate=actJson.optString("acBeginDate");
				act.acEndDate=actJson.optString("acEndDate");
				act.udFlag=actJson.optString("udFlag");
				act.acLng=actJson.optString("acLng");
				act.acLat=actJson.optString("acLat");
				act.enrollNum=actJson.optString("enrollNum");
				act.readNum=actJson.optString("readNum");
				act.md5=actJson.optString("md5");
				act.path=actJson.optString("userPath");
				act.type = actJson.optString("imgType");
				actList.add(act);
			}
		}
		data.acts=actList;
	}

	public UserActMainDataHolder parseActMain(String jsonStr) {
		UserActMainDataHolder actMainDataHolder = null;
		try {
			actMainDataHolder = new UserActMainDataHolder();
			JSONObject rootObj = new JSONObject(jsonStr);
			String retCode = rootObj.optString("retCode");
			// Any value other than the string "0", including a missing retCode, aborts with null
			// before anything is stored.
			if (!"0".equals(retCode)) {// 请求错误
				return null;
			}
			actMainDataHolder.setRet(retCode);

			// 解析types
			JSONArray typesArray = rootObj.optJSONArray("types");
			if (typesArray == null) {
				return null;
			}
			List<Type> typeList = new ArrayList<Type>();
			for (int i = 0; i < typesArray.length(); i++) {
				// getJSONObject throws JSONException when an entry is not an object, and the catch
				// below then discards the whole holder.
				JSONObject tmpObj = typesArray.getJSONObject(i);
				Type type=actMainDataHolder.new Type();
				type.code = tmpObj.optString("typeCode");
				type.value = tmpObj.optString("typeValue");
				type.descp = tmpObj.optString("typeDesc");
				typeList.add(type);
			}
			actMainDataHolder.setTypes(typeList);

			// 解析各个档位数据
			JSONArray datasArray = rootObj.optJSONArray("datas");
			if (datasArray == null) {
				return null;
			}
			List<Data> dataList = new ArrayList<Data>();
			JSONObject dataObj;
			Data data;
			Type typeTmp;
			JSONArray typeList2;
			for (int i = 0; i < datasArray.length(); i++) {
				dataObj = datasArray.getJSONObject(i);
				data = actMainDataHolder.new Data();
				typeTmp = actMainDataHolder.new Type();
				typeTmp.code = dataObj.optString("typeCode");
				typeTmp.value = dataObj.optString("typeValue");
				typeTmp.descp = dataObj.optString("typeDesc");
				data.type = typeTmp;
				typeList2 = dataObj.optJSONArray("typeList");
				// Entries with a missing or empty typeList are dropped, so dataList can be shorter
				// than datas; for example, three entries with an empty middle one yield two Data.
				if (typeList2 == null || typeList2.length() == 0) {
					continue;
				}
				parseActs(data,typeList2,actMainDataHolder);
				dataList.add(data);
			}
			actMainDataHolder.setDatas(dataList);

		} catch (JSONException e) {
			LogUtils.logException(e);
			actMainDataHolder = null;
		}

		return actMainDataHolder;
	}
}
