/*
 * Runs a QR scanning screen around a capture fragment from the layout. Codes come either from the
 * camera through onScanResult or from a photo picked in PhotoSelectActivity and decoded with
 * ZXing. Each result first stops scanning. If the caller asked for a result through the
 * "needResult" extra, the raw text is returned with RESULT_OK; otherwise it is routed by content
 * to a web page, the estate scheme handler, the XML handler or a plain text screen. onResume
 * restarts scanning and onPause turns the flashlight off, so each return to the screen resumes
 * capture with the flash off.
 */
package com.icbc.sd.estate.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Xml;
import android.view.View;
import android.webkit.URLUtil;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.menu.BeidouScanAndFocusActivity;
import com.icbc.sd.estate.photos.PhotoSelectActivity;
import com.icbc.sd.estate.push.PushResponseActivity;
import com.icbc.sd.estate.utils.BomDetectingReader;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.MessageUtils;
import com.icbc.sd.estate.utils.StringUtils;
import com.icbc.sd.estate.web.ICBCSDWebActivity;
import com.qrcode.decoding.BitmapLuminanceSource;
import com.qrcode.fragment.SQRCodeCaptureActivity;
import com.qrcode.fragment.ScanResultCallback;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;

public class QRCodeScanActivity extends BaseActivity implements View.OnClickListener, ScanResultCallback {
	private SQRCodeCaptureActivity captureFragment; // 二维码扫描
	/**
	 * Holds the flash state last requested; onPause resets it to false.
	 */
	private boolean flashOn = false;
	private boolean needResult; // 是否需要返回二维码
	
	public void bindClicks() {
		aQuery.id(R.id.f).clicked(this);
		aQuery.id(R.id.u).clicked(this);
		aQuery.id(R.id.k9).clicked(this);
	}
	
	@Override
	public void onScanResult(String result) {
		pauseCapture();
		if (needResult) {
			// 需要返回二维码结果
			Intent scanResult = new Intent();
			scanResult.putExtra("QR_SCAN_RESULT", result) ;
			this.setResult(Activity.RESULT_OK, scanResult);
			finish();
		} else {
			if (URLUtil.isNetworkUrl(result)) {
				Intent intent = new Intent(thisActivity, ICBCSDWebActivity.class);
				intent.putExtra("url", result);
				intent.putExtra("native", false);
				intent.putExtra("rename", true);
				startActivity(intent);
				
				finish();
			} else if (result.startsWith("icbcsdestate://")) {
				handleAppScheme(result);
			} else if (result.startsWith("<Q>")) {
				parseXmlResult(result);
			} else {
				// Anything else is shown verbatim as the description in PushResponseActivity.
				Intent intent = new Intent(thisActivity, PushResponseActivity.class);
				intent.putExtra("title", "扫描结果");
				intent.putExtra("description", result);
				startActivity(intent);
				finish();
			}
		}
	}
	
