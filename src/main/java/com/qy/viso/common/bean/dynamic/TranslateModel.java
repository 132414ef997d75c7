/*
 * Base class giving Dynamic and DynamicComment a translated text plus two flags for whether the
 * translation is shown and whether one is in progress.
 */
package com.qy.viso.common.bean.dynamic;

import java.io.Serializable;

public class TranslateModel implements Serializable {
    private String translate_content;
    /**
     * Both flags start false and are set independently; nothing here ties them to
     * translate_content being non-null.
     */
    private boolean showTransContent; //是否显示译文
    private boolean isTranslating; //是否正在翻译

    public String getTranslate_content() {
        return translate_content;
    }

    public boolean isShowTransContent() {
        return showTransContent;
    }

    public boolean isTranslating() {
        return isTranslating;
    }

    public void setShowTransContent(boolean showTransContent) {
        this.showTransContent = showTransContent;
    }

    public void setTranslate_content(String translate_content) {
        this.translate_content = translate_content;
    }

    public void setTranslating(boolean translating) {
        isTranslating = translating;
    }
}
