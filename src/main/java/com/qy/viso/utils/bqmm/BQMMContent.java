/*
 * Serializable bean for a sticker or GIF message: content and push text, image id, width, height,
 * an animated flag and a type code. Values are set field by field through setters. No setter
 * checks its value, so type can hold any int.
 */
package com.qy.viso.utils.bqmm;

import java.io.Serializable;

public class BQMMContent implements Serializable {
    /**
     * The two type codes this class defines; setType does not compare against them.
     */
    public static final int MSG_TYPE_STICKER = 1;//表情
    public static final int MSG_TYPE_GIF = 2;

    private String content;
    private String pushContent;
    private String imageId;
    private int width;
    private int height;
    /**
     * The accessor pair is named isAnimated and setAnimated, so JavaBeans tools see a property
     * called "animated".
     */
    private boolean isAnimated;
    private int type;

    public String getContent() {
        return content;
    }

    public int getHeight() {
        return height;
    }

    public String getImageId() {
        return imageId;
    }

    public String getPushContent() {
        return pushContent;
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public boolean isAnimated() {
        return isAnimated;
    }

    public void setAnimated(boolean animated) {
        isAnimated = animated;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
