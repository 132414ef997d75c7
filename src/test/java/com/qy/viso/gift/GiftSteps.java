/*
 * Helpers that act on the gift panel dialog as a user's finger would. count opens the panel's
 * count list, which appears as a popup window, and clicks the entry showing the number. pick looks
 * only at the GridView of the ViewPager's current page and clicks the cell showing the gift's
 * name. Tests call count before pick, as the gift test does.
 */
package com.qy.viso.gift;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.qy.viso.Host;
import com.qy.viso.R;

import org.robolectric.RuntimeEnvironment;

/** The host's part in the gift tests: a finger on the gift panel. */
public final class GiftSteps {
    private GiftSteps() {
    }

    /** Chooses the count from the panel's count list. */
    public static void count(Dialog panel, int count) {
        panel.findViewById(R.id.im_gift_bottom_num).performClick();
        // The count list is the popup that the click above just opened, so the latest popup window
        // is taken as its content.
        ViewGroup counts = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < counts.getChildCount(); i++) {
            // The loop does not stop at a match, and if no entry shows the number, nothing is
            // clicked and the panel keeps its previous count.
            if (Host.texts(counts.getChildAt(i)).contains(String.valueOf(count))) counts.getChildAt(i).performClick();
        }
    }

    /** Taps the gift on the shown page of the panel. */
    public static void pick(Dialog panel, String gift) {
        ViewPager pages = panel.findViewById(R.id.im_gift_bottom_viewPagerv1);
        for (int p = 0; p < pages.getChildCount(); p++) {
            GridView grid = (GridView) pages.getChildAt(p);
            // The ViewPager can hold neighbouring pages as children; each grid's tag holds its
            // page index, and it is compared with getCurrentItem so only the shown page is
            // searched.
            if ((int) grid.getTag() != pages.getCurrentItem()) continue;
            for (int i = 0; i < grid.getChildCount(); i++) {
                View cell = grid.getChildAt(i);
                if (Host.texts(cell).contains(gift)) {
                    // GridView children are only the cells on screen, so the adapter position is
                    // the first visible position plus the child index; with first visible 8 and
                    // child 2, the click is at position 10.
                    grid.performItemClick(cell, grid.getFirstVisiblePosition() + i, 0);
                    return;
                }
            }
        }
        throw new AssertionError("no gift " + gift + " on the panel's page");
    }
}
