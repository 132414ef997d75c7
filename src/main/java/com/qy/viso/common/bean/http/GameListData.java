/*
 * Pairs a list of GameListResponse.Game entries with a tip string; it does not extend
 * HttpBaseResponse, so it is a plain payload object, and both fields stay null until set.
 */
package com.qy.viso.common.bean.http;

import java.util.List;

public class GameListData {
    private List<GameListResponse.Game> list;
    private String tip;


    public List<GameListResponse.Game> getList() {
        return list;
    }

    public String getTip() {
        return tip;
    }

    public void setList(List<GameListResponse.Game> list) {
        this.list = list;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
