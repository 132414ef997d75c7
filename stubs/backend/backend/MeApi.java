// Stand-in for the app's own server: a user's own account and profile as the Me page, a profile
// page and the chat screens read them (ToUserRoomInfoResponse.ToUserRoom), the Me page's task
// lights and shortcuts, a woman's income summary, the real-person verification state, profile
// edits (nickname, intro, birthday, relationship, occupation, hobbies, languages, area, photos,
// voice intro, profile video), profile tasks, avatar frames, the gift gallery and reports, all
// from Store and MeState.
package backend;

import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MeApi {
    /** Occupations (/account/get_all_trade): id, name. */
    static final String[][] TRADES = {{"1", "Student"}, {"2", "Engineer"}, {"3", "Designer"}, {"4", "Teacher"},
            {"5", "Doctor"}, {"6", "Business"}};
    /** Hobby tags (/account/get_all_tag): group (1 sports, 2 food, 3 music), id, name. */
    static final String[][] TAGS = {{"1", "11", "Running"}, {"1", "12", "Yoga"}, {"1", "13", "Football"},
            {"2", "21", "Noodles"}, {"2", "22", "Sushi"}, {"2", "23", "Desserts"},
            {"3", "31", "Pop"}, {"3", "32", "Jazz"}, {"3", "33", "K-pop"}};
    /** Relationship states in the order of the app's marriage_status list (1-based keys). */
    static final String[] MARRIAGES = {"Single", "In a relationship", "Married", "Divorced", "Secret"};
    /** Cities of the home areas (/u/country/getArea level 1): country, key, name. */
    static final String[][] CITIES = {{"PH", "PH01", "Manila"}, {"PH", "PH02", "Cebu"}, {"JP", "JP01", "Tokyo"},
            {"JP", "JP02", "Osaka"}, {"BR", "BR01", "Sao Paulo"}, {"US", "US01", "New York"}, {"IN", "IN01", "Mumbai"}};
    /** Report reasons (/user/reportCfg): rid, name. */
    static final String[][] REPORT_REASONS = {{"1", "Pornography"}, {"2", "Harassment"}, {"3", "Fraud"},
            {"4", "Fake profile"}, {"5", "Other"}};
    /** Gifts of the gift gallery: id, name, price in coins, category. */
    /** Avatar frames: sub_type, name. A new account owns the first two. */
    static final String[][] FRAMES = {{"101", "Starlight"}, {"102", "Sakura"}, {"103", "Royal"}};
    /** The profile tasks (/dialog/checkInfoV2): name, title. */
    static final String[][] TASKS = {{"photo", "Upload your photos"}, {"realpersonStatus", "Verify you are a real person"},
            {"vshow", "Upload a profile video"}, {"marriage", "Your relationship"}, {"live_location", "Where you live"},
            {"speak_lang", "Languages you speak"}};
    static final int TASK_REWARD = 50;
    static final int MAX_PHOTOS = 6;

    private MeApi() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
        // the signed-in user's own account
        backend.route("/account/userinfo", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            return Backend.ok(userRoom(store, user, user));
        });
        // another user's profile page, as the viewer sees it
        backend.route("/v1-1/user/space", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            Store.User shown = store.users.get(request.getInt("touid", 0));
            if (shown == null) return Backend.fail("User not found");
            return Backend.ok(userRoom(store, user, shown));
        });
        // red points of the Me page: the grid positions with news (none kept yet) and the tasks left
        backend.route("/task/light_v2", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("icon", new ArrayList<Integer>());
            boolean profileDone = !user.talnevia.isEmpty() && !user.intro.isEmpty() && !user.birthday.isEmpty();
            data.put("task", light(profileDone ? 0 : 1, profileDone ? "" : "Complete your profile"));
            return Backend.ok(data);
        });
        // a woman's income today, yesterday and this month (MyCashResponse.MyCash), from the ledger
        backend.route("/user/mycash", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            LocalDate today = LocalDate.now();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("gold", user.gold);
            data.put("bean", user.bean);
            data.put("yuan", 0);
            for (String currency : new String[]{"gold", "bean"}) {
                data.put("today_" + currency, String.valueOf(earned(store, user, currency, today, today)));
                data.put("yesterday_" + currency, String.valueOf(earned(store, user, currency, today.minusDays(1), today.minusDays(1))));
                data.put("month_" + currency, String.valueOf(earned(store, user, currency, today.withDayOfMonth(1), today)));
            }
            return Backend.ok(data);
        });
        // the user's real-person verification state (VerifyResponse.VerifyData)
        backend.route("/v1-1/user/verify", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("realpersonverify", verifyState(user));
            data.put("realpersoncomplete", user.talnevia.isEmpty() ? 0 : 1);
            return Backend.ok(data);
        });
        registerEdits(backend);
        registerExtras(backend);
    }

    /** Edits of the user's own profile; each is what /account/userinfo and the profile show next. */
    private static void registerEdits(Backend backend) {
        Store store = backend.store;
        backend.route("/account/update_nickname", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            String nickname = request.get("nickname").trim();
            if (nickname.isEmpty()) return Backend.fail("Please enter a nickname");
            if (nickname.length() > 20) return Backend.fail("The nickname is too long");
            user.nickname = nickname;
            return Backend.ok(updated(user));
        });
        backend.route("/account/update_intro", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            String intro = request.get("intro").trim();
            if (intro.length() > 200) return Backend.fail("The introduction is too long");
            user.intro = intro;
            return Backend.ok(updated(user));
        });
        backend.route("/account/update_birthday", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            int age;
            try {
                age = Period.between(LocalDate.parse(request.get("birthday").replace('/', '-')), LocalDate.now()).getYears();
            } catch (DateTimeParseException e) {
                return Backend.fail("Please choose your birthday");
            }
            if (age < 18) return Backend.fail("You must be 18 or older");
            user.birthday = request.get("birthday");
            user.age = age;
            return Backend.ok(updated(user));
        });
        backend.route("/account/update_marriage", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            int marriage = request.getInt("marriage", 0);
            if (marriage < 1 || marriage > MARRIAGES.length) return Backend.fail("Please choose again");
            store.me.of(user.uid).marriage = marriage;
            return Backend.ok(updated(user));
        });
        backend.route("/account/get_all_trade", request -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] trade : TRADES) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("trade_id", Integer.parseInt(trade[0]));
                item.put("id", Integer.parseInt(trade[0]));
                item.put("name", trade[1]);
                list.add(item);
            }
            return Backend.ok(list);
        });
        backend.route("/account/update_trade", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            String id = request.get("trade_id");
            if (Arrays.stream(TRADES).noneMatch(t -> t[0].equals(id))) return Backend.fail("Please choose again");
            store.me.of(user.uid).trade = Integer.parseInt(id);
            return Backend.ok(updated(user));
        });
        backend.route("/account/get_all_tag", request -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] tag : TAGS) {
                if (!tag[0].equals(request.get("class_id"))) continue;
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("class_id", Integer.parseInt(tag[0]));
                item.put("id", tag[1]);
                item.put("name", tag[2]);
                list.add(item);
            }
            return Backend.ok(list);
        });
        backend.route("/account/update_tag", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            String group = request.get("class_id");
            List<Integer> ids = new ArrayList<>();
            for (String id : request.get("tag").split(",")) {
                if (id.trim().isEmpty()) continue;
                if (Arrays.stream(TAGS).noneMatch(t -> t[0].equals(group) && t[1].equals(id.trim()))) {
                    return Backend.fail("Please choose again");
                }
                ids.add(Integer.parseInt(id.trim()));
            }
            store.me.of(user.uid).tags.put(Integer.parseInt(group), ids);
            return Backend.ok(updated(user));
        });
        backend.route("/u/country/getLanguage", request -> {
            List<Map<String, Object>> list = new ArrayList<>();
            HomeApi.LANGS.entrySet().stream().sorted(Map.Entry.comparingByValue())
                    .forEach(lang -> list.add(choice(lang.getKey(), lang.getValue(), false)));
            return Backend.ok(list);
        });
        backend.route("/account/update_lang", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            List<String> langs = new ArrayList<>();
            for (String lang : request.get("speak_lang").split(",")) {
                if (lang.trim().isEmpty()) continue;
                if (!HomeApi.LANGS.containsKey(lang.trim())) return Backend.fail("Please choose again");
                langs.add(lang.trim());
            }
            if (langs.isEmpty() || langs.size() > 2) return Backend.fail("Please choose one or two languages");
            MeState.Details details = store.me.of(user.uid);
            details.langs.clear();
            details.langs.addAll(langs);
            return Backend.ok(updated(user));
        });
        // level 0: the countries; level 1: the cities of the parent country
        backend.route("/u/country/getArea", request -> {
            List<Map<String, Object>> list = new ArrayList<>();
            if ("1".equals(request.get("level"))) {
                for (String[] city : CITIES) {
                    if (city[0].equals(request.get("parent"))) list.add(choice(city[1], city[2], false));
                }
            } else {
                HomeApi.COUNTRIES.entrySet().stream().sorted(Map.Entry.comparingByValue()).forEach(country -> list.add(
                        choice(country.getKey(), country.getValue(), Arrays.stream(CITIES).anyMatch(c -> c[0].equals(country.getKey())))));
            }
            return Backend.ok(list);
        });
        // "country" or "country,city"
        backend.route("/account/update_location", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            String[] keys = request.get("live_location").split(",");
            String country = keys[0].trim();
            String city = keys.length > 1 ? keys[1].trim() : "";
            if (!HomeApi.COUNTRIES.containsKey(country)
                    || (!city.isEmpty() && Arrays.stream(CITIES).noneMatch(c -> c[0].equals(country) && c[1].equals(city)))) {
                return Backend.fail("Please choose again");
            }
            MeState.Details details = store.me.of(user.uid);
            details.country = country;
            details.city = city;
            return Backend.ok(null);
        });

        // the album: photos uploaded with /upload/image, in the order the app sends their keys
        backend.route("/photo/get_photo", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("maxCount", MAX_PHOTOS);
            data.put("photo", photos(store.me.of(user.uid).photos));
            return Backend.ok(data);
        });
        backend.route("/photo/server_photo", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            List<String> keys = new ArrayList<>();
            for (String key : request.get("keys").split(",")) {
                if (key.trim().isEmpty()) continue;
                if (!stored(backend, key.trim())) return Backend.fail("Image not found");
                keys.add(key.trim());
            }
            if (keys.size() > MAX_PHOTOS) return Backend.fail("At most " + MAX_PHOTOS + " photos");
            List<String> photos = store.me.of(user.uid).photos;
            photos.clear();
            photos.addAll(keys);
            return Backend.ok(null);
        });
        // the voice intro: a recording uploaded with /upload/image ("hiTmp") and its length
        backend.route("/u/voiceintro/addV2", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            if (!stored(backend, request.get("hiTmp"))) return Backend.fail("Please record again");
            if (request.getInt("dur", 0) <= 0) return Backend.fail("The recording is too short");
            MeState.Details details = store.me.of(user.uid);
            details.voiceUrl = request.get("hiTmp");
            details.voiceDuration = String.valueOf(request.getInt("dur", 0));
            return Backend.ok(null);
        });
        // the profile video: its state, then a video uploaded with /upload/image goes to review
        backend.route("/account/homePageVideo", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            MeState.Details details = store.me.of(user.uid);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("homepage_video", details.video);
            data.put("status", details.videoStatus);
            data.put("webp_img", details.video.isEmpty() ? "" : user.talnevia);
            data.put("realpersonverify", verifyState(user));
            data.put("realpersoncomplete", user.talnevia.isEmpty() ? 0 : 1);
            return Backend.ok(data);
        });
        backend.route("/feed/vshow/add", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            if (!stored(backend, request.get("video"))) return Backend.fail("Video not found");
            MeState.Details details = store.me.of(user.uid);
            details.video = request.get("video");
            details.videoStatus = 1;
            return Backend.ok(null);
        });
    }

    /** Profile tasks, avatar frames, the gift gallery, reports and the Me page's shortcuts. */
    private static void registerExtras(Backend backend) {
        Store store = backend.store;
        backend.route("/dialog/checkInfoV2", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            MeState.Details details = store.me.of(user.uid);
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] task : TASKS) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("name", task[0]);
                item.put("title", task[1]);
                item.put("isOk", taskDone(user, details, task[0]) ? "1" : "0");
                item.put("status", taskDone(user, details, task[0]) ? "Done" : "To do");
                list.add(item);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("message", "Complete every task to get " + TASK_REWARD + " coins");
            data.put("finishMsg", "All tasks done: " + TASK_REWARD + " coins");
            data.put("isReceive", details.taskRewardTaken ? "1" : "0");
            data.put("giftUrl", "");
            data.put("list", list);
            return Backend.ok(data);
        });
        backend.route("/task/receiveFinishInfoAware", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            MeState.Details details = store.me.of(user.uid);
            if (details.taskRewardTaken) return Backend.fail("The reward was already received");
            for (String[] task : TASKS) {
                if (!taskDone(user, details, task[0])) return Backend.fail("Complete every task first");
            }
            details.taskRewardTaken = true;
            store.move(user, "coin", TASK_REWARD, "Profile tasks");
            Map<String, Object> reply = Backend.ok(null);
            reply.put("msg", "You received " + TASK_REWARD + " coins");
            return reply;
        });
        backend.route("/dialog/moneyRemindNow", request -> {
            Store.User user = HomeApi.viewer(store, request);
            return user == null ? Backend.fail("Please log in again") : Backend.ok(null);
        });

        // the avatar frames in the user's bag and the one worn
        backend.route("/u/bag/getHeadByUid", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            MeState.Details details = frames(store, user);
            List<Map<String, Object>> list = new ArrayList<>();
            for (String subType : details.frames) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", subType);
                item.put("uid", String.valueOf(user.uid));
                item.put("type", "head");
                item.put("sub_type", subType);
                item.put("is_use", subType.equals(details.frame) ? "1" : "0");
                item.put("outdate", "");
                item.put("svga_url", frameUrl(backend, subType));
                list.add(item);
            }
            return Backend.ok(list);
        });
        backend.route("/u/bag/setHead", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            MeState.Details details = frames(store, user);
            if (!details.frames.contains(request.get("sub_type"))) return Backend.fail("This frame is not in your bag");
            details.frame = request.get("sub_type");
            return Backend.ok(null);
        });

        // a user's gifts by category, each with the count the user received
        backend.route("/social/gift/gallery", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            Store.User shown = store.users.get(request.getInt("tuid", 0));
            if (shown == null) return Backend.fail("User not found");
            Map<String, Integer> received = store.me.giftsReceived.getOrDefault(shown.uid, Map.of());
            Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
            for (GiftState.Gift gift : store.gifts.catalogue) {
                if (!gift.list.equals("im")) continue;
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("giftid", gift.giftid);
                item.put("name", gift.name);
                item.put("coin", gift.coin);
                item.put("received_count", received.getOrDefault(gift.giftid, 0));
                groups.computeIfAbsent(gift.title, g -> new ArrayList<>()).add(item);
            }
            List<Map<String, Object>> list = new ArrayList<>();
            groups.forEach((title, gifts) -> {
                Map<String, Object> group = new LinkedHashMap<>();
                group.put("title", title);
                group.put("list", gifts);
                list.add(group);
            });
            return Backend.ok(list);
        });

        backend.route("/user/reportCfg", request -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] reason : REPORT_REASONS) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("rid", Integer.parseInt(reason[0]));
                item.put("name", reason[1]);
                list.add(item);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", list);
            return Backend.ok(data);
        });
        backend.route("/user/add_report", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            Store.User reported = store.users.get(request.getInt("touid", 0));
            if (reported == null || reported == user) return Backend.fail("User not found");
            String[] reason = Arrays.stream(REPORT_REASONS).filter(r -> r[0].equals(request.get("rid"))).findFirst().orElse(null);
            if (reason == null) return Backend.fail("Please choose a reason");
            store.me.reports.add(new MeState.Report(user.uid, reported.uid, Integer.parseInt(reason[0]), reason[1]));
            return Backend.ok(null);
        });
    }

    /** The Me page's server shortcuts (PayProportionResponse.PayBean.myicon): title, PageJumper key. */
    static Map<String, Object> myIcons() {
        String[][] common = {{"Avatar frames", "my_bag"}, {"Profile tasks", "baseInfo"}};
        List<Map<String, Object>> boy = new ArrayList<>();
        List<Map<String, Object>> girl = new ArrayList<>();
        for (String[] icon : common) {
            boy.add(icon(icon[0], icon[1]));
            girl.add(icon(icon[0], icon[1]));
        }
        girl.add(icon("Profile video", "homepage_video"));
        Map<String, Object> icons = new LinkedHashMap<>();
        icons.put("boy", boy);
        icons.put("girl", girl);
        return icons;
    }

    private static Map<String, Object> icon(String title, String key) {
        Map<String, Object> icon = new LinkedHashMap<>();
        icon.put("title", title);
        icon.put("icon", "");
        icon.put("uri_type", key);
        icon.put("uri_param", "");
        return icon;
    }

    /** UpdateNameResponse.UpdateName: the edited account. */
    private static Map<String, Object> updated(Store.User user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("nickname", user.nickname);
        data.put("birthday", user.birthday);
        data.put("intro", user.intro);
        data.put("taskReward", 0);
        return data;
    }

    /** UserChoiceResponse.ChoiceItem. */
    private static Map<String, Object> choice(String key, String value, boolean hasNextLevel) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("key", key);
        item.put("val", value);
        item.put("hasNextLevel", hasNextLevel ? 1 : 0);
        return item;
    }

    private static List<Map<String, Object>> photos(List<String> urls) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            Map<String, Object> photo = new LinkedHashMap<>();
            photo.put("pid", i + 1);
            photo.put("key", urls.get(i));
            photo.put("img_url", urls.get(i));
            list.add(photo);
        }
        return list;
    }

    /** Whether the URL names a file uploaded to the stand-in. */
    private static boolean stored(Backend backend, String url) {
        return !url.isEmpty() && backend.store.files.containsKey(url.startsWith(backend.baseUrl())
                ? url.substring(backend.baseUrl().length()) : url);
    }

    private static boolean taskDone(Store.User user, MeState.Details details, String task) {
        switch (task) {
            case "photo":
                return !details.photos.isEmpty();
            case "realpersonStatus":
                return verifyState(user) == 1;
            case "vshow":
                return !details.video.isEmpty();
            case "marriage":
                return details.marriage > 0;
            case "live_location":
                return !details.country.isEmpty();
            default:
                return !details.langs.isEmpty();
        }
    }

    /** The user's details, with the frames every account starts with. */
    private static MeState.Details frames(Store store, Store.User user) {
        MeState.Details details = store.me.of(user.uid);
        if (details.frames.isEmpty()) {
            details.frames.add(FRAMES[0][0]);
            details.frames.add(FRAMES[1][0]);
        }
        return details;
    }

    private static String frameUrl(Backend backend, String subType) {
        return backend.baseUrl() + "/imgs/frames/" + subType + ".svga";
    }

    /** 0 never checked, 1 passed, 2 waiting for the manual review, 3 failed. */
    static int verifyState(Store.User user) {
        if (user.realPerson == null) return 0;
        return user.realPerson.reason == 1 ? 1 : user.realPerson.reason == 2 ? 2 : 3;
    }

    /** ToUserRoomInfoResponse.ToUserRoom: the user as the viewer sees them. */
    static Map<String, Object> userRoom(Store store, Store.User viewer, Store.User user) {
        HomeState.Profile profile = store.home.profile(user.uid);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", user.uid);
        data.put("numid", user.numid);
        data.put("nickname", user.nickname);
        data.put("original_name", user.nickname);
        data.put("remark_name", store.chat.remark(viewer.uid, user.uid));
        data.put("sex", user.sex);
        data.put("age", user.age);
        data.put("birthday", user.birthday);
        data.put("talnevia", user.talnevia);
        data.put("headerScore", user.headerScore);
        data.put("intro", user.intro.isEmpty() ? store.me.defaultIntro : user.intro);
        data.put("defaultIntro", store.me.defaultIntro);
        data.put("location", HomeApi.COUNTRIES.getOrDefault(profile.country, ""));
        data.put("onlineflg", profile.online ? 1 : 0);
        data.put("vip_type", profile.vip ? "vip" : "");
        data.put("cardType", user.cardType);
        data.put("wealthLevel", user.level);
        data.put("charmLevel", user.level);
        data.put("followCount", user.following.size());
        data.put("fansCount", store.users.values().stream().filter(u -> u.following.contains(user.uid)).count());
        data.put("friendCount", SocialApi.closeFriendsOf(store, user).count());
        data.put("isFollow", viewer.following.contains(user.uid) ? 1 : 0);
        data.put("onlyVideo", store.avchat.voiceOnly.contains(user.uid) ? 1 : 0);
        data.put("realpersonverify", verifyState(user));
        data.put("realpersoncomplete", user.talnevia.isEmpty() ? 0 : 1);
        long moments = store.feed.moments.values().stream().filter(m -> m.uid == user.uid && FeedApi.visible(store, viewer, m)).count();
        data.put("feedNum", moments);
        data.put("isfeed", moments > 0 ? 1 : 0);
        MeState.Details details = store.me.of(user.uid);
        data.put("photo", photos(details.photos));
        List<Map<String, Object>> skills = new ArrayList<>();
        for (String sid : user.skills.split(",")) {
            for (String[] skill : ProfileApi.SKILLS) {
                if (skill[0].equals(sid.trim())) skills.add(Map.of("sid", Integer.parseInt(skill[0]), "name", skill[1], "girl_name", skill[2]));
            }
        }
        data.put("skills", skills);
        if (!details.voiceUrl.isEmpty()) {
            data.put("voiceIntro", Map.of("url", details.voiceUrl, "duration", details.voiceDuration, "auditStatus", "Recorded", "state", "1"));
            data.put("voiceintro", data.get("voiceIntro"));
        }
        data.put("homepage_video", details.video);
        if (details.marriage > 0) data.put("marriage", choice(String.valueOf(details.marriage), MARRIAGES[details.marriage - 1], false));
        Arrays.stream(TRADES).filter(t -> t[0].equals(String.valueOf(details.trade))).findFirst()
                .ifPresent(t -> data.put("trade", Map.of("trade_id", details.trade, "name", t[1])));
        List<Map<String, Object>> tags = new ArrayList<>();
        details.tags.forEach((group, ids) -> {
            List<Map<String, Object>> children = new ArrayList<>();
            for (String[] tag : TAGS) {
                if (ids.contains(Integer.parseInt(tag[1]))) children.add(Map.of("id", Integer.parseInt(tag[1]), "name", tag[2]));
            }
            tags.add(Map.of("id", group, "tags", children));
        });
        data.put("tag", tags);
        List<Map<String, Object>> langs = new ArrayList<>();
        for (String lang : details.langs) langs.add(choice(lang, HomeApi.LANGS.get(lang), false));
        data.put("speak_lang", langs);
        if (!details.country.isEmpty()) {
            Map<String, Object> area = new LinkedHashMap<>();
            area.put("country", choice(details.country, HomeApi.COUNTRIES.get(details.country), !details.city.isEmpty()));
            Arrays.stream(CITIES).filter(c -> c[1].equals(details.city)).findFirst()
                    .ifPresent(c -> area.put("city", choice(c[1], c[2], false)));
            data.put("live_location", area);
            data.put("location", HomeApi.COUNTRIES.get(details.country));
        }
        if (!details.frame.isEmpty()) data.put("honour", Map.of("head", frameUrl(Backend.get(), details.frame)));
        MeState.Details viewerDetails = store.me.of(viewer.uid);
        boolean tasksDone = Arrays.stream(TASKS).allMatch(t -> taskDone(viewer, viewerDetails, t[0]));
        data.put("isReceiveAward", viewer == user && tasksDone && !viewerDetails.taskRewardTaken ? "1" : "0");
        data.put("awardMsg", "Get your " + TASK_REWARD + " coins");
        if (viewer == user) {
            data.put("coin", user.coin);
            data.put("gold", user.gold);
            data.put("bean", user.bean);
            data.put("email", user.email);
            data.put("bindphone", user.phone.isEmpty() ? 0 : 1);
            data.put("isPhonePwd", user.phone.isEmpty() || user.password.isEmpty() ? "0" : "1");
            data.put("isHideSilver", "0");
        }
        return data;
    }

    private static Map<String, Object> light(int type, String msg) {
        Map<String, Object> light = new LinkedHashMap<>();
        light.put("type", type);
        light.put("msg", msg);
        return light;
    }

    /** What the user earned in the currency between the two days, both included. */
    private static int earned(Store store, Store.User user, String currency, LocalDate from, LocalDate to) {
        long start = from.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long end = to.plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        int sum = 0;
        for (Store.Entry entry : store.ledger) {
            if (entry.uid == user.uid && entry.currency.equals(currency) && entry.amount > 0
                    && entry.time >= start && entry.time < end) sum += entry.amount;
        }
        return sum;
    }
}
