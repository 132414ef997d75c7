// Stand-in for the app's own server: the game center (list, play URLs, play state), the web pages the
// app opens (plain HTML; pages call the app's JS bridges clientToHtml and appJS), invitations with
// the user's invite code on a card image, and the version check.
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

final class WebApi {
    /** Server pages: path, title, text. */
    private static final String[][] PAGES = {
            {"/h5/help", "Help", "<p>Calls are charged by the minute from your coins.</p><p>Gifts turn into income for the receiver.</p>"
                    + "<p><button onclick=\"clientToHtml.pageJump('gameCenter','')\">Game center</button></p>"},
            {"/h5/help/level_intimacy", "Intimacy levels", "<p>Chats, calls and gifts between two friends raise their intimacy level.</p>"},
            {"/social/sweet/space", "What is a secret space?", "<p>Close friends share a secret space: their closeness level and what it opens.</p>"},
            {"/h5/guide/license", "User agreement", "<p>By using the app you agree to treat other users with respect.</p>"},
            {"/h5/guide/privacy", "Privacy policy", "<p>We keep your profile, messages and payments to run the service.</p>"},
            {"/h5/notice/avatar", "Avatar rules", "<p>Use a clear photo of yourself; no text, logos or other people.</p>"},
            {"/h5/rank_rule", "Rankings rules", "<p>Rankings count the gifts sent and received this week.</p>"},
            {"/h5/game/help", "Game help", "<p>Games are paid with your coins. Contact us if a game does not load.</p>"},
            {"/h5/account/cancel", "Delete account", "<p>Deleting your account removes your profile, coins and income for good.</p>"},
            {"/event/jump/task", "Tasks", "<p>Complete your profile and verify yourself to earn rewards.</p>"},
            {"/event/jump/mylevel", "My level", "<p>Your level rises with the coins you spend and the gifts you receive.</p>"},
            {"/event/jump/match_skill", "Video match tips", "<p>Keep your face in good light and answer a match at once: the man is waiting for your call.</p>"},
            {"/event/make", "My income", "<p>Income from calls and gifts can be exchanged every week.</p>"},
    };
    /** Seven-segment digits: bit 0..6 = top, upper right, lower right, bottom, lower left, upper left, middle. */
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
    private static final Random RANDOM = new Random();

    private WebApi() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
        WebState web = store.web;
        String base = backend.baseUrl();
        for (String[] page : PAGES) backend.route(page[0], request -> page(page[1], page[2]));
        // the invitation event: the user's code and a button that asks the app for the share card
        backend.route("/h5/invite", request -> {
            Store.User user = user(store, request);
            if (user == null) return page("Invite friends", "<p>Please log in again.</p>");
            return page("Invite friends", "<p>Your invite code: <b>" + inviteCode(web, user) + "</b></p><p>Friends who join with it get "
                    + "100 coins, and so do you.</p><p><button onclick=\"clientToHtml.pageJump('invite_share','1')\">Invite</button></p>");
        });
        backend.route("/invite/get", request -> {
            Store.User user = user(store, request);
            if (user == null) return Backend.fail("Please log in again");
            String code = inviteCode(web, user);
            String shareUrl = base + "/h5/invite/join?code=" + code;
            Map<String, Object> copy = new LinkedHashMap<>();
            copy.put("title", "Invite friends");
            copy.put("content", "Join me on Viso with my invite code " + code + ": " + shareUrl);
            copy.put("icon", "");
            copy.put("img", "");
            copy.put("showicon", "0");
            copy.put("sys", 0);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("img", base + "/imgs/invite/card?code=" + code);
            data.put("qrcode", "");
            data.put("shareUrl", shareUrl);
            data.put("shareCfg", Map.of("copy", copy));
            return Backend.ok(data);
        });
        // the invitation card: the code in large digits
        backend.route("/imgs/invite/card", request -> {
            String code = request.get("code");
            if (!web.inviteCodes.containsValue(code)) return Backend.fail("No such invitation");
            web.cardsServed.add(code);
            return card(code);
        });
        backend.route("/h5/invite/join", request -> page("Join Viso", "<p>Sign up with the invite code <b>"
                + request.get("code").replaceAll("[^0-9]", "") + "</b> to get 100 coins.</p>"));

