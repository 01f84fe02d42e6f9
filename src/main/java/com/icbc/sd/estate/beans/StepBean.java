/*
 * Holds step-count data for a day: two date strings, the step count as a String, an update time
 * string and a long timestamp. Every accessor simply reads or writes its field, and toString
 * reports only three of the five fields.
 */
package com.icbc.sd.estate.beans;

public class StepBean {

    private String date;
    /**
     * Kept as a String, so any numeric use needs parsing by the caller.
     */
    private String stepCount;
    private String updateTime;
    private String dateReal;
    private long timestamp;

    public String getDate() {
        return date;
    }

    public String getDateReal() {
        return dateReal;
    }

    public String getStepCount() {
        return stepCount;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDateReal(String dateReal) {
        this.dateReal = dateReal;
    }

    public void setStepCount(String stepCount) {
        this.stepCount = stepCount;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Prints date, stepCount and updateTime only; dateReal and timestamp are left out of the
     * output.
     */
    @Override
    public String toString() {
        return "StepBean{" + "date='" + date + '\'' + ", stepCount='"
                + stepCount + '\'' + ", updateTime='" + updateTime + '\'' + '}';
    }
}
