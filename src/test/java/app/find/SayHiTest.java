/*
 * Robolectric tests of the one-key greeting on the trending list: a signed-in woman taps the send
 * icon on a seeded man's row, and the test reads the sent greetings back from the Backend store.
 * With a saved hiTemplate the greeting goes out at once with a toast; without one a dialog tagged
 * "find" opens with a default text; at 20 greetings a prompt dialog takes its place.
 */
package app.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.main.MainHost;
import com.qy.viso.main.activity.MainActivity;

import backend.Backend;
import backend.HomeState;
import backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A woman says hi to a man on the home list with her greeting; the stand-in records it. */
@RunWith(RobolectricTestRunner.class)
public class SayHiTest {
    /**
     * Shared by the tests and helpers; each read or write of it here is made inside synchronized
     * (store).
     */
    private final Store store = Backend.get().store;

    @Test
    public void greetingIsSentAndRecorded() {
        Store.User man = man("Zed");
        Store.User woman = MainHost.signIn(2, "Ivy");
        synchronized (store) {
            store.home.profile(woman.uid).hiTemplate = "Hey, how are you?";
        }
        FindChildFragment list = open();
        MainHost.userRow(list, "Zed").findViewById(R.id.iv_onekey_send).performClick();
        assertTrue(Host.runUntil(() -> "Zed got your greeting".equals(ShadowToast.getTextOfLatestToast())));
        // After a successful greeting the row is expected to show its chat_along view.
        assertEquals(View.VISIBLE, MainHost.userRow(list, "Zed").findViewById(R.id.chat_along).getVisibility());
        assertEquals("Hey, how are you?", last(woman, man).text);
    }

    @Test
    public void withoutGreetingTheDialogSendsOwnWordsAndTheDailyLimitShowsItsPrompt() {
        Store.User man = man("Yan");
        Store.User woman = MainHost.signIn(2, "Joy");
        FindChildFragment list = open();
        MainHost.userRow(list, "Yan").findViewById(R.id.iv_onekey_send).performClick();
        // No hiTemplate was set for Joy, so the tap opens the dialog instead of sending.
        assertTrue(Host.runUntil(() -> list.getChildFragmentManager().findFragmentByTag("find") != null));
        View dialog = ((DialogFragment) list.getChildFragmentManager().findFragmentByTag("find")).getView();
        EditText words = dialog.findViewById(R.id.ev_content);
        // The default text carries the sender's nickname, Joy, and is polled because it may fill
        // in after the dialog appears.
        assertTrue(Host.runUntil(() -> words.getText().toString().equals("Hi, I'm Joy. Nice to meet you!")));
        dialog.findViewById(R.id.send).performClick();
        assertTrue(Host.runUntil(() -> last(woman, man) != null));
        assertEquals("Hi, I'm Joy. Nice to meet you!", last(woman, man).text);

        synchronized (store) {
            store.home.profile(woman.uid).hiTemplate = "Hi";
            while (store.home.greetings.stream().filter(g -> g.from == woman.uid).count() < 20) store.home.greet(woman.uid, man.uid, "Hi");
        }
        MainHost.userRow(list, "Yan").findViewById(R.id.iv_onekey_send).performClick();
        // At 20 greetings the tap opens a WebviewPromptDialog under the same tag instead of
        // sending.
        assertTrue(Host.runUntil(() -> list.getChildFragmentManager().findFragmentByTag("find") instanceof com.qy.viso.find.view.WebviewPromptDialog));
        View prompt = ((DialogFragment) list.getChildFragmentManager().findFragmentByTag("find")).getView();
        assertTrue(((TextView) prompt.findViewById(R.id.text)).getText().toString().startsWith("You have sent 20 greetings today"));
    }

    /** An online man at the top of the trending list (online first, then by level). */
    private Store.User man(String name) {
        synchronized (store) {
            Store.User man = store.newUser();
            man.nickname = name;
            man.sex = 1;
            man.age = 30;
            // getAsInt throws on an empty stream, so the store must already hold at least one
            // user.
            man.level = store.users.values().stream().mapToInt(u -> u.level).max().getAsInt() + 1;
            store.home.profile(man.uid).online = true;
            return man;
        }
    }

    private static FindChildFragment open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return MainHost.fragment(main, FindChildFragment.class, f -> "all".equals(f.getArguments().getString("sid")));
    }


    /**
     * reduce keeps the last matching entry in the greetings list, and null when there is none yet,
     * which lets runUntil poll until one appears.
     */
    private HomeState.Greeting last(Store.User from, Store.User to) {
        synchronized (store) {
            return store.home.greetings.stream().filter(g -> g.from == from.uid && g.to == to.uid)
                    .reduce((a, b) -> b).orElse(null);
        }
    }
}
