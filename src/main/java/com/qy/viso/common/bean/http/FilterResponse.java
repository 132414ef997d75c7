/*
 * Carries four filter groups, age, area, lang and sex, each a Filter that pairs a list of
 * FilterItem choices with a selected string.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.bean.FilterItem;
import com.qy.viso.common.net.HttpBaseResponse;

import java.util.List;

public class FilterResponse extends HttpBaseResponse {
    private FilterData data;

    public FilterData getData() {
        return data;
    }

    public void setData(FilterData data) {
        this.data = data;
    }
    /**
     * Each group is a separate Filter instance, and any of them may be null when unset.
     */
    public class FilterData {
        private Filter age;
        private Filter area;
        private Filter lang;
        private Filter sex;

        public Filter getAge() {
            return age;
        }

        public Filter getArea() {
            return area;
        }

        public Filter getLang() {
            return lang;
        }

        public Filter getSex() {
            return sex;
        }

        public void setAge(Filter age) {
            this.age = age;
        }

        public void setArea(Filter area) {
            this.area = area;
        }

        public void setLang(Filter lang) {
            this.lang = lang;
        }

        public void setSex(Filter sex) {
            this.sex = sex;
        }
    }

    /**
     * selected is held apart from list; nothing here checks that it matches an entry of list, and
     * both are null until set.
     */
    public class Filter {
        private List<FilterItem> list;
        private String selected;

        public List<FilterItem> getList() {
            return list;
        }

        public String getSelected() {
            return selected;
        }

        public void setList(List<FilterItem> list) {
            this.list = list;
        }

        public void setSelected(String selected) {
            this.selected = selected;
        }
    }
}
