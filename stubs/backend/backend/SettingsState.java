// Stand-in for the app's own server: what the settings screens leave behind (blocked users,
// privacy and push switches, greeting templates), beside Store's accounts. Another area that
// blocks users (a chat's settings) calls block() so that both see one blacklist.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SettingsState {
    /** A greeting template (MassBean.DataDTO): type 1 text, 2 image, 3 voice; tmp is the text or the file's URL. */
    public static final class Template {
        public int id;
        public int uid;
        public String type;
        public String tmp;
        public String dur = "";
        public String size = "";
        public long ctime;
    }

    /** The users each user has blocked, in the order they were blocked. */
    public final Map<Integer, List<Integer>> blacklists = new LinkedHashMap<>();
    /** /v1-1/user/setHideLine and setHideTrace: "line" or "trace" by uid, true while hidden. */
    public final Map<String, Boolean> hidden = new LinkedHashMap<>();
    /** /pushsetting/set: the last status sent for each "uid type". */
    public final Map<String, String> pushSettings = new LinkedHashMap<>();
    public final List<Template> templates = new ArrayList<>();
    private int nextTemplateId = 1;

    public List<Integer> blacklist(int uid) {
        return blacklists.computeIfAbsent(uid, u -> new ArrayList<>());
    }

    public void block(int uid, int other) {
        if (!blacklist(uid).contains(other)) blacklist(uid).add(other);
    }

    public boolean unblock(int uid, int other) {
        return blacklist(uid).remove(Integer.valueOf(other));
    }

    public Template addTemplate(int uid, String type, String tmp) {
        Template template = new Template();
        template.id = nextTemplateId++;
        template.uid = uid;
        template.type = type;
        template.tmp = tmp;
        template.ctime = System.currentTimeMillis() / 1000;
        templates.add(template);
        return template;
    }
}
