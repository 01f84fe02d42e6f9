package com.icbc.sd.estate.beans;

/**
 * Records a favourite community by id, name and address, with a flag marking whether it is the
 * current one.
 */
public class FavCmuBean {

    private String cmuId;
    private String cmuName;
    private String address;
    /**
     * Defaults to false and neither constructor sets it; only setIsCurrent changes it.
     */
    private boolean isCurrent;

    /**
     * Leaves every String field null until the setters run.
     */
    public FavCmuBean() {
    }

    public FavCmuBean(String cmuId, String cmuName, String address) {
        this.cmuId = cmuId;
        this.cmuName = cmuName;
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public String getCmuId() {
        return cmuId;
    }

    public String getCmuName() {
        return cmuName;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCmuId(String cmuId) {
        this.cmuId = cmuId;
    }

    public void setCmuName(String cmuName) {
        this.cmuName = cmuName;
    }

    public void setIsCurrent(boolean isCurrent) {
        this.isCurrent = isCurrent;
    }
}
