/*
 * Response handler for the intro update request sent by IntroduceOneselfActivity; it holds the
 * submitted text so it can hand it back. Result 1 returns that text as the "intro" extra with
 * RESULT_OK and closes the activity. Result 45 opens a dialog that can't be cancelled and offers
 * to go to verification. Any other result, or a network failure, shows a message.
 */
package com.qy.viso.me.activity;

import android.app.Activity;
import android.content.Intent;

import com.qy.viso.R;
import com.qy.viso.auth.PersonAuthResultActivity;
import com.qy.viso.auth.RePersonAuthActivity;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.bean.http.UpdateIntroResponse;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.TypedJsonResponseHandler;

import app.util.AppUtils;

final  class IntroUpdateHandler extends TypedJsonResponseHandler {

final String intro;
final IntroduceOneselfActivity activity;

IntroUpdateHandler(IntroduceOneselfActivity activity,Class c,String intro) {
	super(c);
	this.activity = activity;
	this.intro=intro;

}

@Override
public void onFailure(Throwable error) {
	AppUtils.showMessage(activity.getString(R.string.fail_to_net));
}

@Override
public void onSuccess(HttpBaseResponse response) {
	// The cast relies on the constructor's class argument being UpdateIntroResponse, which is what
	// IntroduceOneselfActivity passes.
	UpdateIntroResponse report = (UpdateIntroResponse) response;
	if (report.getResult() == 1) {
		Intent intent = new Intent();
		intent.putExtra("intro", intro);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	} else if (report.getResult() == 45) {
		DefaultDialog dialog = new DefaultDialog(activity);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.addTextContent(report.getMsg());
		dialog.setPositiveButtonText("去认证",  view-> {

            int realpersonverify = report.getData().getRealpersonverify();
            // A realpersonverify value of 2 opens the result screen; any other value opens the
            // retry screen with both status values passed as extras.
            if (realpersonverify == 2) {
                Intent intent = new Intent(activity, PersonAuthResultActivity.class);
                activity.startActivity(intent);
            }else {
                Intent intent = new Intent(activity, RePersonAuthActivity.class);
                intent.putExtra("realpersoncomplete", report.getData().getRealpersoncomplete());
                intent.putExtra("realpersonverify", report.getData().getRealpersonverify());
                activity.startActivity(intent);
            }
            dialog.dismiss();
        });
		dialog.setNegativeButtonText("取消", view->dialog.dismiss());
		dialog.show();
	} else {
		AppUtils.showMessage(response.getMsg());
	}
}
}
