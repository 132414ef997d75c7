/*
 * Holds a list of TagItem entries that ChoiceAdapter can treat as selectable items. Through that
 * interface, getKey returns the id, getValue returns the name, and the selection flag is read and
 * written by isSelect and setSelect.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.me.adapter.ChoiceAdapter;

import java.io.Serializable;
import java.util.List;

public class TagChoiceResponse extends HttpBaseResponse {

    private List<TagItem> data;

    public List<TagItem> getData() {
        return data;
    }

    public void setData(List<TagItem> data) {
        this.data = data;
    }

    public static class TagItem implements Serializable, ChoiceAdapter.SelectableItem {
        private int class_id;

        private String id;

        private String name;

        /**
         * Public and starting false, so it can be changed directly as well as through setSelect;
         * both paths write this one field.
         */
        public boolean isSelect;

        public int getClass_id() {
            return class_id;
        }

        public String getId() {
            return id;
        }

        @Override
        public String getKey() {
            // The key is the string id, so two items with the same id give the same key.
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public String getValue() {
            return name;
        }

        @Override
        public boolean isSelect() {
            return isSelect;
        }

        public void setClass_id(int class_id) {
            this.class_id = class_id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public void setSelect(boolean select) {
            isSelect = select;
        }
    }
}
