package com.qy.viso.main.bean;

import java.io.Serializable;

/**
 * id and text default to "" rather than null.
 */
public final class RankV3TabsMenuBean implements Serializable {

    private final String id;
    private final String text;

    // assigned here rather than inline so deserialized values are not replaced by constants
    public RankV3TabsMenuBean() {
        id = "";
        text = "";
    }

    public final String getId() {
        return this.id;
    }

    public final String getText() {
        return this.text;
    }
}
