/*
 * Holds a list of Industry entries for a selection list. Each entry implements
 * ChoiceAdapter.SelectableItem, so the adapter reads getKey, getValue, isSelect and setSelect. The
 * selection flag lives on the entry itself, so the adapter and the response share that state.
 */
package com.qy.viso.common.bean.http.my;

import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.me.adapter.ChoiceAdapter;

import java.util.List;

public class IndustryResponse extends HttpBaseResponse {

    private List<Industry> data;

    public List<Industry> getData() {
        return data;
    }

    public void setData(List<Industry> data) {
        this.data = data;
    }

    /**
     * Inner, non-static class, so constructing one needs an enclosing IndustryResponse instance.
     * The selection flags default to false.
     */
    public class Industry implements ChoiceAdapter.SelectableItem{
        private int trade_id;
        private int id;
        private String name;
        private String query;
        private boolean isSelect;
        /**
         * A flag separate from isSelect; nothing in this class links the two, so setting one
         * leaves the other unchanged.
         */
        private boolean onClick;

        public int getId() {
            return id;
        }

        /**
         * Builds the key from trade_id rather than id, so a trade_id of 12 gives "12"; entries
         * that share a trade_id share a key.
         */
        @Override
        public String getKey() {
            return trade_id+"";
        }

        public String getName() {
            return name;
        }

        public String getQuery() {
            return query;
        }

        public int getTrade_id() {
            return trade_id;
        }

        /**
         * The adapter shows name as the label; a null name is returned as null.
         */
        @Override
        public String getValue() {
            return name;
        }

        public boolean isOnClick() {
            return onClick;
        }

        @Override
        public boolean isSelect() {
            return isSelect;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOnClick(boolean onClick) {
            this.onClick = onClick;
        }

        public void setQuery(String query) {
            this.query = query;
        }

        /**
         * Implements the interface setter by writing the isSelect field, which later isSelect()
         * calls read back.
         */
        @Override
        public void setSelect(boolean select) {
            isSelect = select;
        }

        public void setTrade_id(int trade_id) {
            this.trade_id = trade_id;
        }
    }

}
