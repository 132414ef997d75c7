/*
 * Turns the result of a call check into the user's next step. A successful check with data starts
 * the chat with the fragment's target. Codes -5, -10008 and -10013 open the pay screen or a
 * dialog, and any other code just shows the server message. A null response is treated as a
 * network failure. It reads targetUid and tipDialog from the fragment it was built with, so
 * targetUid must be set before the check runs.
 */
package app.find;

import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.qy.viso.R;
import com.qy.viso.agora.helper.AgoraAVChatType;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.bean.http.ImCheckResponse;
import com.qy.viso.common.net.HttpBaseResponse;

import app.location.PageJumper;
import app.util.AppUtils;
import call.ui.AVChatLauncher;

class CallResultListener implements RechargeHelper.RechargeResultListener {
    final WaitFragment waitFragment;
    final AgoraAVChatType chatType;

    CallResultListener(WaitFragment waitFragment, AgoraAVChatType chatType) {
        this.waitFragment = waitFragment;
        this.chatType = chatType;
    }

    @Override
    public void result(HttpBaseResponse response) {
        if (response == null) {
            AppUtils.showToast(R.string.fail_to_net);
            return;
        }

        // Only result 1 can start a chat, and only when the response carries data. The cast
        // assumes the check always answers with an ImCheckResponse.
        if (response.getResult() == 1) { // 成功
            ImCheckResponse imCheckResponse = (ImCheckResponse) response;
            if (imCheckResponse.getData() != null) {
                AVChatLauncher.startAVChat(waitFragment.targetUid, chatType.getValue(), 1, imCheckResponse.getData(), null);
            }
        } else if (response.getResult() == -5) {
            PageJumper.openPayDialog();
        } else if (response.getResult() == -10008) {
            // The tip dialog is created once and kept on the fragment, so later -10008 results
            // reuse that same instance and rebind its text and buttons.
            if (waitFragment.tipDialog == null) {
                waitFragment.tipDialog = new DefaultDialog(waitFragment.getContext());
                waitFragment.tipDialog.setCanceledOnTouchOutside(true);
            }
            waitFragment.tipDialog.addTextContent(response.getMsg());
            waitFragment.tipDialog.setPositiveButtonText(AppUtils.getStringRes(R.string.pay), view -> {
                waitFragment.tipDialog.dismiss();
                PageJumper.openPayDialog();
            });
            waitFragment.tipDialog.setNegativeButtonText(AppUtils.getStringRes(R.string.cancel), view -> waitFragment.tipDialog.dismiss());
            waitFragment.tipDialog.show();
        } else if (response.getResult() == -10013) {
            // This dialog is built fresh for each -10013 result and only offers one button, which
            // closes it.
            DefaultDialog dialog = new DefaultDialog(waitFragment.getContext());
            dialog.addTextContent(response.getMsg());
            dialog.setPositiveButtonText(AppUtils.getStringRes(R.string.iknow), new DismissListener(this, dialog));
            dialog.show();
        } else {
            AppUtils.showMessage(response.getMsg());
        }
    }
}
