package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

import java.io.Serializable;

/**
 * Reply of /live/party/getGameUrl: the play URL of a game whose URL is handed out per request.
 */
public class GameUrlResponse extends HttpBaseResponse {
    private GameUrl data;

    public GameUrl getData() {
        return data;
    }

    public void setData(GameUrl data) {
        this.data = data;
    }

    public static class GameUrl implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
