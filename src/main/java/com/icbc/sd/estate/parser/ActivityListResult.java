/*
 * Carries one parsed activity page: the Act list, the server's total count, and the parser that
 * built it.
 */
package com.icbc.sd.estate.parser;

import com.icbc.sd.estate.beans.UserActMainDataHolder;

import java.util.List;

public class ActivityListResult {
    public List<UserActMainDataHolder.Act> activities;
    public int count;

    final ActivityListParser parser;

    public ActivityListResult(ActivityListParser parser) {
        this.parser = parser;
    }
}
