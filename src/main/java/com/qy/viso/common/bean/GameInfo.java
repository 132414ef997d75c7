/*
 * Keeps process-wide static lists of games from server responses, grouped as recent, new, hot and
 * party, plus a merged list used for lookup by id. setGameList and setPartyGameList convert the
 * server Game objects, skipping nulls, and then call rebuildAllGameList. That method merges the
 * groups in the order recent, new, hot, party, keeping the first entry for each id. The two
 * setters are synchronized on the class; the getters and getGameInfo are not, and the getters
 * return the list objects themselves.
 */
package com.qy.viso.common.bean;

import android.content.Context;
import android.util.Log;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.qy.viso.common.bean.http.GameListResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameInfo {

    public static final String TAG = "GameInfo";
    public static final int GAME_FISHING = 1;
    public static final int GAME_OLYMPUS = 2;
    public static final int GAME_WEALTH = 3;
    public static final int GAME_MAHJONG = 4;

    public static String gameTitle;
    private static final String VERSION = "1.0.3";

    /**
     * The merged list that getGameInfo searches. rebuildAllGameList replaces it with a new list
     * each time, so a reference taken earlier from getGameList keeps its old contents.
     */
    private static List<GameInfo> mGameList = new ArrayList<>();
    private static List<GameInfo> mRecentGameList = new ArrayList<>();
    private static List<GameInfo> mNewGameList = new ArrayList<>();
    private static List<GameInfo> mHotGameList = new ArrayList<>();
    /**
     * Set only by setPartyGameList; resetGameListsToDefault leaves it alone, so party games
     * survive a setGameList(null) call.
     */
    private static List<GameInfo> mPartyGameList = new ArrayList<>();

    public int id;
    public int iconResId;
    public int titleResId;
    public String name;
    public String icon;
    public String url;
    public float ratio;
    public int isGetUrl;
    public int isHigh;
    public int isLandscape;

    /**
     * Stores each argument as given; entries built by fromGameListResponse get 0 for iconResId and
     * titleResId.
     */
    GameInfo(int id, int iconResId, int titleResId, float ratio, String url, String name, String icon, int isGetUrl, int isHigh, int isLandscape) {
        this.id = id;
        this.iconResId = iconResId;
        this.titleResId = titleResId;
        this.ratio = ratio;
        this.url = url;
        this.name = name;
        this.icon = icon;
        this.isGetUrl = isGetUrl;
        this.isHigh = isHigh;
        this.isLandscape = isLandscape;
    }

    /**
     * Scans the merged list in order and returns the first game with a matching id, or null if
     * there is none; since the merge keeps one entry per id, a match is unique.
     */
    public static GameInfo getGameInfo(int id) {
        for (GameInfo game : mGameList) {
            if (game.id == id) {
                return game;
            }
        }
        return null;
    }

    public static List<GameInfo> getGameList() {
        return mGameList;
    }

    public static List<GameInfo> getRecentGameList() {
        return mRecentGameList;
    }

    public static List<GameInfo> getNewGameList() {
        return mNewGameList;
    }

    public static List<GameInfo> getHotGameList() {
        return mHotGameList;
    }

    public static List<GameInfo> getPartyGameList() {
        return mPartyGameList;
    }

    /**
     * Checks only the recent, new and hot groups; party games do not count, so setGameList's
     * fallback still runs when only party games exist.
     */
    private static boolean isAllGroupsEmpty() {
        return mRecentGameList.isEmpty() && mNewGameList.isEmpty() && mHotGameList.isEmpty();
    }

    /**
     * LinkedHashMap keeps insertion order, so a game found in several groups keeps the position
     * and object from the earliest group. Example: recent [5], new [3,5], hot [7] gives merged ids
     * [5,3,7].
     */
    private static void rebuildAllGameList() {
        Map<Integer, GameInfo> mergedMap = new LinkedHashMap<>();
        addGamesToMap(mergedMap, mRecentGameList);
        addGamesToMap(mergedMap, mNewGameList);
        addGamesToMap(mergedMap, mHotGameList);
        addGamesToMap(mergedMap, mPartyGameList);
        // When every group is empty, all lists but the party list are replaced with new empty
        // lists, and mergedMap is not used.
        if (mergedMap.isEmpty()) {
            resetGameListsToDefault();
            return;
        }
        mGameList = new ArrayList<>(mergedMap.values());
        Log.d(TAG, "xdf game count " + mGameList.size());
    }

    /**
     * Null groups are skipped, and an id already in the map is not replaced, which is what gives
     * earlier groups priority.
     */
    private static void addGamesToMap(Map<Integer, GameInfo> mergedMap, List<GameInfo> games) {
        if (games == null) {
            return;
        }
        for (GameInfo game : games) {
            if (mergedMap.containsKey(game.id)) {
                continue;
            }
            mergedMap.put(game.id, game);
        }
    }

    /**
     * A null response clears the recent, new and hot groups but keeps the party list, so after the
     * rebuild the merged list holds only party games, or nothing.
     */
    public static synchronized void setGameList(GameListResponse.GameListData data) {
        if (data == null) {
            resetGameListsToDefault();
            rebuildAllGameList();
            return;
        }

        // Each group is replaced by a new list, and a null server list becomes an empty group.
        mRecentGameList = convertServerList(data.getRecentGameList());
        mNewGameList = convertServerList(data.getNewList());
        mHotGameList = convertServerList(data.getGameList());

        // Fallback: the plain list fills the hot group only when recent, new and hot all came back
        // empty and that list has entries.
        if (isAllGroupsEmpty() && data.getList() != null && !data.getList().isEmpty()) {
            mHotGameList = convertServerList(data.getList());
        }

        rebuildAllGameList();
    }

    /**
     * A null argument gives an empty party list; the merged list is then rebuilt from the current
     * groups.
     */
    public static synchronized void setPartyGameList(List<GameListResponse.Game> games) {
        mPartyGameList = convertServerList(games);
        rebuildAllGameList();
    }

    private static List<GameInfo> convertServerList(List<GameListResponse.Game> games) {
        List<GameInfo> list = new ArrayList<>();
        if (games == null) {
            return list;
        }
        for (GameListResponse.Game game : games) {
            if (game == null) {
                continue;
            }
            list.add(fromGameListResponse(game));
        }
        return list;
    }

    public static GameInfo fromGameListResponse(GameListResponse.Game serverGame) {
        // A ratio of 0 or below becomes 1; for example, 0 gives 1 and 2 stays 2.
        float ratio = serverGame.ratio > 0 ? serverGame.ratio : 1;
        // Both resource ids are 0, so getGameName on such an entry falls back to titleResId 0 when
        // the server name is empty.
        return new GameInfo(serverGame.gameId, 0, 0, ratio,
                serverGame.url, serverGame.name, serverGame.icon,
                serverGame.isGetUrl, serverGame.isHigh, serverGame.isLandscape);
    }

    /**
     * Assigns new lists instead of clearing the old ones, so lists returned earlier by the getters
     * keep their entries.
     */
    private static void resetGameListsToDefault() {
        mGameList = new ArrayList<>();
        mRecentGameList = new ArrayList<>();
        mNewGameList = new ArrayList<>();
        mHotGameList = new ArrayList<>();
        Log.d(TAG, "xdf reset game count " + mGameList.size());
    }

    /**
     * Prefers the server-supplied name and looks up titleResId only when StringUtil reports the
     * name empty.
     */
    public String getGameName(Context context){
        if (!StringUtil.isEmpty(name)){
            return name;
        }
        return context.getString(titleResId);
    }

    @Override
    public String toString() {
        // Shows only the id; for example, id 3 gives Game{id:3}.
        return "Game{" + "id:" + id + "}";
    }
}
