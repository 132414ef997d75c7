/*
 * Models an HTTP response whose payload is a list of DataDTO records, each a flat set of string
 * fields with one getter and one setter per field. MassBean adds only the data list on top of the
 * HttpBaseResponse fields and performs no checks, so the list may be null or empty when the
 * response carries none.
 */
package com.qy.viso.common.bean;

import com.qy.viso.common.net.HttpBaseResponse;

import java.util.List;

public class MassBean extends HttpBaseResponse {

    /**
     * Null until set; getData returns the held list reference itself, so a caller that modifies it
     * changes this response's state.
     */
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    /**
     * Static nested class, so entries can be created without a MassBean instance; every field,
     * including times, ids and statuses, is kept as a String and never parsed here.
     */
    public static class DataDTO {
        private String aniType;
        private String audit;
        private String auditStatus;
        /**
         * Stored as text, so ordering by this value compares characters rather than times unless
         * it is parsed first.
         */
        private String auditTime;
        private String auditUid;
        private String ctime;
        private String ext;
        private String id;
        private String tmp;
        private String tmpExt;
        private String type;
        private String uid;

        public String getAniType() {
            return aniType;
        }

        public String getAudit() {
            return audit;
        }

        public String getAuditStatus() {
            return auditStatus;
        }

        public String getAuditTime() {
            return auditTime;
        }

        public String getAuditUid() {
            return auditUid;
        }

        public String getCtime() {
            return ctime;
        }

        public String getExt() {
            return ext;
        }

        public String getId() {
            return id;
        }

        public String getTmp() {
            return tmp;
        }

        public String getTmpExt() {
            return tmpExt;
        }

        public String getType() {
            return type;
        }

        public String getUid() {
            return uid;
        }

        public void setAniType(String aniType) {
            this.aniType = aniType;
        }

        public void setAudit(String audit) {
            this.audit = audit;
        }

        public void setAuditStatus(String auditStatus) {
            this.auditStatus = auditStatus;
        }

        public void setAuditTime(String auditTime) {
            this.auditTime = auditTime;
        }

        public void setAuditUid(String auditUid) {
            this.auditUid = auditUid;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTmp(String tmp) {
            this.tmp = tmp;
        }

        public void setTmpExt(String tmpExt) {
            this.tmpExt = tmpExt;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
