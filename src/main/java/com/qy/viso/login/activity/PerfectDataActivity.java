/*
 * Collects the full sign-up profile (face photo, nickname, sex and birthday), saves it on the
 * server, then loads the app config before moving on to SkillSelectActivity. A photo either
 * arrives as a remote URL in the intent, or is picked from the gallery, clipped in
 * PhotoClipActivity and returned through onActivityResult, which replaces the remote one. The OK
 * button runs checkInput and then submitProfile, which posts /passport/update. If no remote face
 * is left, the local file goes through FileUploader, and TalneviaCallback hands the result to
 * uploadTalneviaKey or, after a failure dialog, straight to requestConfig. One progress dialog
 * spans this whole chain, and the submitting flag blocks duplicate submits.
 */
package com.qy.viso.login.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.login.LoginResponse;
import com.qy.viso.common.bean.http.my.UserPhotoResponse;
import com.qy.viso.common.bean.http.pay.PayProportionResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.helper.picture.PictureSelectHelper;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.me.activity.PhotoClipActivity;
import com.yanzhenjie.permission.AndPermission;

import app.location.PageTransition;
import login.LoginManager;
import datepicker.BirthdayPickListener;
import datepicker.BirthdayPickerDialog;
import talnevia.FileUploader;
import analytics.Analytics;
import lifecycle.ActivityTracker;
import immersion.ImmersionBarHelper;
import app.util.AppUtils;
import app.util.ClipboardUtil;
import app.util.ImageLoader;
import core.SpUtils;

import java.util.HashMap;
import java.util.List;

