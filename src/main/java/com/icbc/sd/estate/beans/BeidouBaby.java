/*
 * Holds one card record for display: title, sex, tips, card number, icon and an int status, all
 * public and set by the constructor.
 */
package com.icbc.sd.estate.beans;

public class BeidouBaby {
    public String sex;                   //真身性别
    public String tips;                  //预产期
    public String icon;                  //图标
    public String title;                 //名字
    public String cardNo;                //边号
    public int cardStatus;               //图标状态， 0: 未上线，  1:线上，  2：貌似掉线了

    public BeidouBaby(String title, String sex, String tips, String cardNo, String icon, int cardStatus) {
        this.sex = sex;
        this.tips = tips;
        this.icon = icon;
        this.title = title;
        this.cardNo = cardNo;
        this.cardStatus = cardStatus;
    }

    /**
     * Returns true only when sex is exactly "1". Because the literal comes first in equals, a null
     * sex gives false rather than throwing.
     */
    public boolean isBoy() {
        return "1".equals(sex);
    }
}
