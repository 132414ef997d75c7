/*
 * Carries a two-part question-and-answer payload. It holds a question id and, for each part, a
 * question, a list of TruthAnswer entries and a tips string. packData writes all seven fields
 * under their own names. parseData reads them back and rebuilds each answer list from the
 * answer_id and content keys of its elements. The type value given to the superclass is fixed, so
 * every instance has the same type.
 */
package com.qy.viso.msg.session.extension;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qy.viso.msg.session.bean.TruthAnswer;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class TruthAttachment extends CustomAttachment {

    private int question_id;

    private String question;

    private List<TruthAnswer> answers;

    private String tips;

    /**第二部分问题*/
    private String question2;

    /**第二部分答案*/
    private List<TruthAnswer> answers2;

    /**第二部分答案的提示*/
    private String tips2;

    public TruthAttachment() {
        super(4);
    }

    public List<TruthAnswer> getAnswers() {
        return answers;
    }

    public List<TruthAnswer> getAnswers2() {
        return answers2;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestion2() {
        return question2;
    }

    public int getQuestion_id() {
        return question_id;
    }

    public String getTips() {
        return tips;
    }

    public String getTips2() {
        return tips2;
    }

    @Override
    protected JSONObject packData() {
        // Both parts are written under the same keys that parseData reads.
        JSONObject data = new JSONObject();
        data.put("question_id",question_id);
        data.put("question",question);
        data.put("answers",answers);
        data.put("tips",tips);
        data.put("question2",question2);
        data.put("answers2",answers2);
        data.put("tips2",tips2);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        // One try covers every read, so the first failure stops the rest. For example, a missing
        // question_id throws on unboxing and leaves all seven fields unchanged.
        try{
            this.question_id = data.getInteger("question_id");
            this.question = data.getString("question");
            JSONArray answers_array = data.getJSONArray("answers");
            // An absent array leaves the previous list in place. A present one, even an empty one,
            // replaces it with a new list.
            if (answers_array != null){
                answers = new ArrayList<>();
                for (int i=0;i < answers_array.size(); i++){
                    // Each element must be a JSON object. Any other element throws, which leaves
                    // answers partly filled and skips tips and the whole second part.
                    JSONObject jsonObject = (JSONObject) answers_array.get(i);
                    TruthAnswer answer = new TruthAnswer();
                    answer.setAnswer_id(jsonObject.getInteger("answer_id"));
                    answer.setContent(jsonObject.getString("content"));
                    answers.add(answer);
                }
            }
            // getString yields null for an absent key, so tips is cleared rather than kept.
            this.tips = data.getString("tips");
            this.question2 = data.getString("question2");

            JSONArray answers_array2 = data.getJSONArray("answers2");
            // Same rules as the first list: an absent array keeps the old answers2, and a bad
            // element stops the parse before tips2.
            if (answers_array2 != null){
                answers2 = new ArrayList<>();
                for (int i=0;i < answers_array2.size(); i++){
                    JSONObject jsonObject = (JSONObject) answers_array2.get(i);
                    TruthAnswer answer = new TruthAnswer();
                    answer.setAnswer_id(jsonObject.getInteger("answer_id"));
                    answer.setContent(jsonObject.getString("content"));
                    answers2.add(answer);
                }
            }
            this.tips2 = data.getString("tips2");

        } catch (Exception e){
            Logger.getInstance().logException(e);
        }
    }

    public void setAnswers(List<TruthAnswer> answers) {
        this.answers = answers;
    }

    public void setAnswers2(List<TruthAnswer> answers2) {
        this.answers2 = answers2;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setQuestion2(String question2) {
        this.question2 = question2;
    }

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setTips2(String tips2) {
        this.tips2 = tips2;
    }
}
