/*
 * Shows the user's nickname, numeric id, sex and birthday from the launching intent, lets the user
 * edit the nickname and pick a birthday, and posts only the changed fields when save is tapped.
 * onCreate reads the extras and fills the views after initViews has bound them. onClick compares
 * the current text with the original values and starts one or two requests. The shared counter
 * pendingRequests tracks outstanding saves, and the activity returns RESULT_OK with resultIntent
 * only once every started save has succeeded.
 */
package com.qy.viso.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.my.UpdateNameResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;

import java.util.Map;

import datepicker.BirthdayPickListener;
import datepicker.BirthdayPickerDialog;
import app.util.AppUtils;

public class UserBasicDataActivity extends BaseActivity implements View.OnClickListener {

    private TextView saveText;

    private RelativeLayout birthdayMenu;

    private EditText usernameEdit;

    private TextView birthdayText;

    private BirthdayPickerDialog birthdayPicker;
    private TextView sexText;
    private TextView numIdText;

    /**
     * Original values from the intent: nickname and birthday are the baselines that the change
     * checks compare against, while numId and sex are only displayed.
     */
    private String nickname;
    private int numId;
    private int sex;

    /**
     * 用来控制修改用户信息个数，如果修改了用户名和生日，则需个数+1完成后-1，当个数为0时结束界面
     */
    private int pendingRequests;
    /**
     * Created by whichever save succeeds first and shared by both callbacks, so the nickname extra
     * lands in the same intent whichever response arrives first; it stays null until a save
     * succeeds.
     */
    private Intent resultIntent;
    private String birthday;

    /**
     * Used both for the initial formatted date and by the picker callback for each picked date.
     */
    private void setBirthdayText(String date) {
        birthdayText.setText(date);
    }

    /**
     * Must run before onCreate fills any text, because every view field stays null until it is
     * bound here.
     */
    public void initViews() {
        ((TextView) findViewById(R.id.top_title)).setText(AppUtils.getStringRes(R.string.basic_info));
        findViewById(R.id.top_back).setOnClickListener(this);

        saveText = ((TextView) findViewById(R.id.top_right_text));
        saveText.setText(AppUtils.getStringRes(R.string.save));
        saveText.setVisibility(View.VISIBLE);

        sexText = ((TextView) findViewById(R.id.sexText));
        usernameEdit = ((EditText) findViewById(R.id.usernameEditText));
        birthdayText = ((TextView) findViewById(R.id.birthdayText));
        numIdText = ((TextView) findViewById(R.id.numidText));
        birthdayMenu = ((RelativeLayout) findViewById(R.id.birthdaymenu));

        saveText.setOnClickListener(this);
        birthdayMenu.setOnClickListener(this);
        usernameEdit.setOnClickListener(this);
    }

    public boolean isBirthdayChanged() {
        // A missing original birthday counts as empty, so any picked date is a change.
        return !TextUtils.equals(TextUtils.isEmpty(birthday) ? "" : birthday, birthdayText.getText().toString());
    }

    /**
     * A null baseline means the intent carried no "name" extra; the method then shows a
     * network-failure toast and reports no change, so save never sends a nickname in that case.
     */
    public boolean isNicknameChanged() {
        if (nickname == null) {
            AppUtils.showToast(R.string.fail_to_net);
            return false;
        }
        return !nickname.equals(usernameEdit.getText().toString());
    }

