// Stand-in for SVGAPlayer (not served): a size/position in an animation's own coordinates.
package com.opensource.svgaplayer;

public class SVGARect {
    private final double x;
    private final double y;
    private final double width;
    private final double height;

    public SVGARect(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    @Override
    public String toString() {
        return "SVGARect(x=" + x + ", y=" + y + ", width=" + width + ", height=" + height + ")";
    }
}
