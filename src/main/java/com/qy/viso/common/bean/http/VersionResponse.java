/*
 * Holds the parsed reply of the update check. HttpBaseResponse supplies the common reply fields,
 * and the nested VersionInfo class carries the update notice: the version number, the notice title
 * and text, the link, and the force flag. Every field is set and read through a plain getter and
 * setter.
 */
package com.qy.viso.common.bean.http;

import com.qy.viso.common.net.HttpBaseResponse;

import java.io.Serializable;

/**
 * Reply of /task/getGoogleVersionInfo: the latest published version and its update notice.
 * is_force_update 1 makes the update dialog impossible to dismiss.
 */
public class VersionResponse extends HttpBaseResponse {
    /**
     * Stays null until setData is called, for example when the reply has no data object.
     */
    private VersionInfo data;

    public VersionInfo getData() {
        return data;
    }

    public void setData(VersionInfo data) {
        this.data = data;
    }

    public static class VersionInfo implements Serializable {
        /**
         * Both int fields stay 0 when they are never set, because they are primitives with no null
         * state.
         */
        private int version_code;
        private String title;
        private String content;
        private String link;
        private int is_force_update;

        public int getVersion_code() {
            return version_code;
        }

        public void setVersion_code(int version_code) {
            this.version_code = version_code;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public int getIs_force_update() {
            return is_force_update;
        }

        public void setIs_force_update(int is_force_update) {
            this.is_force_update = is_force_update;
        }
    }
}
