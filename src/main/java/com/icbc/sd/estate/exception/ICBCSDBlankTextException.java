/*
 * Checked exception whose message goes straight to Exception's constructor.
 */
package com.icbc.sd.estate.exception;

/**
 * 当字符串为空或空白时抛出
 */
public class ICBCSDBlankTextException extends Exception {
    public ICBCSDBlankTextException(String details) {
        super(details);
    }
}
