/*
 * Field-less marker class whose type alone serves as the signal.
 */
package com.icbc.sd.estate.event;

public class ClearCacheEvent {
}
