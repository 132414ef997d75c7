// Stand-in for the app's own server: the state of the game center, web pages and invitations
// (games, who plays what, play tickets, invite codes, the latest release), beside Store's accounts.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class WebState {
    /** A game of the game center (GameListResponse.Game). */
    public static final class Game {
        public final int gameId;
        public final String name;
        /** 1: the app asks /live/party/getGameUrl for a play URL each time; 0: the list carries it. */
        public final int isGetUrl;
        public final int isLandscape;
        public final boolean isNew;
        /** Closed for maintenance: no play URL is handed out. */
        public boolean closed;

        Game(int gameId, String name, int isGetUrl, int isLandscape, boolean isNew) {
            this.gameId = gameId;
            this.name = name;
            this.isGetUrl = isGetUrl;
            this.isLandscape = isLandscape;
            this.isNew = isNew;
        }
    }

    /** A play URL handed out: whose it is and for which game. */
    public static final class Ticket {
        public final int uid;
        public final int gameId;

        Ticket(int uid, int gameId) {
            this.uid = uid;
            this.gameId = gameId;
        }
    }

    /** The release the version check offers (VersionResponse.VersionInfo). */
    public static final class Release {
        public int versionCode = 2;
        public String title = "1.1.0";
        public String content = "Game center\\nFaster video calls";
        public int forceUpdate;
    }

    public final Map<Integer, Game> games = new LinkedHashMap<>();
    /** Game ids each user played, the latest first. */
    public final Map<Integer, List<Integer>> recent = new LinkedHashMap<>();
    /** Users in a game now (/live/user/gameStart until gameEnd). */
    public final List<Integer> playing = new ArrayList<>();
    public final Map<String, Ticket> tickets = new LinkedHashMap<>();
    /** Invite codes by uid, and the codes whose invitation card was fetched. */
    public final Map<Integer, String> inviteCodes = new LinkedHashMap<>();
    public final List<String> cardsServed = new ArrayList<>();
    public final Release release = new Release();

    WebState() {
        add(new Game(1, "Fishing", 1, 1, false));
        add(new Game(2, "Olympus", 1, 0, true));
        add(new Game(3, "Wealth wheel", 0, 0, true));
        add(new Game(4, "Mahjong", 1, 0, false));
    }

    private void add(Game game) {
        games.put(game.gameId, game);
    }

    public List<Integer> recent(int uid) {
        return recent.computeIfAbsent(uid, u -> new ArrayList<>());
    }
}
