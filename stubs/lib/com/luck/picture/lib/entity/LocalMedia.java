// Stand-in for PictureSelector 2.x (not served): one picked media file (its path, the crop and
// compression results, MIME type, duration and size).
package com.luck.picture.lib.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.luck.picture.lib.config.PictureMimeType;

import java.io.Serializable;

public class LocalMedia implements Serializable, Parcelable {

    private String path;
    private String compressPath;
    private String cutPath;
    private long duration;
    private boolean isCut;
    private boolean compressed;
    private String pictureType;
    private int width;
    private int height;

    public LocalMedia() {
    }

    protected LocalMedia(Parcel in) {
        path = in.readString();
        compressPath = in.readString();
        cutPath = in.readString();
        duration = in.readLong();
        isCut = in.readByte() != 0;
        compressed = in.readByte() != 0;
        pictureType = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(compressPath);
        dest.writeString(cutPath);
        dest.writeLong(duration);
        dest.writeByte((byte) (isCut ? 1 : 0));
        dest.writeByte((byte) (compressed ? 1 : 0));
        dest.writeString(pictureType);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocalMedia> CREATOR = new Creator<LocalMedia>() {
        @Override
        public LocalMedia createFromParcel(Parcel source) {
            return new LocalMedia(source);
        }

        @Override
        public LocalMedia[] newArray(int size) {
            return new LocalMedia[size];
        }
    };

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isCut() {
        return isCut;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    /** MIME type, e.g. "image/jpeg" or "video/mp4" ("image/jpeg" when unset). */
    public String getPictureType() {
        return pictureType == null || pictureType.isEmpty() ? "image/jpeg" : pictureType;
    }

    public void setPictureType(String pictureType) {
        this.pictureType = pictureType;
    }

    /** PictureMimeType.ofImage() / ofVideo() / ofAudio(), from the MIME type. */
    public int getMimeType() {
        // Derived from the MIME type on each call; the library's LocalMedia keeps mimeType as a
        // field of its own, with its own setter.
        return PictureMimeType.isPictureType(getPictureType());
    }

    /**
     * Width and height can be set but not read back here, and cutPath and isCut can be read but
     * not set, unlike the library's LocalMedia, which has both a getter and a setter for each.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return "LocalMedia{path='" + path + "', pictureType='" + pictureType + "'}";
    }
}
