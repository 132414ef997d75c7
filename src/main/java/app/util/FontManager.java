/*
 * Loads typefaces from the app's assets and applies them to a view tree. A lazily created
 * singleton keeps the loaded typefaces in a cache keyed by asset path. setTypeface first loads or
 * reuses the font for the given path. It then walks down from the given view and sets the font on
 * each TextView it reaches, keeping that view's current style.
 */
package app.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class FontManager {
    private static FontManager instance;
    private Map typefaceCache = null;
    public static Typeface defaultTypeface = Typeface.DEFAULT;

    private Typeface loadTypeface(Context context, String assetPath) {
        // Entries are soft references, so the garbage collector may clear a typeface under memory
        // pressure; a missing or cleared entry makes the method reload it from assets and replace
        // the entry.
        SoftReference sr = (SoftReference) typefaceCache.get(assetPath);
        Typeface ret = null;
        if (null != sr) {
            ret = (Typeface) sr.get();
            if (null != ret) {
                return ret;
            }
        }
        ret = Typeface.createFromAsset(context.getAssets(), assetPath);
        sr = new SoftReference(ret);
        typefaceCache.put(assetPath, sr);
        return ret;
    }

    /**
     * Checks twice, once outside and once inside the class lock, so only one instance is created
     * even if first calls race.
     */
    public static FontManager getInstance() {
        if (null == instance) {
            synchronized (FontManager.class) {
                if (null == instance) {
                    instance = new FontManager();
                }
            }
        }
        return instance;
    }

    private FontManager() {
        typefaceCache = new HashMap();
    }

    /**
     * A null view or typeface is ignored. Views that are neither TextViews nor ViewGroups are left
     * unchanged. Each TextView keeps its old style, so bold text stays bold in the new face.
     */
    private void applyTypeface(View view, Typeface typeface) {
        if (null == view || null == typeface) {
            return;
        }

        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Typeface oldTypeface = textView.getTypeface();
            int style = Typeface.NORMAL;

            if (null != oldTypeface) {
                style = oldTypeface.getStyle();
            }
            textView.setTypeface(typeface, style);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;

            for (int i = 0; i < viewGroup.getChildCount(); ++i) {
                applyTypeface(viewGroup.getChildAt(i), typeface);
            }
        }
    }

    public void setTypeface(View view, String fontFilePath) {
        Typeface typeface = loadTypeface(view.getContext(), fontFilePath);
        applyTypeface(view, typeface);
    }
}
