package com.qy.viso.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.qy.viso.Host;
import com.qy.viso.R;
import com.qy.viso.h5.activity.H5WebViewActivity;
import com.qy.viso.main.MainHost;
import com.qy.viso.main.activity.RankActivity;
import com.qy.viso.me.view.InvitationShareDialog;
import com.qy.viso.settings.activity.AccountSafetyActivity;
import com.qy.viso.settings.activity.HelpActivity;
import com.qy.viso.welcome.WelcomeActivity;

import backend.Backend;
import backend.Store;
import backend.WebState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Server pages open in the web screen and drive the app through pageJump; invitations show the user's code. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebHost.PostingWebView.class)
public class WebPageTest {
    @Test
    public void invitePageSharesTheCodeAndJumps() {
        Store.User account = MainHost.signIn(2, "Host");
        WebState web = Backend.get().store.web;
        Activity page = WebHost.openMeIcon("Invite friends");
        assertTrue(page instanceof H5WebViewActivity);
        WebView webView = page.findViewById(R.id.activity_webview);
        String html = WebHost.page(webView);
        String code = web.inviteCodes.get(account.uid);
        assertTrue(html, html.contains("Your invite code: <b>" + code) && html.contains("pageJump('invite_share','1')"));

        // the page's buttons call the bridge as the page would
        H5WebViewActivity bridge = (H5WebViewActivity) shadowOf(webView).getJavascriptInterface("clientToHtml");
        bridge.pageJump("invite_share", "1");
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof InvitationShareDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_save_picture_btn).getVisibility() == View.VISIBLE));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(java.util.List.of(code), web.cardsServed);

        bridge.pageJump("rank", "");
        assertEquals(RankActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // a key PageJumper doesn't know is opened as a page
        String rules = Backend.get().baseUrl() + "/h5/rank_rule";
        bridge.pageJump(rules, "");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(H5WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(rules, next.getStringExtra("hall_master_data"));
    }

    @Test
    public void onlyTheServersPagesDriveTheApp() {
        MainHost.signIn(1, "Reader");
        Activity outside = Robolectric.buildActivity(H5WebViewActivity.class, new Intent()
                .putExtra("hall_master_data", "https://example.org/offer")).setup().get();
        WebView webView = outside.findViewById(R.id.activity_webview);
        // an outside page is loaded without the user's credentials, and its jumps are ignored
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://example.org/offer?"));
        ((H5WebViewActivity) shadowOf(webView).getJavascriptInterface("clientToHtml")).pageJump("rank", "");
        Host.settle(100);
        assertNull(shadowOf(outside).getNextStartedActivity());
    }

    @Test
    public void accountDeletionPageLoadsWithTheUsersCredentials() {
        MainHost.signIn(1, "Leaver");
        Host.follow(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        Activity safety = Robolectric.buildActivity(AccountSafetyActivity.class).setup().get();
        safety.findViewById(R.id.activity_account_logout).performClick();
        Activity help = Host.follow(safety);
        assertTrue(help instanceof HelpActivity);
        assertEquals(View.VISIBLE, help.findViewById(R.id.account_logout_btn).getVisibility());
        String html = WebHost.page(help.findViewById(R.id.activity_webview));
        assertTrue(html, html.contains("<h1>Delete account</h1>"));
    }
}
