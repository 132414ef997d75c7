// Stand-in for the app's own server: gifts, beside Store's accounts: the catalogue the gift panels
// list (seeded below), the users' backpacks and every gift sent.
package backend;

import java.util.ArrayList;
import java.util.List;

public final class GiftState {
    /** One gift of the catalogue (IMGiftBean.IMGift). */
    public static final class Gift {
        public final String giftid;
        public final String name;
        public final int coin;
        /** The catalogue list it is offered in: "im" (under title), "im1v1", "party", "lucky", "sweet" or "off". */
        public final String list;
        public final String title;
        /** The big effect sending it plays: "" none, "matrix" (its picture grows), "svga" (an animation file). */
        public final String effect;

        Gift(String giftid, String name, int coin, String list, String title, String effect) {
            this.giftid = giftid;
            this.name = name;
            this.coin = coin;
            this.list = list;
            this.title = title;
            this.effect = effect;
        }
    }

    /** Gifts of one kind in a user's backpack (BackpackGetResponse.BackpackGet). */
    public static final class BagItem {
        public final int id;
        public final int uid;
        public final String giftid;
        public int num;

        BagItem(int id, int uid, String giftid, int num) {
            this.id = id;
            this.uid = uid;
            this.giftid = giftid;
            this.num = num;
        }
    }

    /** A gift sent: num of giftid from one user to another, paid in coins (none from the backpack). */
    public static final class Sent {
        public final int from;
        public final int to;
        public final String giftid;
        public final int num;
        public final int coins;
        /** Where it was sent: "" to the user, "moment <id>" on a moment. */
        public final String where;
        public final long time = System.currentTimeMillis();

        Sent(int from, int to, String giftid, int num, int coins, String where) {
            this.from = from;
            this.to = to;
            this.giftid = giftid;
            this.num = num;
            this.coins = coins;
            this.where = where;
        }
    }

    public final List<Gift> catalogue = new ArrayList<>(List.of(
            new Gift("1", "Rose", 10, "im", "Classic", ""),
            new Gift("2", "Heart", 20, "im", "Classic", ""),
            new Gift("3", "Kiss", 50, "im", "Classic", ""),
            new Gift("30", "Sports car", 5000, "im", "Luxury", "matrix"),
            new Gift("31", "Castle", 9999, "im", "Luxury", "svga"),
            new Gift("50014", "Sweet ring", 520, "im", "Sweet", ""),
            new Gift("60", "Coffee", 20, "im1v1", "", ""),
            new Gift("61", "Party popper", 30, "party", "", ""),
            new Gift("70", "Lucky clover", 10, "lucky", "", ""),
            new Gift("80", "Love letter", 66, "sweet", "", ""),
            new Gift("9", "Candle", 5, "off", "", "")));
    /** Backpacks: gifts users own, sent "from bag" (no purchase or reward hands out gifts yet). */
    public final List<BagItem> bag = new ArrayList<>();
    public final List<Sent> sent = new ArrayList<>();

    public Gift gift(String giftid) {
        for (Gift gift : catalogue) {
            if (gift.giftid.equals(giftid)) return gift;
        }
        return null;
    }
}
