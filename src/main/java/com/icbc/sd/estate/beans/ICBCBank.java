/*
 * Holds one bank branch's name, address, phone, GPS longitude and GPS latitude as Strings, with
 * plain getters and setters and no parsing or defaults, so every field is null until set.
 */
package com.icbc.sd.estate.beans;

/**
 * 银行网点信息类
 */
public class ICBCBank {
    //    bnkName: "", //机构名称
    private String bnkName;
    //    bnkAddr: "",//机构地址
    private String bnkAddr;
    //    bnkMobile:"",//联系电话
    private String bnkMobile;
    //   bnkGpslong:"",//GPS经度
    private String bnkGpslong;
    //    bnkGpsLas:""//GPS纬度
    private String bnkGpsLas;

    /**
     * Coordinates come back exactly as the stored text; converting them to numbers is left to the
     * caller.
     */
    public String getBnkAddr() {
        return bnkAddr;
    }

    public String getBnkGpsLas() {
        return bnkGpsLas;
    }

    public String getBnkGpslong() {
        return bnkGpslong;
    }

    public String getBnkMobile() {
        return bnkMobile;
    }

    public String getBnkName() {
        return bnkName;
    }

    public void setBnkAddr(String bnkAddr) {
        this.bnkAddr = bnkAddr;
    }

    public void setBnkGpsLas(String bnkGpsLas) {
        this.bnkGpsLas = bnkGpsLas;
    }

    public void setBnkGpslong(String bnkGpslong) {
        this.bnkGpslong = bnkGpslong;
    }

    public void setBnkMobile(String bnkMobile) {
        this.bnkMobile = bnkMobile;
    }

    public void setBnkName(String bnkName) {
        this.bnkName = bnkName;
    }
}
