package com.icbc.sd.estate.parser;

import com.icbc.sd.estate.beans.MainFragmentEntry;
import com.icbc.sd.estate.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills a caller-owned MainFragmentEntry from the home-page JSON response; the entry is changed in
 * place and nothing is returned.
 */
public class MainFragmentParser {

    private void parseOwnerNum(MainFragmentEntry data, JSONObject text) {
        data.setOwnerNum(text.optString("ownerNum"));
    }

    /**
     * A missing or non-array "topList" still sets an empty list rather than null.
     */
    private void parseNews(MainFragmentEntry data, JSONObject text) throws JSONException {
        JSONArray array = text.optJSONArray("topList");
        List<MainFragmentEntry.NewsEntry> news = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            // Entries are inner-class instances bound to this data object.
            MainFragmentEntry.NewsEntry entry = data.new NewsEntry();
            JSONObject obj = array.getJSONObject(i);
            entry.setId(obj.optString("id"));
            entry.setUrl(obj.optString("url"));
            entry.setType(obj.optString("type"));
            entry.setColor(obj.optString("color"));
            entry.setTitle(obj.optString("title"));
            entry.setDate(obj.optString("createTime"));
            news.add(entry);
        }
        data.setNews(news);
    }

    /**
     * The three lists are parsed in order; if one throws, the lists after it are not set.
     */
    private void parseActivities(MainFragmentEntry data, JSONObject text) throws JSONException {
        parseActivityList(data, text);
        parseBankActivityList(data, text);
        parseCorpActivityList(data, text);
    }

    /**
     * All three activity parsers use the same field mapping and differ only in the JSON key and
     * the setter.
     */
    private void parseActivityList(MainFragmentEntry data, JSONObject text) throws JSONException {
        JSONArray array = text.optJSONArray("activityList");
        List<MainFragmentEntry.ActivityEntry> activities = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            MainFragmentEntry.ActivityEntry entry = data.new ActivityEntry();
            JSONObject obj = array.getJSONObject(i);
            entry.setAcId(obj.optString("acId"));
            entry.setAcTitle(obj.optString("acTitle"));
            entry.setAcAddr(obj.optString("acAddr"));
            entry.setAcBeginDate(obj.optString("acBeginDate"));
            entry.setAcEndDate(obj.optString("acEndDate"));
            entry.setAcType(obj.optString("acType"));
            entry.setEnrollNum(obj.optString("enrollNum"));
            entry.setReadNum(obj.optString("readNum"));
            entry.setMd5(obj.optString("md5"));
            entry.setUserPath(obj.optString("userPath"));
            entry.setImgType(obj.optString("imgType"));
            activities.add(entry);
        }
        data.setActivityList(activities);
    }

    private void parseBankActivityList(MainFragmentEntry data, JSONObject text) throws JSONException {
        JSONArray array = text.optJSONArray("bankActivityList");
        List<MainFragmentEntry.ActivityEntry> activities = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            MainFragmentEntry.ActivityEntry entry = data.new ActivityEntry();
            JSONObject obj = array.getJSONObject(i);
            entry.setAcId(obj.optString("acId"));
            entry.setAcTitle(obj.optString("acTitle"));
            entry.setAcAddr(obj.optString("acAddr"));
            entry.setAcBeginDate(obj.optString("acBeginDate"));
            entry.setAcEndDate(obj.optString("acEndDate"));
            entry.setAcType(obj.optString("acType"));
            entry.setEnrollNum(obj.optString("enrollNum"));
            entry.setReadNum(obj.optString("readNum"));
            entry.setMd5(obj.optString("md5"));
            entry.setUserPath(obj.optString("userPath"));
            entry.setImgType(obj.optString("imgType"));
            activities.add(entry);
        }
        data.setBankActivityList(activities);
    }

    private void parseCorpActivityList(MainFragmentEntry data, JSONObject text) throws JSONException {
        JSONArray array = text.optJSONArray("corpActivityList");
        List<MainFragmentEntry.ActivityEntry> activities = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            MainFragmentEntry.ActivityEntry entry = data.new ActivityEntry();
            // A non-object element throws here, before setCorpActivityList, so the corp list keeps
            // whatever reset left in it.
            JSONObject obj = array.getJSONObject(i);
            entry.setAcId(obj.optString("acId"));
            entry.setAcTitle(obj.optString("acTitle"));
            entry.setAcAddr(obj.optString("acAddr"));
            entry.setAcBeginDate(obj.optString("acBeginDate"));
            entry.setAcEndDate(obj.optString("acEndDate"));
            entry.setAcType(obj.optString("acType"));
            entry.setEnrollNum(obj.optString("enrollNum"));
            entry.setReadNum(obj.optString("readNum"));
            entry.setMd5(obj.optString("md5"));
            entry.setUserPath(obj.optString("userPath"));
            entry.setImgType(obj.optString("imgType"));
            activities.add(entry);
        }
        data.setCorpActivityList(activities);
    }

    private void parseGoods(MainFragmentEntry data, JSONObject text) throws JSONException {
        JSONArray array = text.optJSONArray("shopList");
        List<MainFragmentEntry.ShopGoodEntry> goods = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            MainFragmentEntry.ShopGoodEntry entry = data.new ShopGoodEntry();
            JSONObject obj = array.getJSONObject(i);
            entry.setId(obj.optString("id"));
            entry.setGoodsId(obj.optString("goodsId"));
            entry.setGoodsName(obj.optString("goodsName"));
            entry.setZoneCode(obj.optString("zoneCode"));
            entry.setMd5(obj.optString("md5"));
            entry.setGoodsPrice(obj.optString("goodsPrice"));
            entry.setOriginPrice(obj.optString("originalPrice"));
            entry.setTotalSellQuantity(obj.optString("totalSellQuantity"));
            // The longitude comes from the key "long".
            entry.setLon(obj.optString("long"));
            entry.setLat(obj.optString("lat"));
            entry.setRecommend(obj.optString("recommend"));
            entry.setPath(obj.optString("userPath"));
            entry.setType(obj.optString("imgType"));
            entry.setUrl(obj.optString("url"));
            goods.add(entry);
        }
        data.setGoods(goods);
    }

    /**
     * Unlike ArticleListParser, the status here comes from "status" and the image from "md5".
     */
    private void parseArticals(MainFragmentEntry data, JSONObject text) throws JSONException {
        JSONArray array = text.optJSONArray("articleList");
        List<MainFragmentEntry.ArticalEntry> articals = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            MainFragmentEntry.ArticalEntry entry = data.new ArticalEntry();
            JSONObject obj = array.getJSONObject(i);
            entry.setId(obj.optString("id"));
            entry.setTitle(obj.optString("title"));
            entry.setMd5(obj.optString("md5"));
            entry.setCreateTime(obj.optString("createTime"));
            entry.setLastModifyTime(obj.optString("lastModifyTime"));
            entry.setAuthorId(obj.optString("authorId"));
            entry.setAuthorName(obj.optString("authorName"));
            entry.setCommunityId(obj.optString("communityId"));
            entry.setStatus(obj.optString("status"));
            entry.setActivityId(obj.optString("activityId"));
            entry.setArticalType(obj.optString("articleType"));
            entry.setCommunityName(obj.optString("communityName"));
            entry.setAuthorIco(obj.optString("authorIco"));
            entry.setViewTimes(obj.optString("viewTimes"));
            articals.add(entry);
        }
        data.setArticals(articals);
    }

    /**
     * Any error is logged and swallowed; callers get no signal of failure.
     */
    public void parse(MainFragmentEntry data, String json) {
        try {
            JSONObject text = new JSONObject(json);
            String retCode = text.optString("retCode");
            if ("0".equals(retCode)) {
                // Reset happens only on retCode "0", so a failed response leaves the previous data
                // untouched.
                data.reset();

                // Each step sets its section only after building the whole list. An exception part
                // way through leaves data reset, with the earlier sections filled and the later
                // ones left as reset made them.
                parseOwnerNum(data, text);
                parseNews(data, text);
                parseActivities(data, text);
                parseGoods(data, text);
                parseArticals(data, text);
            }
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }
}
