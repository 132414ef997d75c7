/*
 * Takes the password typed into the room-password dialog, closes the dialog, and asks the fragment
 * to verify the password for the room the handler was built for.
 */
package com.qy.viso.live.fragment;

import dialog.InputDialog;

class PasswordSubmitListener implements InputDialog.OnPasswordListener
{
    final InputDialog dialog;
    final IsPwdRoomHandler handler;

    PasswordSubmitListener(IsPwdRoomHandler handler, InputDialog dialog)
    {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onSucess(String pwd)
    {
        dialog.dismiss();
        handler.fragment.checkPassword(handler.info, pwd);
    }
}
