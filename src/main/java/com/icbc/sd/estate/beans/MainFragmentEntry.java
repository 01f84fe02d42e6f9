/*
 * Collects the data of the home page: an owner count plus separate lists of headlines, activities
 * (general, bank and corporate), goods and articles, each described by a nested entry type. The
 * lists start empty rather than null, and reset returns the object to that state so it can be
 * filled again for a new load. The nested types are non-static inner classes, so every instance
 * belongs to an enclosing MainFragmentEntry and is created as outer.new NewsEntry() or similar.
 */
package com.icbc.sd.estate.beans;

import com.icbc.sd.estate.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页数据
 */
public class MainFragmentEntry {

    /**
     * The owner count is kept as a String, so it must be parsed before any arithmetic; it is null
     * after reset.
     */
    private String ownerNum;   //业主数
    /**
     * Starting with empty lists lets readers iterate without null checks until a setter stores
     * null.
     */
    private List<NewsEntry> news = new ArrayList<>();
    private List<ActivityEntry> activityList = new ArrayList<>();
    private List<ActivityEntry> bankActivityList = new ArrayList<>();
    private List<ActivityEntry> corpActivityList = new ArrayList<>();
    private List<ShopGoodEntry> goods = new ArrayList<>();
    /**
     * Inside this class the simple name ArticalEntry means the nested class below, not the
     * package-level class, so this list holds entries that also carry md5.
     */
    private List<ArticalEntry> articals = new ArrayList<>();

    /**
     * Fresh empty lists are assigned instead of clearing the old ones, so a list fetched earlier
     * from a getter keeps its old contents and must be fetched again after reset.
     */
    public void reset() {
        ownerNum = null;
        news = new ArrayList<>();
        activityList = new ArrayList<>();
        bankActivityList = new ArrayList<>();
        corpActivityList = new ArrayList<>();
        goods = new ArrayList<>();
        articals = new ArrayList<>();
    }

    public String getOwnerNum() {
        return ownerNum;
    }

    public void setOwnerNum(String ownerNum) {
        this.ownerNum = ownerNum;
    }

    public List<NewsEntry> getNews() {
        return news;
    }

    /**
     * Each setter stores the caller's list itself, so later changes the caller makes to it show up
     * here, and null is accepted as it is.
     */
    public void setNews(List<NewsEntry> news) {
        this.news = news;
    }

    public List<ActivityEntry> getActivityList() {
        return activityList;
    }

    public void setActivityList(List<ActivityEntry> activityList) {
        this.activityList = activityList;
    }

    public List<ActivityEntry> getBankActivityList() {
        return bankActivityList;
    }

    public void setBankActivityList(List<ActivityEntry> bankActivityList) {
        this.bankActivityList = bankActivityList;
    }

    public List<ActivityEntry> getCorpActivityList() {
        return corpActivityList;
    }

    public void setCorpActivityList(List<ActivityEntry> corpActivityList) {
        this.corpActivityList = corpActivityList;
    }

    public List<ShopGoodEntry> getGoods() {
        return goods;
    }

    public void setGoods(List<ShopGoodEntry> goods) {
        this.goods = goods;
    }

    public List<ArticalEntry> getArticals() {
        return articals;
    }

    public void setArticals(List<ArticalEntry> articals) {
        this.articals = articals;
    }

    /**
     * 头条
     */
    public class NewsEntry {
        /**
         * Every headline field, the colour included, is kept as the string it arrived as; nothing
         * here parses or checks it.
         */
        private String id;
        private String url;
        private String type;
        private String color;
        private String title;
        private String date;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }

    /**
     * 活动
     */
    public class ActivityEntry {
        /**
         * Dates and the enrollment and read counts stay strings. userPath, md5 and imgType are
         * combined into the image URL by getImageUrl.
         */
        private String acId;
        private String acTitle;
        private String acAddr;
        private String acBeginDate;
        private String acEndDate;
        private String acType;
        private String enrollNum;
        private String readNum;
        private String md5;
        private String userPath;
        private String imgType;

        /**
         * Joins userPath, md5 and imgType with "/" and hands the result to
         * AppUtils.buildImageUrlFromPath. Example: "u1", "ab12" and "jpg" give "u1/ab12/jpg". A
         * null part becomes the text "null" in the path, so all three must be set first.
         */
        public String getImageUrl() {
            return AppUtils.buildImageUrlFromPath(userPath + "/" + md5 + "/" + imgType);
        }

        public String getAcId() {
            return acId;
        }

        public void setAcId(String acId) {
            this.acId = acId;
        }

        public String getAcTitle() {
            return acTitle;
        }

        public void setAcTitle(String acTitle) {
            this.acTitle = acTitle;
        }

        public String getAcAddr() {
            return acAddr;
        }

        public void setAcAddr(String acAddr) {
            this.acAddr = acAddr;
        }

        public String getAcBeginDate() {
            return acBeginDate;
        }

        public void setAcBeginDate(String acBeginDate) {
            this.acBeginDate = acBeginDate;
        }

        public void setAcEndDate(String acEndDate) {
            this.acEndDate = acEndDate;
        }

        public void setAcType(String acType) {
            this.acType = acType;
        }

        public String getEnrollNum() {
            return enrollNum;
        }

        public void setEnrollNum(String enrollNum) {
            this.enrollNum = enrollNum;
        }

        public String getReadNum() {
            return readNum;
        }

        public void setReadNum(String readNum) {
            this.readNum = readNum;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setUserPath(String userPath) {
            this.userPath = userPath;
        }

        public void setImgType(String imgType) {
            this.imgType = imgType;
        }
    }

    /**
     * 商品
     */
    public class ShopGoodEntry {
        /**
         * Prices, the sold quantity and the coordinates are all strings, so comparing or summing
         * them needs parsing first.
         */
        private String id;
        private String goodsId;
        private String goodsName;
        private String zoneCode;
        private String md5;
        private String goodsPrice;
        private String originPrice;
        private String totalSellQuantity;
        private String lon;
        private String lat;
        private String recommend;
        private String path;
        private String type;
        private String url;

        public void setId(String id) {
            this.id = id;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public void setZoneCode(String zoneCode) {
            this.zoneCode = zoneCode;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getGoodsPrice() {
            return goodsPrice;
        }

        public void setGoodsPrice(String goodsPrice) {
            this.goodsPrice = goodsPrice;
        }

        public String getOriginPrice() {
            return originPrice;
        }

        public void setOriginPrice(String originPrice) {
            this.originPrice = originPrice;
        }

        public String getTotalSellQuantity() {
            return totalSellQuantity;
        }

        public void setTotalSellQuantity(String totalSellQuantity) {
            this.totalSellQuantity = totalSellQuantity;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getRecommend() {
            return recommend;
        }

        public void setRecommend(String recommend) {
            this.recommend = recommend;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * 文章(封面图以md5给出)
     */
    public class ArticalEntry extends com.icbc.sd.estate.beans.ArticalEntry {
        /**
         * This is the only field the nested class adds to the package-level ArticalEntry it
         * extends by its fully qualified name.
         */
        private String md5;

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }
    }
}
