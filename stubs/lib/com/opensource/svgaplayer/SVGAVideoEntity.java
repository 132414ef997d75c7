// Stand-in for SVGAPlayer (not served): a decoded animation. This stand-in decodes no frames, so an
// entity has a zero size and no frames, and plays for no time.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    private final SVGARect videoSize;
    private final int fps;
    private final int frames;

    SVGAVideoEntity(SVGARect videoSize, int fps, int frames) {
        this.videoSize = videoSize;
        this.fps = fps;
        this.frames = frames;
    }

    public SVGARect getVideoSize() {
        return videoSize;
    }

    /** Play time of one loop in milliseconds. */
    long getDurationMillis() {
        return fps <= 0 ? 0 : frames * 1000L / fps;
    }
}
