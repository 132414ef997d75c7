/*
 * Serializable media descriptor with post, two URL strings and integer width and height; Dynamic
 * uses it both for post images and for its video.
 */
package com.qy.viso.common.bean.dynamic;

import java.io.Serializable;

public class DynamicImg implements Serializable {
    /**
     * Width and height stay 0 when never set, so code computing a ratio from them has to allow for
     * zero.
     */
    private int height;
    private String post;
    private String url;
    private String url2;

    private int width;

    public int getHeight() {
        return height;
    }

    public String getPost() {
        return post;
    }

    public String getUrl() {
        return url;
    }

    public String getUrl2() {
        return url2;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
