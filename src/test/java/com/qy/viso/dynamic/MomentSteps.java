package com.qy.viso.dynamic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.common.bean.dynamic.Dynamic;
import com.qy.viso.main.MainHost;
import com.qy.viso.main.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.feed.DynamicFeedFragment;
import backend.Backend;
import backend.Store;

/** The host's part in the moments tests: rows of a moments list, dialogs, photos on the device. */
final class MomentSteps {
    private MomentSteps() {
    }

    static Store store() {
        return Backend.get().store;
    }

    /** The moments tab of the main screen, once its list shows. */
    static RecyclerView momentsTab(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(MainActivity.TAB_FEED).performClick();
        DynamicFeedFragment[] feed = new DynamicFeedFragment[1];
        Host.runUntil(() -> (feed[0] = MainHost.fragment(main, DynamicFeedFragment.class, f -> f.isResumed())) != null);
        return feed[0].getView().findViewById(R.id.list_view);
    }

    /** The moments list, opened from the Messages tab's top strip ("Moments"), which shows once the user has a fan. */
    static Activity momentsList(Store.User user) {
        synchronized (store()) {
            Store.User fan = store().newUser();
            fan.nickname = "Fan of " + user.nickname;
            fan.following.add(user.uid);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab(MainActivity.TAB_MSG);
        String title = main.getString(R.string.user_moment);
        View[] entry = new View[1];
        Host.runUntil(() -> {
            RecyclerView strip = main.findViewById(R.id.msg_top_my_list);
            return strip != null && (entry[0] = find(strip, title)) != null;
        });
        entry[0].performClick();
        return Host.follow(main);
    }

    /** The row of the list that holds the text, scrolled into view once it appears; null when it doesn't. */
    static View row(RecyclerView list, String text) {
        View[] row = new View[1];
        Host.runUntil(() -> (row[0] = scrollTo(list, text)) != null);
        return row[0];
    }

    private static View scrollTo(RecyclerView list, String text) {
        View shown = find(list, text);
        for (int i = 0; shown == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Host.settle(20);
            shown = find(list, text);
        }
        return shown;
    }

    static View find(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (Host.texts(child).contains(text)) return child;
        }
        return null;
    }

    /** A tap on a button that ignores a second tap within 0.8 s of the last one (DoubleUtils). */
    static void tap(View button) {
        Host.settle(850);
        button.performClick();
    }

    /** The texts of all moments the list holds, shown or not. */
    static List<String> contents(RecyclerView list) {
        List<String> contents = new ArrayList<>();
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            if (item instanceof Dynamic) contents.add(((Dynamic) item).getContent());
        }
        return contents;
    }

    /** Clicks the view with the id in the row that holds the text. */
    static void clickIn(RecyclerView list, String text, int id) {
        row(list, text).findViewById(id).performClick();
    }

    /** The text of the view with the id in the row that holds the text. */
    static String textIn(RecyclerView list, String text, int id) {
        View row = find(list, text);
        return row == null ? null : String.valueOf(((android.widget.TextView) row.findViewById(id)).getText());
    }

    /** The dialog on top, once one shows. */
    static Dialog dialog() {
        Dialog[] dialog = new Dialog[1];
        Host.runUntil(() -> (dialog[0] = ShadowDialog.getLatestDialog()) != null && dialog[0].isShowing());
        return dialog[0];
    }

    /** Waits for the app to show this message (toast). */
    static boolean shows(String message) {
        return Host.runUntil(() -> message.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** Hands the finished screen's result to the screen that started it for one, as Android does. */
    static void returnTo(Activity caller, Activity finished) {
        Host.runUntil(finished::isFinishing);
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The first view of the type on the activity's screen. */
    static <T extends View> T viewOf(Activity activity, Class<T> type) {
        java.util.ArrayDeque<View> queue = new java.util.ArrayDeque<>();
        queue.add(activity.getWindow().getDecorView());
        while (!queue.isEmpty()) {
            View view = queue.poll();
            if (type.isInstance(view)) return type.cast(view);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) queue.add(((ViewGroup) view).getChildAt(i));
            }
        }
        return null;
    }

    /** Ticks the gallery's files with these names and confirms. */
    static void pick(Activity gallery, String... names) {
        ListView files = viewOf(gallery, ListView.class);
        Host.runUntil(() -> files.getChildCount() > 0);
        for (String name : names) {
            for (int i = 0; i < files.getChildCount(); i++) {
                View row = files.getChildAt(i);
                if (Host.texts(row).contains(name)) files.performItemClick(row, files.getFirstVisiblePosition() + i, 0);
            }
        }
        for (String text : Host.visibleTexts(gallery)) {
            if (text.startsWith("Done")) clickText(gallery, text);
        }
    }

    /** Clicks the text view showing the text. */
    static void clickText(Activity activity, String text) {
        java.util.ArrayDeque<View> queue = new java.util.ArrayDeque<>();
        queue.add(activity.getWindow().getDecorView());
        while (!queue.isEmpty()) {
            View view = queue.poll();
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
                view.performClick();
                return;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) queue.add(((ViewGroup) view).getChildAt(i));
            }
        }
        throw new AssertionError("no text " + text);
    }

    /** A photo as a camera leaves it in the device's storage. */
    static File photo(File dir, String name, int width, int height) throws IOException {
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(90, 160, 220));
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
