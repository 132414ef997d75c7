// Stand-in for the app's own server: the wallet (balances, bean exchange, records from Store's
// ledger), the catalogue of coins, gift packages and VIP plans (listed in the store stand-in too, as
// a developer sets products up in the Play Console), orders for store purchases and their
// verification with the store, VIP bought or exchanged for coins.
package backend;

import com.android.billingclient.api.GooglePlayStore;
import com.android.billingclient.api.Purchase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class PayApi {
    /** A catalogue product: coins, a gift package (coins and bonus coins) or a VIP plan (months, or coins to exchange). */
    static final class Product {
        final String id;
        final String kind;
        final String title;
        final int coins;
        final int bonus;
        final int months;
        final long priceMicros;

        Product(String id, String kind, String title, int coins, int bonus, int months, long priceMicros) {
            this.id = id;
            this.kind = kind;
            this.title = title;
            this.coins = coins;
            this.bonus = bonus;
            this.months = months;
            this.priceMicros = priceMicros;
        }

        String price() {
            return String.format(Locale.US, "$%.2f", priceMicros / 1_000_000.0);
        }
    }

    static final List<Product> CATALOGUE = List.of(
            new Product("vicq.topup.01", "coin", "100 coins", 100, 0, 0, 990_000),
            new Product("vicq.topup.02", "coin", "550 coins", 550, 0, 0, 4_990_000),
            new Product("vicq.topup.03", "coin", "1200 coins", 1200, 0, 0, 9_990_000),
            new Product("vicq.topup.04", "coin", "3800 coins", 3800, 0, 0, 29_990_000),
            new Product("vicq.giftbag.01", "package", "Starter pack", 500, 200, 0, 4_990_000),
            new Product("vicq.giftbag.02", "package", "Super pack", 2000, 1000, 0, 19_990_000),
            // VIP plans: coins is what exchanging the plan for coins costs
            new Product("vicq.vip.01", "vip", "VIP 1 month", 3000, 0, 1, 9_990_000),
            new Product("vicq.vip.02", "vip", "VIP 3 months", 8000, 0, 3, 24_990_000),
            new Product("vicq.vip.03", "vip", "VIP 12 months", 30000, 0, 12, 79_990_000));
    /** Coins a bean exchanges for. */
    static final int BEAN_RATE = 1;
    static final int RECORD_PAGE = 20;

    private PayApi() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
        for (Product product : CATALOGUE) {
            GooglePlayStore.addProduct(product.id, product.kind.equals("vip") ? "subs" : "inapp", product.priceMicros, "USD");
        }
        // balances (CoinResponse.Coin)
        backend.route("/user/wallet", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("coin", user.coin);
            data.put("bean", user.bean);
            data.put("gold", user.gold);
            data.put("rate", BEAN_RATE);
            data.put("word", "1 bean exchanges for " + BEAN_RATE + " coin");
            data.put("isHideSilver", "0");
            return Backend.ok(data);
        });
        // beans to coins (UserWalletResponse.UserWallet)
        backend.route("/wallet/exchange", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            int beans = request.getInt("bean", 0);
            if (beans <= 0) return Backend.fail("Please enter the number of beans");
            if (!store.move(user, "bean", -beans, "Exchanged for coins")) return Backend.fail("Not enough beans");
            store.move(user, "coin", beans * BEAN_RATE, "Exchanged " + beans + " beans");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("_mycoin", user.coin);
            data.put("_mybean", user.bean);
            data.put("coin", beans * BEAN_RATE);
            data.put("bean", beans);
            data.put("rate", BEAN_RATE);
            Map<String, Object> reply = Backend.ok(data);
            reply.put("msg", "Exchanged " + beans + " beans for " + beans * BEAN_RATE + " coins");
            return reply;
        });
        // the coin products (List<Pay>)
        backend.route("/pay/price_list_v2", request -> {
            if (HomeApi.viewer(store, request) == null) return Backend.fail("Please log in again");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Product product : products("coin")) {
                Map<String, Object> pay = new LinkedHashMap<>();
                pay.put("product_id", product.id);
                pay.put("price", product.price());
                pay.put("reference_name", String.valueOf(product.coins));
                pay.put("tips", "");
                list.add(pay);
            }
            return Backend.ok(list);
        });
        // the gift packages (PayPkgResponse.PayPkgData)
        backend.route("/u/pb/getlist", request -> {
            if (HomeApi.viewer(store, request) == null) return Backend.fail("Please log in again");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Product product : products("package")) {
                Map<String, Object> pkg = new LinkedHashMap<>();
                pkg.put("product_id", product.id);
                pkg.put("price", product.price());
                pkg.put("title", product.title);
                pkg.put("bgcolor", "#FF7A45");
                pkg.put("detail", List.of(detail(product.coins + " coins", ""), detail(product.bonus + " bonus coins", "Bonus")));
                list.add(pkg);
            }
            return Backend.ok(Map.of("list", list));
        });
        // an order for a catalogue product, to be paid in the store (PayCreateResponse.PayCreate)
        backend.route("/pay/create", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            Product product = product(request.get("product_id"));
            if (product == null) return Backend.fail("This product is no longer sold");
            PayState.Order order = store.pay.newOrder(user.uid, product.id);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("charge_no", order.chargeNo);
            data.put("meta", Map.of("product_id", product.id, "platform", request.get("channel")));
            return Backend.ok(data);
        });
        // the app keeps the store purchase on its order before consuming it
        backend.route("/callback/save_transaction_no", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            Purchase purchase = storePurchase(request);
            PayState.Order order = purchase == null ? null : store.pay.orders.get(accountId(purchase));
            if (order == null || order.uid != user.uid) return Backend.fail("Unknown purchase");
            if (!order.paid()) order.purchaseToken = purchase.getPurchaseToken();
            return Backend.ok(null);
        });
        // verification of a store purchase for its order: credits the product once (PayData.PayInfo)
        backend.route("/callback/google_iap", request -> verify(store, request, false));
        // the same for a purchase the app has no order for: the store's account id names it, or one is made
        backend.route("/callback/autoCreateOrder", request -> verify(store, request, true));
        backend.route("/message/payerrmsg", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            store.pay.reports.add(user.uid + " " + request.get("code") + " " + request.get("reason"));
            return Backend.ok(null);
        });
        // the VIP plans and the user's membership (VipResponse.VipListData)
        backend.route("/pay/vip_sub_price_list_v3", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            return Backend.ok(vipData(backend, store, user));
        });
        // a VIP plan for coins
        backend.route("/user/exchargeVip", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            List<Product> plans = products("vip");
            int plan = request.getInt("type", 0);
            if (plan < 1 || plan > plans.size()) return Backend.fail("No such VIP plan");
            Product product = plans.get(plan - 1);
            if (!store.move(user, "coin", -product.coins, product.title)) return Backend.fail("Not enough coins");
            addVip(store, user, plan, product.months);
            Map<String, Object> reply = Backend.ok(vipData(backend, store, user));
            reply.put("msg", product.title + " activated");
            return reply;
        });
        // wallet records from the ledger: all, got, spent, games; "pay" lists the paid orders
        backend.route("/user/wallet_record", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            String type = request.get("type");
            List<Map<String, Object>> records = new ArrayList<>();
            if (type.equals("pay")) {
                List<PayState.Order> paid = store.pay.orders.values().stream().filter(o -> o.uid == user.uid && o.paid())
                        .sorted((a, b) -> Long.compare(b.paidAt, a.paidAt)).collect(Collectors.toList());
                for (PayState.Order order : paid) {
                    Product product = product(order.productId);
                    int coins = product.kind.equals("vip") ? 0 : product.coins + product.bonus;
                    records.add(record(product.title + " " + product.price(), order.paidAt, coins, coins == 0 ? 0 : 1));
                }
            } else {
                Predicate<Store.Entry> shown = type.equals("get") ? e -> e.amount > 0 : type.equals("cost") ? e -> e.amount < 0
                        : type.equals("game") ? e -> e.reason.startsWith("Game") : e -> true;
                for (int i = store.ledger.size() - 1; i >= 0; i--) {
                    Store.Entry entry = store.ledger.get(i);
                    if (entry.uid != user.uid || !shown.test(entry)) continue;
                    int coinType = entry.currency.equals("coin") ? 1 : entry.currency.equals("bean") ? 2 : 3;
                    records.add(record(entry.reason, entry.time, entry.amount, coinType));
                }
            }
            return Backend.ok(HomeApi.page(records, request.getInt("page", 1), RECORD_PAGE));
        });
        // income per day (gold and beans earned), newest first, all on one page
        backend.route("/user/totalcash", request -> {
            Store.User user = HomeApi.viewer(store, request);
            if (user == null) return Backend.fail("Please log in again");
            TreeMap<String, int[]> days = new TreeMap<>();
            for (Store.Entry entry : store.ledger) {
                if (entry.uid != user.uid || entry.amount <= 0 || entry.currency.equals("coin")) continue;
                int[] sums = days.computeIfAbsent(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(entry.time)), d -> new int[2]);
                sums[entry.currency.equals("gold") ? 0 : 1] += entry.amount;
            }
            List<Map<String, Object>> records = new ArrayList<>();
            days.descendingMap().forEach((day, sums) -> {
                Map<String, Object> record = new LinkedHashMap<>();
                record.put("ymd", day);
                record.put("gold", sums[0]);
                record.put("bean", sums[1]);
                records.add(record);
            });
            return Backend.ok(request.getInt("page", 1) == 1 ? records : new ArrayList<>());
        });
        // the wallet's recharge offers: a web page to pay on (none offered) and coin agents (none)
        backend.route("/dialog/isOpenWebSite", request -> {
            if (HomeApi.viewer(store, request) == null) return Backend.fail("Please log in again");
            return Backend.ok(Map.of("isPopup", 0, "desc", "", "url", "", "pics", ""));
        });
        backend.route("/dialog/goldAgent", request -> {
            if (HomeApi.viewer(store, request) == null) return Backend.fail("Please log in again");
            return Backend.ok(Map.of("vipBanner", "", "goldAgent", new ArrayList<>()));
        });
    }

    /**
     * Checks the purchase with the store by its token: it must be one the store made, for the
     * product of an order of this user (named by the purchase's account id), and pays that order once.
     */
    private static Object verify(Store store, Backend.Request request, boolean createOrder) {
        Store.User user = HomeApi.viewer(store, request);
        if (user == null) return Backend.fail("Please log in again");
        Purchase purchase = storePurchase(request);
        if (purchase == null) return Backend.fail("The store has no such purchase");
        String productId = purchase.getProducts().isEmpty() ? "" : purchase.getProducts().get(0);
        PayState.Order order = store.pay.orders.get(accountId(purchase));
        if (order == null && createOrder && product(productId) != null) {
            order = store.pay.orders.values().stream().filter(o -> purchase.getPurchaseToken().equals(o.purchaseToken))
                    .findFirst().orElseGet(() -> store.pay.newOrder(user.uid, productId));
        }
        if (order == null || order.uid != user.uid || !order.productId.equals(productId)) {
            return Backend.fail("This purchase does not belong to your order");
        }
        if (order.paid() && !purchase.getPurchaseToken().equals(order.purchaseToken)) {
            return Backend.fail("This order is already paid");
        }
        Product product = product(productId);
        if (!order.paid()) {
            order.purchaseToken = purchase.getPurchaseToken();
            order.paidAt = System.currentTimeMillis();
            if (product.kind.equals("vip")) {
                addVip(store, user, products("vip").indexOf(product) + 1, product.months);
            } else {
                store.move(user, "coin", product.coins + product.bonus, "Recharge: " + product.title);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("product_id", product.id);
        data.put("coin", String.valueOf(product.kind.equals("vip") ? 0 : product.coins + product.bonus));
        return Backend.ok(data);
    }

    /** The store's record of the purchase the request carries (inapp_purchase_data), or null. */
    private static Purchase storePurchase(Backend.Request request) {
        try {
            JsonObject json = JsonParser.parseString(request.get("inapp_purchase_data")).getAsJsonObject();
            return json.has("purchaseToken") ? GooglePlayStore.purchase(json.get("purchaseToken").getAsString()) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The charge number the app attached to the purchase as its account id. */
    private static String accountId(Purchase purchase) {
        return JsonParser.parseString(purchase.getOriginalJson()).getAsJsonObject().get("obfuscatedAccountId").getAsString();
    }

    private static void addVip(Store store, Store.User user, int plan, int months) {
        PayState.Vip vip = store.pay.vips.computeIfAbsent(user.uid, u -> new PayState.Vip());
        long from = Math.max(System.currentTimeMillis(), vip.until);
        vip.until = from + months * 30L * 24 * 3600 * 1000;
        vip.plan = plan;
        store.home.profile(user.uid).vip = true;
    }

    private static Map<String, Object> vipData(Backend backend, Store store, Store.User user) {
        PayState.Vip vip = store.pay.vip(user.uid);
        List<Map<String, Object>> plans = new ArrayList<>();
        List<Map<String, Object>> costs = new ArrayList<>();
        String[][] looks = {{"", " / month"}, {"Popular", " / 3 months"}, {"Best value", " / year"}};
        List<Product> vipPlans = products("vip");
        for (int i = 0; i < vipPlans.size(); i++) {
            Product product = vipPlans.get(i);
            Map<String, Object> plan = new LinkedHashMap<>();
            plan.put("product_id", product.id);
            plan.put("price", product.price());
            plan.put("type", String.valueOf(i + 1));
            plan.put("title", product.title);
            plan.put("desc", product.months + (product.months == 1 ? " month" : " months") + " of VIP");
            plan.put("btnMsg", "Subscribe " + product.title);
            plan.put("vip_moniker", String.valueOf(product.months));
            plan.put("vip_moniker_unit", product.months == 1 ? "month" : "months");
            plan.put("tag", looks[i][0]);
            plan.put("unit", looks[i][1]);
            plan.put("vip_icon", "");
            plan.put("detail_list", List.of(perk("VIP badge", "A badge beside your name"),
                    perk("Free messages", "Chat without spending coins"),
                    perk("Hide on rankings", "Keep your name off the rankings")));
            plans.add(plan);
            Map<String, Object> cost = new LinkedHashMap<>();
            cost.put("type", String.valueOf(i + 1));
            cost.put("gold", String.valueOf(product.coins));
            cost.put("text", product.coins + " coins");
            costs.add(cost);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("nick_name", user.nickname);
        data.put("talnevia", user.talnevia);
        data.put("vip_type", vip == null ? "0" : String.valueOf(vip.plan));
        data.put("vip_days", vip == null ? "" : "Expires on " + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(vip.until)));
        data.put("vip_desc", "Subscriptions renew each period until cancelled in Google Play.");
        data.put("price_list", plans);
        data.put("list", costs);
        data.put("vip_detail_list", List.of(Map.of("text", vip == null ? "Become VIP: chat for free" : "VIP " + data.get("vip_days"))));
        data.put("service_url", backend.baseUrl() + "/h5/vip_service");
        data.put("sub_url", backend.baseUrl() + "/h5/vip_subscription");
        data.put("submit_confirm_msg", "Exchange your coins for this VIP plan?");
        data.put("success_msg", "VIP activated");
        return data;
    }

    private static List<Product> products(String kind) {
        return CATALOGUE.stream().filter(p -> p.kind.equals(kind)).collect(Collectors.toList());
    }

    private static Product product(String id) {
        return CATALOGUE.stream().filter(p -> p.id.equals(id)).findFirst().orElse(null);
    }

    private static Map<String, Object> detail(String info, String tips) {
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("pic", "");
        detail.put("info", info);
        detail.put("tips", tips);
        detail.put("tips_bgcolor", tips.isEmpty() ? "" : "#FF4D4F");
        return detail;
    }

    private static Map<String, Object> perk(String title, String subTitle) {
        return Map.of("icon", "", "title", title, "sub_title", subTitle);
    }

    /** RecordDetailsResponse.RecordDetails; coin_type 1 coins, 2 beans, 3 gold. */
    private static Map<String, Object> record(String msg, long time, int amount, int coinType) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("msg", msg);
        record.put("timeline", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(time)));
        record.put("coin", amount);
        record.put("coin_type", coinType);
        return record;
    }
}
