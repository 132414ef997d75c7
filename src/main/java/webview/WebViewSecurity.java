package webview;

import android.webkit.WebSettings;
import android.webkit.WebView;

public abstract class WebViewSecurity {

  /** Disable all content access inside a webview, even if previously enabled. */
  public static void disableContentAccess(WebSettings settings) {
    settings.setAllowContentAccess(false);
  }

  /** Disable all file access inside a webview, even if previously enabled. */
  public static void disableFileAccess(WebSettings settings) {
    settings.setAllowFileAccess(false);
    // Both file-URL flags are cleared with file access, since either would widen what a page
    // loaded from a file: URL can read.
    settings.setAllowFileAccessFromFileURLs(false);
    settings.setAllowUniversalAccessFromFileURLs(false);
  }

  /** Disable Geo support entirely, even if previously enabled. */
  public static void disableGeolocation(WebSettings settings) {
    settings.setGeolocationEnabled(false);
  }

  /** Don't load mixed resources (from an HTTPS origin). */
  public static void disallowMixedContent(WebSettings settings) {
    // NEVER_ALLOW blocks plain-HTTP subresources on an HTTPS page.
    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
  }

  /** Placeholder for changes to default settings; currently changes nothing. */
  public static void applyNone(WebSettings settings) {
  }

  /** Apply safe settings to a webview. */
  public static void apply(WebView view) {
    WebSettings settings = view.getSettings();
    disableFileAccess(settings);
    removeJsInterfaces(view);

    applyNone(settings);

    disableGeolocation(settings);
    disallowMixedContent(settings);
    disableContentAccess(settings);
  }

  /** Remove the built-in Javascript interfaces that may be exposed by the system. */
  public static void removeJsInterfaces(WebView view) {
    // Removed unconditionally, so an interface the app itself registers under one of these names
    // is removed too.
    view.removeJavascriptInterface("searchBoxJavaBridge_");
    view.removeJavascriptInterface("accessibility");
    view.removeJavascriptInterface("accessibilityTraversal");
  }
}
