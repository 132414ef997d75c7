// Stand-in for the app's own server: the state it keeps (accounts and what the app's calls leave
// behind). Handlers run one at a time under Backend's lock.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Store {
    /** One account; field names are those of the app's user beans. */
    public static final class User {
        public int uid;
        public int numid;
        public String token = "";
        public String netease_token = "";
        public String nickname = "";
        public int sex;
        public int age;
        public String birthday = "";
        public String talnevia = "";
        /** The talnevia (photo) score; a new account starts at 0. */
        public int headerScore;
        public String intro = "";
        public String phone = "";
        public String area_code = "";
        public String email = "";
        public String password = "";
        public String openid = "";
        public int reg_model;
        public int coin;
        /** Income: gold and beans a user earns (gifts and calls received). */
        public int gold;
        public int bean;
        public int level;
        /** Skill ids picked in onboarding ("3,7"), users followed, real-person check; the main screens' details are in HomeState. */
        public String skills = "";
        public final List<Integer> following = new ArrayList<>();
        public RealPerson realPerson;
        /** A man's card (UserLoginInfo.CARD_TYPE_*: "1" silver, "2" gold, "3" black), "" for none. */
        public String cardType = "";
    }

    /** A code sent by SMS or email, as the phone or mailbox received it; purpose is what it was asked for. */
    public static final class SentCode {
        public final String purpose;
        public final String code;

        SentCode(String purpose, String code) {
            this.purpose = purpose;
            this.code = code;
        }
    }

    /** The last real-person check of a user (TalneviaAuthResponse.TalneviaAuthData). */
    public static final class RealPerson {
        public int reason;
        public String realPerson_img = "";
        public String next_action;
        public String message;
    }

    /** One movement of a user's coins, gold or beans, as the wallet and income records list it. */
    public static final class Entry {
        public final int uid;
        /** "coin", "gold" or "bean". */
        public final String currency;
        public final int amount;
        /** What it was for ("Gift to Amara", "Recharge" ...). */
        public final String reason;
        public final long time = System.currentTimeMillis();

        Entry(int uid, String currency, int amount, String reason) {
            this.uid = uid;
            this.currency = currency;
            this.amount = amount;
            this.reason = reason;
        }
    }

    public final Map<Integer, User> users = new LinkedHashMap<>();
    /** Every change of a balance, oldest first (see move). */
    public final List<Entry> ledger = new ArrayList<>();
    /** Every path the app called, in order. */
    public final List<String> calls = new ArrayList<>();
    public final Map<String, String> buvids = new LinkedHashMap<>();
    /**
     * The app config's switches (/cfg/initCfg) a test may set: is_meet_show (the inbox's strangers'
     * entry), vip_type ("vip" buys VIP in the store, "noVip" exchanges it for coins).
     */
    public final Map<String, Object> config = new LinkedHashMap<>(Map.of("is_meet_show", false, "vip_type", "vip"));
    /** Login group: the last code sent to each phone ("area_code phone") or email address. */
    public final Map<String, SentCode> sentCodes = new LinkedHashMap<>();
    /** Login group: accounts of sign-in ids ("device:..", "fb:..", "google:..") by uid. */
    public final Map<String, Integer> signInIds = new LinkedHashMap<>();
    /** Uploaded files by their URL path. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** Main screens: profile details, greetings, filters and ranking settings. */
    public final HomeState home = new HomeState();
    /** Settings: blacklists, privacy and push switches, greeting templates. */
    public final SettingsState settings = new SettingsState();
    /** Game center, web pages, invitations and the version check. */
    public final WebState web = new WebState();
    /** Moments: published moments, likes, comments, hidden authors and reports. */
    public final FeedState feed = new FeedState();
    /** Profiles: details beyond the account, gifts received, reports. */
    public final MeState me = new MeState();
    /** Payments: orders for store purchases, VIP memberships. */
    public final PayState pay = new PayState();
    /** Gifts: the catalogue, backpacks and gifts sent. */
    public final GiftState gifts = new GiftState();
    /** Chat screens: truth-or-dare rounds and per-user chat settings. */
    public final ChatState chat = new ChatState();
    /** One-to-one calls: asked for, answered, paid by the minute. */
    public final CallState avchat = new CallState();
    /** Live and party rooms. */
    public final LiveState live = new LiveState();
    /** Random match: men's match requests, women standing by, match filters. */
    public final MatchState match = new MatchState();
    private int nextUid = 100001;

    public User newUser() {
        User user = new User();
        user.uid = nextUid++;
        user.numid = user.uid;
        user.token = UUID.randomUUID().toString().replace("-", "");
        user.netease_token = UUID.randomUUID().toString().replace("-", "");
        users.put(user.uid, user);
        return user;
    }

    /**
     * Changes the user's coin, gold or bean balance by amount (negative to spend) and records it;
     * false, with nothing changed, when a spend exceeds the balance.
     */
    public boolean move(User user, String currency, int amount, String reason) {
        int balance = "coin".equals(currency) ? user.coin : "gold".equals(currency) ? user.gold : user.bean;
        if (balance + amount < 0) return false;
        if ("coin".equals(currency)) user.coin += amount;
        else if ("gold".equals(currency)) user.gold += amount;
        else user.bean += amount;
        ledger.add(new Entry(user.uid, currency, amount, reason));
        return true;
    }

    /** The account whose uid and token the request carries, or null. */
    public User auth(Backend.Request request) {
        User user = users.get(request.getInt("uid", 0));
        return user != null && !user.token.isEmpty() && user.token.equals(request.get("token")) ? user : null;
    }
}
