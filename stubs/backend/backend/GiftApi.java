// Stand-in for the app's own server: gifts. The catalogue the gift panels list (IMGiftBean) with a
// plain picture of each gift, the backpack, and sending a gift to a user or on a moment: the sender
// pays price x count in coins, the receiver earns as many beans, both through Store.move; a balance
// too low is refused with result -5.
package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class GiftApi {
    private GiftApi() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
        GiftState gifts = store.gifts;
        for (GiftState.Gift gift : gifts.catalogue) {
            byte[] png = picture(gift.giftid.hashCode());
            backend.route("/imgs/imgift/" + gift.giftid + ".png", request -> png);
            backend.route("/imgs/gift/" + gift.giftid + ".png", request -> png);
        }
        // the gift lists of the panels, grouped as IMGiftBean has them
        backend.route("/social/gift/list", request -> {
            if (HomeApi.viewer(store, request) == null) return Backend.fail("Please log in again");
            Map<String, List<Object>> lists = new LinkedHashMap<>();
            for (String list : new String[]{"im1v1", "party", "lucky", "sweet", "off"}) lists.put(list, new ArrayList<>());
            Map<String, List<Object>> groups = new LinkedHashMap<>();
            for (GiftState.Gift gift : gifts.catalogue) {
                (gift.list.equals("im") ? groups.computeIfAbsent(gift.title, t -> new ArrayList<>()) : lists.get(gift.list))
                        .add(gift(backend, gift));
            }
            List<Object> im = new ArrayList<>();
            groups.forEach((title, list) -> im.add(Map.of("title", title, "list", list)));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("im_giftlist", im);
            lists.forEach((list, items) -> data.put(list + "_giftlist", items));
            return Backend.ok(data);
        });
        // the backpack (BackpackGetResponse.BackpackGet)
        backend.route("/u/bag/get", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            List<Object> items = new ArrayList<>();
            for (GiftState.BagItem item : gifts.bag) {
                if (item.uid != user.uid || item.num <= 0) continue;
                Map<String, Object> bagged = gift(backend, gifts.gift(item.giftid));
                bagged.put("id", item.id);
                bagged.put("num", item.num);
                bagged.put("pic", bagged.get("giftUrl"));
                bagged.put("isim", 0);
                items.add(bagged);
            }
            return Backend.ok(items);
        });
        // a gift to a user (a room's receivers, a call's peer, a chat's partner)
        backend.route("/social/gift/send", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            return send(store, user, store.users.get(request.getInt("touid", 0)), request.get("giftId"),
                    request.getInt("giftNum", 0), request.get("from").equals("bag"), "");
        });
        // a gift on a moment: its author receives it, and it shows among the moment's comments
        backend.route("/feed/social/sendgift", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            FeedState.Moment moment = store.feed.moments.get(request.getInt("dynamic_id", 0));
            if (moment == null || !FeedApi.visible(store, user, moment)) return Backend.fail("This moment has been deleted");
            int num = request.getInt("giftnum", 0);
            Map<String, Object> reply = send(store, user, store.users.get(moment.uid), request.get("giftid"), num,
                    request.get("from").equals("bag"), "moment " + moment.id);
            if (reply.get("result").equals(1)) {
                GiftState.Gift gift = gifts.gift((String) ((Map<?, ?>) reply.get("data")).get("giftID"));
                FeedState.Comment comment = new FeedState.Comment(user.uid, "gift", "");
                comment.giftid = gift.giftid;
                comment.giftname = gift.name;
                comment.giftnum = num;
                moment.comments.add(comment);
                moment.gifts++;
            }
            return reply;
        });
    }

    /**
     * Sends num of the gift (with fromBag, of the backpack item of that id) from one user to
     * another; the reply is IMSendGiftNewBean.
     */
    static Map<String, Object> send(Store store, Store.User from, Store.User to, String giftId, int num,
                                    boolean fromBag, String where) {
        if (to == null) return Backend.fail("User not found");
        if (to == from) return Backend.fail("You can't send a gift to yourself");
        if (num <= 0) return Backend.fail("Choose how many to send");
        GiftState.BagItem item = null;
        if (fromBag) {
            for (GiftState.BagItem bagged : store.gifts.bag) {
                if (bagged.uid == from.uid && String.valueOf(bagged.id).equals(giftId)) item = bagged;
            }
            if (item == null || item.num < num) return Backend.fail("Not enough of this gift in your backpack");
        }
        GiftState.Gift gift = store.gifts.gift(item != null ? item.giftid : giftId);
        if (gift == null || (item == null && gift.list.equals("off"))) return Backend.fail("This gift is no longer offered");
        int price = gift.coin * num;
        if (item != null) {
            item.num -= num;
        } else if (!store.move(from, "coin", -price, "Gift to " + to.nickname)) {
            return HomeApi.reply(-5, "Not enough coins, please recharge");
        }
        store.move(to, "bean", price, "Gift from " + from.nickname);
        store.me.receive(to.uid, gift.giftid, num);
        store.gifts.sent.add(new GiftState.Sent(from.uid, to.uid, gift.giftid, num, item != null ? 0 : price, where));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("giftID", gift.giftid);
        data.put("_mycoin", from.coin);
        data.put("reduceCoin", item != null ? 0 : price);
        data.put("beanNum", price);
        data.put("id", item != null ? item.id : 0);
        data.put("_num", item != null ? item.num : 0);
        data.put("isim", 0);
        data.put("winCoin", 0);
        data.put("wealthLevel", from.level);
        data.put("charmLevel", from.level);
        return Backend.ok(data);
    }

    private static Map<String, Object> gift(Backend backend, GiftState.Gift gift) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("giftid", gift.giftid);
        data.put("id", Integer.parseInt(gift.giftid));
        data.put("name", gift.name);
        data.put("coin", gift.coin);
        data.put("effect", gift.effect.equals("matrix") ? 1 : 0);
        data.put("giftUrl", backend.baseUrl() + "/imgs/imgift/" + gift.giftid + ".png");
        if (gift.effect.equals("svga")) data.put("animationUrl", backend.baseUrl() + "/imgs/svga/" + gift.giftid + ".svga");
        if (gift.list.equals("lucky")) data.put("lucky_desc", "Win up to 500 times its price");
        return data;
    }

    /** A plain picture: one filled circle in a colour of its own. */
    private static byte[] picture(int seed) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((seed & 0xff) / 255f, 0.6f, 0.9f));
        g.fillOval(4, 4, 56, 56);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
