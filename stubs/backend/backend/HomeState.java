// Stand-in for the app's own server: the state of the main screens (home lists, wait list,
// greetings, filters, rankings), beside Store's accounts.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HomeState {
    /** What the main screens know of a user besides the account. */
    public static final class Profile {
        public String country = "";
        public String lang = "";
        public boolean online;
        /** Standing by for calls: shown on the boys' wait list. */
        public boolean standby;
        public boolean vip;
        public boolean hideRank;
        /** The approved greeting template, or null while the user has none. */
        public String hiTemplate;
        /** The home filter (/v1-1/match/setCfg): sex sid, age sid. */
        public String filterSex;
        public String filterAge = "0";
    }

    /** A greeting or first message sent from the home lists. */
    public static final class Greeting {
        public final int from;
        public final int to;
        public final String text;
        public final long time;

        Greeting(int from, int to, String text, long time) {
            this.from = from;
            this.to = to;
            this.text = text;
            this.time = time;
        }
    }

    public final Map<Integer, Profile> profiles = new LinkedHashMap<>();
    public final List<Greeting> greetings = new ArrayList<>();

    public Profile profile(int uid) {
        return profiles.computeIfAbsent(uid, u -> new Profile());
    }

    public Greeting greet(int from, int to, String text) {
        Greeting greeting = new Greeting(from, to, text, System.currentTimeMillis());
        greetings.add(greeting);
        return greeting;
    }
}
