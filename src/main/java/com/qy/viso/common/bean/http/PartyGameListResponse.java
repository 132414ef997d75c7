/*
 * Holds a list of GameListResponse.Game as the data of an HttpBaseResponse, reusing that element
 * type instead of declaring one; the list is null until set.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

import java.util.List;

public class PartyGameListResponse extends HttpBaseResponse {

    private List<GameListResponse.Game> data;

    public List<GameListResponse.Game> getData() {
        return data;
    }

    public void setData(List<GameListResponse.Game> data) {
        this.data = data;
    }
}
