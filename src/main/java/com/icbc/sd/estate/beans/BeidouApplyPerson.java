/*
 * Carries an applicant's user id, name and head-icon identifier as public fields, set by the
 * constructor without checks.
 */
package com.icbc.sd.estate.beans;

public class BeidouApplyPerson {

    public String userId; //用户id

    public String custName; //姓名

    public String userHeadIcon; //头像标识

    public BeidouApplyPerson(String id,String name,String icon) {
        this.userId = id;
        this.custName = name;
        this.userHeadIcon = icon;
    }
}
