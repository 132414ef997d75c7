package com.qy.viso.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.main.MainHost;
import com.qy.viso.settings.activity.AppSettingsActivity;

import app.dialog.NewVersionDialog;
import backend.Backend;
import backend.WebState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The settings' version row asks the stand-in for the latest release and offers the update. */
@RunWith(RobolectricTestRunner.class)
public class VersionPromptTest {
    @Test
    public void newerReleaseIsOffered() {
        MainHost.signIn(1, "Updater");
        WebState.Release release = Backend.get().store.web.release;
        release.forceUpdate = 0;
        Dialog dialog = check();
        assertTrue(dialog.isShowing());
        assertTrue(Host.texts(dialog.getWindow().getDecorView()).containsAll(java.util.List.of(
                "New version " + release.title, release.content.replace("\\n", "\n"))));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cancelButton).getVisibility());
    }

    @Test
    public void forcedReleaseCantBeDismissedAndNoPromptWithoutNewerRelease() {
        MainHost.signIn(2, "Updater");
        WebState.Release release = Backend.get().store.web.release;
        release.forceUpdate = 1;
        Dialog forced = check();
        assertEquals(View.GONE, forced.findViewById(R.id.cancelButton).getVisibility());
        forced.onBackPressed();
        assertTrue(forced.isShowing());
        forced.dismiss();

        // the installed version is the latest: nothing to offer
        release.forceUpdate = 0;
        release.versionCode = 0;
        java.util.List<String> calls = Backend.get().store.calls;
        int asked = calls.size();
        Robolectric.buildActivity(AppSettingsActivity.class).setup().get().findViewById(R.id.settings_version_update).performClick();
        assertTrue(Host.runUntil(() -> calls.subList(asked, calls.size()).contains("/task/getGoogleVersionInfo")));
        Host.settle(500);
        assertSame(forced, ShadowDialog.getLatestDialog());
        release.versionCode = 2;
    }

    /** Taps the settings' version row; the dialog that shows after the stand-in's answer. */
    private static Dialog check() {
        Activity settings = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        Dialog before = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.settings_version_update).performClick();
        Host.runUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof NewVersionDialog);
        return ShadowDialog.getLatestDialog();
    }
}
