/*
 * Checked exception whose message goes straight to Exception's constructor.
 */
package com.icbc.sd.estate.exception;

/**
 * Session Id 解码时抛出
 */
public class ICBCSDSessionIdDecodeException extends Exception {
    public ICBCSDSessionIdDecodeException(String details) {
        super(details);
    }
}
