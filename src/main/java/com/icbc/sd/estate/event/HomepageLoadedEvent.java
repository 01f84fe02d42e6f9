/*
 * Event whose value is 0 on success, or -1 when it is built with failed set to true.
 */
package com.icbc.sd.estate.event;

public class HomepageLoadedEvent {
    private int value = 0;

    public HomepageLoadedEvent() {
    }

    public HomepageLoadedEvent(boolean failed) {
        if (failed) {
            value = -1;
        }
    }

    public int getValue() {
        return value;
    }
}
