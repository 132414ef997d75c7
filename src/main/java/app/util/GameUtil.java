/*
 * Coordinates game-related server calls and caches: it reports game start and end, persisting a
 * playing flag so restoreGameState can later send the end report for a game whose flag is still
 * set. It also decides from the pay-proportion config whether games can be shown, fetches game
 * URLs, and loads game lists into GameInfo or into the id-keyed gameCache. Every request is an
 * async POST through HttpRestClient with AppUtils.buildAuthParams, and results reach callers only
 * through the callback interfaces declared at the bottom. gamePrompt and gameCache are static
 * state shared by these responses.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.qy.viso.common.bean.GameInfo;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.GameCenterResponse;
import com.qy.viso.common.bean.http.GameListResponse;
import com.qy.viso.common.bean.http.GameUrlResponse;
import com.qy.viso.common.bean.http.PartyGameListResponse;
import com.qy.viso.common.bean.http.pay.PayProportionResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.constant.RoomUserState;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import core.SpUtils;

import java.util.HashMap;
import java.util.List;

public abstract class GameUtil {
   /**
    * Prompt text from the pay-proportion config; canShowGame fills it only while it is null, while
    * each successful checkCanPlay overwrites it.
    */
   private static String gamePrompt;
   /**
    * Games keyed by gameId. cacheGames fills it from loadFullGameCache or its fallback, and
    * getGameById reads it. Entries are only added or replaced, never removed.
    */
   private static final HashMap<Integer, GameListResponse.Game>
            gameCache = new HashMap<>();

   /**
    * Writes the local flag first and then posts the start or end report. On start, the flag and
    * anchorId go as JSON into the game_info key of the file_settings store. On end, that key is
    * set to an empty string, which restoreGameState treats as nothing to restore. The local write
    * happens before the request, so it stands whatever the server replies.
    */
   public static void reportGameState(Context context, boolean start, String anchorId) {
      HashMap params = AppUtils.buildAuthParams();
      String userId = String.valueOf(UserLoginInfo.getInstance().getUid());
      params.put("userId", userId);
      params.put("anchorId", anchorId);

      // cache game state locally for restoring
      if (start) {
         GameSaveInfo saveInfo = new GameSaveInfo();
         saveInfo.playing = true;
         saveInfo.hostId = anchorId;

         // Gson writes the private fields by reflection, giving JSON with a playing and a hostId
         // property.
         String saveInfoJson = new Gson().toJson(saveInfo);
         Log.d("GameUtil", "game save info " + saveInfoJson);
         SpUtils.getInstance(context, "file_settings").
               put("game_info", saveInfoJson);
      } else {
         // clear
         SpUtils.getInstance(context, "file_settings").
               put("game_info", "");
      }

      // report to server
      String apiUrl = start ? "/live/user/gameStart" : "/live/user/gameEnd";
      RequestParams rpms = new RequestParams(AppUtils.textParams(params));
      // The handler only logs: a failed report is printed and not retried, and a non-1 result is
      // just logged.
      HttpRestClient.post(ApiDomains.buildUrl(apiUrl), rpms,
            new TypedJsonResponseHandler(HttpBaseResponse.class){
         @Override
         public void onFailure(Throwable error) {
            if (error != null) {
               error.printStackTrace();
            }
         }

         @Override
         public void onSuccess(HttpBaseResponse response) {
            Log.d("GameUtil", "game start " + start +
                  " result " + response.getResult());
         }
      });
   }

   /**
    * Returns false while RoomUserState has no pay-proportion config; otherwise the config's
    * shouldShowGame decides. gamePrompt is copied from the config only if still null, so a value
    * set by checkCanPlay is kept.
    */
   public static boolean canShowGame() {
      if (RoomUserState.getInstance().getPayProportion() == null) {
         return false;
      }

      if (gamePrompt == null) {
         gamePrompt = RoomUserState.getInstance().
               getPayProportion().getGamePrompt();
         Log.d("GameUtil", "xdf game prompt from cache " + gamePrompt);
      }

      return RoomUserState.getInstance().
            getPayProportion().shouldShowGame();
   }

   /**
    * Asks /cfg/initCfg for fresh config. The callback is invoked without a null check, exactly
    * once on every path. A result of 1 with data decides from the response; anything else,
    * including a request failure, falls back to the locally cached answer from canShowGame.
    */
   public static void checkCanPlay(CanPlayCallback callback) {
      HashMap params = AppUtils.buildAuthParams();
      HttpRestClient.post(ApiDomains.buildUrl("/cfg/initCfg"),
            new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(
                  PayProportionResponse.class){
            @Override
            public void onSuccess(HttpBaseResponse response) {
               if (response.getResult() == 1) {
                  PayProportionResponse ppr = (PayProportionResponse) response;
                  if (ppr.getData() != null) {
                     gamePrompt = ppr.getData().getGamePrompt();
                     boolean canPlay = ppr.getData().shouldShowGame();
                     Log.d("GameUtil", "xdf game prompt " + gamePrompt +
                           " canPlay " + canPlay);
                     callback.onCanPlay(canPlay);
                     return;
                  }
               }

               callback.onCanPlay(canShowGame());
            }

            @Override
            public void onFailure(Throwable error) {
               callback.onCanPlay(canShowGame());
            }
         });
   }

   /**
    * Reads the saved game_info. If it marks a game as still playing, it sends the end report for
    * that host through reportGameState, which also clears the saved entry. Non-string values and
    * empty strings are logged and ignored.
    */
   public static void restoreGameState(Context context) {
      Object gameInfo = SpUtils.getInstance(context, "file_settings").get(
            "game_info", "");
      if (!(gameInfo instanceof String)) {
         Log.d("GameUtil", "Invalid game info");
         return;
      }

      String gameInfoStr = (String)gameInfo;
      if (StringUtil.isEmpty(gameInfoStr)) {
         Log.d("GameUtil", "No game info");
         return;
      }

      // Gson throws JsonSyntaxException on malformed JSON, and it is not caught here.
      GameSaveInfo gsi = new Gson().
            fromJson(gameInfoStr, GameSaveInfo.class);

      Log.d("GameUtil", "game info: " + gsi);

      if (gsi.playing) {
         reportGameState(context, false, gsi.hostId);
      }
   }

   /**
    * A null callback returns before any request is sent. onGameUrlFetched fires only for result 1
    * with data holding a non-empty URL. A missing data object, an empty URL, another result code
    * or a request failure all end in onGameUrlFailed.
    */
   public static void fetchGameUrl(int gameId, GameUrlCallback callback) {
      if (callback == null) {
         return;
      }

      HashMap params = AppUtils.buildAuthParams();
      params.put("gameId", String.valueOf(gameId));
      HttpRestClient.post(ApiDomains.buildUrl("/live/party/getGameUrl"),
            new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(
                  GameUrlResponse.class){
         @Override
         public void onSuccess(HttpBaseResponse response) {
            if (response.getResult() == 1) {
               GameUrlResponse gur = (GameUrlResponse) response;

               String gameUrl = null;
               if (gur.getData() != null) {
                  gameUrl = gur.getData().getUrl();
               }

               if (!TextUtils.isEmpty(gameUrl)) {
                  callback.onGameUrlFetched(gameUrl);
                  return;
               }
            }

            callback.onGameUrlFailed();
         }

         @Override
         public void onFailure(Throwable error) {
            callback.onGameUrlFailed();
         }
      });
   }

   /**
    * Null or empty lists give null, so getDefaultGame can move on to the next list.
    */
   private static GameInfo firstGame(List<GameInfo> gameList) {
      if (gameList == null || gameList.isEmpty()) {
         return null;
      }

      return gameList.get(0);
   }

   /**
    * Picks the first game of the first non-empty cached list, checked in the order recent, new,
    * hot, then the full list. For example, an empty recent list and a new list [A, B] gives A.
    * Returns null when all four are empty or unset.
    */
   public static GameInfo getDefaultGame() {
      // try pick a game from cached data
      GameInfo gi;

      gi = firstGame(GameInfo.getRecentGameList());
      if (gi != null) {
         return gi;
      }

      gi = firstGame(GameInfo.getNewGameList());
      if (gi != null) {
         return gi;
      }

      gi = firstGame(GameInfo.getHotGameList());
      if (gi != null) {
         return gi;
      }

      gi = firstGame(GameInfo.getGameList());
      if (gi != null) {
         return gi;
      }

      // no game available
      return null;
   }

   /**
    * Reads only gameCache, so it returns null until loadFullGameCache or its fallback has cached
    * that id.
    */
   public static GameListResponse.Game getGameById(int gameId) {
      // look up from cache
      return gameCache.get(gameId);
   }

   /**
    * Answers synchronously when getDefaultGame already finds a game. Otherwise it fetches
    * /live/party/getGameV3, stores the lists and tip in GameInfo, and notifies once whether the
    * request succeeds or fails, passing null if there is still no game.
    */
   public static void requestDefaultGame(GameInfoCallback callback) {
      // try get from cached data
      if (getDefaultGame() != null) {
         notifyDefaultGame(callback);
         return;
      }

      // request from server
      HashMap params = AppUtils.buildAuthParams();
      params.put("buildBrand", Build.BRAND);
      HttpRestClient.post(ApiDomains.buildUrl("/live/party/getGameV3"),
            new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(
                  GameListResponse.class){
         @Override
         public void onSuccess(HttpBaseResponse response) {
            if (response.getResult() == 1) {
               GameListResponse gameListResponse = (GameListResponse) response;
               if (gameListResponse.getData() != null) {
                  // These lists feed getDefaultGame through GameInfo; gameCache is not touched
                  // here.
                  GameInfo.setGameList(gameListResponse.getData());
                  GameInfo.gameTitle = gameListResponse.getData().getTip();
               }
            }

            // return result to callback, possibly null
            notifyDefaultGame(callback);
         }

         @Override
         public void onFailure(Throwable error) {
            if (error != null) {
               error.printStackTrace();
            }

            // return result to callback, possibly null
            notifyDefaultGame(callback);
         }
      });
   }

   /**
    * Tries /live/party/gameCenterV2 first and fills gameCache from its recent, new and game lists.
    * A non-1 result, null data or a request failure falls through to loadGameListFallback, so a
    * non-null callback runs once in every case, possibly with an empty cache. This path does not
    * update the lists in GameInfo.
    */
   public static void loadFullGameCache(Runnable callback) {
      HashMap params = AppUtils.buildAuthParams();
      HttpRestClient.post(ApiDomains.buildUrl("/live/party/gameCenterV2"),
            new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(
                  GameCenterResponse.class){
         @Override
         public void onFailure(Throwable error) {
            if (error != null) {
               error.printStackTrace();
            }

            loadGameListFallback(callback);
         }

         @Override
         public void onSuccess(HttpBaseResponse response) {
            if (response.getResult() == 1) {
               GameCenterResponse gcr = (GameCenterResponse) response;
               if (gcr.getData() != null) {
                  // Later lists overwrite earlier entries with the same gameId, so a game found in
                  // both the recent and the game list keeps the object from the game list.
                  cacheGames(gcr.getData().getRecentGameList());
                  cacheGames(gcr.getData().getNewList());
                  cacheGames(gcr.getData().getGameList());
                  Log.d("GameUtil", "full game cache loaded, size="
                        + gameCache.size());
                  if (callback != null) {
                     callback.run();
                  }
                  return;
               }
            }

            // fallback
            Log.w("GameUtil", "loadFullGameCache: empty response, " +
                  "fallback to loadGame");
            loadGameListFallback(callback);
         }
      });
   }

   /**
    * Stores the getGameV3 lists and tip in GameInfo. The callback runs only after a result-1
    * response with data; after a failure or any other result it is never called.
    */
   public static void loadGameList(Runnable callback) {
      HashMap params = AppUtils.buildAuthParams();
      params.put("buildBrand", Build.BRAND);
      HttpRestClient.post(ApiDomains.buildUrl("/live/party/getGameV3"),
            new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(
                  GameListResponse.class){
         @Override
         public void onFailure(Throwable error) {
            if (error != null) {
               error.printStackTrace();
            }
         }

         @Override
         public void onSuccess(HttpBaseResponse response) {
            if (response.getResult() == 1) {
               GameListResponse gameListResponse = (GameListResponse) response;
               if (gameListResponse.getData() != null) {
                  GameInfo.setGameList(gameListResponse.getData());
                  GameInfo.gameTitle = gameListResponse.getData().getTip();
                  if (callback != null) {
                     callback.run();
                  }
               }
            }
         }
      });
   }

   /**
    * Uses the same endpoint as loadGameList, but its lists go into gameCache instead of GameInfo,
    * and the callback runs after both success and failure.
    */
   private static void loadGameListFallback(Runnable callback) {
      HashMap params = AppUtils.buildAuthParams();
      params.put("buildBrand", Build.BRAND);
      HttpRestClient.post(ApiDomains.buildUrl("/live/party/getGameV3"),
            new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(
                  GameListResponse.class){
         @Override
         public void onFailure(Throwable error) {
            if (error != null) {
               error.printStackTrace();
            }

            if (callback != null) {
               callback.run();
            }
         }

         @Override
         public void onSuccess(HttpBaseResponse response) {
            if (response.getResult() == 1) {
               GameListResponse gameListResponse = (GameListResponse) response;
               if (gameListResponse.getData() != null) {
                  // Filled in this order, so for duplicate gameIds the entry from the recent list,
                  // cached last, wins.
                  cacheGames(gameListResponse.getData().getList());
                  cacheGames(gameListResponse.getData().getGameList());
                  cacheGames(gameListResponse.getData().getNewList());
                  cacheGames(gameListResponse.getData().
                        getRecentGameList());
               }
            }

            if (callback != null) {
               callback.run();
            }
         }
      });
   }

   /**
    * Stores the party game list in GameInfo. As in loadGameList, the callback runs only for a
    * result-1 response with data and is skipped on failure.
    */
   public static void loadPartyGameList(Runnable callback) {
      HashMap params = AppUtils.buildAuthParams();
      params.put("buildBrand", Build.BRAND);
      HttpRestClient.post(ApiDomains.buildUrl("/live/party/getPartyGameList"),
            new RequestParams(AppUtils.textParams(params)), new TypedJsonResponseHandler(
                  PartyGameListResponse.class){
         @Override
         public void onFailure(Throwable error) {
            if (error != null) {
               Log.e("GameUtil", "error loading party game list: "
                     + error.getMessage());
               error.printStackTrace();
            }
         }

         @Override
         public void onSuccess(HttpBaseResponse response) {
            if (response.getResult() == 1) {
               PartyGameListResponse gameListResponse =
                     (PartyGameListResponse) response;
               if (gameListResponse.getData() != null) {
                  GameInfo.setPartyGameList(gameListResponse.getData());
                  if (callback != null) {
                     callback.run();
                  }
               }
            }
         }
      });
   }

   /**
    * Skips a null list and null entries. Each game is keyed by gameId, so a repeated id replaces
    * the earlier entry and the cache size counts distinct ids.
    */
   private static void cacheGames(List<GameListResponse.Game> games) {
      if (games != null) {
         for (GameListResponse.Game game : games) {
            if (game != null) {
               gameCache.put(game.gameId, game);
            }
         }
      }
   }

   /**
    * Recomputes the default from GameInfo at call time, so the callback sees any lists stored just
    * before.
    */
   private static void notifyDefaultGame(GameInfoCallback callback) {
      if (callback != null) {
         callback.onGameInfo(getDefaultGame());
      }
   }

   /**
    * JSON shape saved under game_info by reportGameState and read back by restoreGameState.
    */
   private static class GameSaveInfo {
      private boolean playing = false;
      private String hostId = null;

      @Override
      public String toString() {
         return "{playing: " + playing + ", hostId: " + hostId + "}";
      }
   }

   /**
    * Receives the result of checkCanPlay exactly once per call.
    */
   public interface CanPlayCallback {
      void onCanPlay(boolean canPlay);
   }

   /**
    * Exactly one of these two methods runs per fetchGameUrl call with a non-null callback.
    */
   public interface GameUrlCallback {
      void onGameUrlFailed();
      void onGameUrlFetched(String gameUrl);
   }

   /**
    * gameInfo may be null when no cached list holds a game.
    */
   public interface GameInfoCallback {
      void onGameInfo(GameInfo gameInfo);
   }
}