        backend.route("/live/party/gameCenterV2", request -> {
            Store.User user = user(store, request);
            if (user == null) return Backend.fail("Please log in again");
            List<Map<String, Object>> recent = new ArrayList<>();
            List<Map<String, Object>> fresh = new ArrayList<>();
            List<Map<String, Object>> all = new ArrayList<>();
            for (int id : web.recent(user.uid)) recent.add(game(base, web.games.get(id)));
            for (WebState.Game game : web.games.values()) {
                if (game.isNew) fresh.add(game(base, game));
                all.add(game(base, game));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("helpUrl", base + "/h5/game/help");
            data.put("recentGameList", recent);
            data.put("newList", fresh);
            data.put("gameList", all);
            return Backend.ok(data);
        });
        // a play URL for this user and game, good for one page load
        backend.route("/live/party/getGameUrl", request -> {
            Store.User user = user(store, request);
            if (user == null) return Backend.fail("Please log in again");
            WebState.Game game = web.games.get(request.getInt("gameId", 0));
            if (game == null) return Backend.fail("The game is not available");
            if (game.closed) return Backend.fail(game.name + " is under maintenance");
            String ticket = UUID.randomUUID().toString().replace("-", "");
            web.tickets.put(ticket, new WebState.Ticket(user.uid, game.gameId));
            List<Integer> recent = web.recent(user.uid);
            recent.remove(Integer.valueOf(game.gameId));
            recent.add(0, game.gameId);
            return Backend.ok(Map.of("url", base + "/h5/game/play?gameId=" + game.gameId + "&ticket=" + ticket));
        });
        backend.route("/h5/game/play", request -> {
            WebState.Game game = web.games.get(request.getInt("gameId", 0));
            WebState.Ticket ticket = web.tickets.remove(request.get("ticket"));
            if (game == null || game.isGetUrl == 1 && (ticket == null || ticket.gameId != game.gameId)) {
                return page("Game", "<p>This game link has expired. Please open the game again.</p>");
            }
            String player = ticket == null ? "<span id=\"player\"></span><script>document.getElementById('player').textContent"
                    + " = 'Player ' + JSON.parse(appJS.getGameNeedInfo()).userId</script>"
                    : "Player " + store.users.get(ticket.uid).nickname + ", " + store.users.get(ticket.uid).coin + " coins";
            return page(game.name, "<p>" + player + "</p><p><button onclick=\"appJS.notEnough()\">Recharge</button> "
                    + "<button onclick=\"appJS.closeGame()\">Close</button></p><script>appJS.gameLoaded()</script>");
        });
        backend.route("/live/user/gameStart", request -> {
            Store.User user = user(store, request);
            if (user == null) return Backend.fail("Please log in again");
            if (!web.playing.contains(user.uid)) web.playing.add(user.uid);
            return Backend.ok(null);
        });
        backend.route("/live/user/gameEnd", request -> {
            Store.User user = user(store, request);
            if (user == null) return Backend.fail("Please log in again");
            web.playing.remove(Integer.valueOf(user.uid));
            return Backend.ok(null);
        });

        backend.route("/task/getGoogleVersionInfo", request -> {
            if (user(store, request) == null) return Backend.fail("Please log in again");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("version_code", web.release.versionCode);
            data.put("title", web.release.title);
            data.put("content", web.release.content);
            data.put("link", "https://play.google.com/store/apps/details?id=com.qy.viso");
            data.put("is_force_update", web.release.forceUpdate);
            return Backend.ok(data);
        });
    }

    /** What the app config (/cfg/initCfg) says of the web pages: the "me" page's server icons (added to MeApi's) and the account deletion page. */
    @SuppressWarnings("unchecked")
    static void config(Backend backend, Map<String, Object> data) {
        for (Object icons : ((Map<String, Object>) data.get("myicon")).values()) {
            ((List<Map<String, Object>>) icons).add(icon("Game center", "gameCenter", ""));
            ((List<Map<String, Object>>) icons).add(icon("Invite friends", "webview", backend.baseUrl() + "/h5/invite"));
        }
        data.put("cancer_url", backend.baseUrl() + "/h5/account/cancel");
    }

    private static Map<String, Object> icon(String title, String uriType, String uriParam) {
        Map<String, Object> icon = new LinkedHashMap<>();
        icon.put("title", title);
        icon.put("uri_type", uriType);
        icon.put("uri_param", uriParam);
        return icon;
    }

    private static Store.User user(Store store, Backend.Request request) {
        store.calls.add(request.path);
        return store.auth(request);
    }

    private static String inviteCode(WebState web, Store.User user) {
        return web.inviteCodes.computeIfAbsent(user.uid, uid -> {
            String code;
            do {
                code = String.valueOf(100000 + RANDOM.nextInt(900000));
            } while (web.inviteCodes.containsValue(code));
            return code;
        });
    }

    static Map<String, Object> game(String base, WebState.Game game) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("gameId", game.gameId);
        data.put("name", game.name);
        data.put("icon", "");
        data.put("url", game.isGetUrl == 1 ? "" : base + "/h5/game/play?gameId=" + game.gameId);
        data.put("ratio", 1);
        data.put("isGetUrl", game.isGetUrl);
        data.put("isHigh", 0);
        data.put("isLandscape", game.isLandscape);
        return data;
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    private static byte[] card(String code) {
        BufferedImage image = new BufferedImage(40 + 52 * code.length(), 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xFF4D6A));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.WHITE);
        for (int i = 0; i < code.length(); i++) {
            int bits = SEGMENTS[code.charAt(i) - '0'];
            int x = 28 + 52 * i, y = 60, w = 36, h = 80, t = 6;
            int[][] segments = {{x, y, w, t}, {x + w - t, y, t, h / 2}, {x + w - t, y + h / 2, t, h / 2}, {x, y + h - t, w, t},
                    {x, y + h / 2, t, h / 2}, {x, y, t, h / 2}, {x, y + (h - t) / 2, w, t}};
            for (int s = 0; s < 7; s++) {
                if ((bits >> s & 1) != 0) g.fillRect(segments[s][0], segments[s][1], segments[s][2], segments[s][3]);
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
