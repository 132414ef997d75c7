package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the report config requests (/user/reportCfg, /user/rt_report_cfg): the report reasons
 * a user can pick.
 */
public class ReportResponse extends HttpBaseResponse {
    private ReportData data;

    public ReportData getData() {
        return data;
    }

    public void setData(ReportData data) {
        this.data = data;
    }

    public static class ReportData implements Serializable {
        private List<ReportContent> list;

        public List<ReportContent> getList() {
            return list;
        }

        public void setList(List<ReportContent> list) {
            this.list = list;
        }
    }

    /**
     * One reason: rid is posted with the report, name is shown. isClick is the page's selection
     * state, not server data.
     */
    public static class ReportContent implements Serializable {
        private int rid;
        private String name;
        private transient boolean isClick;

        public int getRid() {
            return rid;
        }

        public void setRid(int rid) {
            this.rid = rid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isClick() {
            return isClick;
        }

        public void setClick(boolean click) {
            isClick = click;
        }
    }
}
