/*
 * Models one pushed message: id, title, content, push date, display type, category, read flag and
 * a selection flag for the list. The category constants 1 to 4 match the labels chosen in
 * getTypeTitle. getDateStr turns the stored date into a relative label, and getTitle and
 * getContent replace null with an empty string.
 */
package com.icbc.sd.estate.beans;

import com.icbc.sd.estate.utils.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 消息对象
 */
public class MsgBean {
    /**
     * These values are the cases that getTypeTitle switches on; a new category needs a matching
     * case there, or it shows the unknown label.
     */
    public static final int CATE_MSG_COMMUNITY = 3;
    public static final int CATE_MSG_FINANCE = 2;
    public static final int CATE_MSG_SHOP_MASTER = 1;
    public static final int CATE_MSG_FROM_SYS = 4;
    /**
     * 消息id
     */
    private String id;
    /**
     * 消息标题
     */
    private String title;
    /**
     * 消息内容
     */
    private String content;

    /**
     * 推送日期
     */
    private String date;
    /**
     * 消息类型 0 不显示 1 标题+内容 2 标题+URL 3 标题+Native
     */
    private int type;

    public static final int MSG_TYPE_MSG_JUST = 0;
    public static final int MSG_TYPE_TITILE_CONTENT = 1;
    public static final int MSG_TYPE_TITILE_URL = 2;
    public static final int MSG_TYPE_TITILE_URL_NATIVE = 3;

    /**
     * 消息类别
     */
    private int cate;
    /**
     * Stored as an int with no constants defined here; this class does not interpret its values.
     */
    private int read;

    /**
     * 是否选中
     */
    private boolean isSelected;

    public int getCate() {
        return cate;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public String getDate() {
        return date;
    }

    /**
     * Parses date as yyyy-MM-dd HH:mm:ss and sorts the age in whole seconds using integer
     * division, so 7200 seconds gives 2 小时前 and 172800 seconds gives 2天前. From 30 days on, the
     * date is printed with the pattern yyyy.M.d, so month and day have no leading zeros. A
     * ParseException is logged and the raw stored date is returned instead.
     */
    public String getDateStr() {
        String dateStr = "";
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = f.parse(date);
            long firstTime = d.getTime();
            long currentTime = System.currentTimeMillis();
            // A date ahead of the device clock would give a negative age, so it gets the fixed 刚刚
            // label.
            if (firstTime > currentTime) {
                return "刚刚";
            } else {
                long time = (currentTime - firstTime) / (1000);
                if (time < 60) {
                    return (int) time + "秒前";
                } else if (time < 60 * 60) {
                    return (int) (time / 60) + " 分钟前";
                } else if (time < 60 * 60 * 24) {
                    return (int) (time / 60 / 60) + " 小时前";
                } else {
                    dateStr = new SimpleDateFormat("yyyy.M.d").format(d);
                    if (time < 60 * 60 * 24 * 30) {
                        return  time / 60 / 60 / 24 + "天前";
                    }
                    return dateStr;
                }
            }
        } catch (ParseException e) {
            LogUtils.logException(e);
        }
        return date;
    }

    public String getId() {
        return id;
    }

    public int getRead() {
        return read;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public int getType() {
        return type;
    }

    /*
1 表示商户消息
2 表示金融服务
3 表示物业信息
4 表示系统消息
     */
    public String getTypeTitle() {
        // Any cate outside 1 to 4, including the default 0 on a fresh object, matches no case and
        // keeps the unknown label.
        String title = "未知";
        switch (cate) {
            case 1:
                title = "商户";
                break;
            case 2:
                title = "金融";
                break;
            case 3:
                title = "物业";
                break;
            case 4:
                title = "系统";
                break;
        }
        return title;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCate(int cate) {
        this.cate = cate;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Prints the raw title and content, so null values appear as null here even though their
     * getters return empty strings.
     */
    @Override
    public String toString() {
        return "MsgBean{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", date='" + date + '\'' +
                ", type=" + type +
                ", cate=" + cate +
                ", read=" + read +
                ", isSelected=" + isSelected +
                '}';
    }
}
