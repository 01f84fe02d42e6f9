/*
 * Decodes backslash escapes in a weather JSON response and builds a Weather from the result.
 * parseWeather runs unescapeUnicode over the whole text first. When errNum is "0", it fills city
 * and a display string from retData. Any other errNum returns an unfilled Weather, and a missing
 * retData or any exception returns null.
 */
package com.icbc.sd.estate.parser;

import com.icbc.sd.estate.beans.Weather;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.StringUtils;

import org.json.JSONObject;

public class WeatherParser {

	public Weather parseWeather(String msg) {
		Weather weather = null;
		try {
			Weather parsed = new Weather();

			String result = unescapeUnicode(msg);

			JSONObject rootObj = new JSONObject(result);
			String errorNum = rootObj.optString("errNum");

			// 非"0"时返回未填充的Weather
			if ("0".equals(errorNum)) {
				String weatherStr = "";
				JSONObject contObj = rootObj.optJSONObject("retData");
				if (contObj == null) {
					return null;
				}

				String temp = contObj.optString("temp");
				String temp_Low = contObj.optString("l_tmp");
				String temp_Hight = contObj.optString("h_tmp");

				parsed.setCity(contObj.optString("city"));

				// Example: weather "Sunny", temp 20, l_tmp 15 and h_tmp 25 give "Sunny   15℃ ~
				// 25℃"; if either bound is blank, the single temp is shown, as "Sunny   20℃".
				if (StringUtils.isBlank(temp_Low) || StringUtils.isBlank(temp_Hight)) {
					weatherStr = contObj.optString("weather") + "   " + temp + "\u2103";
				} else {
					weatherStr = contObj.optString("weather") + "   " + temp_Low + "\u2103" + " ~ " + temp_Hight + "\u2103";
				}

				parsed.setWeather(weatherStr);
			}
			weather = parsed;
		} catch (Exception e) {
			LogUtils.logException(e);
		}
		return weather;
	}

	public String unescapeUnicode(String aString) {

		int len = aString.length();
		StringBuffer outBuffer = new StringBuffer(len);

		for (int x = 0; x < len;) {
			char aChar = aString.charAt(x++);
			if (aChar == '\\') {
				aChar = aString.charAt(x++);
				if (aChar == 'u') {
					// Read the xxxx
					int value = 0;
					for (int i = 0; i < 4; i++) {
						aChar = aString.charAt(x++);
						switch (aChar) {
						case '0':
						case '1':
						case '2':
						case '3':
						case '4':
						case '5':
						case '6':
						case '7':
						case '8':
						case '9':
							value = (value << 4) + aChar - '0';
							break;
						case 'a':
						case 'b':
						case 'c':
						case 'd':
						case 'e':
						case 'f':
							value = (value << 4) + 10 + aChar - 'a';
							break;
						case 'A':
						case 'B':
						case 'C':
						case 'D':
						case 'E':
						case 'F':
							value = (value << 4) + 10 + aChar - 'A';
							break;
						default:
							throw new IllegalArgumentException("Malformed   \\uxxxx   encoding.");
						}

					}
					outBuffer.append((char) value);
				} else {
					if (aChar == 't') {
						aChar = '\t';
					} else if (aChar == 'r') {
						aChar = '\r';
					} else if (aChar == 'n') {
						aChar = '\n';
					} else if (aChar == 'f') {
						aChar = '\f';
					}
					// Other escaped characters, such as a quote or a second backslash, are kept
					// without their backslash.
					outBuffer.append(aChar);
				}
			} else {
				outBuffer.append(aChar);
			}
		}
		return outBuffer.toString();
	}
}
