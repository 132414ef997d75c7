package com.qy.viso.dynamic;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.main.MainHost;
import com.qy.viso.main.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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
