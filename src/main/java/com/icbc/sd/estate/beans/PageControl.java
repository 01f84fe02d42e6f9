/*
 * Carries a page layout that can cross Android component boundaries: a url string plus two rows of
 * PageEntry items, written to and read from a Parcel. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them (url, row1, row2), or values land in the wrong
 * fields.
 */
package com.icbc.sd.estate.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;


public class PageControl implements Parcelable {
    public static final Creator<PageControl> CREATOR = new Creator<PageControl>() {
        @Override
        public PageControl createFromParcel(Parcel in) {
            return new PageControl(in);
        }

        @Override
        public PageControl[] newArray(int size) {
            return new PageControl[size];
        }
    };
    /**
     * Built from PageEntry.CREATOR when read back from a Parcel; a null list is written as null
     * and comes back null.
     */
    public List<PageEntry> row1;
    public List<PageEntry> row2;
    public String url;

    public PageControl() {
    }

    /**
     * Read order must mirror writeToParcel: url first, then row1, then row2.
     */
    protected PageControl(Parcel in) {
        url = in.readString();
        row1 = in.createTypedArrayList(PageEntry.CREATOR);
        row2 = in.createTypedArrayList(PageEntry.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeTypedList(row1);
        dest.writeTypedList(row2);
    }
}
