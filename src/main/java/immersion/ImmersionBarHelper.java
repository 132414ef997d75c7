/*
 * Wraps one ImmersionBar made for the activity and forwards each setting to it, returning itself
 * for chaining. Nothing reaches the window until init, or apply, which calls init. Several
 * differently named methods all forward to statusBarDarkFont(dark, alpha).
 */
package immersion;

import android.app.Activity;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

/**
 * Chains status-bar settings for one activity onto ImmersionBar; init (or apply) applies them.
 */
public final class ImmersionBarHelper {
    private final ImmersionBar bar;

    private ImmersionBarHelper(ImmersionBar bar) {
        this.bar = bar;
    }

    public static ImmersionBarHelper with(Activity activity) {
        // Each call makes a new wrapper. The settings are held by the wrapped ImmersionBar, not by
        // this class.
        return new ImmersionBarHelper(ImmersionBar.with(activity));
    }

    public ImmersionBarHelper titleBar(int viewId) {
        bar.titleBar(viewId);
        return this;
    }

    public ImmersionBarHelper statusBarDarkFont(boolean dark) {
        bar.statusBarDarkFont(dark);
        return this;
    }

    /**
     * alpha darkens the bar instead where the system cannot draw dark icons.
     */
    public ImmersionBarHelper statusBarDarkFont(boolean dark, float alpha) {
        bar.statusBarDarkFont(dark, alpha);
        return this;
    }

    /**
     * Alias of statusBarDarkFont(dark, alpha), as are setDarkStatusBarFont and darkIcons.
     */
    public ImmersionBarHelper setStatusBarDarkFont(boolean dark, float alpha) {
        return statusBarDarkFont(dark, alpha);
    }

    public ImmersionBarHelper setDarkStatusBarFont(boolean dark, float alpha) {
        return statusBarDarkFont(dark, alpha);
    }

    public ImmersionBarHelper darkIcons(boolean dark, float alpha) {
        return statusBarDarkFont(dark, alpha);
    }

    public ImmersionBarHelper fitsSystemWindows(boolean fits) {
        bar.fitsSystemWindows(fits);
        return this;
    }

    public ImmersionBarHelper keyboardEnable(boolean enable) {
        bar.keyboardEnable(enable);
        return this;
    }

    public ImmersionBarHelper hideBar(BarHide barHide) {
        bar.hideBar(barHide);
        return this;
    }

    public ImmersionBarHelper transparentStatusBar() {
        bar.transparentStatusBar();
        return this;
    }

    public void init() {
        // Applies the settings chained so far to the activity's window.
        bar.init();
    }

    public void apply() {
        // Same effect as init.
        init();
    }
}
