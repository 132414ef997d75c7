/*
 * Handles the confirm button of the delete dialog. On click it posts the dynamic's id, together
 * with the auth parameters, to the delete endpoint. It hands the reply to a
 * DeleteResponseCallback, which reads this listener's fields to update the list or the detail
 * screen.
 */
package com.qy.viso.dynamic.adapter;

import android.view.View;

import com.loopj.android.http.RequestParams;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.bean.dynamic.Dynamic;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;

import app.util.AppUtils;

import java.util.HashMap;

class DeleteClickListener implements View.OnClickListener {

    /**
     * Adapter position captured when the confirm dialog was built; the reply handler removes the
     * item at this index, so it has to still point at the same row when the reply arrives.
     */
    final int position;

    final Dynamic dynamic;

    final DynamicListAdapter adapter;

    final DefaultDialog dialog;

    DeleteClickListener(DynamicListAdapter adapter,Dynamic dynamic,DefaultDialog dialog,int position){
        this.adapter = adapter;
        this.dynamic = dynamic;
        this.dialog =dialog;
        this.position =position;

    }

    @Override
    public void onClick(View view) {
        HashMap<String,Object> params = AppUtils.buildAuthParams();
        params.put("dynamic_id",dynamic.getDynamic_id());
        HttpRestClient.post(ApiDomains.getApiUrl("/feed/dynamic/delete"),new RequestParams(AppUtils.textParams(params)),new DeleteResponseCallback(this,HttpBaseResponse.class));

    }


}
