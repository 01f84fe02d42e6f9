/*
 * Parses an update-check XML reply into an UpdateInfo. It walks pull-parser events and copies the
 * text of known elements into the matching setters.
 */
package com.icbc.sd.estate.utils;

import android.util.Xml;

import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.UpdateInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.MalformedURLException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UpdateInfoParser {
	public static UpdateInfo parseUpdateInfo(BaseActivity activity, String retStr) {
		LogUtils.log(retStr);
		UpdateInfo item = new UpdateInfo();
		try {
			XmlPullParser parser = Xml.newPullParser();
			// BomDetectingReader strips any leading byte-order mark and falls back to UTF-8 when
			// there is none.
			parser.setInput(new BomDetectingReader(new ByteArrayInputStream(retStr.getBytes()), "utf-8"));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						// Tags match by name at any depth, a repeated tag overwrites the earlier
						// value, and unknown tags are skipped; for <version>2.5</version>,
						// setVersion receives "2.5".
						if ("version".equals(parser.getName())) {
							item.setVersion(parser.nextText());
						} else if ("version_code".equals(parser.getName())) {
							item.setVersion_code(parser.nextText());
						} else if ("url".equals(parser.getName())) {
							item.setUrl(parser.nextText());
						} else if ("length".equals(parser.getName())) {
							item.setLength(parser.nextText());
						} else if ("description".equals(parser.getName())) {
							item.setDescription(parser.nextText());
						} else if ("force".equals(parser.getName())) {
							item.setForce(parser.nextText());
						}
						break;
				}
				eventType = parser.next();
			}

		} catch (MalformedURLException e) {
			LogUtils.logException(e);
			item = null;
		} catch (XmlPullParserException e) {
			LogUtils.logException(e);
			item = null;
		} catch (IOException e) {
			LogUtils.logException(e);
			item = null;
		} catch (NumberFormatException e) {
			LogUtils.logException(e);
			item = null;
		} catch (Exception e) {
			// Any exception from the parse, such as malformed XML or a null retStr, returns null
			// instead of a partly filled object.
			LogUtils.logException(e);
			item = null;
		}
		return item;
	}
}
