/*
 * Carries share content, namely title, text, image, redirect link, a custom value and a type code,
 * and implements Parcelable so it can be passed through Parcels. The Parcel constructor reads the
 * fields in exactly the order writeToParcel writes them, one int and then five strings, and
 * CREATOR rebuilds instances from that data. BaseWebActivity chooses the kind of share from
 * whether redirect and image are non-blank, not from type.
 */
package com.icbc.sd.estate.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享内容: type 0 文本, 1 图片, 2 链接
 */
public class ShareBean implements Parcelable {
    /**
     * Android looks up a Parcelable's static CREATOR field by that name when unparcelling, so it
     * must stay public static and keep this name.
     */
    public static final Creator<ShareBean> CREATOR = new Creator<ShareBean>() {
        @Override
        public ShareBean createFromParcel(Parcel in) {
            return new ShareBean(in);
        }

        @Override
        public ShareBean[] newArray(int size) {
            return new ShareBean[size];
        }
    };
    private int type;
    private String title;
    private String text;
    private String image;
    private String redirect;
    private String custom;

    public ShareBean() {
    }

    /**
     * The reads must match writeToParcel slot for slot. A new field must be added at the same
     * position in both methods, or every later field is read from the wrong slot.
     */
    protected ShareBean(Parcel in) {
        type = in.readInt();
        title = in.readString();
        text = in.readString();
        image = in.readString();
        redirect = in.readString();
        custom = in.readString();
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRedirect() {
        return redirect;
    }

    public void setRedirect(String redirect) {
        this.redirect = redirect;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(image);
        dest.writeString(redirect);
        dest.writeString(custom);
    }
}
