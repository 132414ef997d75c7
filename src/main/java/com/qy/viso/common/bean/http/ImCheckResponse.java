/*
 * Carries an IM check reply and makes it Parcelable, so it can travel inside Android Intents or
 * Bundles. The outer response writes and reads only its data field and leaves the work to ImCheck,
 * which writes its ten fields in a fixed order and reads them back in that same order. The parcel
 * methods of this class touch only data, so any state held by HttpBaseResponse does not travel
 * through the parcel.
 */
package com.qy.viso.common.bean.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.qy.viso.common.net.HttpBaseResponse;

public class ImCheckResponse extends HttpBaseResponse implements Parcelable{

    private ImCheck data;

    public ImCheckResponse(){
    }

    /**
     * Rebuilds the response from a parcel produced by writeToParcel. The ImCheck class loader lets
     * readParcelable find ImCheck's CREATOR, and a null data written by writeParcelable comes back
     * as null.
     */
    protected ImCheckResponse(Parcel in) {

        data = in.readParcelable(ImCheck.class.getClassLoader());
    }

    /**
     * The Parcelable contract requires this field: Android looks up the static CREATOR field by
     * name to unparcel the class, and newArray supplies typed arrays.
     */
    public static final Creator<ImCheckResponse> CREATOR = new Creator<ImCheckResponse>() {
        @Override
        public ImCheckResponse createFromParcel(Parcel in) {
            return new ImCheckResponse(in);
        }

        @Override
        public ImCheckResponse[] newArray(int size) {
            return new ImCheckResponse[size];
        }
    };

    public ImCheck getData() {
        return data;
    }

    public void setData(ImCheck data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable writes the ImCheck class name and then its fields; the flags are passed
        // through unchanged.
        dest.writeParcelable(data, flags);
    }

    /**
     * Refills an existing instance; it must read exactly what writeToParcel wrote, in the same
     * order.
     */
    public void readFromParcel(Parcel source) {
        data = source.readParcelable(ImCheck.class.getClassLoader());
    }

    /**
     * ImCheck is static, so Android can build it through CREATOR without an enclosing response
     * instance.
     */
    public static class ImCheck implements Parcelable {
        /**
         * _mycoin starts at -1, so an instance that was never filled in differs from a reply that
         * reports 0; the parcel carries the value, so a -1 survives a round trip.
         */
        private int _mycoin = -1;
        private int price;
        private String price_txt;
        private String free;
        private int income;
        private String _hangup_msg;
        private String rt_id;
        private int illegal;
        private int realpersonverify;
        private int realpersoncomplete;

        public ImCheck() {

        }

        /**
         * Reads the fields in the exact order writeToParcel writes them: int, int, String, String,
         * int, String, String, int, int, int. Changing the order on either side shifts the values;
         * for example, reading realpersoncomplete before realpersonverify would swap the two.
         */
        protected ImCheck(Parcel in) {
            _mycoin = in.readInt();
            price = in.readInt();
            price_txt = in.readString();
            free = in.readString();
            income = in.readInt();
            _hangup_msg = in.readString();
            rt_id = in.readString();
            illegal = in.readInt();
            realpersonverify = in.readInt();
            realpersoncomplete = in.readInt();
        }

        public static final Creator<ImCheck> CREATOR = new Creator<ImCheck>() {
            @Override
            public ImCheck createFromParcel(Parcel in) {
                return new ImCheck(in);
            }

            @Override
            public ImCheck[] newArray(int size) {
                return new ImCheck[size];
            }
        };

        public int get_mycoin() {
            return _mycoin;
        }

        public void set_mycoin(int _mycoin) {
            this._mycoin = _mycoin;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getPrice_txt() {
            return price_txt;
        }

        public void setPrice_txt(String price_txt) {
            this.price_txt = price_txt;
        }

        public String getFree() {
            return free;
        }

        public void setFree(String free) {
            this.free = free;
        }

        public int getIncome() {
            return income;
        }

        public void setIncome(int income) {
            this.income = income;
        }

        public String get_hangup_msg() {
            return _hangup_msg;
        }

        public void set_hangup_msg(String _hangup_msg) {
            this._hangup_msg = _hangup_msg;
        }

        public String getRt_id() {
            return rt_id;
        }

        public void setRt_id(String rt_id) {
            this.rt_id = rt_id;
        }

        public int getIllegal() {
            return illegal;
        }

        public void setIllegal(int illegal) {
            this.illegal = illegal;
        }

        public int getRealpersoncomplete() {
            return realpersoncomplete;
        }

        public void setRealpersoncomplete(int realpersoncomplete) {
            this.realpersoncomplete = realpersoncomplete;
        }

        public int getRealpersonverify() {
            return realpersonverify;
        }

        public void setRealpersonverify(int realpersonverify) {
            this.realpersonverify = realpersonverify;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order is the wire format shared with the Parcel constructor and with
            // readFromParcel.
            dest.writeInt(_mycoin);
            dest.writeInt(price);
            dest.writeString(price_txt);
            dest.writeString(free);
            dest.writeInt(income);
            dest.writeString(_hangup_msg);
            dest.writeString(rt_id);
            dest.writeInt(illegal);
            dest.writeInt(realpersonverify);
            dest.writeInt(realpersoncomplete);
        }

        /**
         * Uses the same order as the constructor, so a parcel written by writeToParcel can refill
         * an existing ImCheck.
         */
        public void readFromParcel(Parcel source) {
            _mycoin = source.readInt();
            price = source.readInt();
            price_txt = source.readString();
            free = source.readString();
            income = source.readInt();
            _hangup_msg = source.readString();
            rt_id = source.readString();
            illegal = source.readInt();
            realpersonverify = source.readInt();
            realpersoncomplete = source.readInt();
        }
    }
}
