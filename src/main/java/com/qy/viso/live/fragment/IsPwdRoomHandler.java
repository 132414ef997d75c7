/*
 * Handles the server's answer to the is-password-room query for one room. A result of 1 with a
 * password flag of 1 opens a titled input dialog and hands the typed password to
 * PasswordSubmitListener. A result of 1 without that flag enters the room at once through the
 * owning RoomListFragment. A network failure only shows a toast.
 */
package com.qy.viso.live.fragment;

import com.qy.viso.R;
import com.qy.viso.common.bean.IsPwdRoomResponse;
import com.qy.viso.common.net.JsonResponseHandler;

import io.agora.vlive.protocol.model.model.RoomInfo;

import app.util.AppUtils;

import dialog.InputDialog;

class IsPwdRoomHandler extends JsonResponseHandler {
    final RoomListFragment fragment;
    final RoomInfo info;

    IsPwdRoomHandler(RoomListFragment fragment, Class responseClazz, RoomInfo info) {
        super(responseClazz);
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public void onSuccess(Object o) {
        onSuccess((IsPwdRoomResponse) o);
    }

    /**
     * A result other than 1 is ignored. Null data, or a flag other than 1, counts as an open room
     * and goes straight in.
     */
    public void onSuccess(IsPwdRoomResponse response) {
        if (response.getResult() == 1) {
            if(response.getData() != null
                    && response.getData().isPwd() == 1)
            {
                InputDialog inputDialog = new InputDialog(fragment.getActivity());
                inputDialog.setTitle(fragment.getString(R.string.room_password));
                inputDialog.show();
                inputDialog.setPasswordListener(new PasswordSubmitListener(this, inputDialog));
            }
            else
            {
                fragment.enterLiveRoom(info);
            }
        }
    }

    @Override
    public void onFailure(Throwable error) {
        AppUtils.showToast(R.string.fail_to_net);
    }
}
