/*
 * Shows gift packages in a RecyclerView, one card per PayPkg with a title, a price, a tips view
 * and up to four item cells. onCreateViewHolder looks up every child view once into fixed
 * four-slot arrays, and bindGiftPkg fills them from the package at the position, handing each cell
 * to bindGiftCell. Tapping the tips view opens a PayPkgDetailDialog for the package, while tapping
 * the card passes the package to the PayListener. Any exception during binding, such as a colour
 * string that cannot be parsed, is logged, and the rest of that row keeps what it showed before.
 */
package com.qy.viso.pay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.pay.PayListener;

import app.util.ImageLoader;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qy.viso.R;
import com.qy.viso.base.view.FontTextView;
import com.qy.viso.base.view.SlantedTextView;
import com.qy.viso.common.bean.pay.PayPkg;
import com.qy.viso.common.bean.pay.PayPkgDetail;
import com.qy.viso.pay.view.PayPkgDetailDialog;

import logging.Logger;

import java.util.List;

public class GiftPkgAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, so changes to this list appear once the adapter is notified; a null list
     * reads as empty in getItemCount.
     */
    private List<PayPkg> pkgs;

    private Context context;

    private LayoutInflater inflater;

    /**
     * May be null: the card click checks it, but the detail dialog receives it as it is.
     */
    private PayListener payClickListener;

    public GiftPkgAdapter(Context context, List<PayPkg> pkgs, PayListener clickListener) {
        this.pkgs = pkgs;
        this.context = context;
        this.payClickListener = clickListener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Slot i of each array holds the views of cell i+1 in the layout; a length of four caps how
     * many details one card can show.
     */
    static class GiftPkgViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        FontTextView priceText;
        View tipsView;
        ViewGroup[] cells = new ViewGroup[4];
        ImageView[] cellIcons = new ImageView[4];
        TextView[] cellEnergyTexts = new TextView[4];
        SlantedTextView[] cellTags = new SlantedTextView[4];

        GiftPkgViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @NonNull
    @Override
    public GiftPkgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.pay_gift_pkg_item_layout, parent, false);
        GiftPkgViewHolder holder = new GiftPkgViewHolder(view);

        holder.titleText = view.findViewById(R.id.recharge_gift_pkg_item_title);
        holder.priceText = view.findViewById(R.id.recharge_gift_pkg_item_price);
        holder.tipsView = view.findViewById(R.id.recharge_gift_pkg_item_tips);
        // cell
        holder.cells[0] = view.findViewById(R.id.recharge_gift_pkg_item_cell1);
        holder.cellIcons[0] = view.findViewById(R.id.recharge_gift_pkg_item_cell1_icon);
        holder.cellEnergyTexts[0] = view.findViewById(R.id.recharge_gift_pkg_item_cell1_energy);
        holder.cellTags[0] = view.findViewById(R.id.recharge_gift_pkg_item_cell1_slant);

        holder.cells[1] = view.findViewById(R.id.recharge_gift_pkg_item_cell2);
        holder.cellIcons[1] = view.findViewById(R.id.recharge_gift_pkg_item_cell2_icon);
        holder.cellEnergyTexts[1] = view.findViewById(R.id.recharge_gift_pkg_item_cell2_energy);
        holder.cellTags[1] = view.findViewById(R.id.recharge_gift_pkg_item_cell2_slant);

        holder.cells[2] = view.findViewById(R.id.recharge_gift_pkg_item_cell3);
        holder.cellIcons[2] = view.findViewById(R.id.recharge_gift_pkg_item_cell3_icon);
        holder.cellEnergyTexts[2] = view.findViewById(R.id.recharge_gift_pkg_item_cell3_energy);
        holder.cellTags[2] = view.findViewById(R.id.recharge_gift_pkg_item_cell3_slant);

        holder.cells[3] = view.findViewById(R.id.recharge_gift_pkg_item_cell4);
        holder.cellIcons[3] = view.findViewById(R.id.recharge_gift_pkg_item_cell4_icon);
        holder.cellEnergyTexts[3] = view.findViewById(R.id.recharge_gift_pkg_item_cell4_energy);
        holder.cellTags[3] = view.findViewById(R.id.recharge_gift_pkg_item_cell4_slant);

        return holder;
    }

    /**
     * Makes the cell visible, loads its picture with the default gift icon as placeholder, and
     * shows the slanted tag only when both the tip text and the tip colour are present, so a
     * recycled cell loses an old tag otherwise.
     */
    private void bindGiftCell(GiftPkgViewHolder holder, int index, PayPkgDetail payPkgDetail) {
        holder.cells[index].setVisibility(View.VISIBLE);
        ImageLoader.loadImageWithPlaceholder(holder.cellIcons[index], payPkgDetail.getPic(), R.drawable.default_im_gift_icon);
        holder.cellEnergyTexts[index].setText(payPkgDetail.getInfo());

        if (!TextUtils.isEmpty(payPkgDetail.getTips()) && !TextUtils.isEmpty(payPkgDetail.getTips_bgcolor())) {
            holder.cellTags[index].setVisibility(View.VISIBLE);
            holder.cellTags[index].setSlantedText(payPkgDetail.getTips());
            // Color.parseColor throws on a string it cannot parse; the exception reaches the catch
            // in bindGiftPkg, so the remaining cells and both click listeners of that row are not
            // bound.
            int bgColor = Color.parseColor(payPkgDetail.getTips_bgcolor());
            holder.cellTags[index].setSlantedBackgroundColor(bgColor);
        } else {
            holder.cellTags[index].setVisibility(View.GONE);
        }
    }

    public void bindGiftPkg(GiftPkgViewHolder holder, int position) {
        try {
            PayPkg pkg = pkgs.get(position);
            holder.titleText.setText(pkg.getTitle());
            // With a package colour the title gets a new drawable in that colour; without one it
            // falls back to the shared resource, which also replaces a colour left behind by a
            // recycled row.
            if (!TextUtils.isEmpty(pkg.getBgcolor())) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left,
                // so only the two top corners are rounded, by 15dp each.
                gradientDrawable.setCornerRadii(new float[] {ScreenUtil.dip2px(15), ScreenUtil.dip2px(15),
                        ScreenUtil.dip2px(15), ScreenUtil.dip2px(15),
                        0, 0,
                        0, 0});
                int bgColor = Color.parseColor(pkg.getBgcolor());
                gradientDrawable.setColor(bgColor);
                holder.titleText.setBackground(gradientDrawable);
            } else {
                holder.titleText.setBackgroundResource(R.drawable.shape_rect_corners_15_main_top);
            }
            holder.priceText.setText(pkg.getPrice());

            final List<PayPkgDetail> pkgDetails = pkg.getDetail();
            // A null detail list throws here and is logged by the catch; details past the fourth
            // are never shown.
            final int pkgSize = pkgDetails.size();
            for (int i = 0; i < holder.cells.length; ++i) {
                if (i < pkgSize) {
                    holder.cells[i].setVisibility(View.VISIBLE);
                    // With exactly two details the second goes into slot 2 and slot 1 is hidden.
                    // Trace for size 2: i=0 binds detail 0 into slot 0; i=1 binds detail 1 into
                    // slot 2 and hides slot 1; i=2 takes the continue below; i=3 hides slot 3.
                    if (i == 1 && pkgSize == 2) {
                        bindGiftCell(holder, 2, pkgDetails.get(1));
                        holder.cells[1].setVisibility(View.GONE);
                    } else {
                        bindGiftCell(holder, i, pkgDetails.get(i));
                    }
                } else if (i == 2 && pkgSize == 2) {
                    // Leaves slot 2 visible, because the i=1 step just filled it for a two-detail
                    // package.
                    continue;
                } else {
                    holder.cells[i].setVisibility(View.GONE);
                }
            }
            // set listener
            holder.tipsView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener is replaced on each bind, so a recycled holder opens
                            // the package it was bound to last.
                            new PayPkgDetailDialog(context, pkg, payClickListener).show();
                        }
                    }
            );
            holder.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (payClickListener != null) {
                                payClickListener.onPayResult(pkg);
                            }
                        }
                    }
            );
        } catch (Exception e) {
            Logger.getInstance().logException(e);
        }
    }

    @Override
    public int getItemCount() {
        if (pkgs != null) {
            return pkgs.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns GiftPkgViewHolder.
        bindGiftPkg((GiftPkgViewHolder) holder, position);
    }
}
