/*
 * Scrolling chat list for a live room. Callers pass messages to addMessage, which wraps each one
 * in a MessageItem, appends it to MessageAdapter's capped list, refreshes the list and scrolls to
 * the newest entry. An item's int type selects both the layout and the bind path: 1 is
 * translatable text, 2 is a gift, 3 is HTML, and 0 with an action option becomes a member joined
 * or left notice. MessageViewHolder.bind builds styled spans with a clickable nickname and a
 * translate icon. A translate tap sends a request whose callbacks update the item and run its
 * onChanged hook, which redraws the whole list.
 */
package com.qy.viso.live.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.impl.cache.GiftCache;
import com.qy.viso.R;
import com.qy.viso.common.bean.GiftModel;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.TranslateResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;

import io.agora.vlive.utils.LiveLevelSanitizer;

import java.util.ArrayList;
import java.util.Map;

import app.util.AppUtils;
import app.util.DensityUtils;

public class LiveMessageList extends RecyclerView {
    private static final String TAG = "LiveMessageList";

    /**
     * Body text colours chosen in bind: light grey when darkMode is false, and the translucent
     * dark grey when it is true.
     */
    private static final int LIGHT_GREY_COLOR = Color.rgb(196, 196, 196);
    private static final int DARK_TRANSLUCENT_COLOR = Color.argb(101, 35, 35, 35);

    private LayoutInflater inflater;

    private MessageAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Localized notices loaded by initialize. They replace the content of type 0 messages whose
     * first option is 1 (joined) or 0 (left).
     */
    private String memberJoinedText, memberLeftText;
    private boolean darkMode;


