/*
 * Passes console messages to WebChromeClient's default handling unchanged.
 */
package com.icbc.sd.estate.web;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

public class ICBCSDWebChromeClient extends WebChromeClient {

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		return super.onConsoleMessage(consoleMessage);
	}

}
