/*
 * Robolectric tests of the wait screen inside the main activity. Each test signs in, finds the
 * WaitFragment and waits until its RecyclerView holds three cards. It then drives the cards with
 * synthetic right-drags from swipe and with clicks. top takes the last child as the card on top,
 * so each swipe lowers the child count by one.
 */
package app.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.main.MainHost;
import com.qy.viso.main.activity.MainActivity;

import java.util.List;

import backend.Backend;
import backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Browsing: a man swipes through the women standing by and follows one. */
@RunWith(RobolectricTestRunner.class)
public class WaitFragmentTest {
    @Test
    public void swipeThroughWaitingUsersAndFollow() {
        Store.User user = MainHost.signIn(1, "Sam");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WaitFragment wait = MainHost.fragment(main, WaitFragment.class, f -> true);
        RecyclerView cards = wait.getView().findViewById(R.id.recyclerView);
        // runUntil pumps the main looper, so the first page's three cards appear only once the
        // loaded response is handled; asserting earlier would see zero children.
        assertTrue(Host.runUntil(() -> cards.getChildCount() == 3));
        assertEquals("Chloe  29", name(top(cards)));

        // One swipe takes the top card off: three children become two, and the card beneath rises
        // to the top.
        swipe(cards, top(cards));
        assertTrue(Host.runUntil(() -> cards.getChildCount() == 2));
        assertEquals("Yuki  25", name(top(cards)));

        top(cards).findViewById(R.id.cardViewAdd).performClick();
        // The add button hides once the follow is done, so waiting for GONE puts the Store check
        // after the request.
        assertTrue(Host.runUntil(() -> top(cards).findViewById(R.id.cardViewAdd).getVisibility() == View.GONE));
        Store store = Backend.get().store;
        synchronized (store) {
            List<Integer> following = user.following;
            assertTrue(following.contains(store.users.values().stream().filter(u -> u.nickname.equals("Yuki")).findFirst().get().uid));
        }
    }

    @Test
    public void swipingTheLastCardLoadsTheNextPageAndAnEmptyPageOffersARetry() {
        MainHost.signIn(1, "Tom");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WaitFragment wait = MainHost.fragment(main, WaitFragment.class, f -> true);
        RecyclerView cards = wait.getView().findViewById(R.id.recyclerView);
        View empty = wait.getView().findViewById(R.id.empty_scrollview);
        assertTrue(Host.runUntil(() -> cards.getChildCount() == 3));
        // left is the number of cards expected after each swipe: 2, 1, then 0. expected copies it
        // because the lambda needs an effectively final value.
        for (int left = 2; left >= 0; left--) {
            int expected = left;
            swipe(cards, top(cards));
            assertTrue(Host.runUntil(() -> cards.getChildCount() == expected));
        }
        // page 2 has no one: the empty view shows; tapping it starts again from page 1
        assertTrue(Host.runUntil(() -> empty.getVisibility() == View.VISIBLE));
        wait.getView().findViewById(R.id.empty_layout).performClick();
        assertTrue(Host.runUntil(() -> cards.getChildCount() == 3 && empty.getVisibility() == View.GONE));
    }

    private static View top(RecyclerView cards) {
        // The last child is the one drawn last, taken here as the top card of the stack.
        return cards.getChildAt(cards.getChildCount() - 1);
    }

    private static String name(View card) {
        return ((android.widget.TextView) card.findViewById(R.id.tv_name)).getText().toString();
    }

    /** Drags the card to the right, as a finger would. */
    private static void swipe(RecyclerView list, View card) {
        float x = card.getLeft() + card.getWidth() / 2f;
        float y = card.getTop() + card.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 40 px each, 10 ms apart, carry the finger 400 px right by 100 ms; the up at
        // 110 ms ends at that same x + 400.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x + i * 40, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x + 400, y, 0));
    }
}
