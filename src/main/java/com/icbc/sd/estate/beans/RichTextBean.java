/*
 * Holds one block of rich text content, which is text, a local or network image, or blank, plus
 * its upload state, progress and pixel size. It is a Parcelable: writeToParcel writes four ints
 * and then four strings, and CREATOR rebuilds a bean through the no-arg constructor and setters,
 * reading the same nine values in the same order. getText hides blank text behind an empty string,
 * and hasDatas reports whether any of the four string fields has content.
 */
package com.icbc.sd.estate.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.icbc.sd.estate.utils.StringUtils;

public class RichTextBean implements Parcelable {

    /**
     * Status codes 0 to 4; a new bean has status 0, STATUS_CREATE, because the int field is never
     * given another starting value.
     */
    public static final int STATUS_CREATE = 0;
    public static final int STATUS_READY = 1;
    public static final int STATUS_UPLOAD = 2;
    public static final int STATUS_FINISH = 3;
    public static final int STATUS_FAIL = 4;

    /**
     * Type codes 0 to 3; type starts at TYPE_BLANK.
     */
    public static final int TYPE_BLANK = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE_LOCAL = 2;
    public static final int TYPE_IMAGE_NET = 3;
    private int type = TYPE_BLANK;
    private int status;
    private int progress;
    private int width;
    private int height;
    private String text;
    private String image;
    private String uploadPath;
    private String compressPath;
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Reads type, status, progress, width, height, text, image, uploadPath, compressPath, which
     * must stay in step with writeToParcel.
     */
    public static final Parcelable.Creator<RichTextBean> CREATOR = new Parcelable.Creator<RichTextBean>() {
        public RichTextBean createFromParcel(Parcel source) {
            RichTextBean bean = new RichTextBean();
            bean.setType(source.readInt());
            bean.setStatus(source.readInt());
            bean.setProgress(source.readInt());
            bean.setWidth(source.readInt());
            bean.setHeight(source.readInt());
            bean.setText(source.readString());
            bean.setImage(source.readString());
            bean.setUploadPath(source.readString());
            bean.setCompressPath(source.readString());
            return bean;
        }

        public RichTextBean[] newArray(int size) {
            return new RichTextBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the raw text field rather than getText(), so a null text is written as null and
        // not as an empty string.
        dest.writeInt(this.type);
        dest.writeInt(this.status);
        dest.writeInt(this.progress);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.text);
        dest.writeString(this.image);
        dest.writeString(this.uploadPath);
        dest.writeString(this.compressPath);

    }

    public int getStatus() {
        return status;
    }

    public String getUploadPath() {
        return uploadPath;
    }

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns "" whenever StringUtils.isBlank treats the stored text as blank, so callers get a
     * non-null string even though the field itself may still be null.
     */
    public String getText() {
        return StringUtils.isBlank(text) ? "" : text;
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

    public void setType( int type ) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath( String compressPath ) {
        this.compressPath = compressPath;
    }

    /**
     * True if any of text, image, uploadPath or compressPath is not blank; the int fields are
     * ignored, so a bean with only width 100 and height 50 set returns false.
     */
    public boolean hasDatas() {
        return StringUtils.isNotBlank(text) ||
                StringUtils.isNotBlank(image) ||
                StringUtils.isNotBlank(uploadPath) ||
                StringUtils.isNotBlank(compressPath);
    }
}
