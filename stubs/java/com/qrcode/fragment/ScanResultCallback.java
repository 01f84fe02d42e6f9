// Stand-in for the QR scanner library's result callback (not served): the hosting activity
// implements it and the capture fragment hands it each decoded text.
package com.qrcode.fragment;

public interface ScanResultCallback {

	void onScanResult(String result);
}
