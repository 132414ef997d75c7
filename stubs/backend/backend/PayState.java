// Stand-in for the app's own server: the state of payments (orders made for store purchases, VIP
// memberships, the app's payment reports), beside Store's accounts and ledger.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PayState {
    /** An order made at /pay/create for a catalogue product; paid once the store's purchase is verified. */
    public static final class Order {
        public final String chargeNo;
        public final int uid;
        public final String productId;
        public final long created = System.currentTimeMillis();
        /** The store purchase that paid it (saved by /callback/save_transaction_no or on verification). */
        public String purchaseToken;
        public long paidAt;

        Order(String chargeNo, int uid, String productId) {
            this.chargeNo = chargeNo;
            this.uid = uid;
            this.productId = productId;
        }

        public boolean paid() {
            return paidAt > 0;
        }
    }

    /** A VIP membership: the plan (1, 2, 3 as the price list orders them) and when it ends. */
    public static final class Vip {
        public int plan;
        public long until;
    }

    /** Orders by charge number, oldest first. */
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final Map<Integer, Vip> vips = new LinkedHashMap<>();
    /** What the app reported through /message/payerrmsg ("uid code reason"). */
    public final List<String> reports = new ArrayList<>();
    private int nextOrder = 1;

    public Order newOrder(int uid, String productId) {
        Order order = new Order("CN" + uid + "-" + nextOrder++, uid, productId);
        orders.put(order.chargeNo, order);
        return order;
    }

    /** The user's membership while it lasts, else null. */
    public Vip vip(int uid) {
        Vip vip = vips.get(uid);
        return vip != null && vip.until > System.currentTimeMillis() ? vip : null;
    }
}
