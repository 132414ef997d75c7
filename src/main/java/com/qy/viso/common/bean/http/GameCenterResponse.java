/*
 * Carries the game center part of an HTTP reply: the fields inherited from HttpBaseResponse plus a
 * data object holding a help URL and three lists of GameListResponse.Game entries. GameCenterData
 * is a static nested class, so it can be created without an enclosing response. Every getter
 * returns the stored reference as is, so a list or URL that was never set comes back as null and
 * callers must check for it.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

import java.util.List;

public class GameCenterResponse extends HttpBaseResponse {

    private GameCenterData data;

    public GameCenterData getData() {
        return data;
    }

    public void setData(GameCenterData data) {
        this.data = data;
    }

    /**
     * The getters hand back the stored list references themselves, so any change a caller makes to
     * a returned list also shows in this object.
     */
    public static class GameCenterData {
        private String helpUrl;//游戏帮助URL
        private List<GameListResponse.Game> recentGameList;//最近游戏
        private List<GameListResponse.Game> gameList;//全部游戏
        private List<GameListResponse.Game> newList;//最近更新

        public List<GameListResponse.Game> getGameList() {
            return gameList;
        }

        public String getHelpUrl() {
            return helpUrl;
        }

        public List<GameListResponse.Game> getNewList() {
            return newList;
        }

        public List<GameListResponse.Game> getRecentGameList() {
            return recentGameList;
        }


        public void setGameList(List<GameListResponse.Game> gameList) {
            this.gameList = gameList;
        }

        public void setHelpUrl(String helpUrl) {
            this.helpUrl = helpUrl;
        }

        public void setNewList(List<GameListResponse.Game> newList) {
            this.newList = newList;
        }

        public void setRecentGameList(List<GameListResponse.Game> recentGameList) {
            this.recentGameList = recentGameList;
        }

    }
}
