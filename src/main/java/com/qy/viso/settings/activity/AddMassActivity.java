/*
 * Manages the user's stored message templates in three tabs named "video", "text" and "image",
 * which are sent to the server as type codes "3", "1" and "2". Picking a tab sets massType, swaps
 * the list layout and reloads massItems through loadMassList. Adding a template depends on the
 * current tab. The "video" tab records audio after the RECORD_AUDIO permission, the "image" tab
 * picks a picture, and the "text" tab opens a message dialog. Recordings and pictures go through
 * FileUploader, whose callback hands the URL to addMass together with uploadMassType. Every
 * successful add or delete reloads the list, and tapping a type "3" row plays it with the single
 * shared MediaPlayer.
 */
package com.qy.viso.settings.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.base.view.dialog.SendMessageDialog;
import com.qy.viso.base.view.dialog.AudioRecordDialog;
import com.qy.viso.common.bean.MassBean;
import com.qy.viso.common.bean.http.my.IndustryResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.helper.picture.PictureSelectHelper;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.settings.adapter.MassListAdapter;

import app.util.AppUtils;
import talnevia.FileUploader;
import talnevia.UploadCallbackAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own listener for three things: the add, back and tab buttons; row child views (the
 * delete buttons); and whole-row taps (play or open).
 */
