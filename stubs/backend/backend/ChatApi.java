// Stand-in for the app's own server: the chat screens' endpoints (the inbox's friend data and top
// strip, a conversation's chat room data, the check and charge of each message, truth or dare, a
// chat's settings, follows, fans and close friends, their secret space, official messages),
// computed from the stored users, their follows, coins and ChatState. It gives the IM server
// (NimServer) the accounts' names and avatars and sends the messages the server itself writes
// through it. Spending on someone (messages, games) brings two users closer; from closeness level 1
// they are close friends.
package backend;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.NimServer;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ChatApi {
    /** Coins a man pays for each message to a woman (VIP members chat free). */
    static final int MESSAGE_PRICE = 10;
    static final int TRUTH_PRICE = 20;
    /** Truth (answer 1) and dare (answer 2) questions, each with the answers offered. */
    static final String[][][] QUESTIONS = {
            {{"What did you think when you first saw my photo?", "You look kind", "You look fun", "I wanted to know you"},
                    {"What do you do on a perfect weekend?", "Sleep late", "Travel", "Meet friends"}},
            {{"Send me a voice message singing one line of a song", "Deal", "Not today"},
                    {"Tell me a secret nobody here knows", "Deal", "Not today"}}};

    private ChatApi() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
        ChatState chat = store.chat;
        NimServer.setUserCards(account -> {
            if (ChatState.OFFICIAL_ACCOUNT.equals(account)) return card(account, "Official messages", null);
            if (FeedApi.LIKES_ACCOUNT.equals(account)) return card(account, "Likes", null);
            synchronized (store) {
                Store.User user = store.users.get(parse(account));
                return user == null ? null : card(String.valueOf(user.uid), user.nickname, user.talnevia);
            }
        });
        // the uid lists of the message pages: friends (mutual follows), no-push, pinned, remark names
        backend.route("/social/friend/friendlist/v2", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            List<String> friends = new ArrayList<>();
            for (int uid : user.following) {
                Store.User other = store.users.get(uid);
                if (other != null && other.following.contains(user.uid)) friends.add(String.valueOf(uid));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            List<Map<String, String>> remarks = new ArrayList<>();
            chat.remarks.getOrDefault(user.uid, Map.of()).forEach((uid, name) -> remarks.add(Map.of("uid", String.valueOf(uid), "name", name)));
            data.put("list", friends);
            data.put("nopush", texts(ChatState.of(chat.muted, user.uid)));
            data.put("up", texts(ChatState.of(chat.pinned, user.uid)));
            data.put("remarkname", remarks);
            data.put("md5", md5(data.toString()));
            return Backend.ok(data);
        });
        // the message page's top strip: the user's fans and the users who said hi, newest first
        backend.route("/v1-1/match/my_list_v2", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            Map<Integer, String> related = new LinkedHashMap<>();
            for (int i = store.home.greetings.size() - 1; i >= 0; i--) {
                HomeState.Greeting greeting = store.home.greetings.get(i);
                if (greeting.to == user.uid) related.putIfAbsent(greeting.from, "hi");
            }
            for (Store.User other : store.users.values()) {
                if (other.following.contains(user.uid)) related.putIfAbsent(other.uid, "fans");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            related.forEach((uid, type) -> {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("uid", String.valueOf(uid));
                item.put("nickname", store.users.get(uid).nickname);
                item.put("type", type);
                list.add(item);
            });
            return Backend.ok(list);
        });
        // a conversation's chat room data (EnergyQMDBean): the user's balances and the peer's prices
        backend.route("/social/im/chat_room", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            Store.User other = store.users.get(request.getInt("tuid", 0));
            if (other == null || other == user) return Backend.fail("User not found");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("coin", user.coin);
            data.put("bean", user.bean);
            data.put("gold", user.gold);
            data.put("sexLabel", other.sex);
            data.put("sweetLevel", chat.level(user.uid, other.uid));
            data.put("privateMsg", 1);
            data.put("istranslate", ChatState.of(chat.translated, user.uid).contains(other.uid) ? 1 : 0);
            data.put("charmLevel", other.level);
            data.put("price_voice", "");
            data.put("price_video", "");
            return Backend.ok(data);
        });
        // may the user send this message: a paid message needs the coins for it
        backend.route("/v1-1/im/check", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            Store.User other = store.users.get(request.getInt("touid", 0));
            if (other == null || other == user) return Backend.fail("User not found");
            int price = price(store, user, other);
            if (user.coin < price) return withCoins(HomeApi.reply(-5, "Not enough coins, please recharge"), user);
            Map<String, Object> data = coins(user);
            data.put("price", price);
            data.put("price_txt", price == 0 ? "Free" : price + " coins per message");
            return Backend.ok(data);
        });
        // a message went out: its price is taken from the sender's coins
        backend.route("/v1-1/im/chat_spend", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            Store.User other = store.users.get(request.getInt("touid", 0));
            if (other == null || other == user) return Backend.fail("User not found");
            int price = price(store, user, other);
            if (!store.move(user, "coin", -price, "Message to " + other.nickname)) {
                return withCoins(HomeApi.reply(-5, "Not enough coins, please recharge"), user);
            }
            chat.addCloseness(user.uid, other.uid, price);
            FeedApi.comment(store, user, request.getInt("dynamic_id", 0), request.get("msg"));
            Map<String, Object> data = coins(user);
            data.put("price", price);
            return Backend.ok(data);
        });
        // truth or dare: the user invites the peer, who then picks truth or dare and answers
        backend.route("/social/trueordare/apply", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            Store.User other = store.users.get(request.getInt("tuid", 0));
            if (other == null || other == user) return Backend.fail("User not found");
            if (!store.move(user, "coin", -TRUTH_PRICE, "Truth or dare with " + other.nickname)) {
                return withCoins(HomeApi.reply(-5, "Not enough coins, please recharge"), user);
            }
            chat.addCloseness(user.uid, other.uid, TRUTH_PRICE);
            ChatState.Truth truth = store.chat.newTruth(user.uid, other.uid);
            List<Map<String, Object>> choices = answers("Truth", "Dare");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("question_id", truth.id);
            data.put("question", "You invited " + other.nickname + " to play truth or dare");
            data.put("answers", choices);
            data.put("tips", "");
            data.put("question2", user.nickname + " invites you to play truth or dare");
            data.put("answers2", choices);
            data.put("tips2", "Choose one to play");
            NimServer.sendCustom(String.valueOf(user.uid), String.valueOf(other.uid), attachment(4, data), "[Truth or dare]");
            return Backend.ok(coins(user));
        });
        backend.route("/social/trueordare/agree", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            ChatState.Truth truth = store.chat.truths.get(request.getInt("agree_id", 0));
            int kind = request.getInt("answer_id", 0) - 1;
            if (truth == null || truth.to != user.uid) return Backend.fail("This invitation isn't yours");
            if (truth.question >= 0) return Backend.fail("You have already chosen");
            if (kind < 0 || kind >= QUESTIONS.length) return Backend.fail("Please choose truth or dare");
            truth.question = kind * 100 + truth.id % QUESTIONS[kind].length;
            String[] question = question(truth);
            List<Map<String, Object>> choices = answers(java.util.Arrays.copyOfRange(question, 1, question.length));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("question_id", truth.id);
            data.put("question", question[0]);
            data.put("answers", choices);
            data.put("question2", question[0]);
            data.put("answers2", choices);
            NimServer.sendCustom(String.valueOf(truth.from), String.valueOf(user.uid), attachment(5, data), "[Truth or dare]");
            return Backend.ok(coins(user));
        });
        backend.route("/social/trueordare/answer", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            ChatState.Truth truth = store.chat.truths.get(request.getInt("question_id", 0));
            if (truth == null || truth.to != user.uid || truth.question < 0) return Backend.fail("This question isn't yours");
            if (truth.answer != null) return Backend.fail("You have already answered");
            String[] question = question(truth);
            int answer = request.getInt("answer_id", 0);
            if (answer < 1 || answer >= question.length) return Backend.fail("Please choose an answer");
            truth.answer = question[answer];
            NimServer.sendText(String.valueOf(user.uid), String.valueOf(truth.from), question[0] + " " + truth.answer);
            return Backend.ok(coins(user));
        });
        SocialApi.register(backend);
    }

    /**
     * A greeting the server sends for a user (say hi): the text through the IM, and a chat notice
     * (a custom message of type 300, kept nowhere) that pops the recipient's banner unless they
     * turned off pushes from the sender.
     */
    static void greet(Store store, Store.User from, Store.User to, String text) {
        NimServer.sendText(String.valueOf(from.uid), String.valueOf(to.uid), text);
        if (ChatState.of(store.chat.muted, to.uid).contains(from.uid)) return;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("from_uid", String.valueOf(from.uid));
        data.put("uid", String.valueOf(to.uid));
        data.put("nickname", from.nickname);
        data.put("tappface", from.talnevia);
        data.put("content", from.nickname + ":" + text);
        data.put("time", System.currentTimeMillis());
        NimServer.sendCustom(String.valueOf(from.uid), String.valueOf(to.uid), attachment(300, data), from.nickname + ":" + text, false);
    }

    /** What a message from user to other costs: men pay for messages to women unless VIP. */
    static int price(Store store, Store.User user, Store.User other) {
        return user.sex == 1 && other.sex == 2 && !store.home.profile(user.uid).vip ? MESSAGE_PRICE : 0;
    }

    private static String[] question(ChatState.Truth truth) {
        return QUESTIONS[truth.question / 100][truth.question % 100];
    }

    private static List<Map<String, Object>> answers(String... contents) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < contents.length; i++) {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("answer_id", i + 1);
            answer.put("content", contents[i]);
            list.add(answer);
        }
        return list;
    }

    /** A custom message attachment as the IM carries it: {"type":..,"data":..}. */
    static String attachment(int type, Map<String, Object> data) {
        Map<String, Object> attach = new LinkedHashMap<>();
        attach.put("type", type);
        attach.put("data", data);
        return new com.google.gson.Gson().toJson(attach);
    }

    private static Map<String, Object> coins(Store.User user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("_mycoin", user.coin);
        return data;
    }

    private static Map<String, Object> withCoins(Map<String, Object> reply, Store.User user) {
        reply.put("data", coins(user));
        return reply;
    }

    private static UserInfo card(String account, String name, String talnevia) {
        return NimCore.card(account, name, talnevia == null || talnevia.isEmpty() ? null : talnevia);
    }

    private static List<String> texts(Iterable<Integer> uids) {
        List<String> list = new ArrayList<>();
        for (int uid : uids) list.add(String.valueOf(uid));
        return list;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static int parse(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
