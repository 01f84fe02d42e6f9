/*
 * Holds one residential community's id, name, address, county, logo, GPS coordinates and open type
 * as Strings, through plain getters and setters.
 */
package com.icbc.sd.estate.beans;

/**
 * 物业的bean
 */
public class EstateBean {
    /**
     * address, county and cmuLogo start as empty strings while the other fields start as null, so
     * only these three are non-null on a fresh instance. A setter can still store null into them.
     */
    private String address = "";
    private String cmuId;
    private String cmuName;
    /**
     * Coordinates are kept as text and never parsed here, so any format check is left to whoever
     * reads them.
     */
    private String gpsLong;
    private String gpslat;
    private String opentype;
    private String county = "";
    private String cmuLogo = "";

    public String getAddress() {
        return address;
    }

    public String getCmuId() {
        return cmuId;
    }

    public String getCmuLogo() {
        return cmuLogo;
    }

    public String getCmuName() {
        return cmuName;
    }

    public String getCounty() {
        return county;
    }

    public String getGpsLong() {
        return gpsLong;
    }

    public String getGpslat() {
        return gpslat;
    }

    public String getOpentype() {
        return opentype;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCmuId(String cmuId) {
        this.cmuId = cmuId;
    }

    public void setCmuLogo(String cmuLogo) {
        this.cmuLogo = cmuLogo;
    }

    public void setCmuName(String cmuName) {
        this.cmuName = cmuName;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setGpsLong(String gpsLong) {
        this.gpsLong = gpsLong;
    }

    public void setGpslat(String gpslat) {
        this.gpslat = gpslat;
    }

    public void setOpentype(String opentype) {
        this.opentype = opentype;
    }
}
