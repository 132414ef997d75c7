/*
 * Wraps one AnchorState record, a room id and a push address, in the response's data field through
 * a plain getter and setter. No field is validated or defaulted beyond Java's zero and null.
 */
package com.qy.viso.common.bean.http.live;

import com.qy.viso.common.net.HttpBaseResponse;

public class AnchorStateResponse extends HttpBaseResponse{
    private AnchorState data;

    public AnchorState getData() {
        return data;
    }

    public void setData(AnchorState data) {
        this.data = data;
    }

    /**
     * Inner, non-static class, so building one outside the outer class needs an enclosing
     * AnchorStateResponse instance; roomid reads 0 until set.
     */
    public class AnchorState {
        // 直播主播id
        private int roomid;
        // 直播推流地址
        private String rtmp;

        public int getRoomid() {
            return roomid;
        }

        public String getRtmp() {
            return rtmp;
        }

        public void setRoomid(int roomid) {
            this.roomid = roomid;
        }

        public void setRtmp(String rtmp) {
            this.rtmp = rtmp;
        }
    }
}
