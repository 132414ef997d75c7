/*
 * Renders a truth-or-dare question message: the question in a bubble, a stack of answer rows and,
 * on received messages only, a tip line. bindContentView first sets gravity by direction, then
 * fills the views from the TruthAttachment. A received message uses the alternate
 * question2/tips2/answers2 set when all three are present. Tapping an answer on a received message
 * posts an agree request, handles the result code, and passes any coin balance in the reply to the
 * adapter's event listener.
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
import com.qy.viso.msg.session.extension.TruthAttachment;

import java.util.List;
import java.util.Map;

import app.util.AppUtils;

public class MsgViewHolderTruth extends MsgViewHolderBase {
    private TextView contentText; // 真心话文本
    private LinearLayout parentLayout; // 真心话区域
    private LinearLayout contentLayout; // 真心话内容区域
    private LinearLayout answerLayout; // 回答答案区域
    private TextView tipsText; // 提示文本

    /**
     * Stored by fillInfo and read again by truthAgree when an answer is tapped, for the question
     * id.
     */
    private TruthAttachment truthAttachment;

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
        // Received messages align the text, the answer area and the outer layout to the left; sent
        // messages align them to the right. Both branches set all three, so a row bound before
        // never keeps the other side's gravity.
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
        truthAttachment = (TruthAttachment) message.getAttachment();
        // With no attachment the method returns before touching any view, so the question, answers
        // and tip stay as the last bind left them.
        if (truthAttachment == null) {
            return;
        }
        String question = null;
        String tips = null;
        List<TruthAnswer> answers = null;
        // All three alternates must be present, or the primary set is used in full. For example,
        // an empty tips2 with a valid question2 and answers2 still shows question, tips and
        // answers, with no mixing of the two sets.
        if (isReceivedMessage() && !TextUtils.isEmpty(truthAttachment.getTips2()) && !TextUtils.isEmpty(truthAttachment.getQuestion2()) && truthAttachment.getAnswers2() != null) {
            question = truthAttachment.getQuestion2();
            tips = truthAttachment.getTips2();
            answers = truthAttachment.getAnswers2();
        } else {
            question = truthAttachment.getQuestion();
            tips = truthAttachment.getTips();
            answers = truthAttachment.getAnswers();
        }
        if (!TextUtils.isEmpty(question)) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(question);
            // A tap on the question goes to onItemClick. The long-press listener comes from the
            // base class.
            contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MsgViewHolderTruth.this.onItemClick();
                }
            });
            MoonUtil.identifyFaceExpression(NimUIKit.getContext(), contentText, question, 0);
            // LinkMovementMethod makes any clickable spans in the question text respond to taps.
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
            contentText.setOnLongClickListener(longClickListener);
        } else {
            contentText.setVisibility(View.GONE);
        }
        // Answer rows are rebuilt on every bind, so the old rows are removed first or they would
        // pile up across bound messages.
        answerLayout.removeAllViews();
        if (answers != null && answers.size() > 0) {

            for (int i = 0; i < answers.size(); i++) {
                final TruthAnswer answer = answers.get(i);
                // Answers with empty content are skipped, but i still counts them. If the first
                // answer is empty, the first row shown takes the i != 0 branch and gets the extra
                // top margin.
                if (!TextUtils.isEmpty(answer.getContent())) {
                    // The row is inflated with no parent, so it has no layout params until addView
                    // supplies LinearLayout defaults. addView must therefore run before
                    // getLayoutParams is cast below.
                    TextView answerText = (TextView) LayoutInflater.from(context).inflate(R.layout.msg_item_truth_answer_text, null);
                    answerLayout.addView(answerText);
                    answerText.setText(answer.getContent());
                    if (i == 0) {

                        // Only received messages get a tap listener. Rows on sent messages are
                        // display only, and each row is freshly inflated, so none carries an old
                        // listener.
                        if (isReceivedMessage()) {
                            answerText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    truthAgree(answer.getAnswer_id());
                                }
                            });
                        }
                    } else {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) answerText.getLayoutParams();
                        // 10 times the screen density, about 10dp in pixels; at a density of 3.0
                        // this is 30px.
                        lp.topMargin = (int) (10 * ScreenUtil.density);
                        if (isReceivedMessage()) {
                            answerText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    truthAgree(answer.getAnswer_id());
                                }
                            });
                        }
                    }
                }
            }
        }
        // The tip line is shown only on received messages with non-empty tips; in all other cases
        // it is hidden.
        if (isReceivedMessage()) {
            if (!TextUtils.isEmpty(tips)) {
                tipsText.setVisibility(View.VISIBLE);
                tipsText.setText(tips);
            } else {
                tipsText.setVisibility(View.GONE);
            }
        } else {
            tipsText.setVisibility(View.GONE);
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
        // isTrue is ignored: the question text always gets 34dp padding on the sides and 26dp on
        // top and bottom.
        contentText.setPadding(ScreenUtil.dip2px(34), ScreenUtil.dip2px(26), ScreenUtil.dip2px(34), ScreenUtil.dip2px(26));
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
    }

    /**
     * Builds the base auth parameters and adds agree_id (the attachment's question id) and
     * answer_id, both turned into strings by concatenation.
     */
    private void truthAgree(int answerId) {
        Map<String, String> params = AppUtils.buildAuthParams();
        params.put("agree_id", truthAttachment.getQuestion_id() + "");
        params.put("answer_id", answerId + "");
        HttpRestClient.post(ApiDomains.getApiUrl("/social/trueordare/agree"), new RequestParams(params), new TypedJsonResponseHandler(TruthApplyResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                TruthApplyResponse truthApplyResponse = (TruthApplyResponse) response;
                // Any result other than 1 is reported: -5 opens the pay dialog, and any other code
                // shows the server message.
                if (response.getResult() != 1) {
                    if (response.getResult() == -5) {
                        PageJumper.openPayDialog();
                    } else {
                        AppUtils.showMessage(response.getMsg());
                    }
                }
                // This runs whatever the result code is, so a balance in a failed reply still
                // reaches the listener.
                if (truthApplyResponse.getData() != null) {
                    int energy = truthApplyResponse.getData().get_mycoin();
                    // A negative balance skips the update, while 0 is still passed on.
                    if (energy > -1) {
                        getAdapter().getEventListener().updateEnergyQMDBeanCoin(energy);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // A network failure shows only a generic toast. Nothing is retried and no view
                // changes.
                AppUtils.showToast(R.string.fail_to_net);
            }
        });
    }
}
