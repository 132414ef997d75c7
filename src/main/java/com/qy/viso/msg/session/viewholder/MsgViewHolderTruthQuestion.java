/*
 * Renders a truth-or-dare question for the user to answer, using the same layout and direction
 * handling as the plain truth holder. It takes a TruthQuestionAttachment, and a received message
 * uses the alternate question2/answers2 set when both are present. Every answer row is tappable in
 * both directions, and a tap posts an answer request. The reply's coin balance is passed to the
 * adapter's event listener only when the result is 1.
 */
package com.qy.viso.msg.session.viewholder;

import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.location.PageJumper;

import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qy.viso.R;
import com.qy.viso.common.bean.http.TruthApplyResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.msg.session.bean.TruthAnswer;
import com.qy.viso.msg.session.extension.TruthQuestionAttachment;

import java.util.List;
import java.util.Map;

import app.util.AppUtils;

public class MsgViewHolderTruthQuestion extends MsgViewHolderBase {
    private TextView contentText; // 真心话文本
    private LinearLayout parentLayout; // 真心话区域
    private LinearLayout contentLayout; // 真心话内容区域
    private LinearLayout answerLayout; // 回答答案区域
    private TextView tipsText; // 提示文本

    /**
     * Stored by fillInfo and read by truthAnswer for the question id when a row is tapped.
     */
    private TruthQuestionAttachment truthQuestionAttachment;

    @Override
    protected void inflateContentView() {
        contentText = (TextView) findView(R.id.message_item_truth_text);
        parentLayout = (LinearLayout) findView(R.id.message_item_truth_parent);
        contentLayout = (LinearLayout) findView(R.id.message_item_truth_answer);
        answerLayout = (LinearLayout) findView(R.id.message_item_truth_answer_layout);
        tipsText = (TextView) findView(R.id.message_item_truth_tips);
    }

    @Override
    protected int getContentResId() {
        return R.layout.msg_item_truth;
    }

    @Override
    protected void bindContentView() {
        layoutDirection();
        fillInfo();
    }

    private void layoutDirection() {
        // Received messages put the text, the answer area and the outer layout on the left; sent
        // messages put them on the right. Both branches set all three views.
        if (isReceivedMessage()) { // 左边
            LinearLayout.LayoutParams iMLayoutParams = (LinearLayout.LayoutParams) contentText.getLayoutParams();
            iMLayoutParams.gravity = Gravity.LEFT;
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            lp.gravity = Gravity.LEFT;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) parentLayout.getLayoutParams();
            layoutParams.gravity = Gravity.LEFT;
        } else {
            LinearLayout.LayoutParams iMLayoutParams = (LinearLayout.LayoutParams) contentText.getLayoutParams();
            iMLayoutParams.gravity = Gravity.RIGHT;
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            lp.gravity = Gravity.RIGHT;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) parentLayout.getLayoutParams();
            layoutParams.gravity = Gravity.RIGHT;
        }
        getBubbleInfo(contentText, contentText);
    }

    private void fillInfo() {
        // 解析真心话
        truthQuestionAttachment = (TruthQuestionAttachment) message.getAttachment();
        // A missing attachment ends the bind before any view is changed.
        if (truthQuestionAttachment == null) {
            return;
        }
        String question = null;
        List<TruthAnswer> answers = null;
        // Both question2 and answers2 must be present; otherwise the primary question and answers
        // are used together.
        if (isReceivedMessage() && !TextUtils.isEmpty(truthQuestionAttachment.getQuestion2()) && truthQuestionAttachment.getAnswers2() != null) {
            question = truthQuestionAttachment.getQuestion2();
            answers = truthQuestionAttachment.getAnswers2();
        } else {
            question = truthQuestionAttachment.getQuestion();
            answers = truthQuestionAttachment.getAnswers();
        }
        // Tapping the question calls onItemClick. The long-press listener is the base class's, and
        // LinkMovementMethod makes any clickable spans in the text respond to taps.
        if (!TextUtils.isEmpty(question)) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(question);

            contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MsgViewHolderTruthQuestion.this.onItemClick();
                }
            });
            MoonUtil.identifyFaceExpression(NimUIKit.getContext(), contentText, question, 0);
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
            contentText.setOnLongClickListener(longClickListener);
        } else {
            contentText.setVisibility(View.GONE);
        }
        // Old rows are removed because new ones are added on every bind.
        answerLayout.removeAllViews();
        if (answers != null && answers.size() > 0) {
            for (int i = 0; i < answers.size(); i++) {
                final TruthAnswer answer = answers.get(i);

                // Empty answers are skipped but still counted by i, so the first visible row can
                // get the 10dp top margin when an earlier answer was empty.
                if (!TextUtils.isEmpty(answer.getContent())) {
                    // Inflated without a parent; addView gives it LinearLayout params, so the
                    // getLayoutParams cast below depends on addView running first.
                    TextView answerText = (TextView) LayoutInflater.from(context).inflate(R.layout.msg_item_truth_answer_text, null);
                    answerLayout.addView(answerText);
                    answerText.setText(answer.getContent());
                    if (i == 0) {
                        // Unlike MsgViewHolderTruth, rows are tappable whatever the message
                        // direction.
                        answerText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                truthAnswer(answer.getAnswer_id());
                            }
                        });
                    } else {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) answerText.getLayoutParams();
                        // About 10dp in pixels; at a density of 2.0 this is 20px.
                        lp.topMargin = (int) (10 * ScreenUtil.density);
                        answerText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                truthAnswer(answer.getAnswer_id());
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    @Override
    protected void setBubbleCallback(boolean isTrue) {
        // isTrue is ignored: the question always gets 34dp padding on the sides and 26dp on top
        // and bottom.
        contentText.setPadding(ScreenUtil.dip2px(34), ScreenUtil.dip2px(26), ScreenUtil.dip2px(34), ScreenUtil.dip2px(26));
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
    }

    /**
     * Sends question_id and answer_id, turned into strings by concatenation, on top of the base
     * auth parameters.
     */
    private void truthAnswer(int answerId) {
        Map<String, String> params = AppUtils.buildAuthParams();
        params.put("question_id", truthQuestionAttachment.getQuestion_id() + "");
        params.put("answer_id", answerId + "");
        HttpRestClient.post(ApiDomains.getApiUrl("/social/trueordare/answer"), new RequestParams(params), new TypedJsonResponseHandler(TruthApplyResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                TruthApplyResponse truthApplyResponse = (TruthApplyResponse) response;
                // Only result 1 passes on the balance, and only when data is present and the
                // balance is not negative. Result -5 opens the pay dialog, and any other code
                // shows the server message.
                if (response.getResult() == 1) {
                    if (truthApplyResponse.getData() != null) {
                        int energy = truthApplyResponse.getData().get_mycoin();
                        if (energy > -1) {
                            getAdapter().getEventListener().updateEnergyQMDBeanCoin(energy);
                        }
                    }
                } else if (response.getResult() == -5) {
                    PageJumper.openPayDialog();
                } else {
                    AppUtils.showMessage(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // A network failure shows only a toast, and the answer rows stay as they were.
                AppUtils.showToast(R.string.fail_to_net);
            }
        });
    }
}
