package refresh;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Starts the first load of a paged list screen through its refresh layout, so the layout's
 * refresh listener (page 1) does the loading and the layout shows the refresh.
 */
public final class RefreshHelper {

    private RefreshHelper() {
    }

    /** Starts a refresh; ignored while one is running or refresh is disabled. */
    public static void autoRefresh(RefreshLayout layout) {
        layout.autoRefresh();
    }

    /** Called after the list was scrolled back to its top: reloads from page 1. */
    public static void refreshAtTop(RefreshLayout layout) {
        layout.autoRefresh();
    }

    /** The first load of a screen, once its views and listeners are in place. */
    public static void setup(RefreshLayout layout) {
        layout.autoRefresh();
    }

    /** The first load of a screen, once its views and listeners are in place. */
    public static void bind(RefreshLayout layout) {
        layout.autoRefresh();
    }
}
