/*
 * Holds the payload of a response built on HttpBaseResponse: one MissionData object, which carries
 * a list of MissionGirlFace entries, two int arrays, two int values and several strings. The
 * classes only store and return what is put into them, and nothing is computed, checked or copied.
 * MissionData and MissionGirlFace are non-static inner classes, so each instance is tied to an
 * enclosing MissionResponse and can only be created through one.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

import java.io.Serializable;
import java.util.List;

public class MissionResponse extends HttpBaseResponse {

    /**
     * Null until setData is called, so callers reading getData must allow for a null result.
     */
    private MissionData data;

    public MissionData getData() {
        return data;
    }

    public void setData(MissionData data) {
        this.data = data;
    }

    /**
     * Unset int fields read as 0 and unset arrays, list and strings read as null, so a missing
     * novideo or novoice cannot be told apart from an explicit 0.
     */
    public class MissionData implements Serializable {
        private String talnevia;
        private List<MissionGirlFace> girl_face;
        private int novideo;
        private int novoice;
        private int[] online;
        private String tips;
        private int[] type;
        private String video_txt;
        private String voice_txt;

        public String getTalnevia() {
            return talnevia;
        }

        public List<MissionGirlFace> getGirl_face() {
            return girl_face;
        }

        public int getNovideo() {
            return novideo;
        }

        public int getNovoice() {
            return novoice;
        }

        /**
         * Returns the stored array itself rather than a copy, so changing its elements changes
         * this object's state; getType behaves the same way.
         */
        public int[] getOnline() {
            return online;
        }

        public String getTips() {
            return tips;
        }

        public int[] getType() {
            return type;
        }

        public String getVideo_txt() {
            return video_txt;
        }

        public String getVoice_txt() {
            return voice_txt;
        }

        public void setTalnevia(String talnevia) {
            this.talnevia = talnevia;
        }

        public void setGirl_face(List<MissionGirlFace> girl_face) {
            this.girl_face = girl_face;
        }

        public void setNovideo(int novideo) {
            this.novideo = novideo;
        }

        public void setNovoice(int novoice) {
            this.novoice = novoice;
        }

        public void setOnline(int[] online) {
            this.online = online;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public void setType(int[] type) {
            this.type = type;
        }

        public void setVideo_txt(String video_txt) {
            this.video_txt = video_txt;
        }

        public void setVoice_txt(String voice_txt) {
            this.voice_txt = voice_txt;
        }
    }

    /**
     * Element type of the girl_face list; its talnevia field is separate from the one in
     * MissionData, and setting one does not touch the other.
     */
    public class MissionGirlFace implements Serializable {
        private String talnevia;
        private String city;
        private String intro;

        public String getTalnevia() {
            return talnevia;
        }

        public String getCity() {
            return city;
        }

        public String getIntro() {
            return intro;
        }

        public void setTalnevia(String talnevia) {
            this.talnevia = talnevia;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }
    }

}
