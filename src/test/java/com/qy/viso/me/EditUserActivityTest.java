/*
 * Robolectric tests that drive the profile editor through its UI and then check the result both on
 * screen and in the backend Store. Each test seeds or reads the Store under the store's own lock,
 * starts MainActivity on the Me page, and opens the editor from there. Every edit row is opened
 * with open() and closed with returnTo(). open() records the intent that started the child in
 * pending, and returnTo() pops the most recent one to hand the child's result back, so each
 * returnTo must pair with the latest open. The view-tree walkers wheels, clickText and find reach
 * dialog wheels and list rows by their text.
 */
package com.qy.viso.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.main.MainHost;
import com.qy.viso.main.activity.MainActivity;
import com.qy.viso.me.activity.EditUserActivity;
import com.qy.viso.me.activity.IntroduceOneselfActivity;
import com.qy.viso.me.activity.UpdateNickNameActivity;
import com.qy.viso.me.activity.UserInfoActivity;
import com.qy.viso.me.activity.UserInfoChoiceAreaActivity;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Edit nickname, intro, birthday and area from the Me page; they show on the Me page and the profile. */
@RunWith(RobolectricTestRunner.class)
public class EditUserActivityTest {
    @Test
    public void editsShowOnTheMePageAndTheProfile() {
        Store.User me = MainHost.signIn(1, "Editor");
        Store store = Backend.get().store;
        // The seed values are written before any screen is built, so the editor's first load
        // already sees this birthday and intro.
        synchronized (store) {
            me.birthday = "1995/06/15";
            me.intro = "Tea and books";
            me.headerScore = 76;
        }
        // The "my" jump key starts the main screen on the Me page. The controller is kept so the
        // activity can later be paused and resumed.
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("jump_key", "my")).setup();
        MainActivity main = mainController.get();
        // The nickname appearing is the sign that the Me page has loaded the signed-in user.
        assertTrue(Host.runUntil(() -> Host.visibleTexts(main).contains("Editor")));
        main.findViewById(R.id.my_edit).performClick();
        Activity edit = Host.follow(main);
        assertEquals(EditUserActivity.class, edit.getClass());
        // The birthday text comes from the seeded value, which proves the editor read the Store
        // rather than a default.
        assertTrue(Host.runUntil(() -> Host.visibleTexts(edit).contains("1995/06/15")));
        assertTrue(Host.visibleTexts(edit).contains("Talnevia score: 76"));

        // nickname: an empty one is refused as the screen checks, then a new one is saved
        Activity nick = open(edit, R.id.activity_basic_userinfo_ubikv_name, UpdateNickNameActivity.class);
        EditText name = nick.findViewById(R.id.activity_update_nickname_et_nickname);
        // A whitespace-only name is used because the check refuses blank input, not only empty
        // input.
        name.setText("  ");
        nick.findViewById(R.id.titlebar_yes_btn).performClick();
        // Lets the toast post before its text is read.
        Host.settle(100);
        assertEquals(nick.getString(R.string.nickname_not_null), ShadowToast.getTextOfLatestToast());
        // The screen must stay open after a refused save. If it finished here, returnTo would pass
        // without any real save.
        assertFalse(nick.isFinishing());
        name.setText("Neo");
        nick.findViewById(R.id.titlebar_yes_btn).performClick();
        // Neo appears only once the child's result reaches the editor through returnTo.
        returnTo(edit, nick);
        assertTrue(Host.visibleTexts(edit).contains("Neo"));

        Activity intro = open(edit, R.id.activity_basic_userinfo_ubikv_sign, IntroduceOneselfActivity.class);
        EditText introText = intro.findViewById(R.id.introduceEditText);
        assertEquals("Tea and books", introText.getText().toString());
        introText.setText("Coffee and films");
        intro.findViewById(R.id.titlebar_yes_btn).performClick();
        returnTo(edit, intro);
        assertTrue(Host.visibleTexts(edit).contains("Coffee and films"));

        // birthday: the picker's year wheel turned back two years
        edit.findViewById(R.id.activity_basic_userinfo_ubikv_birthday).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The first NumberPicker in depth-first order is taken as the year wheel.
        NumberPicker year = wheels(picker.getWindow().getDecorView()).get(0);
        year.setValue(year.getValue() - 2);
        // NumberPicker.setValue does not notify its listener, so the listener is called by hand
        // with the old value (two higher) and the new one. Here 1995 becomes 1993.
        shadowOf(year).getOnValueChangeListener().onValueChange(year, year.getValue() + 2, year.getValue());
        clickText(picker.getWindow().getDecorView(), edit.getString(R.string.ok3));
        // 1995/06/15 minus two years gives 1993/06/15. The month and day wheels are untouched.
        assertTrue(Host.runUntil(() -> Host.visibleTexts(edit).contains("1993/06/15")));

        // area: a country with cities, then a city
        Activity area = open(edit, R.id.activity_basic_userinfo_ubikv_resident, UserInfoChoiceAreaActivity.class);
        RecyclerView list = area.findViewById(R.id.activity_user_info_choice_recycler);
        // The country list loads asynchronously. Choosing Japan then replaces the rows with its
        // cities, so Tokyo is waited for separately.
        assertTrue(Host.runUntil(() -> Host.texts(list).contains("Japan")));
        clickText(list, "Japan");
        assertTrue(Host.runUntil(() -> Host.texts(list).contains("Tokyo")));
        clickText(list, "Tokyo");
        area.findViewById(R.id.titlebar_yes_btn).performClick();
        returnTo(edit, area);
        // The area is shown as the country and city joined by a comma, with no space.
        assertTrue(Host.visibleTexts(edit).contains("Japan,Tokyo"));

