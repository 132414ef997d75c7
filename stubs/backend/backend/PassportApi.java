// Stand-in for the app's own server: sign-in and accounts (/passport/*). Codes go out by "SMS" or
// "email" into Store.sentCodes, where a test reads them as the phone or mailbox would; an account
// registered here is one that logs in, a wrong code or password is refused with a message the app
// shows, and a reset password is the one that works next.
package backend;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

final class PassportApi {
    /** Area codes the server takes phone numbers for (/passport/area_code_list). */
    static final int[] AREA_CODES = {1, 44, 55, 61, 63, 86, 91};
    private static final SecureRandom RANDOM = new SecureRandom();

    private PassportApi() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
        backend.route("/passport/isFbLogin", request -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("isOpen", "1");
            data.put("isPhoneFirst", "1");
            return Backend.ok(data);
        });
        backend.route("/passport/area_code_list", request -> Backend.ok(AREA_CODES));

        // code_type 1: register, 2: reset the password, 4: log in (registering a new number), 11: delete the account
        backend.route("/passport/phone_code", request -> {
            if ("11".equals(request.get("code_type"))) return SettingsApi.sendToBoundPhone(store, request);
            String phone = request.get("phone").trim();
            if (phone.isEmpty()) return Backend.fail("Please enter your phone number");
            if (request.get("area_code").isEmpty()) return Backend.fail("Please choose your country or region");
            Store.User user = byPhone(store, request);
            String type = request.get("code_type");
            if ("1".equals(type) && user != null) return Backend.fail("This phone number is already registered");
            if ("2".equals(type) && user == null) return Backend.fail("This phone number is not registered");
            send(store, phoneKey(request), "sms" + type);
            return Backend.ok(null);
        });
        backend.route("/passport/phone_code_login", request -> {
            if (!takeCode(store, phoneKey(request), "sms4", request.get("code"))) return Backend.fail("Wrong verification code");
            Store.User user = byPhone(store, request);
            if (user == null) user = newPhoneUser(store, request, "");
            return login(user);
        });
        backend.route("/passport/phone_login", request -> {
            Store.User user = byPhone(store, request);
            if (user == null || user.password.isEmpty() || !user.password.equals(request.get("password"))) {
                return Backend.fail("Wrong phone number or password");
            }
            return login(user);
        });
        backend.route("/passport/phone_reg", request -> {
            if (byPhone(store, request) != null) return Backend.fail("This phone number is already registered");
            String refused = checkPassword(request.get("password"), request.get("password"));
            if (refused != null) return Backend.fail(refused);
            if (!takeCode(store, phoneKey(request), "sms1", request.get("code"))) return Backend.fail("Wrong verification code");
            return login(newPhoneUser(store, request, request.get("password")));
        });
        backend.route("/passport/find_password", request -> {
            Store.User user = byPhone(store, request);
            if (user == null) return Backend.fail("This phone number is not registered");
            String refused = checkPassword(request.get("password1"), request.get("password2"));
            if (refused != null) return Backend.fail(refused);
            if (!takeCode(store, phoneKey(request), "sms2", request.get("msg_code"))) return Backend.fail("Wrong verification code");
            user.password = request.get("password1");
            return Backend.ok(null);
        });

        backend.route("/passport/email_code", request -> {
            String email = request.get("email").trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Backend.fail("Please enter a valid email address");
            boolean reset = "1".equals(request.get("isFindPwd"));
            Store.User user = byEmail(store, email);
            if (reset && user == null) return Backend.fail("This email is not registered");
            if (!reset && user != null) return Backend.fail("This email is already registered");
            send(store, email, reset ? "email_reset" : "email_reg");
            return Backend.ok(null);
        });
        backend.route("/passport/email_reg", request -> {
            String email = request.get("email").trim();
            if (byEmail(store, email) != null) return Backend.fail("This email is already registered");
            String refused = checkPassword(request.get("password"), request.get("password"));
            if (refused != null) return Backend.fail(refused);
            if (!takeCode(store, email, "email_reg", request.get("code"))) return Backend.fail("Wrong verification code");
            Store.User user = store.newUser();
            user.email = email;
            user.password = request.get("password");
            user.reg_model = 1;
            return login(user);
        });
        backend.route("/passport/email_login", request -> {
            Store.User user = byEmail(store, request.get("email").trim());
            if (user == null || user.password.isEmpty() || !user.password.equals(request.get("password"))) {
                return Backend.fail("Wrong email or password");
            }
            return login(user);
        });
        backend.route("/passport/find_email_password", request -> {
            String email = request.get("email").trim();
            Store.User user = byEmail(store, email);
            if (user == null) return Backend.fail("This email is not registered");
            String refused = checkPassword(request.get("password1"), request.get("password2"));
            if (refused != null) return Backend.fail(refused);
            if (!takeCode(store, email, "email_reset", request.get("msg_code"))) return Backend.fail("Wrong verification code");
            user.password = request.get("password1");
            return Backend.ok(null);
        });

        // one-tap: the device is the account; it asks only for the sex (reg_model 2)
        backend.route("/passport/device_login", request -> {
            String device = request.get("device_id");
            if (device.isEmpty()) return Backend.fail("Unknown device");
            return login(signIn(store, "device:" + device, 2));
        });
        backend.route("/passport/fb_login", request -> {
            if (request.get("openid").isEmpty() || request.get("access_token").isEmpty()) return Backend.fail("Facebook login failed");
            return login(signIn(store, "fb:" + request.get("openid"), 1));
        });
        backend.route("/passport/google_login", request -> {
            if (request.get("openid").isEmpty()) return Backend.fail("Google login failed");
            Store.User user = signIn(store, "google:" + request.get("openid"), 1);
            if (user.nickname.isEmpty()) user.nickname = request.get("nickname");
            if (user.talnevia.isEmpty()) user.talnevia = request.get("talnevia");
            if (user.email.isEmpty()) user.email = request.get("email");
            return login(user);
        });
    }

    /** LoginResponse.LoginData of the account. */
    static Map<String, Object> login(Store.User user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", user.uid);
        data.put("numid", user.numid);
        data.put("token", user.token);
        data.put("netease_token", user.netease_token);
        data.put("nickname", user.nickname);
        data.put("talnevia", user.talnevia);
        data.put("sex", user.sex);
        data.put("age", user.age);
        data.put("phone", user.phone);
        data.put("phone_stats", user.phone.isEmpty() ? 0 : 1);
        data.put("reg_model", user.reg_model);
        return Backend.ok(data);
    }

    private static String phoneKey(Backend.Request request) {
        return request.get("area_code") + " " + request.get("phone").trim();
    }

    static Store.User byPhone(Store store, Backend.Request request) {
        String phone = request.get("phone").trim();
        for (Store.User user : store.users.values()) {
            if (!phone.isEmpty() && user.phone.equals(phone) && user.area_code.equals(request.get("area_code"))) return user;
        }
        return null;
    }

    static Store.User byEmail(Store store, String email) {
        for (Store.User user : store.users.values()) {
            if (!email.isEmpty() && user.email.equalsIgnoreCase(email)) return user;
        }
        return null;
    }

    private static Store.User newPhoneUser(Store store, Backend.Request request, String password) {
        Store.User user = store.newUser();
        user.phone = request.get("phone").trim();
        user.area_code = request.get("area_code");
        user.password = password;
        user.reg_model = 1;
        return user;
    }

    private static Store.User signIn(Store store, String id, int regModel) {
        Integer uid = store.signInIds.get(id);
        if (uid != null && store.users.containsKey(uid)) return store.users.get(uid);
        Store.User user = store.newUser();
        user.reg_model = regModel;
        store.signInIds.put(id, user.uid);
        return user;
    }

    static void send(Store store, String address, String purpose) {
        store.sentCodes.put(address, new Store.SentCode(purpose, String.format("%06d", RANDOM.nextInt(1_000_000))));
    }

    /** A code counts once, for what it was sent for. */
    static boolean takeCode(Store store, String address, String purpose, String code) {
        Store.SentCode sent = store.sentCodes.get(address);
        if (sent == null || !sent.purpose.equals(purpose) || !sent.code.equals(code.trim())) return false;
        store.sentCodes.remove(address);
        return true;
    }

    static String checkPassword(String password, String again) {
        if (password.length() < 6) return "The password needs at least 6 characters";
        if (!password.equals(again)) return "The two passwords are not the same";
        return null;
    }
}