    /**
     * Adds 2 dp above and below every row, so adjacent messages sit 4 dp apart.
     */
    private static class MessageSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.top = outRect.bottom = DensityUtils.intDpToPx(2);
        }
    }

    /**
     * State of one chat row. translationState is 0 before any request, 1 while the translation
     * request is pending, and 2 once it has finished, whether or not translatedText was filled.
     * onChanged is set by the adapter on each bind.
     */
    private static class MessageItem {
        int type;
        String userId;
        String nickname;
        String content, translatedText;
        String level;
        String levelType;
        View.OnClickListener clickListener;
        int translationState = 0;
        Runnable onChanged;


        /**
         * Set only for type 2 messages, from the first two options passed to addMessage.
         */
        int giftId;
        int giftCount;

        MessageItem(int type,
                    String userId,
                    String nickname,
                    String content,
                    String level,
                    String levelType) {
            this.type = type;
            this.userId = userId;
            this.nickname = nickname;
            this.content = content;
            this.level = level;
            this.levelType = levelType;
        }

        /**
         * Sends the content to the translation endpoint at most once per item, and only for type
         * 1. Moving to state 1 before the request blocks repeat taps and lets the row show its
         * pending text at once.
         */
        public void translate() {
            if (translationState != 0 || type != 1) {
                Log.w(TAG, "translated " + translationState + " or invalid type " + type);
                return;
            }

            translationState = 1;
            if (onChanged != null) {
                onChanged.run();
            }

            // Auth params plus the text to translate and the current user's uid as target_uid.
            final Map<String, String> authParams = AppUtils.buildAuthParams();
            authParams.put("input", content);
            authParams.put("target_uid", "" + UserLoginInfo.getInstance().getUid());
            HttpRestClient.post(ApiDomains.getApiUrl("/v1-1/im/msg_trans"),
                    new RequestParams(authParams),
                    new TypedJsonResponseHandler(
                            TranslateResponse.class) {
                        // A failed request also ends in state 2 with translatedText left null. The
                        // row then shows the icon with no text, and the translate icon is not
                        // offered again.
                        @Override
                        public void onFailure(Throwable e) {
                            translationState = 2;
                            if (onChanged != null) {
                                onChanged.run();
                            }
                        }

                        @Override
                        public void onSuccess(HttpBaseResponse rsp) {
                            // The state becomes 2 whatever the result. translatedText is filled
                            // only when result is 1 and both data and output are present.
                            translationState = 2;
                            TranslateResponse resp = (TranslateResponse) rsp;
                            if (resp.getResult() == 1 &&
                                    resp.getData() != null &&
                                    resp.getData().getOutput() != null) {
                                translatedText = resp.getData().getOutput();
                                Log.d(TAG, "xdf translated " + translatedText);
                            }

                            if (onChanged != null) {
                                onChanged.run();
                            }
                        }
                    });
        }
    }

    /**
     * Binds one row. messageType is the adapter view type, equal to the item's type, and it picks
     * the branch bind takes. divider and translationView may be absent from a layout, so code
     * touching them checks both for null.
     */
    private class MessageViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private AppCompatTextView textView;
        private SimpleDraweeView giftIcon;
        private View divider;
        private AppCompatTextView translationView;
        private TextView levelText;
        private AppCompatImageView levelIcon;

        private int messageType;

        MessageViewHolder(View itemView, int messageType) {
            super(itemView);
            this.itemLayout = itemView.findViewById(R.id.live_message_item_layout);
            this.textView = itemView.findViewById(R.id.live_message_item_text);
            this.giftIcon = itemView.findViewById(R.id.live_message_gift_icon);
            this.divider = itemView.findViewById(R.id.divider);
            this.translationView = itemView.findViewById(R.id.live_message_translation);
            this.levelText = itemView.findViewById(R.id.tv_lev);
            this.levelIcon = itemView.findViewById(R.id.iv_lve);

            this.messageType = messageType;
        }

        /**
         * Rebuilds every view of the row from the item, because holders are recycled. Translation
         * views are hidden first and shown again only for type 1 rows that have started
         * translating, and the level views are either filled or cleared.
         */
        void bind(MessageItem item) {
            final LiveLevelSanitizer.SanitizedLevel sanitizedLevel =
                    LiveLevelSanitizer.sanitize(item.level, item.levelType);

            String nickname = item.nickname == null ? "" : item.nickname;
            String message = item.content == null ? "" : item.content;

            // darkMode swaps the background, makes the name black and uses the translucent body
            // colour.
            int bgResId = darkMode ? R.drawable.round_scalable_gray_transparent_bg
                    : R.drawable.round_scalable_gray_bg;
            int nameColor = darkMode ? Color.BLACK : Color.argb(204, 161, 255, 250);
            int textColor = darkMode ? DARK_TRANSLUCENT_COLOR : LIGHT_GREY_COLOR;

            if (divider != null && translationView != null) {
                divider.setVisibility(View.GONE);
                translationView.setVisibility(View.GONE);
            }

            itemLayout.setBackgroundResource(bgResId);
            // Type 3 content is rendered as HTML with no name, translation or click spans, and the
            // level views are not updated on this path.
            if (messageType == 3) {
                // HTML info
                textView.setText(Html.fromHtml(message), TextView.BufferType.SPANNABLE);
                return;
            }

            boolean hasTranslate = false;
            // The ": " separator is added only when both nickname and message are non-empty. For
            // nickname Ann and message hi the prefix is "Ann: ", and for an empty message it is
            // just "Ann".
            String namePrefix = nickname + ((StringUtil.isEmpty(nickname) || StringUtil.isEmpty(message)) ?
                    "" : ": ");
            String msg = namePrefix;

            // In narrow mode only the name prefix is shown, without the message body.
            if (!narrow) {
                msg += message;
            }

            Log.d(TAG, "xdf hide divider translation type " + messageType
                    + " state " + item.translationState
                    + " divider "+ divider
                    + " view " + translationView);

            ImageSpan icon = null;
            if (messageType == 1) {
                // Untranslated type 1 rows get two trailing spaces, and the last one is later
                // covered by the translate icon and made clickable. Example: "Ann: hi" becomes
                // "Ann: hi  " of length 9, with the icon on index 8.
                if (item.translationState == 0) {
                    hasTranslate = true;
                    icon = new ImageSpan(getContext(), R.drawable.icon_translate);
                    msg += "  ";
                } else {
                    if (divider != null && translationView != null) {
                        Log.d(TAG, "xdf state " + item.translationState);
                        divider.setVisibility(View.VISIBLE);
                        translationView.setVisibility(View.VISIBLE);

                        // State 1 shows " ..." and state 2 shows the translation or nothing. The
                        // leading space in either string is the slot the icon span covers, from
                        // index 0 to 1.
                        String translateMsg = item.translationState == 1 ? " ..."
                                : (" " + (item.translatedText == null ? "" : item.translatedText)) ;

                        SpannableString icString = new SpannableString(translateMsg);
                        icon = new ImageSpan(getContext(), R.drawable.icon_translate);
                        icString.setSpan(icon, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        translationView.setText(icString);
                    }


                }
            }

            SpannableString ss = new SpannableString(msg);
            // The name prefix is made bold and coloured. The body colour span after it is skipped
            // for gift rows in narrow mode.
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, namePrefix.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(nameColor), 0, namePrefix.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            if (!(narrow && messageType == 2)) {
                ss.setSpan(new ForegroundColorSpan(textColor), namePrefix.length(), ss.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }

            boolean hasClickable = false;
            if (hasTranslate) {
                hasClickable = true;

                // icon was created in the state 0 branch above, which is the only path that sets
                // hasTranslate.
                ss.setSpan(icon, msg.length() - 1, msg.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        Log.d(TAG, "xdf translate clicked");
                        item.translate();
                    }
                }, msg.length() - 1, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }


            // The nickname span reports the user to userClickListener only when the item carries a
            // userId; without one the name stays plain text.
            if (!StringUtil.isEmpty(item.userId)) {
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        Log.d(TAG, "xdf user clicked");
                        if (userClickListener != null) {
                            userClickListener.onUserClick(item.userId);
                        }
                    }
                }, 0, namePrefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                hasClickable = true;
            }

            // LinkMovementMethod is needed for ClickableSpan taps to fire. It is removed on rows
            // with no clickable span so that a recycled view does not keep it.
            textView.setMovementMethod(hasClickable ? LinkMovementMethod.getInstance() : null);
            textView.setText(ss);

            /**等级显示*/
            if (!TextUtils.isEmpty(sanitizedLevel.levelIcon) && !TextUtils.isEmpty(sanitizedLevel.level)) {
                // Level views are shown only when both the sanitized icon and the level text are
                // non-empty.
                levelIcon.setVisibility(View.VISIBLE);
                levelText.setVisibility(View.VISIBLE);
                Glide.with(getContext()).load(sanitizedLevel.levelIcon).into(levelIcon);
                levelText.setText(sanitizedLevel.level);
            } else if (levelIcon != null) {
                // Otherwise any pending Glide load is cancelled and both views are cleared, so a
                // recycled row does not keep a previous user's level.
                Glide.with(getContext()).clear(levelIcon);
                levelIcon.setVisibility(View.GONE);
                levelIcon.setImageDrawable(null);
                levelText.setVisibility(View.GONE);
                levelText.setText(null);
            }
            /**等级显示结束*/

        }
    }

    /**
     * Holds the messages oldest first, so the last index is always the newest message.
     */
    private class MessageAdapter extends Adapter<MessageViewHolder> {
        private ArrayList<MessageItem> items = new ArrayList<>();

        private void clearItems() {
            items.clear();
        }

        void addItem(MessageItem item) {
            // Caps the list at 500. Once it is full, the oldest message is dropped before the new
            // one is appended, so the count stays at 500.
            if (items.size() == 500) {
                items.remove(0);
            }
            items.add(item);
        }

        public void bindMessage(MessageViewHolder holder, int position) {
            final MessageItem item = items.get(position);
            holder.bind(item);
            holder.textView.setClickable(true);
            // Row taps go to the item's own listener, if it has one. The listener is reset on
            // every bind, so a recycled holder forwards to its current item.
            holder.textView.setOnClickListener(v -> {
                Log.d(TAG, "xdf item click: " + item.clickListener);
                if (item.clickListener != null) {
                    item.clickListener.onClick(v);
                }
            });

            // Any translation state change redraws the whole list, so whichever holder currently
            // shows this item is rebound. The hook is replaced on each bind.
            item.onChanged = () -> {
                LiveMessageList.this.adapter.notifyDataSetChanged();
            };

            // Only gift rows whose layout has a gift icon view go on to load a gift image.
            if (item.type != 2 || holder.giftIcon == null) {
                return;
            }

            final GiftModel gift = getGift2(item.giftId);

            if (gift == null) {
                Log.w(TAG, "Gift not found");
                // Gifts missing from GiftCache get a transparent image, so a recycled holder does
                // not show another gift.
                holder.giftIcon.setImageResource(android.R.color.transparent);
                return;
            }

            AppUtils.loadThumbnail(holder.giftIcon, gift.getGiftUrl());
        }

        private GiftModel getGift2(int giftId) {
            return GiftCache.getInstance().getGift(giftId);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).type;
        }

        @Override
        public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Log.d(TAG, "xdf view type " + viewType);

            // Type 2 uses the gift layout and every other type uses the common message layout. The
            // type is passed on so bind knows which branch to take.
            if (viewType == 2) {
                return new MessageViewHolder(inflater.inflate(R.layout.item_live_message_gift, parent,
                        false), viewType);
            } else {
                return new MessageViewHolder(inflater.inflate(R.layout.message_item_layout, parent,
                        false), viewType);
            }
        }

        @Override
        public void onBindViewHolder(MessageViewHolder holder, int i) {
            bindMessage(holder, i);
        }
    }

    public LiveMessageList(Context context) {
        super(context);
    }

    public LiveMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveMessageList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Appends a message and scrolls to it; initialize must have run, since it creates the adapter
     * and layout manager used here. For type 2, options[0] is the gift id and options[1] the
     * count, and both are required. For type 0, an options[0] of 1 or 0 replaces the content with
     * the joined or left notice, and any other value keeps msg.
     */
    public void addMessage(int dataType,
                           String uid,
                           String name,
                           String msg,
                           @Nullable String level,
                           @Nullable String levelType,
                           View.OnClickListener clickListener,
                           int... options) {
        final MessageItem item = new MessageItem(dataType, uid, name, msg, level, levelType);
        item.clickListener = clickListener;

        if(dataType == 2 && options != null) {
            item.giftId = options[0];
            item.giftCount = options[1];

            // The gift text is the party_send_gift string with {0} replaced by msg and {1}
            // replaced by the count.
            item.content = getResources().getString(R.string.party_send_gift)
                    .replace("{0}", msg)
                    .replace("{1}", String.valueOf(options[1]));

        } else if(dataType == 0
                && options != null && options.length > 0) {
            int memberAction = options[0];
            if (memberAction == 1) {
                item.content = memberJoinedText;

            } else if (memberAction == 0) {
                item.content = memberLeftText;
            }
        }

        adapter.addItem(item);
        adapter.notifyDataSetChanged();
        // Jumps to the newest message after each add.
        layoutManager.scrollToPosition(adapter.getItemCount() - 1);
        Log.d(TAG, "xdf itemCount " + adapter.getItemCount());
    }

    /* wrapper */
    public void addSimpleMessage(int dataType,
                                 String uid,
                                 String name,
                                 String msg,
                                 @Nullable String level,
                                 @Nullable String levelType,
                                 int... options) {
        addMessage(dataType, uid, name, msg, level, levelType, null, options);
    }

    /**
     * Reports whether the list can still scroll the way a vertical drag of y would move it. A
     * positive y checks scrolling up (-1) and a negative y checks down (1). An empty or
     * uninitialized list, or a y of zero, returns false.
     */
    public boolean canScroll(float y) {
        if(adapter == null || adapter.getItemCount() <= 0 || y == 0f) return false;
        int direction = y > 0 ? -1 : 1;
        return canScrollVertically(direction);
    }

    /**
     * Empties the list and scrolls back to the top; it does nothing before initialize.
     */
    public void clearMessages() {
        if(adapter != null) {
            adapter.clearItems();
            adapter.notifyDataSetChanged();
            if (layoutManager != null) {
                layoutManager.scrollToPosition(0);
            }
        }
    }

    public void initializeDefault() {
        initialize(false);
    }

    /**
     * Creates the inflater, adapter and layout manager and loads the member notice strings, so it
     * must run before any message is added. stackFromEnd keeps a short list anchored to the
     * bottom.
     */
    public void initialize(boolean darkMode) {
        this.darkMode = darkMode;

        inflater = LayoutInflater.from(getContext());
        adapter = new MessageAdapter();

        layoutManager = new LinearLayoutManager(getContext(),RecyclerView.VERTICAL, false);
        layoutManager.setStackFromEnd(true);
        setLayoutManager(layoutManager);
        setAdapter(adapter);
        addItemDecoration(new MessageSpacingDecoration());

        memberJoinedText = getResources().getString(R.string.live_system_notification_member_joined);
        memberLeftText = getResources().getString(R.string.live_system_notification_member_left);
    }

    /**
     * Tests a point in screen coordinates against this view's bounds by shifting it by the view's
     * screen position. Edges count as inside, and a view that is not visible never matches.
     * Example: a 300x400 view at (100, 200) turns a touch at (150, 250) into (50, 50), which is
     * inside.
     */
    public boolean isTouchInside(float touchX, float touchY) {
        if(getVisibility() != VISIBLE) return false;

        int[] location = new int[2];
        getLocationOnScreen(location);

        touchX -= location[0];
        touchY -= location[1];

        return touchX >= 0 && touchY >= 0
                && touchX <= getWidth()
                && touchY <= getHeight();
    }

    /**
     * Keeps the newest message in view after the list is resized.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(layoutManager != null && adapter != null) {
            layoutManager.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    private boolean narrow = false;
    /**
     * Narrow mode hides message bodies, and the full redraw applies it to rows already on screen.
     */
    public void setNarrow(boolean narrow) {
        this.narrow = narrow;
        adapter.notifyDataSetChanged();
    }


    /**
     * Receives the userId from a tapped nickname.
     */
    private UserClickListener userClickListener = null;
    public void setOnUserClickListener(UserClickListener listener) {this.userClickListener = listener;}

    public interface UserClickListener {
        void onUserClick(String uid);
    }
}
