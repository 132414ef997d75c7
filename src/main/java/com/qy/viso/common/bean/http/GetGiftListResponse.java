/*
 * Carries a gift list reply: data holds a Giftlist, whose real_gift list contains Gift entries
 * that extend GiftModel with count, effect, id, picture, tips and type values. Both nested classes
 * are non-static inner classes, so creating one with new needs an enclosing GetGiftListResponse
 * instance.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.bean.GiftModel;
import com.qy.viso.common.net.HttpBaseResponse;

import java.util.ArrayList;

public class GetGiftListResponse extends HttpBaseResponse{

    private Giftlist data;

    public Giftlist getData() {
        return data;
    }

    public void setData(Giftlist data) {
        this.data = data;
    }

    public class Giftlist{
        private ArrayList<Gift> real_gift;

        public ArrayList<Gift> getReal_gift() {
            return real_gift;
        }

        public void setReal_gift(ArrayList<Gift> real_gift) {
            this.real_gift = real_gift;
        }
    }

    public class Gift extends GiftModel{

        private int effect;
        private int count;
        private int giftid;
        private String pic;
        private String tips;
        private int type;

        public int getCount() {
            return count;
        }

        public int getEffect() {
            return effect;
        }

        /**
         * Returns the same giftid field as getGiftid, so the id can be read under either name;
         * this class has no separate gid field.
         */
        public int getGid() {
            return giftid;
        }
        public int getGiftid() {
            return giftid;
        }

        public String getPic() {
            return pic;
        }

        public String getTips() {
            return tips;
        }

        public int getType() {
            return type;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setEffect(int effect) {
            this.effect = effect;
        }

        public void setGiftid(int giftid) {
            this.giftid = giftid;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        /**
         * Stores the tips text as given, with no trimming or null check.
         */
        public void setTips(String tips) {
            this.tips = tips;


        }

        public void setType(int type) {
            this.type = type;
        }

    }

}