public class PerfectDataActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Remote face URL passed in by the intent; photoPath holds a locally clipped image. At least
     * one must be non-empty to submit, and picking a photo clears talneVia.
     */
    private String talneVia;
    /**
     * Nickname extra from the intent, used only to prefill the edit box in onCreate.
     */
    private String nickname;
    /**
     * Path of the clipped image returned by PhotoClipActivity. It is set only by setPhotoPath and
     * read by checkInput and uploadTalnevia.
     */
    private String photoPath;
    /**
     * 1 is set by the man row and 2 by the woman row. Starting at 1 lets checkInput pass its sex
     * check without a tap.
     */
    private int sex = 1;
    private SimpleDraweeView photoView;
    private EditText nicknameEdit;
    private TextView birthdayText;

    private ImageView manSexImage;
    private ImageView womanSexImage;

    /**
     * Created in onCreate. Its formatted default birthday seeds the birthday text, so if that
     * default is non-empty the birthday check passes even when the picker is never opened.
     */
    private BirthdayPickerDialog birthdayPicker;
    private DefaultDialog sexTipsDialog;
    /**
     * Sent to the server as "fromuid". It is loaded in onCreate from the settings store, with a
     * clipboard-derived fallback.
     */
    private String inviteCode;

    /**
     * True from the start of submitProfile until one of its callbacks clears it; while set, OK
     * taps return at once.
     */
    private boolean submitting = false;
    /**
     * Package-private because TalneviaCallback creates and shows it.
     */
    DefaultDialog faceFailDialog;

    /**
     * Joins the four tip strings into one text. Each is trimmed and empty ones are skipped; parts
     * are separated by a space except in Chinese and Japanese, and the parts at array index 1 and
     * 3 are coloured. For example, English parts "A", "B", "C", "D" give "A B C D", coloured at
     * 2–3 and 6–7. If part 0 is empty the text is "B C D", and "B" and "D" stay coloured because
     * the array index, not the position, picks the highlight.
     */
    private void showFaceTips(TextView tv) {
        if (tv == null)
            return;

        String lang = this.getResources().getConfiguration().locale.getLanguage();
        String space = " ";
        // Chinese and Japanese text is written without spaces between sentences, so the parts are
        // joined directly.
        if ("zh".equals(lang) || "ja".equals(lang)) {
            space = "";
        }

        int color = getResources().getColor(R.color.color_ff3473);
        int[] arrText = new int[]{
            R.string.update_talnevia_tips1,
            R.string.update_talnevia_tips2,
            R.string.update_talnevia_tips3,
            R.string.update_talnevia_tips4
        };
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        for (int i = 0; i < arrText.length; ++i) {
            String text = getString(arrText[i]).trim();
            if (text.isEmpty()) {
                continue;
            }
            // The separator goes only between parts, so the text never starts with one and skipped
            // parts add no doubled separator.
            if (ssb.length() > 0) {
                ssb.append(space);
            }
            // Captured after the separator, so the colour covers only the part's own text.
            int start = ssb.length();
            ssb.append(text);
            // The second and fourth parts are highlighted
            if (i == 1 || i == 3) {
                ForegroundColorSpan fcs = new ForegroundColorSpan(color);
                ssb.setSpan(fcs, start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        tv.setText(ssb);
    }

    /**
     * Clearing talneVia makes submitProfile upload this file instead of keeping the remote face.
     */
    private void setPhotoPath(String photoPath) {
        ImageLoader.loadImageDefault(photoView, "file://" + photoPath);
        talneVia = null;
        this.photoPath = photoPath;
    }

    /**
     * Wires the photo, both sex rows, OK and the birthday text to onClick, and builds the face
     * tips text.
     */
    private void initViews() {
        TextView topTitle = (TextView) findViewById(R.id.top_title);
        topTitle.setText(AppUtils.getStringRes(R.string.perfect_data));

        View top_back = findViewById(R.id.top_back);
        top_back.setOnClickListener(this);

        photoView = (SimpleDraweeView) findViewById(R.id.activity_perfect_info_photo);

        TextView tv = (TextView) findViewById(R.id.activity_perfect_info_face_tips);
        showFaceTips(tv);

        LinearLayout sexMan = (LinearLayout) findViewById(R.id.activity_perfect_info_sex_man);
        LinearLayout sexWoman = (LinearLayout) findViewById(R.id.activity_perfect_info_sex_woman);
        manSexImage = (ImageView) findViewById(R.id.activity_perfect_info_sex_man_img);
        womanSexImage = (ImageView) findViewById(R.id.activity_perfect_info_sex_woman_img);

        nicknameEdit = (EditText) findViewById(R.id.activity_perfect_info_nickname_edit);
        birthdayText = (TextView) findViewById(R.id.activity_perfect_info_birthday);
        TextView ok = (TextView) findViewById(R.id.activity_perfect_info_ok);

        photoView.setOnClickListener(this);
        sexMan.setOnClickListener(this);
        sexWoman.setOnClickListener(this);
        ok.setOnClickListener(this);
        birthdayText.setOnClickListener(this);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBarHelper.with(this).titleBar(R.id.activity_perfect_info_ok).statusBarDarkFont(true).init();
    }

    /**
     * Gallery results come back to onActivityResult, which treats request code 188 as the picked
     * images.
     */
    private void openGallery() {
        PictureSelectHelper.openGallery(this, null);
    }

    private void setBirthdayText(String birthdayText) {
        this.birthdayText.setText(birthdayText);
    }

    private void showSexTipsDialog() {
        if (sexTipsDialog == null) {
            sexTipsDialog = new DefaultDialog(this);
            sexTipsDialog.setTitle(AppUtils.getStringRes(R.string.note));
            sexTipsDialog.addTextContent(AppUtils.getStringRes(R.string.reg_sex_tips));
            sexTipsDialog.setPositiveButtonText(AppUtils.getStringRes(R.string.ok2),
                new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        sexTipsDialog.dismiss();
                    }
                });
            sexTipsDialog.show();
        }
    }

    /**
     * The result comes back through TalneviaCallback. The progress shown by submitProfile stays up
     * until one of its callbacks dismisses it.
     */
    private void uploadTalnevia() {
        FileUploader uploader = new FileUploader(new TalneviaCallback(this));
        // photoPath is non-empty here: submitProfile calls this only when talneVia is empty, and
        // checkInput refuses to submit unless one of the two is set.
        uploader.uploadFilePath(photoPath);
    }

    /**
     * Package-private since TalneviaCallback also calls it, including after a failed upload.
     */
    final void requestConfig() {
        Analytics.setUserSex(UserLoginInfo.getInstance().getUid() + "", sex);

        loading();
        HashMap<String, String> params = AppUtils.buildAuthParams();

        HttpRestClient.post(ApiDomains.getApiUrl("/cfg/initCfg"),
            new RequestParams(params), new TypedJsonResponseHandler(PayProportionResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                dismissProgressDialog();
                // Only result 1 with non-null data moves on. Anything else just dismisses the
                // progress and leaves the user on this screen, with a toast only on network
                // failure.
                if (response.getResult() == 1) {
                    PayProportionResponse resp = (PayProportionResponse) response;
                    if (resp.getData() != null) {
                        LoginManager.getInstance().saveConfig(resp.getData());
                        ActivityTracker.track(PerfectDataActivity.this);
                        startActivity(
                            new Intent(PerfectDataActivity.this, SkillSelectActivity.class));
                        // finish removes this screen, so Back from the next screen does not return
                        // here.
                        finish();
                        PageTransition.fadeIn(PerfectDataActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                dismissProgressDialog();
                AppUtils.showToast(R.string.fail_to_net);
            }
        });
    }

    /**
     * Returns at once while a submit is pending. Posts nickname, sex, birthday, the invite code as
     * fromuid and the Adjust ad id to /passport/update. On result 1 the local profile gets the
     * same values, then the config is fetched directly if a remote face is still set, or the local
     * photo is uploaded first. Any other result shows the server's message.
     */
    private void submitProfile() {
        if (submitting) {
            return;
        }
        submitting = true;
        // Values are captured once, so the request and the later updateProfile call use the same
        // snapshot even if fields are edited while the request is pending.
        final int userSex = sex;
        final String userNickname = nicknameEdit.getText().toString();
        final String userBirthday = birthdayText.getText().toString();
        loading();
        HashMap<String, String> params = AppUtils.buildAuthParams();
        params.put("nickname", userNickname);
        params.put("sex", userSex + "");
        params.put("birthday", userBirthday);
        params.put("fromuid", inviteCode);
        params.put("adid", Adjust.getAdid());
        HttpRestClient.post(ApiDomains.getApiUrl("/passport/update"),
            new RequestParams(params), new TypedJsonResponseHandler(LoginResponse.class) {
                @Override
                public void onSuccess(HttpBaseResponse response) {
                    submitting = false;
                    if (response.getResult() == 1) {
                        HttpRestClient.init();
                        LoginManager.getInstance()
                            .updateProfile(userSex, userNickname, userBirthday);
                        // A non-empty talneVia means the intent's remote face is still in use.
                        // Nothing needs uploading, so the progress is dismissed before
                        // requestConfig shows its own.
                        if (!TextUtils.isEmpty(talneVia)) {
                            dismissProgressDialog();
                            requestConfig();
                        } else {
                            // No dismiss on this path: the progress stays up through the upload
                            // until uploadTalneviaKey or TalneviaCallback.onUploadFailed dismisses
                            // it.
                            uploadTalnevia();
                        }
                    } else {
                        dismissProgressDialog();
                        AppUtils.showMessage(response.getMsg());
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    submitting = false;
                    dismissProgressDialog();
                    AppUtils.showToast(R.string.fail_to_net);
                }
            });
    }

    /**
     * Checks run in a fixed order (photo, sex, nickname, birthday) and stop at the first failure,
     * which shows its own toast. TextUtils.isEmpty tests only for null or zero length, so a
     * nickname made of spaces passes.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(talneVia) && TextUtils.isEmpty(photoPath)) {
            AppUtils.showToast(R.string.select_talnevia_tips);
            return false;
        }
        final String userNickname = nicknameEdit.getText().toString();
        final String userBirthday = birthdayText.getText().toString();
        if (sex == 0) {
            AppUtils.showToast(R.string.select_sex_tips);
            return false;
        }
        if (TextUtils.isEmpty(userNickname)) {
            AppUtils.showToast(R.string.select_nickname_tips);
            return false;
        }
        if (TextUtils.isEmpty(userBirthday)) {
            AppUtils.showToast(R.string.select_birthday_tips);
            return false;
        }
        return true;
    }

    /**
     * Called by TalneviaCallback with the uploaded file's URL, which is sent as "key" to
     * /photo/uploadTalnevia. There is no loading() call because the progress from submitProfile is
     * still showing. Result 1 goes on to requestConfig; any other result only dismisses the
     * progress.
     */
    public void uploadTalneviaKey(String key) {
        HashMap<String, String> params = AppUtils.buildAuthParams();
        params.put("key", key);

        HttpRestClient.post(ApiDomains.getApiUrl("/photo/uploadTalnevia"),
                new RequestParams(params), new TypedJsonResponseHandler(UserPhotoResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        dismissProgressDialog();
                        if (response.getResult() == 1) {
                            requestConfig();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        dismissProgressDialog();
                        AppUtils.showToast(R.string.fail_to_net);
                    }
                });
    }

    /**
     * Opens the clip screen with the picked path. Request code 191 brings the clipped path back
     * through onActivityResult.
     */
    public void startPhotoClip(String path) {
        Intent intent = new Intent(this, PhotoClipActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, 191);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_back:
                onBackPressed();
                break;
            case R.id.activity_perfect_info_photo:

                String[] permissionList;
                // Android 13 (TIRAMISU) and later use READ_MEDIA_IMAGES for photos; older versions
                // ask for the external storage permissions instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permissionList = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
                } else {
                    permissionList = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                }
                AndPermissionCheck permissionCheck = new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                    @Override
                    public void onSucceed(int requestCode, List grantPermissions) {
                        openGallery();
                    }
                    @Override
                    public void onFailed(int requestCode, List deniedPermissions) {
                        try {
                            AndPermission.defaultSettingDialog(PerfectDataActivity.this, requestCode)
                                .show();
                        } catch (Exception e) {

                        }
                    }
                });
                permissionCheck.checkPermission(this,100, permissionList);
                break;
            case R.id.activity_perfect_info_sex_man:
                showSexTipsDialog();
                sex = 1;
                manSexImage.setImageResource(R.drawable.choice_yes);
                womanSexImage.setImageResource(R.drawable.choice_no);
                break;
            case R.id.activity_perfect_info_sex_woman:
                showSexTipsDialog();
                sex = 2;
                womanSexImage.setImageResource(R.drawable.choice_yes);
                manSexImage.setImageResource(R.drawable.choice_no);
                break;
            case R.id.activity_perfect_info_ok:
                if (checkInput()) {
                    submitProfile();
                }
                break;
            case R.id.activity_perfect_info_birthday:
                // birthdayPicker is built in onCreate, so it exists before any click can arrive.
                birthdayPicker.show();
                break;
        }
    }

    /**
     * Only RESULT_OK is handled. Code 188 takes the first picked item to the clip screen, and an
     * empty selection does nothing. Code 191 carries the clipped file's path in the "path" extra
     * and makes it the profile photo.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 188) {
                // 图片选择结果回调
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList.size() > 0) {
                    LocalMedia localMedia = selectList.get(0);
                    startPhotoClip(localMedia.getPath());
                }
            } else if (requestCode == 191) {
                if (data != null) {
                    String path = data.getStringExtra("path");
                    setPhotoPath(path);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back quits the app through LoginManager instead of popping this screen.
        LoginManager.getInstance().exitApp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_info);

        // A non-empty talneVia is shown as the photo below and lets the user submit without
        // picking a new one.
        talneVia = getIntent().getStringExtra("talnevia");
        nickname = getIntent().getStringExtra("nickname");
        initViews();

        birthdayPicker = new BirthdayPickerDialog(this, null, new BirthdayPickListener() {
            @Override public void onBirthdayPicked(String str) {
                setBirthdayText(str);
            }
        });
        // Seeds the birthday field with the picker's default value.
        setBirthdayText(birthdayPicker.getFormattedBirthday());

        // The invite code is read from the "file_settings" store. If it is empty, the
        // ClipboardUtil.getFromUid value is used and saved, so later launches read it from the
        // store.
        SpUtils sp = SpUtils.getInstance(this, "file_settings");
        inviteCode = String.valueOf(sp.get("msg_invite_code", ""));
        if (TextUtils.isEmpty(inviteCode)) {
            inviteCode = ClipboardUtil.getFromUid(this);
            sp.put("msg_invite_code", inviteCode);
        }

        if (!TextUtils.isEmpty(talneVia)) {
            ImageLoader.loadImageDefault(photoView, talneVia);
        }
        if (!TextUtils.isEmpty(nickname)) {
            nicknameEdit.setText(nickname);
            // Places the cursor after the prefilled name so typing appends to it.
            nicknameEdit.setSelection(nickname.length());
        }
    }

    /**
     * Package-private so TalneviaCallback can avoid touching dialogs after onDestroy; set before
     * super.onDestroy.
     */
    boolean destroyed;
    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }
}
