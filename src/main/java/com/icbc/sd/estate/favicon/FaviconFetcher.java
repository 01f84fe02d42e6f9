/*
 * Downloads a web page on its own thread, reads its title and first icon link, and hands both back
 * to a posting screen. Jsoup fetches and parses the page. The activity is then looked up through a
 * weak reference, so a screen that has closed is not kept alive and gets no result. A title is
 * required; the icon URL stays empty when no usable link is found. Network and parse failures are
 * logged and produce no callback.
 */
package com.icbc.sd.estate.favicon;

import com.icbc.sd.estate.menu.UserPostActivity;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.StringUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 获取网页标题图标
 *
 */
public class FaviconFetcher extends Thread {

	private String url;
	/**
	 * Weak so this thread does not keep the activity reachable while the download blocks.
	 */
	private WeakReference<UserPostActivity> activityRef;

	public FaviconFetcher(UserPostActivity activity, String url) {
		this.url = url;
		activityRef = new WeakReference<UserPostActivity>(activity);
	}

	@Override
	public void run() {
		try {
			URL u = new URL(url);
			Document doc = Jsoup.parse(u, 15000); //连接网站，超时时间为15秒
			LogUtils.log(doc);
			// Looked up only after the download, so a screen closed in the meantime receives
			// nothing.
			UserPostActivity activity = activityRef.get();
			if (activity != null) {
				Elements titleElement = doc.getElementsByTag("title"); //获取标题标签元素
				if (titleElement!=null && titleElement.size() != 0) {
					String titlestr = titleElement.get(0).text(); //获取标题标签的文本值
					if (!StringUtils.isBlank(titlestr)) {
						String iconstr = "";
						Elements linkElements = doc.getElementsByTag("link"); //获取超链接标签元素
						try {
							for (int i = 0, len = linkElements.size(); i < len; ++i) {
								Element linkElement = linkElements.get(i); //获取第i个超链接的元素
								String rel = linkElement.attr("rel"); //获取rel的值
								// Only these exact rel values match, so "apple-touch-icon" or
								// "Icon" are skipped; the first match with a non-blank href wins.
								if ("icon".equals(rel) || "shortcut icon".equals(rel)) { //判断值是“icon” 或 “shortcut icon”
									String iconHref = linkElement.attr("href");
									if (StringUtils.isNotBlank(iconHref)) {
										iconstr = new URL(new URL(url), iconHref).toString(); //要确保抽取出的href是绝对地址
										break;
									}
								}
							}
						} catch (Exception e) {
							// A malformed href ends the search here, and the title is still posted
							// with an empty icon.
							LogUtils.log(e);
						}
						activity.postPageInfo(titlestr, iconstr);
					}
				}
			}
		} catch (IOException e) {
			LogUtils.log(e);
		}
	}

}
