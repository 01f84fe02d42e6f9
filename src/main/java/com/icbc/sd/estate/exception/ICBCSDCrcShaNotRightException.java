/*
 * Checked exception whose message goes straight to Exception's constructor.
 */
package com.icbc.sd.estate.exception;

/**
 * Crc或Sha数据校验时不对应时抛出
 */
public class ICBCSDCrcShaNotRightException extends Exception {
    public ICBCSDCrcShaNotRightException(String details) {
        super(details);
    }
}
