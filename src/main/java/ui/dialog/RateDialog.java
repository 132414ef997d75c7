/*
 * Shows a rating dialog with three choice layouts and, when tags are supplied, a three-column grid
 * of toggleable tag chips, then posts the result to /social/im/rate. Tapping a choice layout calls
 * selectRating, which records the index in selectedIndex and swaps each image between its click
 * and normal drawable. The confirm button calls submitRate, which turns selectedIndex into a
 * score, joins the adapter's selected tags with commas and sends them with the target uid and rate
 * id. The dialog closes only through the close button or a response whose result is 1.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logging.Logger;
import app.ui.common.GridSpacingDecoration;
import app.util.AppUtils;

/**
 * 评价对话框：选择心情及可选标签后提交评分
 */
public class RateDialog extends Dialog {


    /**
     * Parallel arrays: the same index addresses the choice layout and its image, and that index is
     * the value passed to selectRating.
     */
    private ImageView[] judgeImages = new ImageView[3];
    private View[] judgeLayouts = new View[3];
    /**
     * -1 means no choice yet; submitRate reads it for the score, and selectRating compares against
     * it to skip repeated taps.
     */
    private int selectedIndex = -1;
    private int targetUid;
    private String rateId;
    private Context context;
    /**
     * Each element is cast to String when bound, so the list is expected to hold strings.
     */
    private List tags;
    /**
     * Stays null when tags is null or empty; submitRate then sends no "rate" parameter.
     */
    private RateTagAdapter rateAdapter;

