/*
 * Checked exception whose message goes straight to Exception's constructor.
 */
package com.icbc.sd.estate.exception;

/**
 * 数据不能为null时抛出
 */
public class ICBCSDNotNullExcetion extends Exception {
    public ICBCSDNotNullExcetion(String details) {
        super(details);
    }
}
