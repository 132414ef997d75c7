package com.qy.viso.view;

/**
 * A screen that can show the beauty panel over the call preview.
 */
public interface PanelHost {

    /**
     * Told when a beauty setting moves (type, its new progress) and whether the panel is showing.
     */
    interface BeautyChangeListener {
        void onBeautyChanged(int type, int progress, boolean isShowing);
    }

    /**
     * Shows the beauty panel, reporting changes to the listener. Hosts without a panel do nothing.
     */
    default void showBeautyPanel(BeautyChangeListener beautyChangeListener) {
    }
}
