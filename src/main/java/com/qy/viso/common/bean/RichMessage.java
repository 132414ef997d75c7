/*
 * Text fragment made of type, content and color strings that implements Parcelable, so it can be
 * written to and restored from a Parcel. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, type, content, color, or values read back land in the wrong fields.
 */
package com.qy.viso.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RichMessage implements Parcelable {
    private String type;
    private String content;
    private String color;

    public RichMessage() {
    }

    public String getColor() {
        return color;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.content);
        dest.writeString(this.color);
    }

    /**
     * Reads in the exact order writeToParcel wrote; a new field has to be added at the same
     * position in both methods.
     */
    protected RichMessage(Parcel in) {
        this.type = in.readString();
        this.content = in.readString();
        this.color = in.readString();
    }

    public static final Creator<RichMessage> CREATOR = new Creator<RichMessage>() {
        @Override
        public RichMessage createFromParcel(Parcel source) {
            return new RichMessage(source);
        }

        @Override
        public RichMessage[] newArray(int size) {
            return new RichMessage[size];
        }
    };
}
