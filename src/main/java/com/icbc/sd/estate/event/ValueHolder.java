package com.icbc.sd.estate.event;

public class ValueHolder {
    private int value = 0;

    public ValueHolder() {
    }

    public ValueHolder(boolean valid) {
        if (valid) {
            value = -1;
        }
    }

    public int getValue() {
        return value;
    }
}
