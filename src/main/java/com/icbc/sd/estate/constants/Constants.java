/*
 * Holds process-wide static settings: location and estate fields filled in at runtime, fixed
 * storage subfolder paths under an ICBCSD folder, a design screen size, a font scale and a build
 * mode. Every mutable field is shared by all code in the process. Each one keeps its empty, zero
 * or listed default until something assigns it.
 */
package com.icbc.sd.estate.constants;

import java.io.File;

public class Constants {

    public static long lastUpdateTime = 0L;
    public static long lastSyncTime = 0L;
    public static String appRootPath = "";
    public static String appDataPath = "";
    public static String cityName = "";
    public static String cityId = "";
    public static String estateName = "";
    public static String estateId = "";
    public static String estateLogo = "";
    public static boolean isLogEnabled = true;
    // 本进程内是否提示新版本("不更新"后不再提示)
    public static boolean isUpdatePromptEnabled = true;

    /**
     * Each path begins and ends with the separator, e.g. /ICBCSD/act/ where the separator is a
     * slash, so it joins a root path and a file name with no extra separator.
     */
    public final static String actPath = File.separator + "ICBCSD" + File.separator + "act" + File.separator;
    public final static String picturePath = File.separator + "ICBCSD" + File.separator + "picture" + File.separator;
    public final static String downloadPath = File.separator + "ICBCSD" + File.separator + "download" + File.separator;
    public final static String crashPath = File.separator + "ICBCSD" + File.separator + "crash" + File.separator;
    public final static String LOG_PATH = File.separator + "ICBCSD" + File.separator + "log" + File.separator;
    public final static String stepPath = File.separator + "ICBCSD" + File.separator + "step" + File.separator;
    public final static String advPath = "adv" + File.separator;

    public static int designWidth = 800;
    public static int designHeight = 480;
    public static double latitude;
    public static double longitude;

    public static float fontScale = 1.5f;

    public static enum ModeType {
        Product, Test
    }

    public static final ModeType mode = ModeType.Product;

}
