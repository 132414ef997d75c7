package com.qy.viso.common.bean.http.my;

import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.me.adapter.FeaturesAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * Interest tags of a user, grouped: group id 1 sports, 2 food, 3 music, each with its child tags.
 */
public class TagResponse extends HttpBaseResponse {

    public static class Tags implements Serializable {
        private int id;
        private List<ChildTag> tags;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public List<ChildTag> getTags() {
            return tags;
        }

        public void setTags(List<ChildTag> tags) {
            this.tags = tags;
        }
    }

    /**
     * One tag; shown in the user-info grids by its name.
     */
    public static class ChildTag implements Serializable, FeaturesAdapter.FeatureItem {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String getContent() {
            return name;
        }
    }
}
