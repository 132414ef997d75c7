/*
 * Holds fixed values set in the constructor. Only the selected flag can change later. The
 * constructor always passes CardType.GRID and null to BaseCardData.
 */
package com.qy.viso.base.card.data;

/**
 * Grid card of a reward: title, description, a local icon and the two image urls for the
 * selected and unselected states.
 */
public class DescribeCardData extends BaseCardData {
    private String primaryValue;
    private String secondaryValue;
    private int iconRes;
    /**
     * The only mutable field, changed through setSelected. Its value says which of the two urls
     * applies.
     */
    private boolean selected;
    private String unselectedUrl;
    private String selectedUrl;

    public DescribeCardData(String primaryValue, String secondaryValue, int iconRes,
                            boolean selected, String unselectedUrl, String selectedUrl) {
        // Every instance is a grid card, whatever the arguments.
        super(CardType.GRID, null);
        this.primaryValue = primaryValue;
        this.secondaryValue = secondaryValue;
        this.iconRes = iconRes;
        this.selected = selected;
        this.unselectedUrl = unselectedUrl;
        this.selectedUrl = selectedUrl;
    }

    public String getPrimaryValue() {
        return primaryValue;
    }

    public String getSecondaryValue() {
        return secondaryValue;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getUnselectedUrl() {
        return unselectedUrl;
    }

    public String getSelectedUrl() {
        return selectedUrl;
    }
}