        synchronized (store) {
            assertEquals("Neo", me.nickname);
            assertEquals("Coffee and films", me.intro);
            assertEquals("1993/06/15", me.birthday);
            // The country is checked in the per-user details from store.me, not on User, and is
            // kept as a code rather than the shown name.
            assertEquals("JP", store.me.of(me.uid).country);
        }

        // back on the Me page, then the user's own profile
        edit.findViewById(R.id.titlebar_yes_btn).performClick();
        // Pausing and resuming stands in for the return to the main screen after the editor
        // finishes.
        mainController.pause().resume();
        // the Me page reloads when its tab shows again
        ViewGroup tabBar = main.findViewById(R.id.main_tab_bar);
        tabBar.getChildAt(MainActivity.TAB_HOME).performClick();
        // Gives the home tab time to show before switching back.
        Host.settle(200);
        tabBar.getChildAt(MainActivity.TAB_ME).performClick();
        assertTrue(Host.runUntil(() -> Host.visibleTexts(main).contains("Neo")));
        main.findViewById(R.id.my_nickname).performClick();
        Activity profile = Host.follow(main);
        assertEquals(UserInfoActivity.class, profile.getClass());
        assertTrue(Host.runUntil(() -> Host.visibleTexts(profile).contains("Neo")));
        ((androidx.viewpager.widget.ViewPager) profile.findViewById(R.id.activity_userinfo_bottom_viewpager)).setCurrentItem(0);
        assertTrue(Host.runUntil(() -> Host.visibleTexts(profile).containsAll(List.of("Coffee and films", "Japan,Tokyo"))));
    }

    @Test
    public void aChosenRelationshipIsCheckedWhenThePickerReopens() {
        Store.User me = MainHost.signIn(2, "Chooser");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("jump_key", "my")).setup().get();
        assertTrue(Host.runUntil(() -> Host.visibleTexts(main).contains("Chooser")));
        main.findViewById(R.id.my_edit).performClick();
        Activity edit = Host.follow(main);
        assertEquals(EditUserActivity.class, edit.getClass());
        assertTrue(Host.runUntil(() -> Host.visibleTexts(edit).contains("Chooser")));

        edit.findViewById(R.id.activity_basic_userinfo_ubikv_emotion).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 2 is the entry shown as Married.
        shadowOf(picker).clickOnItem(2);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.runUntil(() -> Host.visibleTexts(edit).contains("Married")));

        edit.findViewById(R.id.activity_basic_userinfo_ubikv_emotion).performClick();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // A new dialog is built on each click, so the checked row must come from saved state, not
        // from a reused dialog.
        assertTrue(again != picker);
        assertEquals(2, again.getListView().getCheckedItemPosition());
        Store store = Backend.get().store;
        synchronized (store) {
            // List position 2 is stored as 3, so the stored value is the position plus one.
            assertEquals(3, store.me.of(me.uid).marriage);
        }
    }

    /** Clicks the row and launches the screen it starts for a result. */
    static Activity open(Activity parent, int row, Class<?> expected) {
        parent.findViewById(row).performClick();
        // The intent is peeked rather than taken, because Host.follow needs it to launch the
        // child. It is kept because Robolectric's receiveResult finds the request code from the
        // starting intent.
        Intent started = shadowOf(parent).peekNextStartedActivity();
        Activity child = Host.follow(parent);
        assertEquals(expected, child.getClass());
        // Pushed only after the class check passes, so a wrong screen leaves pending unchanged.
        pending.add(started);
        return child;
    }

    /**
     * A stack of start intents shared by every test in the class, since it is static. An open that
     * is never matched by returnTo leaves its intent behind for later tests.
     */
    private static final List<Intent> pending = new ArrayList<>();

    /** Waits for the child to finish and hands its result to the parent, as Android does. */
    static void returnTo(Activity parent, Activity child) {
        // The child must have finished before its result code and data are read.
        assertTrue(Host.runUntil(child::isFinishing));
        // Removing the last entry pairs this child with the most recent open. Calling this with an
        // empty list throws IndexOutOfBoundsException.
        shadowOf(parent).receiveResult(pending.remove(pending.size() - 1), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        Host.settle(100);
    }

    /**
     * Collects every NumberPicker under the view in depth-first order. A NumberPicker is itself a
     * ViewGroup, so checking for it first keeps the wheel's own inner views out of the search.
     */
    static List<NumberPicker> wheels(View view) {
        List<NumberPicker> out = new ArrayList<>();
        if (view instanceof NumberPicker) out.add((NumberPicker) view);
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(wheels(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** Clicks the view showing the text, or the nearest clickable parent (a list row). */
    static void clickText(View root, String text) {
        View view = find(root, text);
        // Climbs from the matched text to the first ancestor with a click listener, or stops at a
        // direct child of a RecyclerView. That child is the row itself, which may handle clicks
        // without its own listener.
        while (view != null && !view.hasOnClickListeners() && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        // Reached when no TextView under root shows exactly this text.
        if (view == null) throw new AssertionError("no " + text);
        view.performClick();
        Host.settle(100);
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given text. Hidden
     * views are searched too, and null is returned when nothing matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
