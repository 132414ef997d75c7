/*
 * Models a photo-list response. Its data field holds a UserPhotoData, which pairs an int maxCount
 * with a list of UserPhoto entries, each carrying a pid, key, image URL and timeline string. All
 * members are plain accessors without checks.
 */
package com.qy.viso.common.bean.http.my;

import com.qy.viso.common.net.HttpBaseResponse;

import java.util.ArrayList;

public class UserPhotoResponse extends HttpBaseResponse {
    /**
     * Static nested class, so UserPhoto can be created without an enclosing response, unlike
     * UserPhotoData below.
     */
    public static class UserPhoto {
        private int pid;
        private String key;
        private String img_url;
        /**
         * Kept as a string; nothing here parses it as a date or time.
         */
        private String timeline;

        public String getImg_url() {
            return img_url;
        }

        public String getKey() {
            return key;
        }

        public int getPid() {
            return pid;
        }

        public String getTimeline() {
            return timeline;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public void setTimeline(String timeline) {
            this.timeline = timeline;
        }
    }

    /**
     * Inner, non-static class, so constructing one needs an enclosing UserPhotoResponse instance.
     */
    public class UserPhotoData {
        /**
         * Nothing in this class ties maxCount to the size of photo, so the list may hold more or
         * fewer entries than it states.
         */
        private int maxCount;
        private ArrayList<UserPhoto> photo;


        public int getMaxCount() {
            return maxCount;
        }

        /**
         * Returns the stored list itself, so changes made through the returned reference change
         * this object's state; it is null if never set.
         */
        public ArrayList<UserPhoto> getPhoto() {
            return photo;
        }

        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }

        public void setPhoto(ArrayList<UserPhoto> photo) {
            this.photo = photo;
        }
    }

    private UserPhotoData data;

    public UserPhotoData getData() {
        return data;
    }

    public void setData(UserPhotoData data) {
        this.data = data;
    }
}
