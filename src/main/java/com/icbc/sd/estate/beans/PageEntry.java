/*
 * Describes one page item (icon resource, title, action, category and an optional ShareBean) that
 * can be put into a Parcel. The shorter constructors delegate to the five-argument one and fill
 * the missing values, and the Parcel constructor reads the five fields in the same order
 * writeToParcel writes them.
 */
package com.icbc.sd.estate.beans;

import android.os.Parcel;
import android.os.Parcelable;


public class PageEntry implements Parcelable {
    public static final Creator<PageEntry> CREATOR = new Creator<PageEntry>() {
        @Override
        public PageEntry createFromParcel(Parcel in) {
            return new PageEntry(in);
        }

        @Override
        public PageEntry[] newArray(int size) {
            return new PageEntry[size];
        }
    };
    public String action;
    public String category;
    /**
     * An int, read and written first in the Parcel layout.
     */
    public int icon;
    public ShareBean shareBean;
    public String title;

    public PageEntry(int icon, String title, String action, String category, ShareBean shareBean) {
        this.icon = icon;
        this.title = title;
        this.action = action;
        this.category = category;
        this.shareBean = shareBean;
    }

    /**
     * Leaves shareBean null, so a parceled entry carries no share data.
     */
    public PageEntry(int icon, String title, String action, String category) {
        this(icon, title, action, category, null);
    }

    /**
     * Sets category to the empty string rather than null, and shareBean to null.
     */
    public PageEntry(int icon, String title, String action) {
        this(icon, title, action, "", null);
    }

    protected PageEntry(Parcel in) {
        icon = in.readInt();
        title = in.readString();
        action = in.readString();
        category = in.readString();
        // Uses ShareBean's class loader to rebuild the nested Parcelable; a null shareBean written
        // by writeParcelable reads back as null.
        shareBean = in.readParcelable(ShareBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(icon);
        dest.writeString(title);
        dest.writeString(action);
        dest.writeString(category);
        dest.writeParcelable(shareBean, flags);
    }
}
