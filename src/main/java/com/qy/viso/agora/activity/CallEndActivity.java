/*
 * Shows a short screen after a call whose message depends on whether AgoraAVChatManager still
 * holds a floating view: if it does, the message says the call is floating, otherwise that it
 * ended. The text is set in onCreate and set again in onNewIntent when an existing instance is
 * brought back. Both back controls only finish the screen.
 */
package com.qy.viso.agora.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.qy.viso.R;
import com.qy.viso.agora.helper.AgoraAVChatManager;
import com.qy.viso.base.activity.BaseAppCompatActivity;

public class CallEndActivity extends BaseAppCompatActivity {

    private static final String TAG = CallEndActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_end);

        findViewById(R.id.back_btn).setClickable(true);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        findViewById(R.id.end_back).setClickable(true);
        findViewById(R.id.end_back).setOnClickListener(v -> finish());
        updateCallStatus();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // callActive is only logged; the message depends on the floating view alone.
        Log.d(TAG, "xdf onNewIntent " + AgoraChatCallActivity.callActive);
        updateCallStatus();
    }

    private void updateCallStatus(){
        boolean isCall = AgoraAVChatManager.getInstance().getFloatingView() != null;
        Log.d(TAG, "xdf isCall " + isCall);
        ((TextView)findViewById(R.id.message)).setText(isCall ? R.string.call_floating : R.string.call_ended);
    }
}
