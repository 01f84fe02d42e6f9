// Stand-in for the QR scanner library's capture fragment (not served). No camera here: the view is a
// plain black preview area, and a test hands it a preview frame (NV21/YUV bytes, as a camera delivers)
// through onPreviewFrame; the frame is decoded with zxing's real QRCodeReader and the text goes to the
// hosting activity's ScanResultCallback, while scanning is on.
package com.qrcode.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class SQRCodeCaptureActivity extends Fragment {

	private boolean scanning = true;
	private boolean flashlight = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout preview = new FrameLayout(inflater.getContext());
		preview.setBackgroundColor(Color.BLACK);
		return preview;
	}

	/** 恢复识别 */
	public void restartScan() {
		scanning = true;
	}

	/** 停止识别 */
	public void stopScan() {
		scanning = false;
	}

	public void setFlashlight(boolean on) {
		flashlight = on;
	}

	/**
	 * One camera preview frame (luminance plane first, as in NV21). Returns true when a QR code was
	 * found and handed to the activity; scanning then stops until restartScan().
	 */
	public boolean onPreviewFrame(byte[] data, int width, int height) {
		if (!scanning) {
			return false;
		}
		final Result result;
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (Exception e) {
			return false;
		}
		scanning = false;
		if (getActivity() instanceof ScanResultCallback) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((ScanResultCallback) getActivity()).onScanResult(result.getText());
				}
			});
		}
		return true;
	}
}
