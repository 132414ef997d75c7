package common;

/**
 * Set when a viewer leaves a live video room by the close button, so the room's video may be
 * kept in a floating window after the screen closes.
 */
public class CacheVide {
    public static boolean enabled = false;
}
