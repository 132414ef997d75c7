/*
 * Wraps a list of backpack entries, each a GiftModel that adds its own id, count, pic and int
 * flag. The entry overrides the picture and URL getters so its own pic wins, and GiftModel's URL
 * is used only as the fallback.
 */
package com.qy.viso.common.bean.http;

import android.text.TextUtils;

import com.qy.viso.common.bean.GiftModel;
import com.qy.viso.common.net.HttpBaseResponse;

import java.util.List;

public class BackpackGetResponse extends HttpBaseResponse {
    private List<BackpackGet> data;

    public List<BackpackGet> getData() {
        return data;
    }

    public void setData(List<BackpackGet> data) {
        this.data = data;
    }

    public class BackpackGet extends GiftModel {

        private String giftid;
        private int id;
        private int isim;
        private int num;
        private String pic;

        /**
         * Returns the same id as getId, under a second name.
         */
        public int getGid() {
            return id;
        }

        /**
         * Returns pic as is, even when null or empty, with no fallback to GiftModel.
         */
        @Override
        public String getGiftPic() {
            return pic;
        }
        @Override
        public String getGiftUrl() {
            // TextUtils.isEmpty is true for both null and "", so a pic of null or "" falls through
            // to GiftModel's URL, while "a.png" is returned as "a.png".
            if (!TextUtils.isEmpty(pic)){
                return pic;
            }
            return super.getGiftUrl();
        }

        public String getGiftid() {
            return giftid;
        }

        public int getId() {
            return id;
        }

        public int getIsim() {
            return isim;
        }

        public int getNum() {
            return num;
        }

        public String getPic() {
            return pic;
        }

        public void setGiftid(String giftid) {
            this.giftid = giftid;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIsim(int isim) {
            this.isim = isim;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        @Override
        public String toString() {
            // Prints isim under the label sim.
            return "pic " + pic + ", id " + id + ", num " + num + ", sim " + getIsim();
        }
    }
}
