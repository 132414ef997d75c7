/*
 * Handles the server reply to a delete request started by DeleteClickListener, reading that
 * listener's adapter, dynamic, dialog and position. A result other than 1 only shows the server
 * message and leaves the dialog open. On success it closes the dialog and then either finishes the
 * detail screen with a result or removes the row from the adapter's list.
 */
package com.qy.viso.dynamic.adapter;

import android.app.Activity;
import android.content.Intent;

import app.util.AppUtils;

import com.qy.viso.R;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.dynamic.activity.DynamicDetailActivity;
import com.qy.viso.me.activity.UserInfoActivity;

import lifecycle.ActivityTracker;

class DeleteResponseCallback extends TypedJsonResponseHandler {

    final DeleteClickListener listener;

    DeleteResponseCallback(DeleteClickListener listener, Class clz) {
        super(clz);
        this.listener = listener;
    }

    @Override
    public void onFailure(Throwable throwable) {
        AppUtils.showMessage(AppUtils.getStringRes(R.string.fail_to_net));
    }

    @Override
    public void onSuccess(HttpBaseResponse httpBaseResponse) {
        if (httpBaseResponse.getResult() != 1) {
            AppUtils.showMessage(httpBaseResponse.getMsg());
            return;
        }
        this.listener.dialog.dismiss();
        // When the top screen is the detail view, the deletion goes back to the caller as
        // RESULT_OK (-1) with type 1 and the dynamic, and this adapter's data is left as is.
        Activity topActivity = ActivityTracker.getTopActivity();
        if (topActivity.getClass().equals(DynamicDetailActivity.class)) {
            Intent intent = new Intent();
            intent.putExtra("type", 1);
            intent.putExtra("dynamic", this.listener.dynamic);
            topActivity.setResult(-1, intent);
            topActivity.finish();
            return;
        }
        // Removal, the removal notice and the range refresh must run in this order so the size
        // read for the range is already the new size.
        this.listener.adapter.getData().remove(this.listener.position);
        this.listener.adapter.notifyItemRemoved(this.listener.position);
        // Rebinds every row from the removed index to the end so their bound positions shift down;
        // e.g. removing index 2 from 5 items leaves size 4 and refreshes 4 - 2 = 2 rows, indices 2
        // and 3.
        this.listener.adapter.notifyItemRangeChanged(this.listener.position, this.listener.adapter.getData().size() - this.listener.position);
        // An emptied list on a user profile screen asks that screen to reload its feed.
        if (this.listener.adapter.getData().size() == 0 && topActivity.getClass().equals(UserInfoActivity.class)) {
            ((UserInfoActivity) topActivity).refreshFeed();
        }
    }
}
