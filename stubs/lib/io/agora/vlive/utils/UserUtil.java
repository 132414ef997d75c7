// Stand-in for the AgoraLive demo's io.agora.vlive code (vendored in part, not published): user helpers.
package io.agora.vlive.utils;

import com.qy.viso.R;

public final class UserUtil {
    private static final int[] PROFILE_ICONS = {
            R.drawable.user_profile_icon_1,
            R.drawable.user_profile_icon_2,
            R.drawable.user_profile_icon_3,
            R.drawable.user_profile_icon_4
    };

    private UserUtil() {
    }

    /**
     * A built-in avatar picked from the id, so the same id always gets the same icon. A null id
     * gets the first icon.
     */
    public static int getUserProfileIcon(String id) {
        int hash = id == null ? 0 : id.hashCode();
        return PROFILE_ICONS[Math.floorMod(hash, PROFILE_ICONS.length)];
    }
}
