/*
 * Ranking payload holding the viewer's own talnevia, rank, value and honour, a hide description
 * and flag, and lists of rank entries, top rank entries and tabs. The String fields are final and
 * start as empty strings. The lists and honour start null, so their getters return null when
 * nothing fills them.
 */
package com.qy.viso.main.bean;

import com.qy.viso.common.bean.http.UserHonourBean;

import java.io.Serializable;
import java.util.List;

public final class RankV3Data implements Serializable {

    private final String my_talnevia;
    private final String my_rank;
    private final String my_value;
    private final String hideDesc;

    /**
     * Int flag defaulting to 0; its getter is named isHideRank but returns the int as stored, not
     * a boolean.
     */
    private int isHideRank = 0;

    // assigned here rather than inline so deserialized values are not replaced by constants
    public RankV3Data() {
        my_talnevia = "";
        my_rank = "";
        my_value = "";
        hideDesc = "";
    }

    public final String getMy_talnevia() {
        return this.my_talnevia;
    }

    public final String getMy_rank() {
        return this.my_rank;
    }

    public final String getMy_value() {
        return this.my_value;
    }

    public final String getHideDesc() {
        return this.hideDesc;
    }

    private UserHonourBean my_honour;
    private List<RankV3RankBean> rank;
    private List<RankV3RankBean> toprank;
    private List<RankV3TabsBean> tabs;

    public final UserHonourBean getMy_honour() {
        return this.my_honour;
    }

    /**
     * Each list getter returns the stored list itself, so callers share the same instance.
     */
    public final List<RankV3RankBean> getRank() {
        return this.rank;
    }

    public final List<RankV3RankBean> getToprank() {
        return this.toprank;
    }

    public final List<RankV3TabsBean> getTabs() {
        return this.tabs;
    }

    public final int isHideRank() {
        return isHideRank;
    }

    public final void setHideRank(int isHideRank) {
        this.isHideRank = isHideRank;
    }
}
