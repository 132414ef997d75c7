// Stand-in for the app's own server: the moments (feed) endpoints: the feeds, a user's moments,
// publishing, detail, delete, likes and the likes list, pay-to-view, hiding an author and reports,
// from FeedState and the stored users and uploaded files. A like is told to the author through the
// IM, as a message from the likes account.
package backend;

import com.netease.nimlib.NimServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

final class FeedApi {
    static final int PAGE = 10;
    static final int MAX_IMAGES = 9;
    /** The IM account whose messages tell a user of likes on their moments (the inbox opens the likes list for it). */
    static final String LIKES_ACCOUNT = "10011";
    /** The reasons a moment can be reported for (/feed/users/reportrs). */
    static final List<String> REPORT_REASONS = Arrays.asList("Pornography or nudity", "Harassment or abuse",
            "Fraud or advertising", "Violence", "Other");

    private FeedApi() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
        // the moments tab: every moment the user may see, newest first
        backend.route("/feed/dynamic/recommend", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            return Backend.ok(page(backend, user, m -> inFeed(store, user, m), request.getInt("page", 1)));
        });
        // the moments list: type 0 the user's and followed users' moments, type 1 everyone else's
        backend.route("/feed/dynamic/flist", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            boolean circle = request.getInt("type", 0) == 0;
            return Backend.ok(page(backend, user, m -> inFeed(store, user, m)
                    && (m.uid == user.uid || user.following.contains(m.uid)) == circle, request.getInt("page", 1)));
        });
        // one user's moments, as the viewer may see them (a profile's moments tab)
        backend.route("/feed/dynamic/fuserlist", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            int tuid = request.getInt("tuid", 0);
            if (!store.users.containsKey(tuid)) return Backend.fail("User not found");
            return Backend.ok(page(backend, user, m -> m.uid == tuid && visible(store, user, m), request.getInt("page", 1)));
        });
        // users with moments, each with their latest ones
        backend.route("/v1-1/match/comunity", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            List<FeedState.Moment> shown = newestFirst(store, m -> m.uid != user.uid && inFeed(store, user, m));
            List<Integer> authors = shown.stream().map(m -> m.uid).distinct().collect(Collectors.toList());
            List<Map<String, Object>> list = new ArrayList<>();
            for (int uid : HomeApi.page(authors, request.getInt("page", 1), PAGE)) {
                Store.User author = store.users.get(uid);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("uid", author.uid);
                item.put("nickname", author.nickname);
                item.put("age", author.age);
                item.put("sex", String.valueOf(author.sex));
                item.put("talnevia", author.talnevia);
                item.put("talnevia_webp", author.talnevia);
                item.put("feed", shown.stream().filter(m -> m.uid == uid).limit(3)
                        .map(m -> dynamic(backend, user, m)).collect(Collectors.toList()));
                list.add(item);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", list);
            return Backend.ok(data);
        });
        backend.route("/feed/dynamic/detail", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            FeedState.Moment moment = store.feed.moments.get(request.getInt("dynamic_id", 0));
            if (moment == null || !visible(store, user, moment)) return Backend.fail("This moment has been deleted");
            Map<String, Object> data = dynamic(backend, user, moment);
            List<Map<String, Object>> comments = new ArrayList<>();
            for (FeedState.Comment comment : moment.comments) comments.add(comment(store, comment));
            data.put("comments", comments);
            return Backend.ok(data);
        });
        // publishing: "pic" with up to nine uploaded images ("|"-separated), or "video" with one
        backend.route("/feed/dynamic/add", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            String type = request.get("type");
            String content = request.get("content").trim();
            List<String> imgs = new ArrayList<>();
            String video = "";
            if (type.equals("pic")) {
                for (String url : request.get("imgs").split("\\|")) {
                    if (!url.trim().isEmpty()) imgs.add(url.trim());
                }
                if (imgs.size() > MAX_IMAGES) return Backend.fail("Up to " + MAX_IMAGES + " photos");
                if (!imgs.stream().allMatch(url -> store.files.containsKey(pathOf(backend, url)))) {
                    return Backend.fail("Please upload the photos again");
                }
            } else if (type.equals("video")) {
                video = request.get("video").trim();
                if (!store.files.containsKey(pathOf(backend, video))) return Backend.fail("Please upload the video again");
            } else if (!type.isEmpty()) {
                return Backend.fail("Unknown moment type");
            }
            if (content.isEmpty() && imgs.isEmpty() && video.isEmpty()) {
                return Backend.fail("Please add photos, a video or some words");
            }
            int visible = request.get("visible").isEmpty() ? 2 : request.getInt("visible", -1);
            if (visible < 0 || visible > 2) return Backend.fail("Please choose who can see it");
            int gold = 0;
            if (!request.get("gold").isEmpty()) {
                gold = request.getInt("gold", 0);
                if (gold <= 0 || imgs.isEmpty()) return Backend.fail("Please enter the coins for viewing the photos");
            }
            String kind = !imgs.isEmpty() ? "pic" : !video.isEmpty() ? "video" : "";
            FeedState.Moment moment = store.feed.add(user.uid, kind, content, imgs, video, visible, gold);
            return Backend.ok(dynamic(backend, user, moment));
        });
        backend.route("/feed/dynamic/delete", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            FeedState.Moment moment = store.feed.moments.get(request.getInt("dynamic_id", 0));
            if (moment == null) return Backend.fail("This moment has been deleted");
            if (moment.uid != user.uid) return Backend.fail("You can only delete your own moments");
            store.feed.moments.remove(moment.id);
            return HomeApi.reply(1, "Deleted");
        });
        // pay to see a moment's photos: the viewer's coins go to the author as gold
        backend.route("/feed/dynamic/see", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            FeedState.Moment moment = store.feed.moments.get(request.getInt("dynamic_id", 0));
            if (moment == null || !visible(store, user, moment)) return Backend.fail("This moment has been deleted");
            if (shown(user, moment)) return Backend.ok(null);
            Store.User author = store.users.get(moment.uid);
            if (!store.move(user, "coin", -moment.gold, "Moment of " + author.nickname)) {
                return HomeApi.reply(-10008, "Not enough coins, please recharge");
            }
            store.move(author, "gold", moment.gold, "Moment seen by " + user.nickname);
            moment.payers.add(user.uid);
            return Backend.ok(null);
        });
        backend.route("/feed/social/zan", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            FeedState.Moment moment = store.feed.moments.get(request.getInt("dynamic_id", 0));
            if (moment == null || !visible(store, user, moment)) return Backend.fail("This moment has been deleted");
            if (moment.uid == user.uid) return Backend.fail("You can't like your own moment");
            if (moment.like(user.uid) != null) return Backend.fail("You have liked it already");
            moment.likes.add(new FeedState.Like(user.uid));
            NimServer.sendText(LIKES_ACCOUNT, String.valueOf(moment.uid), user.nickname + " liked your moment");
            return Backend.ok(null);
        });
        backend.route("/feed/social/unzan", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            FeedState.Moment moment = store.feed.moments.get(request.getInt("dynamic_id", 0));
            if (moment == null || !visible(store, user, moment)) return Backend.fail("This moment has been deleted");
            FeedState.Like like = moment.like(user.uid);
            if (like == null) return Backend.fail("You haven't liked it");
            moment.likes.remove(like);
            return Backend.ok(null);
        });
        // likes on the user's moments: without type the new ones since the list was last opened
        // (opening it marks them seen), with type 1 the earlier ones
        backend.route("/feed/social/zanlist", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            long[] marks = store.feed.likeMarks.computeIfAbsent(user.uid, u -> new long[2]);
            boolean earlier = request.getInt("type", 0) == 1;
            int page = request.getInt("page", 1);
            if (!earlier && page == 1) {
                marks[0] = marks[1];
                marks[1] = System.currentTimeMillis();
            }
            List<Object[]> likes = new ArrayList<>();
            for (FeedState.Moment moment : store.feed.moments.values()) {
                if (moment.uid != user.uid) continue;
                for (FeedState.Like like : moment.likes) {
                    boolean old = like.time <= marks[0];
                    if (old == earlier && like.time <= marks[1]) likes.add(new Object[]{moment, like});
                }
            }
            likes.sort(Comparator.comparingLong((Object[] l) -> -((FeedState.Like) l[1]).time));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object[] l : HomeApi.page(likes, page, PAGE)) {
                list.add(loveMsg(backend, store, (FeedState.Moment) l[0], (FeedState.Like) l[1]));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("islast", page * PAGE >= likes.size() ? 1 : 0);
            data.put("list", list);
            return Backend.ok(data);
        });
        // the user no longer sees the author's moments in the feeds
        backend.route("/feed/users/black", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            Store.User author = store.users.get(request.getInt("tuid", 0));
            if (author == null || author == user) return Backend.fail("User not found");
            store.feed.hidden(user.uid).add(author.uid);
            return HomeApi.reply(1, "You won't see " + author.nickname + "'s moments");
        });
        backend.route("/feed/users/reportrs", request -> Backend.ok(REPORT_REASONS));
        backend.route("/feed/users/report", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            FeedState.Moment moment = store.feed.moments.get(request.getInt("dynamic_id", 0));
            if (moment == null) return Backend.fail("This moment has been deleted");
            if (!REPORT_REASONS.contains(request.get("reason"))) return Backend.fail("Please choose a reason");
            store.feed.report(user.uid, moment.id, request.get("reason"));
            return HomeApi.reply(1, "Thanks, we will look into it");
        });
    }

    /** A message sent on a moment (/v1-1/im/chat_spend with its dynamic_id) is kept as the moment's comment. */
    static void comment(Store store, Store.User user, int momentId, String text) {
        FeedState.Moment moment = store.feed.moments.get(momentId);
        if (moment != null && visible(store, user, moment) && !text.trim().isEmpty()) {
            moment.comments.add(new FeedState.Comment(user.uid, "comment", text.trim()));
        }
    }

    /** The author, the author's close friends (mutual follows) or everyone, by the moment's setting. */
    static boolean visible(Store store, Store.User viewer, FeedState.Moment moment) {
        if (moment.uid == viewer.uid || moment.visible == 2) return true;
        Store.User author = store.users.get(moment.uid);
        return moment.visible == 0 && author.following.contains(viewer.uid) && viewer.following.contains(author.uid);
    }

    /** Visible, and not by an author the viewer hid. */
    private static boolean inFeed(Store store, Store.User viewer, FeedState.Moment moment) {
        return visible(store, viewer, moment) && !store.feed.hidden(viewer.uid).contains(moment.uid);
    }

    /** Whether the viewer sees the photos: free, paid for, or the viewer's own. */
    private static boolean shown(Store.User viewer, FeedState.Moment moment) {
        return moment.gold == 0 || moment.uid == viewer.uid || moment.payers.contains(viewer.uid);
    }

    private static List<FeedState.Moment> newestFirst(Store store, Predicate<FeedState.Moment> which) {
        return store.feed.moments.values().stream().filter(which)
                .sorted(Comparator.comparingInt((FeedState.Moment m) -> -m.id)).collect(Collectors.toList());
    }

    /** DynamicListResponse.DynamicListData: one page of moments, newest first. */
    private static Map<String, Object> page(Backend backend, Store.User viewer, Predicate<FeedState.Moment> which, int page) {
        List<FeedState.Moment> all = newestFirst(backend.store, which);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("islast", page * PAGE >= all.size() ? 1 : 0);
        data.put("list", HomeApi.page(all, page, PAGE).stream().map(m -> dynamic(backend, viewer, m)).collect(Collectors.toList()));
        return data;
    }

    /** Dynamic: the moment and its author as the viewer sees them. */
    static Map<String, Object> dynamic(Backend backend, Store.User viewer, FeedState.Moment moment) {
        Store store = backend.store;
        Store.User author = store.users.get(moment.uid);
        HomeState.Profile profile = store.home.profile(author.uid);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("dynamic_id", String.valueOf(moment.id));
        data.put("uid", String.valueOf(author.uid));
        data.put("uname", author.nickname);
        data.put("talnevia", author.talnevia);
        data.put("age", String.valueOf(author.age));
        data.put("sex", author.sex);
        data.put("level", author.level);
        data.put("wealthLevel", author.level);
        data.put("location", HomeApi.COUNTRIES.getOrDefault(profile.country, ""));
        data.put("online", profile.online ? 1 : 0);
        data.put("vip_type", profile.vip ? "vip" : "");
        data.put("noticeflg", viewer.following.contains(author.uid) ? 1 : 0);
        data.putAll(media(backend, moment));
        data.put("content", moment.content);
        data.put("visible", moment.visible);
        data.put("time", time(moment.time));
        data.put("zannum", moment.likes.size());
        data.put("zanflg", moment.like(viewer.uid) != null ? 1 : 0);
        data.put("commentnum", moment.comments.size());
        data.put("giftnum", moment.gifts);
        data.put("gold", String.valueOf(moment.gold));
        data.put("paynum", String.valueOf(moment.payers.size()));
        data.put("is_show", shown(viewer, moment) ? 1 : 0);
        data.put("show_msg", shown(viewer, moment) ? "" : "Pay <b>" + moment.gold + "</b> coins to see " + author.nickname + "'s photos");
        LiveState.Room room = store.live.ownedBy(author.uid);
        data.put("roomId", room == null ? 0 : room.id);
        return data;
    }

    /** The moment's type, images (with their sizes) and video. */
    private static Map<String, Object> media(Backend backend, FeedState.Moment moment) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("type", moment.type);
        List<Map<String, Object>> imgs = new ArrayList<>();
        for (String url : moment.imgs) {
            Map<String, Object> img = new LinkedHashMap<>();
            img.put("url", url);
            img.put("url2", url);
            int[] size = imageSize(backend.store.files.get(pathOf(backend, url)));
            img.put("width", size[0]);
            img.put("height", size[1]);
            imgs.add(img);
        }
        data.put("imgs", imgs);
        if (!moment.video.isEmpty()) {
            Map<String, Object> video = new LinkedHashMap<>();
            video.put("url", moment.video);
            video.put("post", "");
            video.put("width", 0);
            video.put("height", 0);
            data.put("video", video);
        }
        return data;
    }

    /** DynamicComment. */
    private static Map<String, Object> comment(Store store, FeedState.Comment comment) {
        Store.User user = store.users.get(comment.uid);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", String.valueOf(user.uid));
        data.put("uname", user.nickname);
        data.put("talnevia", user.talnevia);
        data.put("sex", user.sex);
        data.put("level", user.level);
        data.put("type", comment.type);
        data.put("content", comment.content);
        data.put("ctime", time(comment.time));
        data.put("giftid", comment.giftid);
        data.put("giftname", comment.giftname);
        data.put("giftnum", String.valueOf(comment.giftnum));
        return data;
    }

    /** DynamicLoveMsg: the liker, when and where, and the liked moment's media. */
    private static Map<String, Object> loveMsg(Backend backend, Store store, FeedState.Moment moment, FeedState.Like like) {
        Store.User liker = store.users.get(like.uid);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", String.valueOf(liker.uid));
        data.put("uname", liker.nickname);
        data.put("talnevia", liker.talnevia);
        data.put("sex", liker.sex);
        data.put("level", liker.level);
        data.put("time", time(like.time));
        data.put("location", HomeApi.COUNTRIES.getOrDefault(store.home.profile(liker.uid).country, ""));
        data.put("dynamic_id", String.valueOf(moment.id));
        data.putAll(media(backend, moment));
        return data;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    /** Width and height of a stored image; 0, 0 when it can't be read as one. */
    private static int[] imageSize(byte[] file) {
        try {
            BufferedImage image = file == null ? null : ImageIO.read(new ByteArrayInputStream(file));
            return image == null ? new int[2] : new int[]{image.getWidth(), image.getHeight()};
        } catch (IOException e) {
            return new int[2];
        }
    }

    private static String pathOf(Backend backend, String url) {
        return url.startsWith(backend.baseUrl()) ? url.substring(backend.baseUrl().length()) : url;
    }
}
