package com.qy.viso.common.bean.http;

import com.qy.viso.common.bean.RecommendUser;
import com.qy.viso.common.net.HttpBaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /v1-1/match/my_list: one page of the users related to me (who visited or liked me).
 */
public class MyRelevantResponse extends HttpBaseResponse {
    private MyRelevantData data;

    public MyRelevantData getData() {
        return data;
    }

    public void setData(MyRelevantData data) {
        this.data = data;
    }

    public static class MyRelevantData implements Serializable {
        private List<RecommendUser> list;

        public List<RecommendUser> getList() {
            return list;
        }

        public void setList(List<RecommendUser> list) {
            this.list = list;
        }
    }
}
