package app.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.common.bean.RecommendUser;
import com.qy.viso.find.adapter.ReFindChildAdapter;
import com.qy.viso.main.MainHost;
import com.qy.viso.main.activity.MainActivity;

import java.util.List;

import backend.Backend;
import backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 7: the home lists show the stand-in's users, with the banner; tabs and the filter narrow them. */
@RunWith(RobolectricTestRunner.class)
public class HomeFindFragmentTest {
    @Test
    public void homeListShowsTheStandInsUsers() {
        MainHost.signIn(2, "Hana");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FindChildFragment trending = page(main, "all");
        assertTrue(Host.runUntil(() -> MainHost.texts(trending.getView()).contains("Omar")));
        List<String> shown = MainHost.texts(trending.getView());
        assertTrue(shown.toString(), shown.contains("Ken") && shown.contains("Egypt"));
        assertFalse("only men by default", shown.contains("Amara"));
        ReFindChildAdapter adapter = (ReFindChildAdapter) ((RecyclerView) trending.getView().findViewById(R.id.recycler_view)).getAdapter();
        assertEquals("banner row first", 1, ((RecommendUser) adapter.getData().get(0)).getItemType());
    }

    @Test
    public void nearbyTabAndFilterNarrowTheList() {
        Store.User user = MainHost.signIn(2, "Mei");
        Store store = Backend.get().store;
        synchronized (store) {
            store.home.profile(user.uid).country = "JP";
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle(500);
        ViewGroup titles = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tablayout)).getChildAt(0);
        titles.getChildAt(4).performClick();
        FindChildFragment nearby = page(main, "nearby");
        assertTrue(Host.runUntil(() -> MainHost.texts(nearby.getView()).contains("Ken")));
        assertFalse(MainHost.texts(nearby.getView()).contains("Omar"));

        main.findViewById(R.id.home_top_filter).performClick();
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog filter = ShadowDialog.getLatestDialog();
        RecyclerView sexes = filter.findViewById(R.id.dialog_filter_sex_list);
        sexes.getChildAt(0).performClick(); // All
        filter.findViewById(R.id.ok_btn).performClick();
        assertTrue(Host.runUntil(() -> !filter.isShowing()));
        synchronized (store) {
            assertEquals("0", store.home.profile(user.uid).filterSex);
        }
        assertTrue(Host.runUntil(() -> MainHost.texts(nearby.getView()).contains("Yuki")));
    }

    private static FindChildFragment page(MainActivity main, String sid) {
        return MainHost.fragment(main, FindChildFragment.class, f -> sid.equals(f.getArguments().getString("sid")));
    }
}