    /**
     * Posts the birthday with the auth params. A result of 1 counts pendingRequests down; a
     * failure or a non-1 result leaves the count above zero, so the screen stays open showing the
     * toast or the server message.
     */
    public void updateBirthday(String birthdayData) {
        Map<String, String> params = AppUtils.buildAuthParams();
        params.put("birthday", birthdayData);
        
        HttpRestClient.post(ApiDomains.getApiUrl("/account/update_birthday"),
                new RequestParams(params), new TypedJsonResponseHandler(UpdateNameResponse.class) {
                    @Override public void onFailure(Throwable error) {
                        AppUtils.showToast(R.string.fail_to_net);
                    }

                    @Override public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            pendingRequests--;
                            if (resultIntent == null) {
                                resultIntent = new Intent();
                            }
                            // Example: with both fields changed the count starts at 2, the first
                            // success drops it to 1 and waits, and whichever response arrives
                            // second reaches 0 and closes the screen.
                            if (pendingRequests == 0) {
                                setResult(Activity.RESULT_OK, resultIntent);
                                finish();
                            }
                        } else {
                            AppUtils.showMessage(response.getMsg());
                        }
                    }
                });
    }

    /**
     * 修改用户名操作
     */
    public void updateNickname(final String nickname) {
        // Follows the same flow as updateBirthday, except that success also stores the new
        // nickname in the login cache and puts it into the result under "updatename".
        Map<String, String> params = AppUtils.buildAuthParams();
        params.put("nickname", nickname);

        HttpRestClient.post(ApiDomains.getApiUrl("/account/update_nickname"),
                new RequestParams(params), new TypedJsonResponseHandler(UpdateNameResponse.class) {
                    @Override public void onFailure(Throwable error) {
                        AppUtils.showToast(R.string.fail_to_net);
                    }

                    @Override public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            pendingRequests--;
                            if (resultIntent == null) {
                                resultIntent = new Intent();
                            }
                            // The cache and result get the nickname that was sent in this request.
                            String username = nickname;
                            UserLoginInfo.getInstance().setNickname(username);
                            resultIntent.putExtra("updatename", username);
                            if (pendingRequests == 0) {
                                setResult(Activity.RESULT_OK, resultIntent);
                                finish();
                            }
                        } else {
                            AppUtils.showMessage(response.getMsg());
                        }
                    }
                });
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.top_right_text:
                // Both checks run, and the counter is set to the number of requests about to start
                // before any post, so each success counts down from the full total.
                boolean isNicknameChanged = isNicknameChanged();
                boolean isBirthdayChanged = isBirthdayChanged();
                if (isNicknameChanged && isBirthdayChanged) {
                    pendingRequests = 2;
                    updateBirthday(birthdayText.getText().toString());
                    updateNickname(usernameEdit.getText().toString());
                } else if (isNicknameChanged) {
                    pendingRequests = 1;
                    updateNickname(usernameEdit.getText().toString());
                } else if (isBirthdayChanged){
                    pendingRequests = 1;
                    updateBirthday(birthdayText.getText().toString());
                } else {
                    // Nothing changed, so the screen closes without setting a result.
                    finish();
                }
                break;

            case R.id.birthdaymenu:
                birthdayPicker.show();
                break;

            case R.id.usernameEditText:
                // Tapping the name field only makes its cursor visible.
                usernameEdit.setCursorVisible(true);
                break;
        }

    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userbasicdata);

        initViews();
        // Missing int extras default to 0, so the id field then shows "0".
        nickname = getIntent().getStringExtra("name");
        numId = getIntent().getIntExtra("numid", 0);
        sex = getIntent().getIntExtra("userSex", 0);
        birthday = getIntent().getStringExtra("userBirthday");
        // The picker starts from the original birthday and writes each picked date into
        // birthdayText, which isBirthdayChanged later compares against the baseline.
        birthdayPicker = new BirthdayPickerDialog(UserBasicDataActivity.this, birthday, new BirthdayPickListener() {
            @Override public void onBirthdayPicked(String date) {
                setBirthdayText(date);
            }
        });
        setBirthdayText(birthdayPicker.getFormattedBirthday());

        usernameEdit.setText(nickname);
        numIdText.setText(numId + "");
        // This replaces the picker's formatted text set above with the raw extra, so until a date
        // is picked the text equals the baseline and save sends no birthday.
        birthdayText.setText(birthday);
        birthdayText.setTag(birthday);
        // Only 1 selects the man label; every other value, including the default 0, shows the
        // woman label.
        if (sex == 1) {
            sexText.setText(AppUtils.getStringRes(R.string.man));
        } else {
            sexText.setText(AppUtils.getStringRes(R.string.woman));
        }
    }
}
