/*
 * Holds three string fields: app version, patch version and patch url.
 */
package com.icbc.sd.estate.beans;


public class PatchEntry {
    public String appVersion;
    public String patchVersion;
    public String patchUrl;
}