	private void parseXmlResult(String xml) {
		String T = null;
		String P = null;
		String I = null;
		String K = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new BomDetectingReader(new ByteArrayInputStream(xml.getBytes()), "utf-8"));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if ("X".equals(parser.getName())) {
							parser.nextText();
						} else if ("T".equals(parser.getName())) {
							T = parser.nextText();
						} else if ("P".equals(parser.getName())) {
							P = parser.nextText();
						} else if ("I".equals(parser.getName())) {
							I = parser.nextText();
						} else if ("K".equals(parser.getName())) {
							K = parser.nextText();
						}
						break;
					default:
						break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			// Parse errors are logged, and the check below still runs on whatever values were read
			// before the failure.
			LogUtils.logError(e);
		}
		if ("EJ0001".equals(I) && "6".equals(T) && "04".equals(P) && StringUtils.isNotBlank(K)) {
			Intent intent = new Intent(thisActivity, BeidouScanAndFocusActivity.class);
			intent.putExtra("token", K);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * 检查SD卡是否存在
	 * 
	 * @return SD卡是否已挂载
	 */
	public boolean checkSdCard() {
		final String status = Environment.getExternalStorageState();
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			MessageUtils.showToast(thisActivity, "没有找到SD卡,若正在使用USB连接手机,请先关闭USB连接模式");
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Decodes the image at the path with a utf-8 hint. It returns null on a blank path or on any
	 * error, including ZXing finding no code.
	 */
	private Result decodeQrFromFile(String path) {
		Result result = null;
		
		if (!StringUtils.isBlank(path)) {
			try {
				Hashtable<DecodeHintType, String> decodeHintTypeMap = new Hashtable<DecodeHintType, String>();
				// 设置二维码内容的编码
				decodeHintTypeMap.put(DecodeHintType.CHARACTER_SET, "utf-8");
				
				// 读取图片
				Bitmap scanBitmap = null;
				int sampleSize = 1;
				
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass reads only the dimensions, so the real decode can be downsampled.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				options.inJustDecodeBounds = false;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inPurgeable = true;
				options.inInputShareable = true;
				// Aims for about 200 px of height: a 1000 px image gives 5, while anything under
				// 200 px gives 0 and falls back to 1.
				sampleSize = (int)(options.outHeight / 200f);
				options.inSampleSize = sampleSize > 0 ? sampleSize : 1;
				scanBitmap = BitmapFactory.decodeFile(path, options);
				
				BitmapLuminanceSource source = new BitmapLuminanceSource(scanBitmap);
				BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
				QRCodeReader reader = new QRCodeReader();
				result = reader.decode(binaryBitmap, decodeHintTypeMap);
			} catch (Throwable e) {
				LogUtils.logError(e);
			}
		}
		
		return result;
	}
	
	private void handleAppScheme(String result) {
		String name = null;
		String id = null;
		
		String[] pars = result.substring("icbcsdestate://".length()).split("&");
		if (pars.length != 2) {
			MessageUtils.showToast(thisActivity, "识别小区二维码异常");
			finish();
			return;
		} else {
			if (pars[0].startsWith("name")) {
				name = pars[0].substring("name".length() + 1);
			}
			if (pars[1].startsWith("id")) {
				id = pars[1].substring("id".length() + 1);
			}
		}
		
		// Both parts must be present. The pair goes back to the caller with the custom result code
		// set here.
		if (name != null && id != null) {
			Intent scanResult = new Intent();
			scanResult.putExtra("name", name) ;
			scanResult.putExtra("id", id) ;
			this.setResult(8964, scanResult);
			finish();
		} else {
			MessageUtils.showToast(thisActivity, "识别小区二维码异常");
			finish();
			return;
		}
	}
	
	private void readIntentExtras() {
		// Defaults to false, so callers that pass nothing get navigation instead of a returned
		// result.
		needResult = getIntent().getBooleanExtra("needResult", false);
	}
	
	private void resumeCapture() {
		// 恢复开始识别
		try {
			// Exceptions, including a null fragment, are printed rather than thrown, in the same
			// way as in pauseCapture.
			captureFragment.restartScan();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private String fixEncoding(String sourceResult) {
		String result = sourceResult;
		// 修正编码
		try {
			// If every character fits ISO-8859-1, the text is treated as mis-decoded bytes and
			// reread as GB2312. Plain ASCII such as "abc" comes back unchanged, because GB2312
			// keeps the ASCII range. An UnsupportedEncodingException yields an empty string, which
			// the caller treats as no code.
			if(Charset.forName("ISO-8859-1").newEncoder().canEncode(result)) {
				result = new String(result.getBytes("ISO-8859-1"),"GB2312");
			}
		}
		catch (UnsupportedEncodingException e) {
			LogUtils.logError(e);
			result = "";
		}
		
		return result;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 100 from the picker is processed; any other code is only logged. This
		// runs before onResume, so when a photo yields no code, scanning is restarted there.
		if (resultCode != 100) {
			LogUtils.log("request code is error");
		}
		else if(data == null) {
    		MessageUtils.showToast(thisActivity, "获取图片失败");
		} else {
			// The picker returns paths in the "photos" array. Only the first is used, matching the
			// limit of one requested in openPhotoPicker.
			final String[] photos = data.getStringArrayExtra("photos");
			if (photos == null || photos.length == 0) {
	    		MessageUtils.showToast(thisActivity, "获取图片失败");
			} else {
				// 停止识别，解码
				pauseCapture();
				
				// 处理二进制解码数据
				Result result = decodeQrFromFile(photos[0]);
				if (result == null){
					MessageUtils.showToast(thisActivity, "未识别到二维码");
				} else {
					String qrResult = result.getText();
					// Repairs text read in the wrong charset before routing; an empty repair
					// counts as no code.
					qrResult = fixEncoding(qrResult);
					if (StringUtils.isBlank(qrResult)) {
						MessageUtils.showToast(thisActivity, "未识别到二维码");
					} else {
						// 获取到二维码字符串处理
						onScanResult(qrResult);
					}
				}
			}
		}
	}
	
	private void pauseCapture() {
    	// 停止识别
    	try {
    		captureFragment.stopScan();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void toggleFlash() {
		if (captureFragment != null) {
			// Ignored when the fragment is missing. Otherwise each press flips the state, and the
			// first press turns the flash on.
			flashOn = !flashOn;
			captureFragment.setFlashlight(flashOn);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.f:
				finish();
				break;
			case R.id.u:
				openPhotoPicker();
				break;
			case R.id.k9:
				toggleFlash();
				break;
			default:
				break;
		}
	}
	
	private void openPhotoPicker() {
		try {
			// Without mounted external storage, checkSdCard shows a toast and the picker is not
			// opened.
			if (!checkSdCard()) {
				return;
			} else {
				final Intent intent = new Intent(thisActivity, PhotoSelectActivity.class);
		    	intent.putExtra("max", 1);
				// Opens the picker limited to one photo; its answer arrives in onActivityResult.
				thisActivity.startActivityForResult(intent, 20737);
			}
		}
		catch (Exception e) {
			LogUtils.logError(e);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_);
		
		readIntentExtras();
		bindClicks();
		// Looked up after setContentView, since the fragment comes from that layout. onResume and
		// onPause rely on it being set.
		captureFragment = (SQRCodeCaptureActivity) thisActivity.getSupportFragmentManager().findFragmentById(R.id.k_);
	}
	
	@Override
	protected void onPause() {
		// 关闭闪光灯
		if (captureFragment != null) {
			// Resetting flashOn keeps the next toggle in step with the flash being off.
			flashOn = false;
			captureFragment.setFlashlight(false);
		}
		
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Restarts scanning on every resume, including the first display and the return from the
		// photo picker.
		resumeCapture();
	}
}
