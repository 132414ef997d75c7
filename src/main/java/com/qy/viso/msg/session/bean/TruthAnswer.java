/*
 * Plain holder for one answer choice. Its field names match the JSON keys answer_id and content,
 * so JSON binding fills them by name.
 */
package com.qy.viso.msg.session.bean;

/**
 * One answer choice of a truth question message: {"answer_id":..,"content":".."}.
 */
public class TruthAnswer {
    private int answer_id;
    private String content;

    public int getAnswer_id() {
        return answer_id;
    }

    public void setAnswer_id(int answer_id) {
        this.answer_id = answer_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
