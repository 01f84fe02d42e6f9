/*
 * Checked exception whose detail message goes straight to Exception's constructor.
 */
package com.icbc.sd.estate.exception;

public class PreferenceNotInitException extends Exception {

    public PreferenceNotInitException(String detailMessage) {
        super(detailMessage);
    }
}
