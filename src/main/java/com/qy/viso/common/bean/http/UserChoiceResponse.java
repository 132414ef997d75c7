/*
 * Response carrying a list of ChoiceItem entries that a ChoiceAdapter can show and select through
 * its SelectableItem interface. Each item has a key, a display value, a next-level flag and a
 * mutable selection flag.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.me.adapter.ChoiceAdapter;

import java.io.Serializable;
import java.util.List;

public class UserChoiceResponse extends HttpBaseResponse {
    private List<ChoiceItem> data;

    public List<ChoiceItem> getData() {
        return data;
    }

    public void setData(List<ChoiceItem> data) {
        this.data = data;
    }

    /**
     * Static nested and Serializable, so items can be created without an enclosing response and
     * passed on by themselves.
     */
    public static class ChoiceItem implements Serializable, ChoiceAdapter.SelectableItem {
        private int hasNextLevel;
        private boolean isSelect;
        private String key;
        private String val;


        @Override
        public String getKey() {
            return key;
        }


        @Override
        public String getValue() {
            // Returns the field val, which the interface calls the value.
            return val;
        }

        /**
         * True only when the stored int is exactly 1; 0, 2 or -1 all give false.
         */
        public boolean hasNextLevel() {
            return this.hasNextLevel == 1;
        }


        @Override
        public boolean isSelect() {
            return isSelect;
        }

        /**
         * Changes only this item's flag; it does not clear other items in the list.
         */
        @Override
        public void setSelect(boolean mIsSelect) {
            this.isSelect = mIsSelect;
        }
    }
}
