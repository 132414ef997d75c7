// Stand-in for SVGAPlayer (not served): images put in place of named images of an animation
// (an URL to load or a ready bitmap), kept by key.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

import java.util.HashMap;

public class SVGADynamicEntity {

    final HashMap<String, Bitmap> dynamicImage = new HashMap<>();
    final HashMap<String, String> dynamicImageUrl = new HashMap<>();

    public void setDynamicImage(Bitmap bitmap, String forKey) {
        dynamicImage.put(forKey, bitmap);
    }

    public void setDynamicImage(String url, String forKey) {
        dynamicImageUrl.put(forKey, url);
    }
}
