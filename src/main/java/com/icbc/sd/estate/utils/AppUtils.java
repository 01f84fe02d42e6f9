/*
 * Static helpers used across the app, most of them working through the single application instance
 * held in app. They cover device and display queries, building URLs and image addresses, rendering
 * QR bitmaps, digests of the installed package, and small file and network utilities. Two values
 * are cached in Constants fields: the package SHA-1 in appRootPath and the classes.dex CRC in
 * lastUpdateTime. Each has a ready check that computes it on first use. All the image-URL methods
 * end in appendQueryParams, and most failures become empty strings, null or false rather than
 * exceptions.
 */
package com.icbc.sd.estate.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.icbc.sd.estate.application.ICBCSDApplication;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.constants.Constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.util.EncodingUtils;

public class AppUtils {

	private static int counter = 0;
	private static String placeholder = "";
	/**
	 * Read once when the class initialises, so the application instance must already exist before
	 * any AppUtils member is first used.
	 */
	private static ICBCSDApplication app = ICBCSDApplication.getInstance();

	public static boolean isRooted() {
		try {
			// Only these two su paths are checked; any exception during the check falls through to
			// false.
			return new File("/system/bin/su").exists()
					|| new File("/system/xbin/su").exists();
		} catch (Exception e) {
		}
		return false;
	}

	public static String getSignatureHash() {
		Signature[] sigs;
		PackageManager packageManager = app.getPackageManager();
		String signatureHash = "";
		try {
			sigs = packageManager
					.getPackageInfo(app.getPackageName(),
							PackageManager.GET_SIGNATURES).signatures;
			// Only the first signing certificate is hashed, then upper-cased; if the package
			// lookup fails the result stays the empty string.
			signatureHash = AppUtils.md5Hex(sigs[0].toByteArray());
		} catch (Exception e1) {
		}
		return signatureHash.toUpperCase();
	}

