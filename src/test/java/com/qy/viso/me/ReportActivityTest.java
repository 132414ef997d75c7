/*
 * Opens ReportActivity directly with the reported user's uid as a string in "touid", then waits
 * for the reason list to load. It checks that reporting without a reason only shows a tip, then
 * picks the Fraud row and confirms. Finally it checks that the last report in the Store names the
 * reporter, the reported user and the reason.
 */
package com.qy.viso.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.main.MainHost;
import com.qy.viso.me.activity.ReportActivity;

import backend.Backend;
import backend.MeState;
import backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Report a user (as the chat settings' report entry opens it); a reason must be chosen. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    @Test
    public void reportRecordsTheChosenReason() {
        Store.User reported = MainHost.signIn(2, "Spammy");
        // The reporter signs in last, so the report is sent as this user.
        Store.User reporter = MainHost.signIn(1, "Reporter");
        Activity report = Robolectric.buildActivity(ReportActivity.class,
                new Intent().putExtra("touid", String.valueOf(reported.uid))).setup().get();
        ListView reasons = report.findViewById(R.id.report_list);
        assertTrue(Host.runUntil(() -> Host.texts(reasons).contains("Fraud")));

        // without a reason nothing is sent
        report.findViewById(R.id.report_btn).performClick();
        Host.settle(100);
        assertEquals(report.getString(R.string.report_select_tips), ShadowToast.getTextOfLatestToast());

        // Position and id 2 are the Fraud row, as the recorded reason confirms.
        reasons.performItemClick(reasons.getChildAt(2), 2, 2);
        report.findViewById(R.id.report_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_positive_button).performClick();
        assertTrue(Host.runUntil(report::isFinishing));
        Store store = Backend.get().store;
        synchronized (store) {
            // New reports are read from the end of the list, which is the newest.
            MeState.Report last = store.me.reports.get(store.me.reports.size() - 1);
            assertEquals(reporter.uid, last.from);
            assertEquals(reported.uid, last.to);
            assertEquals("Fraud", last.reason);
        }
    }
}