public class AddMassActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    private TextView videoTab, textTab, imageTab;
    private RecyclerView massList;
    private LinearLayoutManager layoutManager;

    /**
     * Created in onCreate around massItems, so it must exist before any loadMassList reply
     * arrives.
     */
    private MassListAdapter massAdapter;
    /**
     * Raw list shared by reference with the adapter. loadMassList clears and refills it in place,
     * so the adapter keeps the same list object. Every element is cast to MassBean.DataDTO when
     * read.
     */
    private List massItems = new ArrayList();

    /**
     * Current tab name, one of "video", "text" or "image". It starts as "video" to match the tab
     * highlighted and the "3" list loaded in onCreate.
     */
    private String massType = "video";

    /**
     * Built in onCreate. Its success callback is the only path from a finished upload to addMass.
     */
    private FileUploader uploadHelper;

    /**
     * The tab an upload was started from, so its URL is filed under that tab's type.
     */
    private String uploadMassType;

    /**
     * Filled by submitVoice and sent only for kind "video". If no recording has been submitted, ""
     * + null sends the text "null".
     */
    private String mediaDuration, mediaSize;


    /**
     * Files a template under the current tab; the text dialog uses this overload.
     */
    private void addMass(String hiTmp) {
        addMass(hiTmp, massType);
    }

    /**
     * kind is the tab name the template belongs to. If it matches no tab, type stays empty.
     */
    private void addMass(String hiTmp, String kind) {
        HashMap<String, String> params = AppUtils.buildAuthParams();

        // Maps the tab name to the server code. For example, "image" gives "2", and a kind
        // matching no tab sends an empty type.
        String type = "";
        if ("video".equals(kind)) {
            type = "3";
            params.put("dur", "" + mediaDuration);
            params.put("size", "" + mediaSize);
        } else if ("image".equals(kind)) {
            type = "2";
        } else if ("text".equals(kind)) {
            type = "1";
        }

        params.put("type", type);
        params.put("hiTmp", hiTmp);
        // Copied into a final local so the success callback can reload the list of the type just
        // added.
        String listType = type;

        HttpRestClient.post(ApiDomains.getApiUrl("/message/addTmp"), new RequestParams(params),
                new TypedJsonResponseHandler(MassBean.class) {

                    @Override
                    public void onFailure(Throwable error) {
                        AppUtils.showToast(R.string.fail_to_net);
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        // Only result 1 triggers a reload; any other result is dropped without a
                        // message.
                        if (response.getResult() == 1) {
                            loadMassList(listType);
                        }
                    }
                });
    }

    /**
     * type is the deleted row's own type code, so the reload shows that row's list.
     */
    private void deleteMass(String id, String type) {
        HashMap<String, String> params = AppUtils.buildAuthParams();
        params.put("id", id);
        HttpRestClient.post(ApiDomains.getApiUrl("/message/delTmp"), new RequestParams(params),
                new TypedJsonResponseHandler(IndustryResponse.class) {
                    @Override
                    public void onFailure(Throwable error) {
                        AppUtils.showToast(R.string.fail_to_net);
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            loadMassList(type);
                        } else {
                            AppUtils.showMessage(response.getMsg());
                        }
                    }
                });
    }

    /**
     * Fetches one type's templates and replaces massItems. A null data field empties the list. A
     * network failure or a result other than 1 leaves the current rows in place.
     */
    private void loadMassList(String type) {
        HashMap<String, String> params = AppUtils.buildAuthParams();
        params.put("type", type);
        HttpRestClient.post(ApiDomains.getApiUrl("/message/getHiTmpList"), new RequestParams(params),
                new TypedJsonResponseHandler(MassBean.class) {
                    @Override
                    public void onFailure(Throwable error) {
                        AppUtils.showToast(R.string.fail_to_net);
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            MassBean massBean = (MassBean) response;
                            if (massBean.getData() != null) {
                                massItems.clear();
                                massItems.addAll(massBean.getData());
                                massAdapter.notifyDataSetChanged();
                            } else {
                                massItems.clear();
                                massAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    /**
     * Request code 1 is the one onRequestPermissionsResult checks before opening the recorder.
     */
    private void requestRecordPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // If the permission is already granted, the recorder opens at once; otherwise it waits
            // for the permission reply.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        } else {
            showVideoRecorder();
        }
    }

    /**
     * True from a tap on a type "3" row until playback completes or setDataSource fails. While it
     * is set, onItemClick refuses further taps on type "3" rows.
     */
    private boolean isPlayingVoice;
    /**
     * The one player, created in onCreate and released by stopPlayer.
     */
    private MediaPlayer mediaPlayer;

    /**
     * The row's item is captured here so the completion listener can clear that row's playing mark
     * later.
     */
    private void playVoice(String url, final int position) {
        final MassBean.DataDTO item = (MassBean.DataDTO) massItems.get(position);
        try {
            // reset() returns the player to its idle state, which setDataSource requires if the
            // player was used before.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepareAsync() opens the source off the main thread; start() runs once it is prepared.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.prepareAsync();
            // The completion clears the clicked row's playing mark and the busy flag.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    isPlayingVoice = false;
                    item.setAniType("");
                    Log.i("massvoice", "结束播放" + position);
                    massAdapter.notifyDataSetChanged();
                }
            });
        } catch (IOException e) {
            // On an I/O failure it clears the flag and the row mark. The list redraw comes from
            // onItemClick, which calls notifyDataSetChanged after this method returns.
            isPlayingVoice = false;
            item.setAniType("");
            mediaPlayer.reset();
        }
    }

    /**
     * Releases the player and nulls the field, so a second call does nothing.
     */
    private void stopPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Despite the name, this opens the audio recorder. A submitted recording is uploaded as a
     * voice file and filed under the "video" tab.
     */
    private void showVideoRecorder() {
        new AudioRecordDialog(this) {

            @Override
            public void submitVoice(File file, String sec) {
                // Duration and byte size are kept for the later addMass call and also passed to
                // the uploader.
                mediaDuration = sec;
                mediaSize = "" + file.length();

                uploadHelper.setRemarkText(sec);
                uploadHelper.setExtraText("" + file.length());
                uploadMassType = "video";
                uploadHelper.setTypeVoice();
                uploadHelper.uploadFilePath(file.getAbsolutePath());
            }
        }.show();
    }

    /**
     * Only a successful CHOOSE_REQUEST result is handled. Only the first selected item is
     * uploaded, and an empty selection does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                List<LocalMedia> selectedMedias = PictureSelector.obtainMultipleResult(data);
                if (selectedMedias.size() > 0) {
                    LocalMedia localMedia = selectedMedias.get(0);
                    Log.i("HttpRestClient", "media.getPath()  == " + localMedia.getPath());
                    // Shows the progress UI before uploading; both upload callbacks call
                    // dismissProgressDialog.
                    loading();
                    uploadMassType = "image";
                    uploadHelper.setTypePic();
                    uploadHelper.uploadFilePath(localMedia.getPath());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The add button acts on the current tab. Text goes straight to addMass from the
            // dialog, with no upload step.
            case R.id.add_mass_type:
                if ("video".equals(massType)) {
                    requestRecordPermission();
                } else if ("image".equals(massType)) {
                    PictureSelectHelper.openImagePicker(this, null);
                } else if ("text".equals(massType)) {
                    new SendMessageDialog(this) {
                        @Override
                        public void onSubmit(String msg) {
                            addMass(msg);
                            dismiss();
                        }
                    }.show();
                }
                break;
            case R.id.top_back:
                finish();
                break;
            case R.id.mass_video:
                // The "video" and "text" tabs use a vertical list, while the "image" tab uses a
                // three-column grid.
                layoutManager = new LinearLayoutManager(this);
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                massList.setLayoutManager(layoutManager);
                massType = "video";

                videoTab.setTextColor(getColor(R.color.tab_color_true));
                textTab.setTextColor(getColor(R.color.color_4d));
                imageTab.setTextColor(getColor(R.color.color_4d));

                // Each tab reloads with its own code: "video" uses "3", "text" uses "1" and
                // "image" uses "2".
                loadMassList("3");
                break;
            case R.id.mass_text:
                layoutManager = new LinearLayoutManager(this);
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                massList.setLayoutManager(layoutManager);
                massType = "text";

                videoTab.setTextColor(getColor(R.color.color_4d));
                textTab.setTextColor(getColor(R.color.tab_color_true));
                imageTab.setTextColor(getColor(R.color.color_4d));

                loadMassList("1");
                break;
            case R.id.mass_image:
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
                gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
                massList.setLayoutManager(gridLayoutManager);
                massType = "image";

                videoTab.setTextColor(getColor(R.color.color_4d));
                textTab.setTextColor(getColor(R.color.color_4d));
                imageTab.setTextColor(getColor(R.color.tab_color_true));

                loadMassList("2");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views, adapter, uploader and player are all set up before the first loadMassList,
        // because its callback and later clicks use them.
        setContentView(R.layout.activity_add_mass);

        findViewById(R.id.add_mass_type).setOnClickListener(this);
        findViewById(R.id.top_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.top_title)).setText(getString(R.string.mass_title2));
        imageTab = findViewById(R.id.mass_image);
        imageTab.setOnClickListener(this);
        textTab = findViewById(R.id.mass_text);
        textTab.setOnClickListener(this);
        videoTab = findViewById(R.id.mass_video);
        massList = findViewById(R.id.mass_list);
        videoTab.setOnClickListener(this);

        videoTab.setTextColor(getColor(R.color.tab_color_true));
        textTab.setTextColor(getColor(R.color.color_4d));
        imageTab.setTextColor(getColor(R.color.color_4d));

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        massList.setLayoutManager(layoutManager);

        massAdapter = new MassListAdapter(R.layout.item_mass, massItems);
        massAdapter.setOnItemChildClickListener(this);
        massAdapter.setOnItemClickListener(this);
        massList.setAdapter(massAdapter);

        // On success, addMass files the URL under the tab the upload was started from.
        uploadHelper = new FileUploader(new UploadCallbackAdapter() {
            @Override
            public void onUploadFailed() {
                dismissProgressDialog();
            }

            @Override
            public void onFileUploaded(String url) {
                dismissProgressDialog();
                Log.i("HttpRestClient", "UploadHelper  onUploadSuccess " + url);
                addMass(url, uploadMassType);
            }
        });

        mediaPlayer = new MediaPlayer();

        // Initial load of the "3" list, matching the default massType and the highlighted video
        // tab.
        loadMassList("3");
    }

    @Override
    protected void onDestroy() {
        // Releases the player before the activity goes away.
        stopPlayer();
        super.onDestroy();
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        int id = view.getId();
        // Both delete buttons (list row and image cell) lead to the same confirmation.
        if (id == R.id.del_mass || id == R.id.image_delete) {
            DefaultDialog dialog = new DefaultDialog(this);
            dialog.addTextContent(getString(R.string.mass_dialog_delete_tips));
            dialog.setPositiveButtonText(AppUtils.getStringRes(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The row is read again by the captured position when the user confirms, then
                    // its id and type go to deleteMass.
                    deleteMass(((MassBean.DataDTO) massItems.get(position)).getId(), ((MassBean.DataDTO) massItems.get(position)).getType());

                }
            });
            dialog.show();
        }
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {

        // Type "3" rows play audio, type "2" rows open a page, and other types ignore the tap.
        if ("3".equals(((MassBean.DataDTO) massItems.get(position)).getType())) {
            if (isPlayingVoice) {
                Toast.makeText(this, R.string.audio_playing_wait, Toast.LENGTH_SHORT).show();
            } else {
                // Clears the playing mark on any row still flagged and calls stopPlayer for it.
                for (MassBean.DataDTO obj : (List<MassBean.DataDTO>) massItems) {
                    if (!TextUtils.isEmpty(obj.getAniType())) {
                        obj.setAniType("");
                        stopPlayer();
                    }
                }
                // The flag and the "player" mark are set before playback starts; the adapter
                // refresh shows the playing state at once.
                isPlayingVoice = true;
                ((MassBean.DataDTO) massItems.get(position)).setAniType("player");
                Log.i("massvoice", "开始播放" + position);
                String url = ((MassBean.DataDTO) massItems.get(position)).getTmp();
                playVoice(url, position);
                massAdapter.notifyDataSetChanged();
            }

        } else if ("2".equals(((MassBean.DataDTO) massItems.get(position)).getType())) {
            Intent intent = new Intent(this, PriceAndMassDispatchActivity.class);
            // Passes the row's tmpExt value under the "image" extra.
            intent.putExtra("image", ((MassBean.DataDTO) massItems.get(position)).getTmpExt());
            startActivity(intent);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Opens the recorder only for request 1 with its first result granted.
        if (requestCode == 1 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showVideoRecorder();
        } else {
            // Permission Denied
            Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_SHORT).show();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }
}
