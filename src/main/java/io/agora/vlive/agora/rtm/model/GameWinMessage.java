/*
 * Carries a game-win payload as public fields with no behavior; each field keeps its Java default,
 * null or 0, until filled in.
 */
package io.agora.vlive.agora.rtm.model;

public class GameWinMessage extends AbsRtmMessage {
    public GameWin data;

    public static class GameWin {
        public String userId;
        public String userName;
        public String talnevia;
        public int winCoin;
        public int gameId;
        public String gameName;
        public int winType;
        public int type;
    }
}
