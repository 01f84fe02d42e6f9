/*
 * Holds one article's metadata as Strings and turns the stored creation time into display text.
 * The getters for title, author name and view count substitute a fixed default when the stored
 * value is blank; the other getters return their fields as stored. getDateTime and
 * getDataTimeAndViewCount both parse createTime with the pattern yyyy-MM-dd HH:mm:ss and sort the
 * age, measured against the current clock, into seconds, minutes, hours, days or a formatted date.
 * They differ only in the date pattern and in what the day bucket returns.
 */
package com.icbc.sd.estate.beans;

import com.icbc.sd.estate.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ArticalEntry {
    private String id;            //文章id
    private String title;      //文章标题
    private String coverImage; //封面
    private String createTime; //创建时间
    private String lastModifyTime; //最后修改时间
    private String authorId;  //作者id
    private String authorName;  //作者名字
    private String communityId; //小区id
    private String communityName; //小区名字
    private String status;      //状态
    private String activityId;  //活动id
    private String articalType; //文章类型
    private String authorIco;//作者头像
    private String viewTimes;//浏览量

    public String getActivityId() {
        return activityId;
    }

    public String getArticalType() {
        return articalType;
    }

    public String getAuthorIco() {
        return authorIco;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        // Whenever StringUtils.isBlank reports the stored name as blank, a fixed placeholder name
        // is returned, so callers never receive the blank value itself.
        if (StringUtils.isBlank(authorName)){
            return "不知名用户";
        }

        return authorName;
    }

    public String getCommunityId() {
        return communityId;
    }

    public String getCommunityName() {
        return communityName;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Age is counted in whole seconds and each bucket uses integer division, so 90 seconds gives 1
     * minute and 5000 seconds gives 1 hour. From one day up to 30 days (2,592,000 seconds) the
     * result is the yyyy.MM.dd date with two trailing spaces, followed by the day count; 3 days
     * gives that date, then 3天前. At 30 days or more only the date is returned. Any exception
     * during parsing leaves the empty string.
     */
    public String getDataTimeAndViewCount() {

        String date;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat outFormatter = new SimpleDateFormat("yyyy.MM.dd  ");
            Date d = format.parse(createTime);
            long firstTime = d.getTime();
            long currentTime = System.currentTimeMillis();
            // A creation time later than the device clock would give a negative age, so it gets
            // the fixed 刚刚 label instead.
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
                    date = outFormatter.format(d);
                    if (time < 60 * 60 * 24 * 30) {
                        return date + time / 60 / 60 / 24 + "天前";
                    }
                    return outFormatter.format(d);
                }
            }
        } catch (Exception e) {
            date = "";
        }
        return date;
    }

    /**
     * Uses the same buckets as getDataTimeAndViewCount, but the day bucket returns only the count,
     * so 259200 seconds gives 3天前. Ages of 30 days or more use the short yy/MM/dd pattern. A parse
     * failure is swallowed and the initial empty string is returned.
     */
    public String getDateTime() {
        String date = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat outFormatter = new SimpleDateFormat("yy/MM/dd");
        Date d;
        try {
            d = format.parse(createTime);
            long firstTime = d.getTime();
            long currentTime = System.currentTimeMillis();
            if (firstTime > currentTime) {
                date = "刚刚";
            } else {
                long time = (currentTime - firstTime) / (1000);
                if (time < 60) {
                    date = (int) time + "秒前";
                } else if (time < 60 * 60) {
                    date = (int) (time / 60) + " 分钟前";
                } else if (time < 60 * 60 * 24) {
                    date = (int) (time / 60 / 60) + " 小时前";
                } else if (time < 60 * 60 * 24 * 30) {
                    date = time / 60 / 60 / 24 + "天前";
                } else {
                    date = outFormatter.format(d);
                }
            }
        } catch (Exception e) {
        }
        return date;
    }

    public String getId() {
        return id;
    }

    public String getLastModifyTime() {
        return lastModifyTime;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        if (StringUtils.isBlank(title)){
            return "未命名";
        }
        return title;
    }

    /**
     * A blank count is returned as "0". A non-blank value is returned as stored, without any check
     * that it is numeric.
     */
    public String getViewTimes() {
        if (StringUtils.isBlank(viewTimes)){
            return "0";
        }
        return viewTimes;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setArticalType(String articalType) {
        this.articalType = articalType;
    }

    public void setAuthorIco(String authorIco) {
        this.authorIco = authorIco;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastModifyTime(String lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setViewTimes(String viewTimes) {
        this.viewTimes = viewTimes;
    }

    /**
     * Prints the raw fields rather than the defaulted getter values, so a blank title appears here
     * as stored. authorIco and viewTimes are left out.
     */
    @Override
    public String toString() {
        return "ArticalEntry{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", coverImage='" + coverImage + '\'' +
                ", createTime='" + createTime + '\'' +
                ", lastModifyTime='" + lastModifyTime + '\'' +
                ", authorId='" + authorId + '\'' +
                ", authorName='" + authorName + '\'' +
                ", communityId='" + communityId + '\'' +
                ", status='" + status + '\'' +
                ", activityId='" + activityId + '\'' +
                ", articalType='" + articalType + '\'' +
                ", communityName='" + communityName + '\'' +
                '}';
    }
}
