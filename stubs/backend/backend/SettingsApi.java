// Stand-in for the app's own server: the settings screens' endpoints. Account safety (bind an
// email or a phone, delete the account after checking its password and a code sent to its phone),
// passwords (a changed password is the one /passport/*_login takes next), language, privacy and
// push switches that read back, the blacklist and greeting templates. Text templates feed the
// greeting the home screens send (HomeState.Profile.hiTemplate).
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SettingsApi {
    private static final String LOGIN_AGAIN = "Please log in again";

    private SettingsApi() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
        SettingsState settings = store.settings;

        // account deletion: allowed for an account that has the password and the phone the next steps check
        backend.route("/passport/cancer_check", request -> {
            Store.User user = store.auth(request);
            if (user == null) return Backend.fail(LOGIN_AGAIN);
            if (user.phone.isEmpty()) return Backend.fail("Bind a phone number first: the deletion is confirmed with a code sent to it");
            if (user.password.isEmpty()) return Backend.fail("Set a password first");
            return Backend.ok(null);
        });
        // the right password: msg carries the bound phone the code goes to
        backend.route("/passport/checkPwd", request -> {
            Store.User user = store.auth(request);
            if (user == null) return Backend.fail(LOGIN_AGAIN);
            if (user.password.isEmpty() || !user.password.equals(request.get("password"))) return Backend.fail("Wrong password");
            return message("+" + user.area_code + " " + masked(user.phone));
        });
        backend.route("/passport/cancer_submit", request -> {
            Store.User user = store.auth(request);
            if (user == null) return Backend.fail(LOGIN_AGAIN);
            if (!PassportApi.takeCode(store, boundPhone(user), "sms11", request.get("msg_code"))) return Backend.fail("Wrong verification code");
            store.users.remove(user.uid);
            return message("Your account has been deleted");
        });

        backend.route("/passport/email_code_v2", request -> {
            Store.User user = store.auth(request);
            if (user == null) return Backend.fail(LOGIN_AGAIN);
            String email = request.get("email").trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Backend.fail("Please enter a valid email address");
            if (PassportApi.byEmail(store, email) != null) return Backend.fail("This email is already registered");
            PassportApi.send(store, email, "email_bind");
            return Backend.ok(null);
        });
        backend.route("/passport/bindEmail", request -> {
            Store.User user = store.auth(request);
            if (user == null) return Backend.fail(LOGIN_AGAIN);
            String email = request.get("email").trim();
            if (PassportApi.byEmail(store, email) != null) return Backend.fail("This email is already registered");
            String refused = accountPassword(user, request.get("password"));
            if (refused != null) return Backend.fail(refused);
            if (!PassportApi.takeCode(store, email, "email_bind", request.get("code"))) return Backend.fail("Wrong verification code");
            user.email = email;
            user.password = request.get("password");
            return Backend.ok(null);
        });
        // RegisteredActivity in bind mode: the code was sent as for registering the number (code_type 1)
        backend.route("/passport/bind_phone", request -> {
            Store.User user = store.auth(request);
            if (user == null) return Backend.fail(LOGIN_AGAIN);
            String phone = request.get("phone").trim();
            if (phone.isEmpty()) return Backend.fail("Please enter your phone number");
            if (PassportApi.byPhone(store, request) != null) return Backend.fail("This phone number is already registered");
            String refused = accountPassword(user, request.get("password"));
            if (refused != null) return Backend.fail(refused);
            if (!PassportApi.takeCode(store, request.get("area_code") + " " + phone, "sms1", request.get("code"))) {
                return Backend.fail("Wrong verification code");
            }
            user.phone = phone;
            user.area_code = request.get("area_code");
            user.password = request.get("password");
            return message("Phone number bound");
        });

        backend.route("/account/addPhonePwd", request -> {
            Store.User user = store.auth(request);
            if (user == null) return Backend.fail(LOGIN_AGAIN);
            if (!user.password.isEmpty()) return Backend.fail("Your password is already set");
            String refused = PassportApi.checkPassword(request.get("password"), request.get("confirmPassword"));
            if (refused != null) return Backend.fail(refused);
            user.password = request.get("password");
            return Backend.ok(null);
        });
        backend.route("/account/edit_password", request -> {
            Store.User user = store.auth(request);
            if (user == null) return Backend.fail(LOGIN_AGAIN);
            if (user.password.isEmpty() || !user.password.equals(request.get("old_password"))) return Backend.fail("Wrong old password");
            String refused = PassportApi.checkPassword(request.get("new_password1"), request.get("new_password2"));
            if (refused != null) return Backend.fail(refused);
            user.password = request.get("new_password1");
            return message("Password changed. Please log in with the new password.");
        });

        backend.route("/user/set_lang", request -> {
            Store.User user = store.auth(request);
            if (user == null) return Backend.fail(LOGIN_AGAIN);
            if (request.get("lang_set").isEmpty()) return Backend.fail("Please choose a language");
            store.home.profile(user.uid).lang = request.get("lang_set");
            return Backend.ok(null);
        });

        // TaskMyResponse: data 1 while hidden
        for (String what : new String[]{"Line", "Trace"}) {
            backend.route("/v1-1/user/isSetHide" + what, request -> {
                Store.User user = store.auth(request);
                if (user == null) return Backend.fail(LOGIN_AGAIN);
                return Backend.ok(settings.hidden.getOrDefault(user.uid + " " + what, false) ? 1 : 0);
            });
            backend.route("/v1-1/user/setHide" + what, request -> {
                Store.User user = store.auth(request);
                if (user == null) return Backend.fail(LOGIN_AGAIN);
                settings.hidden.put(user.uid + " " + what, "1".equals(request.get("status")));
                return Backend.ok(null);
            });
        }
        backend.route("/pushsetting/set", request -> {
            Store.User user = store.auth(request);
            if (user == null) return Backend.fail(LOGIN_AGAIN);
            String status = request.get("status");
            if (request.get("type").isEmpty() || !(status.equals("0") || status.equals("1"))) return Backend.fail("Unknown setting");
            settings.pushSettings.put(user.uid + " " + request.get("type"), status);
            return Backend.ok(null);
        });

        // BlackListResponse.BlackListData
        backend.route("/user/list_black", request -> {
            Store.User user = store.auth(request);
            if (user == null) return Backend.fail(LOGIN_AGAIN);
            List<Map<String, Object>> blocked = new ArrayList<>();
            for (int uid : settings.blacklist(user.uid)) {
                Store.User other = store.users.get(uid);
                if (other != null) blocked.add(friend(other));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("blacklist", blocked);
            data.put("mutelist", List.of());
            return Backend.ok(data);
        });
        backend.route("/user/remove_black", request -> {
            Store.User user = store.auth(request);
            if (user == null) return Backend.fail(LOGIN_AGAIN);
            if (!settings.unblock(user.uid, request.getInt("touid", 0))) return Backend.fail("This user is not on your blacklist");
            return Backend.ok(null);
        });

        // MassBean: the user's templates of one type, oldest first
        backend.route("/message/getHiTmpList", request -> {
            Store.User user = store.auth(request);
            if (user == null) return Backend.fail(LOGIN_AGAIN);
            String greeting = store.home.profile(user.uid).hiTemplate;
            if (greeting != null && templates(settings, user.uid, "1").isEmpty()) settings.addTemplate(user.uid, "1", greeting);
            List<Map<String, Object>> data = new ArrayList<>();
            for (SettingsState.Template template : templates(settings, user.uid, request.get("type"))) data.add(template(template));
            return Backend.ok(data);
        });
        backend.route("/message/addTmp", request -> {
            Store.User user = store.auth(request);
            if (user == null) return Backend.fail(LOGIN_AGAIN);
            String type = request.get("type");
            String tmp = request.get("hiTmp").trim();
            if (!List.of("1", "2", "3").contains(type)) return Backend.fail("Unknown template type");
            if (tmp.isEmpty()) return Backend.fail("Please write your greeting");
            if (!type.equals("1") && !(tmp.startsWith(backend.baseUrl()) && store.files.containsKey(tmp.substring(backend.baseUrl().length())))) {
                return Backend.fail("File not found");
            }
            SettingsState.Template template = settings.addTemplate(user.uid, type, tmp);
            if (type.equals("3")) {
                template.dur = request.get("dur");
                template.size = request.get("size");
            }
            greeting(store, user.uid);
            return Backend.ok(List.of(template(template)));
        });
        backend.route("/message/delTmp", request -> {
            Store.User user = store.auth(request);
            if (user == null) return Backend.fail(LOGIN_AGAIN);
            int id = request.getInt("id", 0);
            if (!settings.templates.removeIf(t -> t.id == id && t.uid == user.uid)) return Backend.fail("Template not found");
            greeting(store, user.uid);
            return Backend.ok(null);
        });
    }

    /** phone_code with code_type 11: a code to the signed-in account's own phone, for the account deletion. */
    static Object sendToBoundPhone(Store store, Backend.Request request) {
        Store.User user = store.auth(request);
        if (user == null) return Backend.fail(LOGIN_AGAIN);
        if (user.phone.isEmpty()) return Backend.fail("No phone number is bound to your account");
        PassportApi.send(store, boundPhone(user), "sms11");
        return Backend.ok(null);
    }

    /** The key Store.sentCodes keeps the account's phone under ("area_code phone"). */
    static String boundPhone(Store.User user) {
        return user.area_code + " " + user.phone;
    }

    /** Binding sets the account's password; an account that has one must give it. */
    private static String accountPassword(Store.User user, String password) {
        if (!user.password.isEmpty() && !user.password.equals(password)) return "Wrong password";
        return PassportApi.checkPassword(password, password);
    }

    private static String masked(String phone) {
        return phone.length() <= 4 ? phone : "*".repeat(phone.length() - 4) + phone.substring(phone.length() - 4);
    }

    private static Map<String, Object> message(String msg) {
        Map<String, Object> reply = Backend.ok(null);
        reply.put("msg", msg);
        return reply;
    }

    /** The greeting sent from the home screens is the newest text template (none without one). */
    private static void greeting(Store store, int uid) {
        List<SettingsState.Template> texts = templates(store.settings, uid, "1");
        store.home.profile(uid).hiTemplate = texts.isEmpty() ? null : texts.get(texts.size() - 1).tmp;
    }

    private static List<SettingsState.Template> templates(SettingsState settings, int uid, String type) {
        List<SettingsState.Template> found = new ArrayList<>();
        for (SettingsState.Template template : settings.templates) {
            if (template.uid == uid && template.type.equals(type)) found.add(template);
        }
        return found;
    }

    /** MassBean.DataDTO; a template is approved when added. */
    private static Map<String, Object> template(SettingsState.Template template) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", String.valueOf(template.id));
        data.put("uid", String.valueOf(template.uid));
        data.put("type", template.type);
        data.put("tmp", template.tmp);
        data.put("tmpExt", template.tmp);
        data.put("ext", template.dur);
        data.put("audit", "Approved");
        data.put("auditStatus", "1");
        data.put("ctime", String.valueOf(template.ctime));
        return data;
    }

    /** Friends: a row of the blacklist. */
    private static Map<String, Object> friend(Store.User user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", String.valueOf(user.uid));
        data.put("nickname", user.nickname);
        data.put("talnevia", user.talnevia);
        data.put("age", user.age);
        data.put("sex", user.sex);
        data.put("level", user.level);
        data.put("wealthLevel", user.level);
        data.put("charmLevel", user.level);
        return data;
    }
}
