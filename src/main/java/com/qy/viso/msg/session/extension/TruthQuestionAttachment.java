/*
 * Carries a numbered question and a second question, each with its own list of answer choices, as
 * a custom message attachment whose superclass is built with the value 5. packData writes all five
 * fields into one JSONObject under their field names. parseData reads the same keys back and
 * rebuilds each answer from its answer_id and content entries.
 */
package com.qy.viso.msg.session.extension;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qy.viso.msg.session.bean.TruthAnswer;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class TruthQuestionAttachment extends CustomAttachment {
    /**
     * 留言id
     */
    private int question_id;
    /**
     * 留言内容
     */
    private String question;

    /**
     * 留言内容2
     */
    private String question2;

    /**
     * 选择内容
     */
    private List<TruthAnswer> answers;

    /**
     * 选择内容2
     */
    private List<TruthAnswer> answers2;

    /**
     * Passes the fixed value 5 to CustomAttachment; every field starts null or 0 until a setter or
     * parseData fills it.
     */
    public TruthQuestionAttachment() {
        super(5);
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

    /**
     * Writes question_id, question, answers, question2 and answers2.
     */
    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("question_id", question_id);
        data.put("question", question);
        // The lists go in as List objects, unlike parseData, which reads them back as JSONArray
        // entries.
        data.put("answers", answers);
        data.put("question2", question2);
        data.put("answers2", answers2);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        try {
            // fastjson's getInteger returns null for a missing key, and unboxing that into the int
            // field throws. A message without question_id therefore stops the parse here, the
            // catch logs it, and every field keeps its earlier value.
            question_id=data.getInteger("question_id");
            question=data.getString("question");

            JSONArray jsonArray = data.getJSONArray("answers");
            // A missing answers array leaves the field as it was instead of clearing it. An
            // element that is not a JSON object fails the cast and ends the parse with the list
            // only partly filled; answers2 below behaves the same way.
            if (jsonArray != null) {
                answers = new ArrayList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    TruthAnswer answer = new TruthAnswer();
                    answer.setAnswer_id(jsonObject.getInteger("answer_id"));
                    answer.setContent(jsonObject.getString("content"));
                    answers.add(answer);
                }
            }

            question2=data.getString("question2");

            JSONArray jsonArray2 = data.getJSONArray("answers2");
            if (jsonArray2 != null) {
                answers2 = new ArrayList<TruthAnswer>();
                for (int i = 0; i < jsonArray2.size(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray2.get(i);
                    TruthAnswer answer = new TruthAnswer();
                    answer.setAnswer_id(jsonObject.getInteger("answer_id"));
                    answer.setContent(jsonObject.getString("content"));
                    answers2.add(answer);
                }
            }

        } catch (Exception e) {
            // Failures are only logged, never rethrown, so the caller keeps a partly parsed
            // attachment and gets no error.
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
}