    public RateDialog(Context context, int uid, String rId, List rateTags) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        this.targetUid = uid;
        this.rateId = rId;
        this.tags = rateTags;
        initDialogWindow();
    }

    /**
     * Content must be set before initViews, because findViewById on a Dialog searches the window's
     * content; if getWindow returns null, no views are looked up or wired.
     */
    private void initDialogWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_judge);
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attr);

            initViews();
            // Back presses and outside touches do not close the dialog, so only the close button
            // or a successful submit dismisses it.
            setCancelable(false);
            setCanceledOnTouchOutside(false);

        }
    }

    private void initViews() {
        judgeLayouts[0] = findViewById(R.id.dialog_judge_kaixin_layout);
        judgeLayouts[1] = findViewById(R.id.dialog_judge_yiban_layout);
        judgeLayouts[2] = findViewById(R.id.dialog_judge_nanshou_layout);
        judgeLayouts[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRating(0);
            }
        });
        judgeLayouts[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRating(1);
            }
        });
        judgeLayouts[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRating(2);
            }

        });
        judgeImages[0] = (ImageView) findViewById(R.id.dialog_judge_kaixin_img);
        judgeImages[1] = (ImageView) findViewById(R.id.dialog_judge_yiban_img);
        judgeImages[2] = (ImageView) findViewById(R.id.dialog_judge_nanshou_img);
        findViewById(R.id.dialog_judge_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRate();
            }
        });
        findViewById(R.id.dialog_judge_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The tag grid is made visible and given an adapter only when there is at least one tag.
        if (tags != null&&tags.size()>0) {
            RecyclerView tagRecyclerview = (RecyclerView) findViewById(R.id.dialog_judge_recyclerview);
            tagRecyclerview.setVisibility(View.VISIBLE);
            // Three columns, matching the span count of 3 passed to the spacing decoration below.
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 3);
            tagRecyclerview.setLayoutManager(layoutManager);
            tagRecyclerview.setHasFixedSize(true);
            rateAdapter = new RateTagAdapter(context);
            rateAdapter.setItems(tags);
            tagRecyclerview.setAdapter(rateAdapter);
            tagRecyclerview.addItemDecoration(new GridSpacingDecoration(3, 0, 16, 12));
        }
    }


    /**
     * There is no way to clear a choice: tapping the chosen layout again returns early, and
     * tapping another moves the selection.
     */
    private void selectRating(int index) {
        if (selectedIndex == index) {
            return;
        }
        selectedIndex = index;
        // Every image is reset on each call. For example, selecting index 1 shows the click
        // drawable on image 1 and the normal drawables on images 0 and 2.
        for (int i = 0; i < judgeImages.length; i++) {
            if (i == 0) {
                if (i == index) {
                    judgeImages[i].setImageResource(R.drawable.dialog_judge_kaixin_click);
                } else {
                    judgeImages[i].setImageResource(R.drawable.dialog_judge_kaixin_normal);
                }
            } else if (i == 1) {
                if (i == index) {
                    judgeImages[i].setImageResource(R.drawable.dialog_judge_yiban_click);
                } else {
                    judgeImages[i].setImageResource(R.drawable.dialog_judge_yiban_normal);
                }
            } else if (i == 2) {
                if (i == index) {
                    judgeImages[i].setImageResource(R.drawable.dialog_judge_nanguo_click);
                } else {
                    judgeImages[i].setImageResource(R.drawable.dialog_judge_nanguo_normal);
                }
            }
        }
    }

    private void submitRate() {
        // The auth parameters come first; the request-specific keys are added to the same map.
        HashMap params = AppUtils.buildAuthParams();
        params.put("tuid", targetUid + "");
        params.put("rt_id", rateId + "");
        // 未选择为 0 分，依次为 5、3、1 分
        int score = selectedIndex == -1 ? 0 : 5 - selectedIndex * 2;
        // For example, selectedIndex 2 gives 5 - 4 = 1, sent as the string "1".
        params.put("score", String.valueOf(score));
        if (rateAdapter != null) {
            StringBuilder sb = new StringBuilder();
            List<String> selectList = rateAdapter.getSelectedTags();
            if (selectList != null) {
                for (String item : selectList) {
                    sb.append(item).append(",");
                }
                // Drops the trailing comma: tags "a" and "b" build "a,b," and become "a,b"; with
                // no tags selected the builder is empty and "rate" is sent as "".
                String result = sb.toString().length() == 0 ? "" : sb.toString().substring(0, sb.toString().length() - 1);
                params.put("rate", result);
            }
        }
        RequestParams rp = new RequestParams(AppUtils.textParams(params));
        HttpRestClient.post(ApiDomains.getApiUrl("/social/im/rate"), rp, new TypedJsonResponseHandler(HttpBaseResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // On any other result the server message is shown and the dialog stays open, so
                // the user can change the choice and submit again.
                if (response.getResult() == 1) {
                    AppUtils.showToast(R.string.commit_success2);
                    RateDialog.this.dismiss();
                } else {
                    AppUtils.showMessage(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /**
     * Both fields are filled in onCreateViewHolder right after construction, not in this
     * constructor.
     */
    private class TagViewHolder extends RecyclerView.ViewHolder {

        View layout;
        TextView label;

        public TagViewHolder(View itemView) {
            super(itemView);

        }
    }

    private class RateTagAdapter extends RecyclerView.Adapter {

        private Context context;
        private List items;
        private LayoutInflater inflater;
        /**
         * Holds the tapped tag strings in tap order; membership uses equals, so two items with the
         * same text select and deselect together.
         */
        private List<String> selectedTags = new ArrayList<>();

        RateTagAdapter(Context ctx) {
            this.context = ctx;
            this.inflater = LayoutInflater.from(ctx);
        }
        List<String> getSelectedTags() {
            return selectedTags;
        }

        /**
         * The click listener is re-created on every bind so it captures the tag at the current
         * position; any exception, such as a non-String item, is logged and the row keeps whatever
         * it showed before.
         */
        public void bindItem(TagViewHolder holder, int position) {
            try {
                final String tag = (String) items.get(position);
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedTags.contains(tag)) {
                            selectedTags.remove(tag);
                            // Rebinds every visible row so each one's background and text color
                            // match selectedTags again.
                            notifyDataSetChanged();
                        } else {
                            selectedTags.add(tag);
                            notifyDataSetChanged();
                        }

                    }
                });
                holder.label.setText(tag);
                // Selected chips get the filled background and button text color; unselected ones
                // get the stroked background and gray text.
                if (selectedTags.contains(tag)) {
                    holder.layout.setBackgroundResource(R.drawable.shape_rect_corners_50_main_btn_color);
                    holder.label.setTextColor(context.getResources().getColor(R.color.main_btn_text_color));
                } else {
                    holder.layout.setBackgroundResource(R.drawable.shape_rect_corners_50_transparent_stroke_1dp_dddddd);
                    holder.label.setTextColor(context.getResources().getColor(R.color.gray_99));
                }
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }

        }

        @Override
        public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder looks its two child views up once here, so binding does not repeat
            // findViewById.
            View v = inflater.inflate(R.layout.avchat_judge_item_layout, parent, false);
            TagViewHolder tagViewHolder = new TagViewHolder(v);
            tagViewHolder.layout = v.findViewById(R.id.avchat_judge_item_layout);
            tagViewHolder.label = (TextView) v.findViewById(R.id.avchat_judge_item_text);
            return tagViewHolder;
        }

        /**
         * Stores the reference without notifying; initViews calls this before setAdapter, so the
         * first layout already sees the items.
         */
        public void setItems(List items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // The cast holds because every holder is created by onCreateViewHolder above.
            bindItem((TagViewHolder) viewHolder, i);
        }
    }
}
