/*
 * Carries update details (version name, version code, download url, description, force flag and
 * length, all as strings) and can be put into a Parcel. The Parcel constructor reads the six
 * strings in the same order writeToParcel writes them, so the two must change together.
 * getDescription turns escaped line breaks into real ones.
 */
package com.icbc.sd.estate.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.icbc.sd.estate.utils.StringUtils;

public class UpdateInfo implements Parcelable {

    private String version;
    private String version_code;
    private String url;
    private String description;
    /**
     * Stored as a String, not a boolean, and handed back unchanged by getForce.
     */
    private String force;
    /**
     * A String as well; the caller must parse it if a number is needed.
     */
    private String length;
    /**
     * Read order must mirror writeToParcel: version, version_code, url, description, force,
     * length.
     */
    protected UpdateInfo(Parcel in) {
        version = in.readString();
        version_code = in.readString();
        url = in.readString();
        description = in.readString();
        force = in.readString();
        length = in.readString();
    }
    public UpdateInfo() {
    }
    public static final Creator<UpdateInfo> CREATOR = new Creator<UpdateInfo>() {
        @Override
        public UpdateInfo createFromParcel(Parcel in) {
            return new UpdateInfo(in);
        }

        @Override
        public UpdateInfo[] newArray(int size) {
            return new UpdateInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeString(version_code);
        dest.writeString(url);
        dest.writeString(description);
        dest.writeString(force);
        dest.writeString(length);
    }

    /**
     * A blank description, null included, is returned unchanged; otherwise each two-character
     * sequence backslash-n becomes a real newline, so "a\nb" written with a literal backslash
     * comes back as two lines, "a" and "b".
     */
    public String getDescription() {
		return StringUtils.isBlank(description) ? description : description.replace("\\n", "\n");
	}
    public String getForce() {
		return force;
	}

    public String getLength() {
		return length;
	}

    public String getUrl() {
		return url;
	}

	public String getVersion() {
		return version;
	}

	public String getVersion_code() {
		return version_code;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setForce(String force) {
		this.force = force;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setVersion_code(String version_code) {
		this.version_code = version_code;
	}

}
