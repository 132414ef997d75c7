package com.qy.viso.common.bean.http;

import com.qy.viso.common.bean.RecommendUser;
import com.qy.viso.common.net.HttpBaseResponse;

import java.util.List;

/**
 * Reply of /v1-1/match/country: one page of recommended users for a tab's sid.
 */
public class MatchCountryResponse extends HttpBaseResponse {
    private List<RecommendUser> data;

    public List<RecommendUser> getData() {
        return data;
    }

    public void setData(List<RecommendUser> data) {
        this.data = data;
    }
}
