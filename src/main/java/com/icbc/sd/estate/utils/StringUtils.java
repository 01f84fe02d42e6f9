/*
 * Static, null-tolerant string helpers: blank and empty checks, a password format check, phone
 * masking and digit extraction, a JSON error-message fallback, and reading and rewriting query
 * parameters in URL strings.
 */
package com.icbc.sd.estate.utils;

import android.net.Uri;

import org.json.JSONObject;

/**
 * 字符串工具类
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Blank also covers whitespace-only strings, so "  " is blank but not empty.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /** 密码须同时包含字母和数字，且只有字母和数字 */
    public static boolean isAlphanumeric(String str) {
        // All three patterns must match. "abc1" passes, "abc" and "123" fail, and "ab 1" fails the
        // first pattern.
        return str != null && str.matches("[A-Za-z0-9]+") && str.matches(".*[A-Za-z].*") && str.matches(".*[0-9].*");
    }

    /** 138****5678 */
    public static String maskPhoneNumber(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        // Keeps the first three and last four characters with exactly four stars between, so
        // longer inputs lose more than four middle characters. Null or anything shorter than 11 is
        // returned unchanged.
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** 0531-88888888, 400-123-4567: 去掉分隔符，供拨号使用 */
    public static String formatPhoneNumber(String phone) {
        // Keeps only digits and plus signs; null gives an empty string.
        return phone == null ? "" : phone.replaceAll("[^0-9+]", "");
    }

    public static String getErrorMsgOrDefault(JSONObject json, String defaultMsg) {
        // optString returns an empty string for a missing key, which isBlank turns into the
        // default.
        String msg = json == null ? null : json.optString("errorMsg");
        return isBlank(msg) ? defaultMsg : msg;
    }

    /** 已上传图片的地址（AppUtils.buildImageUrlFromPath 的 getImage 地址）中服务器保存的文件路径 path/md5/t */
    public static String parseDownloadKey(String url) {
        try {
            Uri uri = Uri.parse(url);
            String md5 = uri.getQueryParameter("md5");
            // "?path=p&md5=m&t=1" gives "p/m/1". A URL without md5 gives null, as does any
            // exception while parsing.
            return md5 == null ? null : uri.getQueryParameter("path") + "/" + md5 + "/" + uri.getQueryParameter("t");
        } catch (Exception e) {
            return null;
        }
    }

    public static String replaceQueryParam(String url, String name, String value) {
        if (url == null) {
            return null;
        }
        // Rewrites every existing value of the parameter: for name x and value V, "a?x=1&y=2"
        // becomes "a?x=V&y=2".
        String replaced = url.replaceAll("([?&]" + name + "=)[^&]*", "$1" + value);
        // The second test covers replacing a value with itself, where the string is unchanged but
        // the parameter exists.
        if (!replaced.equals(url) || url.matches(".*[?&]" + name + "=.*")) {
            return replaced;
        }
        // Otherwise appends with ? or &: "a" becomes "a?x=V", and "a?y=2" becomes "a?y=2&x=V".
        return url + (url.contains("?") ? "&" : "?") + name + "=" + value;
    }
}