	public static final String appendQueryParams(String url,
			HashMap<String, String> queryParams) {
		// A null or empty map returns url unchanged, with no question mark added.
		if (queryParams == null || queryParams.size() == 0)
			return url;
		StringBuffer buffer = new StringBuffer();
		buffer.append(url).append("?");
		// Pairs come out in HashMap iteration order, not insertion order, and only values are
		// URL-encoded; keys go in as given.
		Iterator<Map.Entry<String, String>> it = queryParams.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			String key = entry.getKey();
			String val = entry.getValue();
			try {
				// Uses form encoding, so {a: "b c"} yields "url?a=b+c&"; every pair, the last
				// included, ends with an ampersand.
				val = URLEncoder.encode(val, "utf-8");
			} catch (UnsupportedEncodingException e) {
				LogUtils.logException(e);
			}
			buffer.append(key + "=" + val + "&");
		}
		return buffer.toString();
	}

	public static final String buildUrl(String url,
			HashMap<String, String> queryParams) {
		return appendQueryParams(url, queryParams);
	}

	public static int getTimeoutMillis() {
		// 240000 ms, four minutes.
		return 4 * 60 * 1000;
	}

	public static boolean fileExists(String fileName) {
		return app.getFileStreamPath(fileName).exists();
	}

	public static final boolean isSha1Ready(String fileName) {
		// The digest is computed only while the cached value is blank, so the package file is read
		// at most once per successful run.
		if (StringUtils.isBlank(Constants.appRootPath)) {
			computeSha1();
		}
		return !StringUtils.isBlank(Constants.appRootPath);
	}

	public static final void computeSha1() {
		long start = System.currentTimeMillis();
		try {
			String apkPath = app.getPackageCodePath();
			MessageDigest md = MessageDigest.getInstance("SHA-1");

			int size = 1024;
			byte[] bytes = new byte[size];
			int len = 0;
			FileInputStream fis = new FileInputStream(new File(apkPath));
			// Streams the installed package in 1 KB chunks so the whole file never sits in memory.
			while ((len = fis.read(bytes)) > 0) {
				md.update(bytes, 0, len);
			}
			// Signum 1 keeps the value positive; toString(16) drops leading zeros, so a digest
			// whose first byte is 0x0a gives 39 hex characters, not 40.
			BigInteger bigInt = new BigInteger(1, md.digest());
			Constants.appRootPath = bigInt.toString(16);
			LogUtils.log((Object) ("sha:" + Constants.appRootPath));
			LogUtils.log((Object) ("sha cal cost :"
					+ (System.currentTimeMillis() - start)));
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads a text file from the assets with the given charset.
	 * 
	 * @param fileName
	 * @param charset
	 * @return String, empty on failure
	 */
	public static String readAssetText(String fileName, String charset) {
		String result;
		try {
			result = "";
			AssetManager assets = app.getResources().getAssets();
			InputStreamReader inputReader = new InputStreamReader(
					assets.open(fileName), charset);
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line;
			while ((line = bufReader.readLine()) != null) {
				// Every line, the last included, is followed by a newline; any failure, such as a
				// missing asset, returns an empty string.
				result = result + line + "\n";
			}
			bufReader.close();
			inputReader.close();
			return result;
		} catch (Exception e) {
			result = "";
		}
		return result;
	}

	public static final void loadDexCrc() {
		// Loads only while the cached value is zero or negative, storing the CRC recorded in the
		// zip entry for classes.dex.
		if (Constants.lastUpdateTime <= 0) {
			String apkPath = app.getPackageCodePath();
			try {
				ZipFile zipfile = new ZipFile(apkPath);
				ZipEntry dexEntry = zipfile.getEntry("classes.dex");
				LogUtils.log((Object) ("crc:" + dexEntry.getCrc()));
				Constants.lastUpdateTime = dexEntry.getCrc();
				zipfile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static final boolean isDexCrcReady(String fileName) {
		if (Constants.lastUpdateTime == 0) {
			loadDexCrc();
		}
		return Constants.lastUpdateTime != 0;
	}

	public static final int getScreenWidth() {
		return app.getResources().getDisplayMetrics().widthPixels;
	}

	public static final int getScreenHeight() {
		return app.getResources().getDisplayMetrics().heightPixels;
	}

	public static final float getDensity() {
		return app.getResources().getDisplayMetrics().density;
	}

	public static float dpToPx(float dp) {
		// The 0.5 is a rounding bias for callers that truncate: 3 dp at density 1.5 gives 5.0,
		// which dipToPxInt turns into 5 rather than 4.
		return (dp * getDensity() + 0.5f);
	}

	public static float dipToPx(float dp) {
		return dpToPx(dp);
	}

	public static final int dipToPxInt(float dp) {
		return (int) (dp * getDensity() + 0.5f);
	}

	public static float spToPx(float sp) {
		// Uses the scaled density, which follows the user's font-size setting, and applies no
		// rounding.
		return (sp * app.getResources().getDisplayMetrics().scaledDensity);
	}

	public static final String fetchImage(String md5, String t, String path) {
		// Any blank argument returns an empty string instead of a partial URL.
		if (StringUtils.isBlank(md5))
			return "";
		if (StringUtils.isBlank(t))
			return "";
		if (StringUtils.isBlank(path))
			return "";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "images.flowc");
		params.put("flowActionName", "getImage");
		params.put("md5", md5);
		params.put("path", path);
		params.put("t", t);
		String url = AppUtils.appendQueryParams(
				"https://www.bank.example/bank/ehomeApp/servlet/com.icbc.cte.cs.servlet.WithoutSessionReqServlet",
				params);
		return url;
	}

	public static final String buildImageUrlFromPath(String relUrl) {
		if (StringUtils.isBlank(relUrl))
			return "";
		// Exactly three segments are required: "logo/abc/7" maps to path=logo, md5=abc, t=7. split
		// drops trailing empty segments, so "a/b/" gives two parts and an empty result.
		String[] relParts = relUrl.split("/");
		if (relParts.length != 3)
			return "";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "images.flowc");
		params.put("flowActionName", "getImage");
		params.put("md5", relParts[1]);
		params.put("path", relParts[0]);
		params.put("t", relParts[2]);
		String url = AppUtils.appendQueryParams(
				"https://www.bank.example/bank/ehomeApp/servlet/com.icbc.cte.cs.servlet.WithoutSessionReqServlet",
				params);
		return url;
	}

	/**
	 * 图片相对路径（path/md5/t）转为图片地址
	 */
	public static final String getImageUrl(String relUrl) {
		// resolveImageUrl and parseLogo give the same result; all three delegate unchanged.
		return buildImageUrlFromPath(relUrl);
	}

	public static final String resolveImageUrl(String relUrl) {
		return buildImageUrlFromPath(relUrl);
	}

	public static final String parseLogo(String relUrl) {
		return buildImageUrlFromPath(relUrl);
	}

	public static final Bitmap createQrBitmap(String content, int width, int height) {
		return createQrCode(content, width, height);
	}

	public static final Bitmap createColoredQrBitmap(String content, int width,
			int height, int onColor, int offColor) {
		return createQrCode(content, width, height, onColor, offColor);
	}

	public static final Bitmap createQrCode(String content, int width, int height) {
		return createQrCode(content, width, height, -1092784, -1);
	}

	public static final Bitmap createQrCode(String content, int width,
			int height, int onColor, int offColor) {
		Bitmap bitmap;
		try {
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// With the UTF-8 hint, non-ASCII content is encoded as UTF-8 bytes; a WriterException
			// ends in a null bitmap.
			BitMatrix matrix = new QRCodeWriter().encode(content,
					BarcodeFormat.QR_CODE, width, height, hints);
			int[] pixels = new int[width * height];
			for (int row = 0; row < height; row++) {
				for (int col = 0; col < width; col++) {
					// BitMatrix.get takes (x, y), so col comes first; pixels is row-major with
					// index row * width + col, matching stride width in setPixels.
					if (matrix.get(col, row)) {
						pixels[row * width + col] = onColor;
					} else {
						pixels[row * width + col] = offColor;
					}
				}
			}
			// RGB_565 has no alpha channel, so any alpha in the colours is dropped.
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		} catch (WriterException e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	public static final String readLogcat() {
		Process process = null;
		String result = null;
		try {

			// -d dumps the current buffer and exits instead of streaming; each line is followed by
			// a blank line, and an IOException leaves the result null.
			process = Runtime.getRuntime().exec("logcat -d time");
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(process.getInputStream()));
			StringBuilder log = new StringBuilder();
			String line = "";
			while ((line = bufferedReader.readLine()) != null) {
				log.append(line + "\n\n");
			}
			result = log.toString();
		} catch (IOException e) {

		}
		return result;
	}

	public static final String md5Hex(byte[] bytes) {

		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(bytes);
			byte[] result = md.digest();
			char str[] = new char[16 * 2];
			int k = 0;
			for (int i = 0; i < 16; i++) {
				byte byte0 = result[i];
				// byte0 is sign-extended to int, but the 0xf mask keeps only the wanted nibble:
				// byte 0xAB (-85) gives 'a' then 'b', 32 lowercase characters in all.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			return null;
		}
	}

	public static void hideKeyboard(BaseActivity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		// With nothing focused, the decor view's token is used so the keyboard is still dismissed
		// for this window.
		imm.hideSoftInputFromWindow((focus != null ? focus : activity.getWindow().getDecorView()).getWindowToken(),
				0);
	}

	public static void saveBitmapAsPng(String path, Bitmap mBitmap) {
		File f = new File(path);
		FileOutputStream fOut = null;
		try {
			// Quality 100 has no effect on lossless PNG; open and write errors are printed, not
			// thrown.
			f.createNewFile();
			fOut = new FileOutputStream(f);
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (fOut == null) {
			return;
		}
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void writeInternalFile(String fileName, final String data)
			throws IOException {

		// MODE_PRIVATE replaces any existing file of that name; the string is written in the
		// platform default charset.
		FileOutputStream outStream = app.openFileOutput(
				fileName, Context.MODE_PRIVATE);
		outStream.write(data.getBytes());
		outStream.close();
	}

	public static String readInternalFile(String fileName) {

		try {

			FileInputStream in = app.openFileInput(fileName);
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			// Bytes are decoded as UTF-8; any Throwable, such as FileNotFoundException, reaches
			// the caller through sneakyThrow without a throws clause.
			String res = EncodingUtils.getString(buffer, "UTF-8");
			in.close();
			return res;

		} catch (Throwable e) {

			throw sneakyThrow(e);
		}
	}

	public static void deleteInternalFile(String fileName) {
		File file = new File(app.getFilesDir()
				.getAbsolutePath() + File.separator + fileName);
		// Only regular files are removed; a missing name or a directory is left alone, and the
		// delete result is ignored.
		if (file.isFile()) {
			file.delete();
		}
	}

	public static String getFilesDirPath() {
		return app.getFilesDir()
				.getAbsolutePath() + File.separator;
	}

	public static String[] getNetworkTypeAndExtra() {
		ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Slot 0 holds the lowercase type name and slot 1 the lowercase extra info; both stay
		// empty with no active network or one that is neither Wi-Fi nor mobile.
		String[] info = {"", ""};
		// 无可用网络
		if (activeNetInfo == null) {
			return info;
		}
		// 如果是WIFI
		if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			info[0] = wifiInfo.getTypeName() == null ? "" : wifiInfo.getTypeName().toLowerCase();
			info[1] = wifiInfo.getExtraInfo() == null ? "" : wifiInfo.getExtraInfo().toLowerCase();
		}
		else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			info[0] = mobileInfo.getTypeName() == null ? "" : mobileInfo.getTypeName().toLowerCase();
			info[1] = mobileInfo.getExtraInfo() == null ? "" : mobileInfo.getExtraInfo().toLowerCase();
		}
		return info;
	}

	public static String getAppVersion() {
		String version = "";
		try {
			// A fixed string, not read from the package manager.
			version = "2.4.0.0";
		} catch (Exception e) {
			LogUtils.log("", e.getMessage());
		}
		return version;
	}
	
	public static String getPhoneNumber() {
		try {
			TelephonyManager mTelephonyMgr = (TelephonyManager)app.getSystemService(Context.TELEPHONY_SERVICE);
			// Keeps the last 11 characters; a shorter number makes substring throw, and that, like
			// a missing permission, ends in an empty string.
			String phoneNumber = mTelephonyMgr.getLine1Number();
			if (phoneNumber == null)
				phoneNumber = "";
			else
				phoneNumber = phoneNumber.substring(phoneNumber.length() - 11);
			 
			return phoneNumber;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at call sites, so the unchecked cast lets the original
		// checked exception propagate unchanged; the return type only lets callers write throw.
		throw (T) thrown;
	}
}
