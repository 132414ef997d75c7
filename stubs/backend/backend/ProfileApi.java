// Stand-in for the app's own server: the profile a new account fills in (onboarding), file
// uploads, skills, follow suggestions and the real-person check of a recorded face clip.
package backend;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ProfileApi {
    /** The skill labels users pick from (/u/skill/cfg): sid, name, name as a girl's feature. */
    static final String[][] SKILLS = {
            {"1", "Chatting", "Good at chatting"}, {"2", "Singing", "Sings well"}, {"3", "Dancing", "Dances well"},
            {"4", "Gaming", "Plays games"}, {"5", "Travel", "Loves travel"}, {"6", "Cooking", "Cooks well"}};

    private ProfileApi() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
        seed(store);
        backend.route("/passport/update", request -> {
            Store.User user = store.auth(request);
            if (user == null) return Backend.fail("Please log in again");
            String nickname = request.get("nickname").trim();
            if (nickname.isEmpty()) return Backend.fail("Please enter a nickname");
            int age;
            try {
                // the app's picker writes yyyy/MM/dd
                age = Period.between(LocalDate.parse(request.get("birthday").replace('/', '-')), LocalDate.now()).getYears();
            } catch (DateTimeParseException e) {
                return Backend.fail("Please choose your birthday");
            }
            String refused = setSex(user, request);
            if (refused != null) return Backend.fail(refused);
            user.nickname = nickname;
            user.birthday = request.get("birthday");
            user.age = age;
            return PassportApi.login(user);
        });
        backend.route("/passport/updateV2", request -> {
            Store.User user = store.auth(request);
            if (user == null) return Backend.fail("Please log in again");
            String refused = setSex(user, request);
            if (refused != null) return Backend.fail(refused);
            if (user.nickname.isEmpty()) user.nickname = "User" + user.numid;
            return PassportApi.login(user);
        });

        // FileUploader: one file part "file"; data is the stored file's URL on the image domain
        backend.route("/upload/image", request -> {
            Store.User user = store.auth(request);
            if (user == null) return Backend.fail("Please log in again");
            byte[] file = request.files.get("file");
            if (file == null || file.length == 0) return Backend.fail("Upload failed");
            return Backend.ok(store(backend, user, file, "video".equals(request.get("type")) ? "mp4" : "jpg"));
        });
        backend.route("/photo/uploadTalnevia", request -> {
            Store.User user = store.auth(request);
            if (user == null) return Backend.fail("Please log in again");
            String key = request.get("key");
            if (!store.files.containsKey(pathOf(backend, key))) return Backend.fail("Image not found");
            user.talnevia = key;
            Map<String, Object> photo = new LinkedHashMap<>();
            photo.put("pid", 1);
            photo.put("key", key);
            photo.put("img_url", key);
            photo.put("timeline", String.valueOf(System.currentTimeMillis() / 1000));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("maxCount", 1);
            data.put("photo", List.of(photo));
            return Backend.ok(data);
        });

        backend.route("/u/skill/cfg", request -> {
            List<Map<String, Object>> skills = new ArrayList<>();
            for (String[] skill : SKILLS) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("sid", Integer.parseInt(skill[0]));
                item.put("name", skill[1]);
                item.put("girl_name", skill[2]);
                skills.add(item);
            }
            return Backend.ok(skills);
        });
        backend.route("/u/skill/set", request -> {
            Store.User user = store.auth(request);
            if (user == null) return Backend.fail("Please log in again");
            List<String> sids = Arrays.asList(request.get("skills").split(","));
            if (sids.isEmpty() || sids.size() > 3 || !sids.stream().allMatch(sid -> skillName(sid) != null)) {
                return Backend.fail("Please choose one to three skills");
            }
            user.skills = request.get("skills");
            return Backend.ok(null);
        });
        // users of the other sex who share a skill with the user
        backend.route("/v1-1/match/skill", request -> {
            Store.User user = store.auth(request);
            if (user == null) return Backend.fail("Please log in again");
            List<String> mine = Arrays.asList(user.skills.split(","));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.User other : store.users.values()) {
                if (other == user || other.sex == 0 || other.sex == user.sex) continue;
                List<String> names = new ArrayList<>();
                boolean shared = false;
                for (String sid : other.skills.split(",")) {
                    if (skillName(sid) == null) continue;
                    names.add(skillName(sid));
                    shared |= mine.contains(sid);
                }
                if (!shared) continue;
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("uid", other.uid);
                item.put("nickname", other.nickname);
                item.put("talnevia", other.talnevia);
                item.put("sex", other.sex);
                item.put("age", other.age);
                item.put("skill", String.join(" ", names));
                list.add(item);
            }
            return Backend.ok(list);
        });
        backend.route("/live/fans/batchFollow", request -> {
            Store.User user = store.auth(request);
            if (user == null) return Backend.fail("Please log in again");
            for (String uid : request.get("uids").split(",")) {
                Store.User other = store.users.get(parse(uid));
                if (other != null && other != user && !user.following.contains(other.uid)) user.following.add(other.uid);
            }
            return Backend.ok(null);
        });

        // type 2 carries the recorded clip ("video"); type 1 asks for the last result
        backend.route("/v1-1/user/realPersonVerify", request -> {
            Store.User user = store.auth(request);
            if (user == null) return Backend.fail("Please log in again");
            if (!"2".equals(request.get("type"))) return Backend.ok(user.realPerson == null ? null : realPerson(user));
            byte[] clip = request.files.get("video");
            if (clip == null || clip.length == 0) return Backend.fail("Please record the video again");
            Store.RealPerson check = new Store.RealPerson();
            check.realPerson_img = store(backend, user, clip, "mp4");
            if (user.talnevia.isEmpty()) {
                check.next_action = "replace_avatar";
                check.message = "Please upload a clear photo of your face first";
            } else {
                check.reason = 1;
            }
            user.realPerson = check;
            return Backend.ok(realPerson(user));
        });
        backend.route("/v1-1/user/realPersonShow", request -> {
            Store.User user = store.auth(request);
            if (user == null) return Backend.fail("Please log in again");
            Store.User shown = request.get("tuid").isEmpty() ? user : store.users.get(parse(request.get("tuid")));
            if (shown == null || shown.realPerson == null) return Backend.fail("Not verified yet");
            return Backend.ok(realPerson(shown));
        });
        // the user asks for a manual review of the last failed check
        backend.route("/v1-1/user/goAvatarCheck", request -> {
            Store.User user = store.auth(request);
            if (user == null) return Backend.fail("Please log in again");
            if (user.realPerson == null || user.realPerson.reason == 1) return Backend.fail("Nothing to review");
            user.realPerson.reason = 2;
            user.realPerson.next_action = null;
            return Backend.ok(null);
        });
    }

    /** Women with skills, for the follow suggestions. */
    private static void seed(Store store) {
        String[][] girls = {{"Mia", "1,2", "90"}, {"Lena", "3,5", "84"}, {"Sofia", "2,4,6", "89"}};
        for (String[] girl : girls) {
            Store.User user = store.newUser();
            user.nickname = girl[0];
            user.sex = 2;
            user.age = 24;
            user.skills = girl[1];
            user.headerScore = Integer.parseInt(girl[2]);
        }
    }

    private static String setSex(Store.User user, Backend.Request request) {
        int sex = request.getInt("sex", 0);
        if (sex != 1 && sex != 2) return "Please choose your sex";
        if (user.sex != 0 && user.sex != sex) return "The sex can't be changed";
        user.sex = sex;
        return null;
    }

    /** TalneviaAuthResponse.TalneviaAuthData of the user's last check. */
    private static Map<String, Object> realPerson(Store.User user) {
        Store.RealPerson check = user.realPerson;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("talnevia_img", user.talnevia);
        data.put("realPerson_img", check.realPerson_img);
        data.put("reason", check.reason);
        data.put("reason_schema_version", 1);
        if (check.next_action != null) {
            Map<String, Object> failure = new LinkedHashMap<>();
            failure.put("code", check.next_action);
            failure.put("message", check.message);
            failure.put("next_action", check.next_action);
            data.put("failure", failure);
        }
        return data;
    }

    /** Keeps the file and serves it on the image domain; returns its URL. */
    private static String store(Backend backend, Store.User user, byte[] file, String type) {
        String path = "/imgs/" + user.uid + "/" + (backend.store.files.size() + 1) + "." + type;
        backend.store.files.put(path, file);
        backend.route(path, request -> file);
        return backend.baseUrl() + path;
    }

    private static String pathOf(Backend backend, String url) {
        return url.startsWith(backend.baseUrl()) ? url.substring(backend.baseUrl().length()) : url;
    }

    private static String skillName(String sid) {
        for (String[] skill : SKILLS) {
            if (skill[0].equals(sid.trim())) return skill[1];
        }
        return null;
    }

    private static int parse(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
