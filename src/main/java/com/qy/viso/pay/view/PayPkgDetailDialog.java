/*
 * A dialog shows a pay package's title and price and lists its detail rows, each an icon and a
 * text, in a vertical RecyclerView. The constructor stores the package and listener, then either
 * shows a toast and dismisses when the package is null, or sets up the window, which builds the
 * views. With a listener the dialog is a purchase prompt: the button shows the price and hands the
 * package to the listener before closing. Without one it becomes a notice with a fixed title and
 * button text. Back presses and outside touches are ignored, so only the close view or the button
 * closes it.
 */
package com.qy.viso.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.pay.PayListener;
import app.util.AppUtils;
import app.util.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qy.viso.R;
import com.qy.viso.common.bean.pay.PayPkg;
import com.qy.viso.common.bean.pay.PayPkgDetail;

import java.util.List;

public class PayPkgDetailDialog extends Dialog {
    private Context context;
    private PayPkg payPkg;
    private PayListener callback;

    public PayPkgDetailDialog(Context context, PayPkg payPkg, PayListener callback) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        this.payPkg = payPkg;
        this.callback = callback;
        // On a null package the content view is never set, so initViews never runs and nothing
        // later reads payPkg.
        if (payPkg == null) {
            AppUtils.showToastRes(R.string.failed_to_get_content);
            dismiss();
        } else {
            initWindow();
        }
    }

    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_pay_pkg_detail);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            initViews();
            // These two calls come after the views are built and keep the dialog open on back
            // presses and outside taps.
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
    }

    private void initViews() {
        TextView title = findViewById(R.id.dialog_pay_pkg_detail_title);
        TextView paybtn = findViewById(R.id.dialog_pay_pkg_detail_ok);
        View close = findViewById(R.id.dialog_pay_pkg_detail_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Whether a listener was given picks the mode: the package's own title and price for a
        // purchase, or fixed notice strings when there is nothing to report back to.
        if (callback != null) {
            title.setText(payPkg.getTitle());
            paybtn.setText(payPkg.getPrice());
        } else {
            title.setText(AppUtils.getResString(R.string.congratulations_on_getting));
            paybtn.setText(AppUtils.getResString(R.string.iknow));
        }
        RecyclerView list = findViewById(R.id.dialog_pay_pkg_detail_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        list.setLayoutManager(layoutManager);
        // The package's detail list is handed straight to the adapter as its data, one row per
        // entry.
        PayPkgDetailAdapter adapter = new PayPkgDetailAdapter(R.layout.dialog_pay_pkg_detail_item_layout, payPkg.getDetail());
        list.setAdapter(adapter);

        paybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the package before the dialog closes; in notice mode the
                // button only closes it.
                if (callback != null) {
                    callback.onPayResult(payPkg);
                }
                dismiss();
            }
        });
    }

    private class PayPkgDetailAdapter extends BaseQuickAdapter<PayPkgDetail, BaseViewHolder> {

        PayPkgDetailAdapter(int layoutResId, List<PayPkgDetail> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PayPkgDetail item) {
            ImageView icon = helper.getView(R.id.dialog_pay_pkg_detail_item_icon);
            // The transparent colour is what the icon shows while the picture loads.
            ImageLoader.loadImage(icon, item.getPic(), R.color.transparent);
            helper.setText(R.id.dialog_pay_pkg_detail_item_name, item.getInfo());
        }
    }
}
