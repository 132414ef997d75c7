package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the game list requests (/live/party/getGameV3, /live/party/gameCenterV2). The games
 * come grouped (recent, new, all) and, from older servers, as one flat list.
 */
public class GameListResponse extends HttpBaseResponse {
    private GameListData data;

    public GameListData getData() {
        return data;
    }

    public void setData(GameListData data) {
        this.data = data;
    }

    public static class GameListData implements Serializable {
        private List<Game> list;
        private List<Game> recentGameList;
        private List<Game> gameList;
        private List<Game> newList;
        private String tip;

        public List<Game> getList() {
            return list;
        }

        public void setList(List<Game> list) {
            this.list = list;
        }

        public List<Game> getRecentGameList() {
            return recentGameList;
        }

        public void setRecentGameList(List<Game> recentGameList) {
            this.recentGameList = recentGameList;
        }

        public List<Game> getGameList() {
            return gameList;
        }

        public void setGameList(List<Game> gameList) {
            this.gameList = gameList;
        }

        public List<Game> getNewList() {
            return newList;
        }

        public void setNewList(List<Game> newList) {
            this.newList = newList;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }
    }

    /**
     * One game as the server describes it. The flags are 1 for yes: isGetUrl (the play URL must
     * be fetched first), isHigh, isLandscape. ratio is the height/width ratio of the game view.
     */
    public static class Game implements Serializable {
        public int gameId;
        public String name;
        public String icon;
        public String url;
        public float ratio;
        public int isGetUrl;
        public int isHigh;
        public int isLandscape;
    }
}
