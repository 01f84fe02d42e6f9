/*
 * Debug logging helpers for the app. Most methods forward to logWithTag or logError, which write
 * to Android's log only while Constants.isLogEnabled is set, and use the shared tag unless the
 * caller gives one. saveLogFile builds a report from app version data and every readable
 * android.os.Build field, followed by the given text, and writes it to a new timestamped file on
 * external storage. writeLog instead appends timestamped lines to one file per name. Neither
 * writer touches disk when external storage is not mounted.
 */
package com.icbc.sd.estate.utils;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.icbc.sd.estate.constants.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 打印调试工具类
 *
 */
public class LogUtils {

    /**
     * 保存记录到文件中：<br>
     * 获取环境变量，包括设备信息、VersionName、VersionCode等<br>
     * 将文件保存到sdcard上
     */
    public static String saveLogFile(String exception) {

        // Entries come from a HashMap, so the key=value lines appear in no fixed order; the
        // exception text always comes last.
        Map<String, String> buildInfoMap = getBuildInfo();
        StringBuffer buffer = new StringBuffer();
        for (Map.Entry<String, String> entry : buildInfoMap.entrySet()) {
            buffer.append(entry.getKey() + "=" + entry.getValue() + "\n");
        }

        buffer.append(exception);

        String fileName = null;
        try {
            DateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd-HH-mm-ss");
            long timestamp = System.currentTimeMillis();
            String time = formatter.format(new Date());
            // The millisecond timestamp keeps two reports made within the same second from getting
            // the same name.
            fileName = "save-" + time + "-" + timestamp + ".log";

            // When storage is not mounted nothing is written, yet the generated name is still
            // returned; null is returned only when an exception is caught.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                String filePath = Environment.getExternalStorageDirectory()
                        .toString();

                File logPath = new File(filePath + Constants.crashPath);
                if (!logPath.exists()) {
                    logPath.mkdirs();
                }
                // The path is plain concatenation, so Constants.crashPath must start and end with
                // a path separator for the file to land inside the directory created above.
                FileOutputStream outputStream = new FileOutputStream(filePath
                        + Constants.crashPath + fileName);
                outputStream.write(buffer.toString().getBytes());
                outputStream.close();
            }
        } catch (Exception e) {
            LogUtils.logMessage("save log error : " + e);
            fileName = null;
        }

        return fileName;
    }

    /**
     * 获取构造的信息
     */
    private static Map<String, String> getBuildInfo() {
        Map<String, String> infos = new HashMap<String, String>();
        try {
            String versionName = AppUtils.getAppVersion();
            String versionCode = String.valueOf(AppUtils.getTimeoutMillis());
            infos.put("versionName", versionName);
            infos.put("versionCode", versionCode);
        } catch (Exception e) {

        }
        // Every field declared on Build is read as a static value; a field whose read fails or
        // whose value is null, so that toString throws, is skipped silently.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                infos.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
            }
        }

        return infos;
    }

    private static final String TAG = "ICBCSD";

    public static void log(Object message) {
        logWithTag(TAG, message);
    }

    public static void log(String tag, Object message) {
        logWithTag(tag, message);
    }

    public static void debug(Object message) {
        logWithTag(TAG, message);
    }

    public static void error(Object message) {
        logError(TAG, message);
    }

    public static void logError(Object message) {
        logError(TAG, message);
    }

    public static void logException(Object message) {
        logError(TAG, message);
    }

    public static void logDebug(Object message) {
        logWithTag(TAG, message);
    }

    public static void printException(Object message) {
        logError(TAG, message);
    }

    public static void printMap(Map<String, String> map) {
        logWithTag(TAG, map);
    }

    public static void printObject(Object message) {
        logWithTag(TAG, message);
    }

    public static void copyText(String text) {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) com.icbc.sd.estate.application.ICBCSDApplication
                .getInstance().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The clipboard is reached through the application instance rather than a caller's
        // Context, and TAG serves as the clip label.
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText(TAG, text));
    }

    public static void logInfo(String tag, Object msg) {
    }

    public static void logError(String tag, Object msg) {
        if (Constants.isLogEnabled) {
            // Passing msg as the Throwable argument when it is one makes Log.e print its stack
            // trace as well as its text; String.valueOf turns a null message into "null".
            Log.e(tag, String.valueOf(msg), msg instanceof Throwable ? (Throwable) msg : null);
        }
    }

    public static void logMessage(Object message) {
        // Unlike the other shortcuts this uses its own tag, and saveLogFile reports its own write
        // failures through it.
        logWithTag("EHOME LOG", message);
    }

    public static void logWithTag(String tag, Object message) {
        if (Constants.isLogEnabled) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void writeLog(String name, String message) {
        // This console line is written whether or not Constants.isLogEnabled is set.
        Log.i("ICBCSD",
                name + "-->" + message
        );

        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                String filePath = Environment.getExternalStorageDirectory()
                        .toString();
                File logPath = new File(filePath + Constants.LOG_PATH);
                if (!logPath.exists()) {
                    logPath.mkdirs();
                }
                SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Append mode makes each call add one line to the file named after name plus
                // "_new", so calls with the same name build up in order.
                FileWriter fw = new FileWriter(filePath + Constants.LOG_PATH + name + "_new" , true);
                fw.write(sdf.format(new Date()) + " : " + message + "\n");
                fw.close();
            }

        } catch (IOException e) {
            // Only IOException is caught; it is printed and the call returns normally.
            e.printStackTrace();
        }

    }
}
