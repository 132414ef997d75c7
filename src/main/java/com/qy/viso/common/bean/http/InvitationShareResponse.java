/*
 * Carries an invitation share reply as three linked objects: data is an InvitationShare with
 * image, QR code and URL strings and a ShareCfg. The ShareCfg's copy field is a ShareData holding
 * the text, images and an int sys value. Getting the shared title means walking getData,
 * getShareCfg, getCopy and getTitle, and any step may return null if that part was never set.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

public class InvitationShareResponse extends HttpBaseResponse {


    private InvitationShare data;


    public InvitationShare getData() {
        return data;
    }

    public void setData(InvitationShare data) {
        this.data = data;
    }

    public class InvitationShare {

        private String img;
        private String qrcode;
        private ShareCfg shareCfg;
        private String shareUrl;

        public String getImg() {
            return img;
        }

        public String getQrcode() {
            return qrcode;
        }

        public ShareCfg getShareCfg() {
            return shareCfg;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setQrcode(String qrcode) {
            this.qrcode = qrcode;
        }

        public void setShareCfg(ShareCfg shareCfg) {
            this.shareCfg = shareCfg;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }
    }

    /**
     * ShareCfg wraps only the copy entry and holds no other share data.
     */
    public class ShareCfg {

        private ShareData copy;

        public ShareData getCopy() {
            return copy;
        }

        public void setCopy(ShareData copy) {
            this.copy = copy;
        }
    }

    public class ShareData{
        private String content;
        private String icon;
        /**
         * This img belongs to ShareData and is separate from InvitationShare's img.
         */
        private String img;
        private String showicon;
        /**
         * sys is the only int in ShareData and is 0 when absent.
         */
        private int sys;
        private String title;

        public String getContent() {
            return content;
        }

        public String getIcon() {
            return icon;
        }

        public String getImg() {
            return img;
        }

        public String getShowicon() {
            return showicon;
        }

        public int getSys() {
            return sys;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setShowicon(String showicon) {
            this.showicon = showicon;
        }

        public void setSys(int sys) {
            this.sys = sys;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
