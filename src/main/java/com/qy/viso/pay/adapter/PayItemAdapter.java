/*
 * Lists coin recharge options, binding each Pay to a row that shows its name, price and optional
 * tip, and passing a row tap to the PayListener. Rows whose Pay has an original product id are
 * drawn as offers with a struck-through original price looked up in originalPrices and a daily
 * countdown. A missing price is handed to OnProductClickListener at most once per id, and
 * putOriginalPrice stores prices for later binds. One CountDownTimerUtil, created when the first
 * offer row is bound, writes the countdown into every registered offer row until stopCountDown is
 * called.
 */
package com.qy.viso.pay.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.pay.PayListener;

import com.netease.nim.uikit.common.util.sys.CountDownTimerUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.qy.viso.R;
import com.qy.viso.common.bean.pay.Pay;

import logging.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PayItemAdapter extends RecyclerView.Adapter {
    private List<Pay> pays;

    private Context context;

    private LayoutInflater inflater;

    private PayListener payClickListener;

    /**
     * Maps an original product id to its price text; written only by putOriginalPrice and read
     * while binding.
     */
    private final Map<String, String> originalPrices = new HashMap<>();
    /**
     * Ids already handed to productClickListener, so scrolling an offer row back into view does
     * not hand the same id over again.
     */
    private final Set<String> requestedProductIds = new HashSet<>();
    /**
     * Created lazily by the first offer bind and never replaced afterwards.
     */
    private CountDownTimerUtil countDownTimer;
    /**
     * The countdown text of every row now showing one; the single timer writes to all of them.
     */
    private final Set<TextView> countDownViews = new HashSet<>();
    private final long initialCountdownSeconds = 60L;
    /**
     * Starts at initialCountdownSeconds, but each offer bind overwrites it before the timer is
     * created, and each tick decrements it.
     */
    private long countDownSeconds = initialCountdownSeconds;

    public PayItemAdapter(Context context, List<Pay> pays, PayListener clickListener) {
        this.pays = pays;
        this.context = context;
        this.payClickListener = clickListener;
        inflater = LayoutInflater.from(context);
    }

    static class PayItemViewHolder extends RecyclerView.ViewHolder {
        TextView coinText;
        TextView priceText;
        TextView tipsText;
        TextView originalGoldText;
        TextView marketPriceText;
        TextView countDownText;

        LinearLayout itemLayout;
        LinearLayout countDownLayout;

        PayItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @NonNull
    @Override
    public PayItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.pay_item_layout, parent, false);
        PayItemViewHolder holder = new PayItemViewHolder(view);

        holder.coinText = view.findViewById(R.id.pay_item_coin);
        holder.priceText = view.findViewById(R.id.pay_item_price);
        holder.tipsText = view.findViewById(R.id.pay_item_tips);
        holder.itemLayout = view.findViewById(R.id.llLay);
        holder.originalGoldText = view.findViewById(R.id.pay_item_original_gold);
        holder.marketPriceText = view.findViewById(R.id.pay_item_market_price);
        holder.countDownText = view.findViewById(R.id.tv_count_down_time);
        holder.countDownLayout = view.findViewById(R.id.ll_count_down_time);

        return holder;
    }

    /**
     * Ignores an empty id or price; it only stores, so the price appears once the row is bound
     * again.
     */
    public void putOriginalPrice(String productId, String originalPrice) {
        if (!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(originalPrice)) {
            originalPrices.put(productId, originalPrice);
        }
    }

    public void setProductClickListener(OnProductClickListener productClickListener) {
        this.productClickListener = productClickListener;
    }

    private OnProductClickListener productClickListener;

    public interface OnProductClickListener {
        void onClick(String productId);
    }

    public void bindPayItem(PayItemViewHolder holder, int position) {
        try {
            Pay pay = pays.get(position);
            if (pay != null) {
                holder.coinText.setText(pay.getReference_name());
                holder.priceText.setText(pay.getPrice());
                if (!TextUtils.isEmpty(pay.getTips())) {
                    holder.tipsText.setVisibility(View.VISIBLE);
                    holder.tipsText.setText(pay.getTips());
                } else {
                    holder.tipsText.setVisibility(View.GONE);
                }
                // set listener
                holder.itemView.setOnClickListener((view) -> {
                    if (payClickListener != null) {
                        payClickListener.onPayResult(pay);
                    }
                });
                if (!TextUtils.isEmpty(pay.getOriginal_product_id())) {
                    holder.itemLayout.setBackgroundResource(R.drawable.shape_rect_corners_5_white_stroke_1px_buile);
                    holder.originalGoldText.setVisibility(View.GONE);
                    String originalPrice = originalPrices.get(pay.getOriginal_product_id());
                    if (!TextUtils.isEmpty(originalPrice)) {
                        holder.marketPriceText.setText(originalPrice);
                        holder.marketPriceText.setVisibility(View.VISIBLE);
                        // setFlags replaces every paint flag with strikethrough alone, which is
                        // why anti-aliasing has to be turned on again right after.
                        holder.marketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        holder.marketPriceText.getPaint().setAntiAlias(true); // 抗锯齿
                    } else {
                        holder.marketPriceText.setVisibility(View.GONE);
                        // With no listener set the id is not recorded, so a later bind after a
                        // listener is set still hands it over.
                        if (productClickListener != null
                                && !requestedProductIds.contains(pay.getOriginal_product_id())) {
                            requestedProductIds.add(pay.getOriginal_product_id());
                            productClickListener.onClick(pay.getOriginal_product_id());
                        }
                    }
                    holder.countDownLayout.setVisibility(View.VISIBLE);
                    // Seconds left in the day: 86400 minus the seconds elapsed since
                    // TimeUtil.getTodayStartTime(); with 64800 s elapsed this gives 21600. Every
                    // offer bind resets the shared value.
                    countDownSeconds = 86400L - (TimeUtil.currentTimeMillis() - TimeUtil.getTodayStartTime()) / 1000L;
                    // 倒计时
                    countDownViews.add(holder.countDownText);
                    // Only the first offer bind creates and starts the timer; stopCountDown keeps
                    // the reference, so binds after it neither create nor start another.
                    if (countDownTimer == null) {
                        startCountDown();
                        countDownTimer.timeStart();
                    }
                } else {
                    // A holder rebound as a plain row leaves the shared set, so the timer stops
                    // writing into it.
                    countDownViews.remove(holder.countDownText);
                    holder.itemLayout.setBackgroundResource(R.drawable.shape_rect_corners_10_f5f5f5);
                    // INVISIBLE, unlike GONE, keeps the countdown's space in the layout.
                    holder.countDownLayout.setVisibility(View.INVISIBLE);
                    holder.marketPriceText.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(pay.getOriginal_gold())) {
                        holder.originalGoldText.setVisibility(View.VISIBLE);
                        holder.originalGoldText.setText(pay.getOriginal_gold());
                        holder.originalGoldText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        holder.originalGoldText.getPaint().setAntiAlias(true); // 抗锯齿
                    } else {
                        holder.originalGoldText.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            Logger.getInstance().logException(e);
        }
    }

    private void startCountDown() {
        CountDownTimerUtil.OnTimerChangeListener listener = new CountDownTimerUtil.OnTimerChangeListener() {
            @Override
            public void doChange() {
                // Each tick removes one second and wraps to a full day at zero, then writes the
                // same formatted text to every registered view.
                countDownSeconds--;
                if (countDownSeconds <= 0) {
                    // reset
                    countDownSeconds = 86400L;
                }
                for (TextView textView : countDownViews) {
                    textView.setText(countDownTimer.secondConvertHourMinSecond(countDownSeconds));
                }
            }
        };
        countDownTimer = new CountDownTimerUtil(0, 1000, listener);
    }

    /**
     * Does nothing when no offer row has created the timer yet.
     */
    public void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.timeStop();
        }
    }

    @Override
    public int getItemCount() {
        if (pays != null) {
            return pays.size();
        }
        return 0;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns PayItemViewHolder.
        bindPayItem((PayItemViewHolder) holder, position);
    }
}
