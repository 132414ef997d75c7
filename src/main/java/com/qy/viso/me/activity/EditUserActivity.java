/*
 * Lets the user edit a profile: a talnevia image, an ordered photo album, a voice introduction,
 * and a set of text and tag fields. onCreate builds one FileUploader, and its callback routes each
 * finished upload using shared fields. uploadType marks a voice file, photoIndex -1 marks the
 * talnevia image, and any other index puts the returned key into photoKeys, which stays
 * index-aligned with photos. Album edits only change those two lists and set edited; they reach
 * the server as one comma-joined key string when the user saves. Birthday and marriage are posted
 * at once, while values returned by other pages are only shown again through onActivityResult.
 */
package com.qy.viso.me.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.qy.viso.R;
import com.qy.viso.auth.PersonfaceAuthRecordActivity;
import com.qy.viso.auth.RePersonAuthActivity;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.base.view.dialog.AudioRecordDialog;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.base.view.dialog.OptimizationDialog;
import com.qy.viso.common.bean.MassBean;
import com.qy.viso.common.bean.Skill;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.like.ToUserRoomInfoResponse;
import com.qy.viso.common.bean.http.my.TagResponse;
import com.qy.viso.common.bean.http.my.UpdateNameResponse;
import com.qy.viso.common.bean.http.my.UserPhotoResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.constant.RoomUserState;
import com.qy.viso.common.helper.picture.PictureSelectHelper;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.h5.activity.H5WebViewActivity;
import com.qy.viso.me.view.ImagePickDialog;
import com.qy.viso.me.view.UserBasicInfoKVView;
import com.qy.viso.me.view.UserInfoRecyclerView;

import app.location.PageJumper;
import app.util.AppUtils;
import talnevia.FileUploader;
import talnevia.UploadCallbackAdapter;
import datepicker.BirthdayPickerDialog;
import datepicker.BirthdayPickListener;
import picker.MarriagePicker;
import logging.Logger;
import cache.UserInfoCache;
import app.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 编辑资料
 */
public class EditUserActivity extends BaseActivity implements OnClickListener {
	/**
	 * Shows the image stored for slot -1. Tapping it opens a dialog that either picks a
	 * replacement image or opens the guide page.
	 */
	private ImageView talneviaView;
	private View talneviaTipsView;
	/**
	 * Shows the header score from user info. It switches to a scoring message after a new talnevia
	 * image is accepted.
	 */
	private TextView scoreView;
	private UserBasicInfoKVView nickNameView;
	private UserBasicInfoKVView birthdayView;
	private UserBasicInfoKVView signView;
	private UserBasicInfoKVView emotionView;
	private UserBasicInfoKVView residentView;
	private UserBasicInfoKVView languageView;
	private UserBasicInfoKVView occupationView;
	private UserBasicInfoKVView voiceIntroView;

	/**
	 * Tag rows filled either from the server's tag groups in applyUserInfo or from the
	 * comma-separated value a choice page returns.
	 */
	private UserInfoRecyclerView featuresView;
	private UserInfoRecyclerView motionView;
	private UserInfoRecyclerView foodView;
	private UserInfoRecyclerView musicView;

	/**
	 * Upper bound of album photos; loadPhotos replaces this default with the server's max count.
	 * While photos is below it, the adapter shows one extra add cell.
	 */
	private int maxPhotoCount = 5;
	private RecyclerView photoRecycler;
	/**
	 * Created once, after the first photo load; until then the grid has no adapter. The two lists
	 * below are kept index-aligned: the key at index i belongs to the photo at index i, and add,
	 * replace, move and delete all touch the same index in both.
	 */
	PhotoAdapter photoAdapter;

	// 提交的photo key
	List photoKeys = new ArrayList<>(); // String
	// photo对象
	List photos = new ArrayList<>(); // UserPhoto

	private BirthdayPickerDialog birthdayPicker;
	private MarriagePicker emotionPicker;
	/**
	 * Server marriage value, 1-based, and 0 when user info has none. The picker is 0-based, so
	 * updateMarriage adds one and the emotion click subtracts one.
	 */
	private int marriageKey = 0;
	private String nickName;
	private String birthday;
	private String intro;
	/**
	 * Server default intro. It is compared with intro to tell the intro editor whether the current
	 * text is still the default.
	 */
	private String defaultIntro;
	/**
	 * Set to "voice" just before a voice upload, so the shared uploader callback sends the key to
	 * uploadVoiceIntro. It is cleared again on success or failure.
	 */
	private String uploadType;
	private int realPersonComplete;
	/**
	 * Target slot of the current image pick: -1 for the talnevia image, otherwise an album
	 * position. onPhotoCropped and both uploader callbacks read it, so it is needed until the
	 * upload ends.
	 */
	private int photoIndex;
	/**
	 * True when the pick replaces the photo at photoIndex, false when it adds a new one at that
	 * index.
	 */
	private boolean replacing;
	/**
	 * Set only by album changes (stored key, drag, delete). It decides whether leaving asks to
	 * save and whether the confirm button submits keys.
	 */
	boolean edited;
	/**
	 * Voice intro state from user info; a tap on the voice row records a new intro unless the
	 * state is "0".
	 */
	private String voiceState;
	private String voiceDuration;
	private String voiceSize;
	private DefaultDialog saveDialog;

	/**
	 * The page URL is built from the avatar notice path and travels in the hall_master_data extra.
	 */
	private void openAvatarGuide() {
		Intent intent = new Intent(this, H5WebViewActivity.class);
		intent.putExtra("hall_master_data", ApiDomains.getApiUrl("/h5/notice/avatar"));
		startActivity(intent);
	}

	/**
	 * Asks for camera and audio, plus storage write below Android 11 (API R), before the
	 * face-record page can open.
	 */
	private void checkTalneviaPermission() {
		String[] permissions = Build.VERSION.SDK_INT < Build.VERSION_CODES.R
				? new String[] { "android.permission.CAMERA", "android.permission.RECORD_AUDIO",
						"android.permission.WRITE_EXTERNAL_STORAGE" }
				: new String[] { "android.permission.CAMERA", "android.permission.RECORD_AUDIO" };
		new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
			@Override
			public void onSucceed(int requestCode, List grantPermissions) {
				// Stays on this page when PageJumper.checkCallState(4) is false; pickPhoto uses
				// the same gate.
				if (!PageJumper.checkCallState(4)) {
					return;
				}

				Intent intent = new Intent(EditUserActivity.this, PersonfaceAuthRecordActivity.class);
				startActivity(intent);
			}

			@Override
			public void onFailed(int requestCode, List deniedPermissions) {
				// If the settings dialog cannot be built or shown, a toast tells the user to grant
				// permissions by hand.
				try {
					// 有未授权的权限
					com.yanzhenjie.permission.AndPermission.defaultSettingDialog(EditUserActivity.this, requestCode).show();
				} catch (Exception e1) {
					AppUtils.showToast(R.string.permission_open_by_hand);
				}
			}
		}).checkPermission(this, 100, permissions);
	}

	/**
	 * The field and the row text change only after the server answers result 1, so a rejected date
	 * leaves the old value shown.
	 */
	private void updateBirthday(final String newBirthday) {
		loading();
		HashMap<String, String> params = AppUtils.buildAuthParams();
		params.put("birthday", newBirthday);
		HttpRestClient.post(ApiDomains.getApiUrl("/account/update_birthday"), new RequestParams(params),
				new TypedJsonResponseHandler(UpdateNameResponse.class) {
					@Override
					public void onSuccess(HttpBaseResponse response) {
						dismissProgressDialog();
						HttpBaseResponse base = response;
						if (base.getResult() == 1) {
							EditUserActivity.this.birthday = newBirthday;
							birthdayView.setValueText(newBirthday);
						} else {
							AppUtils.showMessage(base.getMsg());
						}
					}

					@Override
					public void onFailure(Throwable error) {
						error.printStackTrace();
						dismissProgressDialog();
						AppUtils.showMessage(getString(R.string.fail_to_net));
					}
				});
	}

	private void updateMarriage(final int key, final String text) {
		loading();
		HashMap<String, String> params = AppUtils.buildAuthParams();
		// Picker index is 0-based and the server value 1-based: picking index 2 sends "3" and
		// stores marriageKey 3.
		params.put("marriage", "" + (key + 1));
		HttpRestClient.post(ApiDomains.getApiUrl("/account/update_marriage"), new RequestParams(params),
				new TypedJsonResponseHandler(UpdateNameResponse.class) {
					@Override
					public void onSuccess(HttpBaseResponse response) {
						dismissProgressDialog();
						HttpBaseResponse base = response;
						if (base.getResult() == 1) {
							EditUserActivity.this.marriageKey = key + 1;
							setKvText(emotionView, text);
						} else {
							AppUtils.showMessage(base.getMsg());
						}
					}

					@Override
					public void onFailure(Throwable error) {
						error.printStackTrace();
						dismissProgressDialog();
						AppUtils.showMessage(getString(R.string.fail_to_net));
					}
				});
	}

	/**
	 * Posts the uploaded voice key with the duration and byte size saved by showVoiceRecorder. On
	 * result 1 it reloads user info so the voice row shows the new audit status.
	 */
	private void uploadVoiceIntro(String hiTmp) {
		HashMap<String, String> map = AppUtils.buildAuthParams();
		map.put("dur", "" + voiceDuration);
		map.put("size", "" + voiceSize);
		map.put("hiTmp", hiTmp);

		HttpRestClient.post(ApiDomains.getApiUrl("/u/voiceintro/addV2"), new RequestParams(map),
				new TypedJsonResponseHandler(MassBean.class) {
					@Override
					public void onSuccess(HttpBaseResponse response) {
						if (response.getResult() == 1) {
							getUserInfo(); // 加载用户信息
						}
					}

					@Override
					public void onFailure(Throwable error) {
						error.printStackTrace();
						AppUtils.showToast(R.string.fail_to_net);
					}
				});
	}

	/**
	 * Registers the uploaded key as the talnevia image. On result 1 with sex 2 from UserLoginInfo,
	 * it resets the real-person state to 0 and opens RePersonAuthActivity in edit mode. Every
	 * success also sets the score text to the scoring message.
	 */
	private void uploadTalnevia(String img) {
		HashMap<String, String> map = AppUtils.buildAuthParams();
		map.put("key", img);

		HttpRestClient.post(ApiDomains.getApiUrl("/photo/uploadTalnevia"), new RequestParams(map),
				new TypedJsonResponseHandler(UserPhotoResponse.class) {
					@Override
					public void onSuccess(HttpBaseResponse response) {
						dismissProgressDialog();
						HttpBaseResponse base = response;

						if (base.getResult() == 1) {
							if (UserLoginInfo.getInstance().getSex() == 2) {
								realPersonComplete = 0;
								RoomUserState.getInstance().setRealPersonComplete(realPersonComplete);
								Intent intent = new Intent(EditUserActivity.this, RePersonAuthActivity.class);
								intent.putExtra("realpersoncomplete", realPersonComplete);
								intent.putExtra("realpersonverify", 0);
								intent.putExtra("edit", true);
								startActivity(intent);
							}
							scoreView.setText(AppUtils.getStringRes(R.string.talnevia_scoring));
							AppUtils.showToast(R.string.talnevia_update_success);
						} else {
							AppUtils.showMessage(base.getMsg());
						}
					}

					@Override
					public void onFailure(Throwable error) {
						error.printStackTrace();
						AppUtils.showToast(R.string.fail_to_net);
					}
				});
	}

	/**
	 * On result 1 the activity returns RESULT_OK and closes; any other result leaves it open
	 * without a message.
	 */
	private void submitPhotoKeys(String keys) {
		loading();
		HashMap<String, String> params = AppUtils.buildAuthParams();
		params.put("keys", keys);
		HttpRestClient.post(ApiDomains.getApiUrl("/photo/server_photo"), new RequestParams(params),
				new TypedJsonResponseHandler(UserPhotoResponse.class) {

					@Override
					public void onSuccess(HttpBaseResponse response) {
						dismissProgressDialog();
						HttpBaseResponse base = response;
						if (base.getResult() == 1) {
							setResult(RESULT_OK, new Intent());
							finish();
						}
					}

					@Override
					public void onFailure(Throwable error) {
						error.printStackTrace();
						dismissProgressDialog();
						AppUtils.showToast(R.string.fail_to_net);
					}
				});
	}

	/**
	 * Joins the non-empty keys in album order with commas and drops the trailing comma: ["a", "",
	 * "b"] builds "a,b," and sends "a,b". With no keys the string stays empty and is sent as is.
	 */
	private void collectAndSubmitPhotos() {
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < photoKeys.size(); i++) {
			if (!TextUtils.isEmpty((String) photoKeys.get(i))) {
				stringBuilder.append(photoKeys.get(i));
				stringBuilder.append(",");
			}
		}
		String temp = stringBuilder.toString();
		int _start = 0;
		if (!TextUtils.isEmpty(temp)) {
			temp = temp.substring(_start, temp.length() - 1);
		}
		submitPhotoKeys(temp);
	}

	/**
	 * Leaves at once when no album change is pending. Otherwise it asks: save submits the keys and
	 * closes on success, while give up closes and drops the changes.
	 */
	private void confirmExit() {
		if (!edited) {
			finish();
			return;
		}
		saveDialog = new DefaultDialog(this);
		saveDialog.setCanceledOnTouchOutside(false);
		saveDialog.addTextContent(AppUtils.getStringRes(R.string.save_cancel));
		saveDialog.setPositiveButtonText(AppUtils.getStringRes(R.string.save), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveDialog.dismiss();
				collectAndSubmitPhotos();
			}
		});
		saveDialog.setNegativeButtonText(AppUtils.getStringRes(R.string.give_up), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveDialog.dismiss();
				finish();
			}
		});
		saveDialog.show();
	}

	/**
	 * Shows the cropped image in place before uploading it; the key is recorded later, in the
	 * uploader callback.
	 */
	private void onPhotoCropped(String path) {
		Logger.getInstance().log("handleCrop:" + replacing + "," + photoIndex + "," + path);
		if (photoIndex == -1) { // 头像
			AppUtils.loadCenterCropImage(AppContext.getContext(), path, 0, talneviaView);
		} else {
			if (replacing) {
				((UserPhotoResponse.UserPhoto) photos.get(photoIndex)).setImg_url(path);
				photoAdapter.notifyItemChanged(photoIndex);
			} else {
				// When the new photo fills the last allowed slot, the add cell at that position
				// disappears, so it is reported removed before the insert. Example with
				// maxPhotoCount 5 and 4 photos: the add cell sits at 4, and after adding, 5 photos
				// fill all 5 items.
				if (photoIndex == maxPhotoCount - 1) {
					photoAdapter.notifyItemRemoved(photoIndex);
				}
				UserPhotoResponse.UserPhoto userPhoto = new UserPhotoResponse.UserPhoto();
				userPhoto.setImg_url(path);
				photos.add(userPhoto);
				photoAdapter.notifyItemInserted(photoIndex);
				// Rebinds the cells from here on because their click listeners hold the position
				// captured at bind time.
				photoAdapter.notifyItemRangeChanged(photoIndex, photoAdapter.getItemCount() - photoIndex);
			}
		}

		// The same uploader also sends voice files, so the type is set back to picture for every
		// image upload.
		uploader.setTypePic();
		uploader.uploadFilePath(path);
		loading();
	}

	/**
	 * Built in onCreate. Its callback reads photoIndex, replacing and uploadType when the upload
	 * finishes, not when it starts.
	 */
	private FileUploader uploader;

	/**
	 * Request code 1 is the code onRequestPermissionsResult checks before opening the recorder.
	 */
	private void checkRecordAudioPermission() {
		if (ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
			// 未授权，申请录音权限
			ActivityCompat.requestPermissions(this, new String[] { "android.permission.RECORD_AUDIO" }, 1);
		} else {
			// 已授权，开始录音
			showVoiceRecorder();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Any other request code, an empty result or a denial shows the permission-denied toast
		// instead.
		if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// 用户允许改权限，0表示允许，-1表示拒绝 PERMISSION_DENIED = -1
			// 开始录音
			showVoiceRecorder();
		} else {
			// 提示用户
			Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_SHORT).show();
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Stores the slot and mode for the coming pick, then opens the picker; it does nothing when
	 * PageJumper.checkCallState(4) is false.
	 */
	final void pickPhoto(int photoIndex, boolean replacing) {
		if (!PageJumper.checkCallState(4)) {
			return;
		}

		this.photoIndex = photoIndex;
		this.replacing = replacing;

		openPicturePicker();
	}

	private void openPicturePicker() {
		PictureSelectHelper.openImagePicker(this, null);
	}

	/**
	 * The recorder callback saves duration and byte size for uploadVoiceIntro and also passes them
	 * to the uploader as remark and extra text. uploadType is set before the upload so the shared
	 * callback routes the key to the voice request.
	 */
	private void showVoiceRecorder() {
		new AudioRecordDialog(this) {
			@Override
			public void submitVoice(File file, String time) {
				voiceDuration = time;
				voiceSize = "" + file.length();
				uploadType = "voice";
				uploader.setRemarkText(time);
				uploader.setExtraText(file.length() + "");
				uploader.setTypeVoice();
				uploader.uploadFilePath(file.getAbsolutePath());
			}
		}.show();
	}

	/**
	 * choiceType selects the option set, maxCount caps the selections, and index travels as the
	 * class_id string; the result returns to onActivityResult under requestCode.
	 */
	public void openChoicePage(int choiceType, int maxCount, int index, int requestCode) {
		Intent intent = new Intent(EditUserActivity.this, UserInfoChoiceActivity.class);
		intent.putExtra("choiceType", choiceType);
		intent.putExtra("maxChoice", maxCount);
		intent.putExtra("class_id", "" + index);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled page leaves every field untouched.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		// Only the first picked item is used; it goes to cropping, whose result comes back as 191.
		case 188: // 选择图片返回
			List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(data);
			if (localMedia.size() > 0) {
				openPhotoClip(localMedia.get(0).getPath());
			}
			break;
		case 191: // 裁剪图片返回
			if (data != null) {
				String filePath = data.getStringExtra("path");
				onPhotoCropped(filePath);
			}
			break;
		// This branch and the ones below it only update the displayed text; nothing is posted to
		// the server from here.
		case 9457: // 自我介绍返回
			if (data != null) {
				intro = data.getStringExtra("intro");
				setKvText(signView, intro);
			}
			break;
		case 9456: // 昵称返回
		{
			nickName = data.getStringExtra("nickName");
			setKvText(nickNameView, nickName);
		}
		break;
		case 9458: // 语言返回
		{
			String values = data.getStringExtra("choiceValue");
			setKvText(languageView, values);
		}
		break;
		case 9459: // 地区返回
		{
			String area = data.getStringExtra("choiceValue");
			setKvText(residentView, area);
		}
		break;
		// Tag pages return comma-separated names, which setRecyclerFromText turns into one tag
		// each.
		case 9460: // 特点返回
		{
			String features = data.getStringExtra("choiceValue");
			setRecyclerFromText(featuresView, features);
		}
		break;
		case 9461: // 运动返回
		{
			String motions = data.getStringExtra("choiceValue");
			setRecyclerFromText(motionView, motions);
		}
		break;
		case 9462: // 美食返回
		{
			String foods = data.getStringExtra("choiceValue");
			setRecyclerFromText(foodView, foods);
		}
		break;
		case 9463: // 音乐返回
		{
			String musics = data.getStringExtra("choiceValue");
			setRecyclerFromText(musicView, musics);
		}
		break;
		case 9464: // 职业返回
		{
			String occupations = data.getStringExtra("choiceValue");
			setKvText(occupationView, occupations);
		}
		break;
		}
	}

	@Override
	public void onBackPressed() {
		confirmExit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_cancle_btn:
			confirmExit();
			break;

		// Confirm submits album keys only when something changed; otherwise it reports RESULT_OK
		// and closes at once.
		case R.id.titlebar_yes_btn:
			if (edited) {
				collectAndSubmitPhotos();
			} else {
				setResult(RESULT_OK, new Intent());
				finish();
			}
			break;

		// The dialog either picks a new image for slot -1 with replacing set, or opens the guide
		// page.
		case R.id.activity_userinfo_edit_talnevia:
			ImagePickDialog _dialog = new ImagePickDialog(this);
			_dialog.setButtonMode(true, new OnClickListener() {
				@Override
				public void onClick(View v) {
					_dialog.dismiss();
					if (v.getId() == R.id.pick_image) {
						pickPhoto(-1, true);
					} else if (v.getId() == R.id.pick_talnevia_h5) {
						openAvatarGuide();
					}
				}
			});
			_dialog.show();
			break;

		case R.id.activity_userinfo_edit_talnevia_tips:
			openAvatarGuide();
			break;

		case R.id.activity_basic_userinfo_ubikv_name:
			Intent intent = new Intent(EditUserActivity.this, UpdateNickNameActivity.class);
			intent.putExtra("nickName", nickName);
			startActivityForResult(intent, 9456);
			break;

		case R.id.activity_basic_userinfo_ubikv_birthday:
			// Built once. Its listener reads the birthday field at the moment a date is picked, so
			// it compares against the latest saved value. An unchanged date gives a toast instead
			// of a request.
			if (birthdayPicker == null) {
				birthdayPicker = new BirthdayPickerDialog(this, birthday, new BirthdayPickListener() {
					@Override
					public void onBirthdayPicked(String date) {
						if (!birthday.equals(date)) {
							updateBirthday(date);
						} else {
							AppUtils.showToast(R.string.update_none);
						}
					}
				});
			}
			// The picker opens only after user info has supplied a birthday.
			if (!TextUtils.isEmpty(birthday)) {
				birthdayPicker.show();
			}
			break;

		case R.id.activity_basic_userinfo_voice_introduce:
			if (!"0".equals(voiceState)) {
				checkRecordAudioPermission();
			}
			break;

		case R.id.activity_basic_userinfo_ubikv_sign: {
			// Female users without real-person verification get a dialog offering verification,
			// and the intro editor is not opened.
			if (RoomUserState.getInstance().isFemale() && !RoomUserState.getInstance().isRealPersonVerified()) {
				final DefaultDialog dialog = new DefaultDialog(this);
				dialog.addTextContent(AppUtils.getStringRes(R.string.verify_limit_signature));
				dialog.setNegativeButtonText(AppUtils.getStringRes(R.string.cancel), new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setPositiveButtonText(AppUtils.getStringRes(R.string.to_verify), new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						checkTalneviaPermission();
					}
				});
				dialog.show();
				return;
			}
			Intent intent1 = new Intent(EditUserActivity.this, IntroduceOneselfActivity.class);
			// isSame tells the editor whether intro still equals the server default. If
			// defaultIntro is null, equals throws, the catch logs it, and the editor opens without
			// that extra.
			try {
				intent1.putExtra("intro", intro);
				intent1.putExtra("isSame", defaultIntro.equals(intro));
			} catch (Throwable th) {
				th.printStackTrace();
			}
			startActivityForResult(intent1, 9457);
		}
			break;

		case R.id.activity_basic_userinfo_ubikv_emotion:
			if (emotionPicker == null) {
				emotionPicker = new MarriagePicker(this, new MarriagePicker.ListenerOk() {
					@Override
					public void onOKClick(int marriage, String text) {
						updateMarriage(marriage, text);
					}
				});
			}
			// marriageKey 3 preselects picker index 2; with marriageKey 0 the picker receives -1.
			emotionPicker.show(marriageKey - 1);
			break;

		case R.id.activity_basic_userinfo_ubikv_resident:
			startActivityForResult(new Intent(EditUserActivity.this, UserInfoChoiceAreaActivity.class), 9459);
			break;

		// Language allows two choices, each of the four tag rows three, and occupation one. The
		// tag rows pass class_id 0 to 3 in the order features, motion, food, music.
		case R.id.activity_basic_userinfo_ubikv_language:
			openChoicePage(10011, 2, 0, 9458);
			break;

		case R.id.activity_basic_userinfo_recycler_features:
			openChoicePage(10013, 3, 0, 9460);
			break;

		case R.id.activity_basic_userinfo_recycler_motion:
			openChoicePage(10014, 3, 1, 9461);
			break;

		case R.id.activity_basic_userinfo_recycler_food:
			openChoicePage(10015, 3, 2, 9462);
			break;

		case R.id.activity_basic_userinfo_recycler_music:
			openChoicePage(10016, 3, 3, 9463);
			break;

		case R.id.activity_basic_userinfo_ubikv_occupation:
			openChoicePage(10017, 1, 0, 9464);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_user_album);
		uploader = new FileUploader(new UploadCallbackAdapter() {
			@Override
			public void onFileUploaded(String k) {
				dismissProgressDialog();
				if ("voice".equals(uploadType)) {
					uploadType = null;
					uploadVoiceIntro(k);
					return;
				}
				// Slot -1 sends the key to the talnevia endpoint at once, while album keys are
				// only stored. A replace removes the old key first so the new one takes its index.
				// An add inserts at photoIndex, which was photos.size() when the add cell was
				// bound, so the key lands at the end.
				if (photoIndex == -1) {
					uploadTalnevia(k);
				} else {
					if (replacing) {
						photoKeys.remove(photoIndex);
					}
					photoKeys.add(photoIndex, k);
					edited = true;
				}
			}

			@Override
			public void onUploadFailed() {
				dismissProgressDialog();
				// A failed voice upload only clears the flag and leaves everything else as it was.
				if ("voice".equals(uploadType)) {
					uploadType = null;
					return;
				}
				// A newly added album photo without a key is taken out again so keys stay
				// index-aligned with photos.
				if (photoIndex != -1 && !replacing && photoIndex < photos.size()) {
					photos.remove(photoIndex);
					photoAdapter.notifyDataSetChanged();
				}
			}
		});
		initViews();
		loadPhotos();

		// The preference flag is written right after the first display, so the optimization dialog
		// appears only once.
		Boolean sjIsTach = (Boolean) UserLoginInfo.getInstance().getSpUtils().getBoolean("gril_optimization",
				Boolean.FALSE);
		if (!sjIsTach) {
			new OptimizationDialog(this).show();
			UserLoginInfo.getInstance().getSpUtils().putBoolean("gril_optimization", Boolean.TRUE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void initViews() {
		talneviaView = (ImageView) findViewById(R.id.activity_userinfo_edit_talnevia);
		talneviaView.setOnClickListener(this);
		talneviaTipsView = findViewById(R.id.activity_userinfo_edit_talnevia_tips);
		talneviaTipsView.setOnClickListener(this);
		scoreView = (TextView) findViewById(R.id.activity_userinfo_edit_talnevia_score);
		nickNameView = (UserBasicInfoKVView) findViewById(R.id.activity_basic_userinfo_ubikv_name);
		birthdayView = (UserBasicInfoKVView) findViewById(R.id.activity_basic_userinfo_ubikv_birthday);
		signView = (UserBasicInfoKVView) findViewById(R.id.activity_basic_userinfo_ubikv_sign);
		emotionView = (UserBasicInfoKVView) findViewById(R.id.activity_basic_userinfo_ubikv_emotion);
		residentView = (UserBasicInfoKVView) findViewById(R.id.activity_basic_userinfo_ubikv_resident);
		languageView = (UserBasicInfoKVView) findViewById(R.id.activity_basic_userinfo_ubikv_language);
		occupationView = (UserBasicInfoKVView) findViewById(R.id.activity_basic_userinfo_ubikv_occupation);
		voiceIntroView = (UserBasicInfoKVView) findViewById(R.id.activity_basic_userinfo_voice_introduce);

		featuresView = (UserInfoRecyclerView) findViewById(R.id.activity_basic_userinfo_recycler_features);
		motionView = (UserInfoRecyclerView) findViewById(R.id.activity_basic_userinfo_recycler_motion);
		foodView = (UserInfoRecyclerView) findViewById(R.id.activity_basic_userinfo_recycler_food);
		musicView = (UserInfoRecyclerView) findViewById(R.id.activity_basic_userinfo_recycler_music);

		nickNameView.setOnClickListener(this);
		signView.setOnClickListener(this);
		emotionView.setOnClickListener(this);
		birthdayView.setOnClickListener(this);
		residentView.setOnClickListener(this);
		languageView.setOnClickListener(this);
		occupationView.setOnClickListener(this);
		voiceIntroView.setOnClickListener(this);

		featuresView.setOnClickListener(this);
		motionView.setOnClickListener(this);
		foodView.setOnClickListener(this);
		musicView.setOnClickListener(this);

		photoRecycler = (RecyclerView) findViewById(R.id.activity_userinfo_edit_pictures);
		((SimpleItemAnimator) photoRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
		final GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
		photoRecycler.setLayoutManager(layoutManager);
		photoRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				int itemPosition = parent.getChildLayoutPosition(view);
				int totalCount = parent.getAdapter() != null ? parent.getAdapter().getItemCount() : 0;
				int row = totalCount == 0 ? 0 : (totalCount - 1) / layoutManager.getSpanCount() + 1;

				int itemRow = itemPosition / layoutManager.getSpanCount();
				if (itemRow == 0) { // 首行
					if (row > 1) {
						outRect.bottom = ScreenUtil.dip2px(5);
					} else {
						outRect.bottom = ScreenUtil.dip2px(0);
					}
				} else { // 非首行
					if (row > 1 && itemPosition >= (row - 1) * layoutManager.getSpanCount()) { // 末行
						outRect.bottom = ScreenUtil.dip2px(0);
					} else { // 非末行
						outRect.bottom = ScreenUtil.dip2px(5);
					}
				}
				outRect.right = ScreenUtil.dip2px(5);
			}
		});

		// A long press starts a drag that reorders photos; swiping does nothing.
		new ItemTouchHelper(new ItemTouchHelper.Callback() {
			int startPosition;

			@Override
			public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
				if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
					// Only photo cells can be dragged; the add cell at photos.size() gets no
					// movement flags.
					if (viewHolder.getAdapterPosition() < photos.size()) {
						return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.LEFT
								| ItemTouchHelper.DOWN | ItemTouchHelper.RIGHT, 0);
					} else {
						return makeMovementFlags(0, 0);
					}
				} else {
					return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
				}
			}

			@Override
			public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
					RecyclerView.ViewHolder target) {
				int fromPosition = viewHolder.getAdapterPosition();
				int toPosition = target.getAdapterPosition();
				// Moves onto the add cell are refused, so it always stays last.
				if (toPosition >= photos.size()) {
					return false;
				}
				// Adjacent swaps shift every cell between the two positions by one, matching
				// notifyItemMoved: moving 0 to 2 in [a,b,c] gives [b,c,a]. Both lists get the same
				// swaps so keys stay aligned with photos.
				if (fromPosition < toPosition) {
					for (int i = fromPosition; i < toPosition; i++) {
						Collections.swap(photoKeys, i, i + 1);
					}
				} else {
					for (int i = fromPosition; i > toPosition; i--) {
						Collections.swap(photoKeys, i, i - 1);
					}
				}
				if (fromPosition < toPosition) {
					for (int i = fromPosition; i < toPosition; i++) {
						Collections.swap(photos, i, i + 1);
					}
				} else {
					for (int i = fromPosition; i > toPosition; i--) {
						Collections.swap(photos, i, i - 1);
					}
				}
				photoAdapter.notifyItemMoved(fromPosition, toPosition);
				// Tracks the lowest position touched during this drag; clearView rebinds from
				// there.
				startPosition = Math.min(startPosition, Math.min(fromPosition, toPosition));
				edited = true;
				return true;
			}

			@Override
			public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
			}

			@Override
			public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
				super.onSelectedChanged(viewHolder, actionState);
				if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
					// Starting a drag resets the lowest position to the dragged cell and shrinks
					// that cell to 90%.
					startPosition = viewHolder.getAdapterPosition();
					viewHolder.itemView.setScaleX(0.9f);
					viewHolder.itemView.setScaleY(0.9f);
				}
			}

			@Override
			public boolean isLongPressDragEnabled() {
				return true;
			}

			@Override
			public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
				super.clearView(recyclerView, viewHolder);
				viewHolder.itemView.setScaleX(1.0f);
				viewHolder.itemView.setScaleY(1.0f);
				// Restores the scale and rebinds from the lowest moved position to the end, so
				// each cell's click listener gets its new position.
				photoAdapter.notifyItemRangeChanged(startPosition, photoAdapter.getItemCount() - startPosition);
			}
		}).attachToRecyclerView(photoRecycler);

		ImageView backView = (ImageView) findViewById(R.id.titlebar_cancle_btn);
		TextView submitBtn = (TextView) findViewById(R.id.titlebar_yes_btn);
		backView.setOnClickListener(this);
		submitBtn.setOnClickListener(this);

		getUserInfo();
	}

	/**
	 * Splits a comma list into name-only tags: "a,b" gives two tags. An empty string still gives
	 * one tag with an empty name, because split returns a single empty element.
	 */
	public void setRecyclerFromText(UserInfoRecyclerView view, String text) {
		String[] tags = text.split(",");
		List tagList = new ArrayList<>();
		for (int i = 0; i < tags.length; i++) {
			Skill tag = new Skill();
			tag.setName(tags[i]);
			tagList.add(tag);
		}
		view.setItems(tagList);
	}

	/**
	 * Null or empty data shows the view's empty state instead of an empty list.
	 */
	public void setRecyclerData(UserInfoRecyclerView view, List data) {
		if (data == null || data.size() == 0) {
			view.showEmpty();
		} else {
			view.setItems(data);
		}
	}

	/**
	 * 加载用户信息
	 */
	public void getUserInfo() {
		// Sends the device brand along with the auth params. On result 1 with data it fills all
		// fields, then fills the voice row if a voice intro is present; failures only show a
		// toast.
		HashMap<String, String> params = AppUtils.buildAuthParams();
		params.put("buildBrand", android.os.Build.BRAND);
		HttpRestClient.post(ApiDomains.getApiUrl("/account/userinfo"),
				new RequestParams(params), new TypedJsonResponseHandler(ToUserRoomInfoResponse.class) {
					@Override
					public void onSuccess(HttpBaseResponse response) {
						if (response.getResult() == 1) {
							ToUserRoomInfoResponse object = (ToUserRoomInfoResponse) response;
							if (object.getData() != null) {
								applyUserInfo(object.getData());

								if (object.getData().getVoiceintro() != null) {
									voiceState = object.getData().getVoiceintro().getState();
									setKvText(voiceIntroView, object.getData().getVoiceintro().getAuditStatus());
								}
							}
						}
					}

					@Override
					public void onFailure(Throwable error) {
						error.printStackTrace();
						AppUtils.showToast(R.string.fail_to_net);
					}
				});
	}

	public void loadPhotos() {

		HashMap<String, String> params = AppUtils.buildAuthParams();

		HttpRestClient.post(ApiDomains.getApiUrl("/photo/get_photo"), new RequestParams(params),
				new TypedJsonResponseHandler(UserPhotoResponse.class) {
					@Override
					public void onSuccess(HttpBaseResponse response) {
						// photos is cleared first and replaced by the server list when one is
						// present; a failed result leaves it empty. Each photo's key is then
						// appended to photoKeys in the same order.
						photos.clear();
						if (response.getResult() == 1) {
							UserPhotoResponse object = (UserPhotoResponse) response;
							if (object.getData() != null) {
								maxPhotoCount = object.getData().getMaxCount();
								if (object.getData().getPhoto() != null && object.getData().getPhoto().size() > 0) { // 图片不为0
									photos = object.getData().getPhoto();
								}
							}
						}

						for (int i = 0; i < photos.size(); i++) {
							photoKeys.add(((UserPhotoResponse.UserPhoto) photos.get(i)).getKey());
						}

						// Later loads reuse the adapter; only the first one creates and attaches
						// it.
						if (photoAdapter == null) {
							photoAdapter = new PhotoAdapter(EditUserActivity.this);
							photoRecycler.setAdapter(photoAdapter);
						}
					}
				});
	}

	public void setKvText(UserBasicInfoKVView view, String text) {
		view.setValueText(text);
	}

	/**
	 * 设置用户资料 （包括添加标签）
	 */
	public void applyUserInfo(ToUserRoomInfoResponse.ToUserRoom room) {

		// Stores the received user info in RoomUserState before filling the screen from it.
		RoomUserState.getInstance().setToUserRoom(room);

		realPersonComplete = room.getRealpersoncomplete(); // 用于判断实人认证状态

		AppUtils.loadCenterCropImage(AppContext.getContext(), room.getTalnevia(), 0, talneviaView);
		scoreView.setText(String.format(AppUtils.getStringRes(R.string.talnevia_score), room.getHeaderScore()));

		nickName = room.getNickname();
		birthday = room.getBirthday();

		nickNameView.setValueText(nickName);
		birthdayView.setValueText(room.getBirthday());

		intro = AppUtils.getIntroOrDefault(room);
		defaultIntro = room.getDefaultIntro();
		signView.setValueText(intro); // 自我介绍
		// Parses the server marriage key; with no marriage the value is 0, which the picker later
		// receives as -1.
		marriageKey = room.getMarriage() != null ? Integer.valueOf(room.getMarriage().getKey()) : 0;

		// The current selections are stored in UserInfoCache before the rows are filled.
		UserInfoCache.getInstance().setLiveLocationKeys(AppUtils.liveLocationKeys(room));
		UserInfoCache.getInstance().setSpeakLangKeys(AppUtils.speakLangKeys(room));
		AppUtils.syncTags(room);
		UserInfoCache.getInstance().setSkillKeys(AppUtils.skillKeys(room));
		UserInfoCache.getInstance().setTradeIdList(AppUtils.tradeIdList(room));

		setKvText(occupationView, AppUtils.tradeName(room));

		setKvText(emotionView, AppUtils.marriageText(room));
		setKvText(languageView, AppUtils.speakLangText(room));
		setKvText(residentView, AppUtils.liveLocationText(room));

		setRecyclerData(featuresView, room.getSkills());

		List<TagResponse.Tags> tags = room.getTag();
		List<TagResponse.ChildTag> motion = new ArrayList<>(); // 运动
		List<TagResponse.ChildTag> food = new ArrayList<>(); // 美食
		List<TagResponse.ChildTag> music = new ArrayList<>(); // 音乐
		// Tag groups are sorted by id: 1 goes to motion, 2 to food, 3 to music. Groups with no
		// child tags and other ids are skipped, and several groups with the same id are merged.
		if (tags != null) {
			for (TagResponse.Tags tag : tags) {
				List<TagResponse.ChildTag> childTagList = tag.getTags();
				if (childTagList == null || childTagList.size() == 0) {
					continue;
				}
				switch (tag.getId()) {
					case 1: // 爱运动
						motion.addAll(childTagList);
						break;
					case 2: // 吃货
						food.addAll(childTagList);
						break;
					case 3: // 音乐
						music.addAll(childTagList);
						break;
				}
			}
		}
		setRecyclerData(motionView, motion);
		setRecyclerData(foodView, food);
		setRecyclerData(musicView, music);
	}

	/**
	 * Shows the photos followed by an add cell while below maxPhotoCount. With max 5 and 3 photos
	 * it reports 4 items, position 3 being the add cell; with 5 photos it reports 5.
	 */
	public class PhotoAdapter extends RecyclerView.Adapter {
		private Context context;
		private LayoutInflater inflater;

		PhotoAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Position equals photos.size() only while the add cell exists, because at maxPhotoCount
		 * the item count equals photos.size().
		 */
		private boolean isAddPosition(int position) {
			return position == photos.size();
		}

		@Override
		public int getItemCount() {
			return photos.size() < maxPhotoCount ? photos.size() + 1 : photos.size();
		}

		@Override
		public int getItemViewType(int position) {
			// Type 1 is the add cell and 2 a photo. Both use the same layout and differ only in
			// the add overlay's visibility.
			return isAddPosition(position) ? 1 : 2;
		}

		@Override
		public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = inflater.inflate(R.layout.activity_edit_picture_item, parent, false);
			return new PhotoViewHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindPhoto((PhotoViewHolder) holder, position);
		}

		/**
		 * The listeners capture position at bind time; this is why moves, inserts and deletes
		 * rebind every cell after them.
		 */
		public void bindPhoto(PhotoViewHolder holder, final int position) {

			if (getItemViewType(position) == 1) { // 添加图片
				holder.iconView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						pickPhoto(position, false);
					}
				});
				holder.addView.setVisibility(View.VISIBLE);
			} else {
				// The tag keeps the bound image URL on the icon view.
				holder.iconView.setTag(R.id.activity_edit_picture_item_icon,
						((UserPhotoResponse.UserPhoto) photos.get(position)).getImg_url());
				AppUtils.loadCenterCropImage(AppContext.getContext(),
						((UserPhotoResponse.UserPhoto) photos.get(position)).getImg_url(), R.drawable.shape_conrners_10_d8d8d8, holder.iconView);
				holder.addView.setVisibility(View.GONE);

				holder.iconView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						final ImagePickDialog dialog = new ImagePickDialog(EditUserActivity.this);
						dialog.setButtonMode(false, new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								if (v.getId() == R.id.pick_image) {
									pickPhoto(position, true);
								} else if (v.getId() == R.id.pick_delete) {
									// Removes the same index from both lists and rebinds the cells
									// after it. It sets edited, so the deletion is sent only on
									// save.
									photoKeys.remove(position);
									photos.remove(position);
									photoAdapter.notifyItemRemoved(position);
									photoAdapter
											.notifyItemRangeChanged(position, getItemCount() - position);
									edited = true;
								}
							}
						});
						dialog.show();
					}
				});
			}
		}

	}

	/**
	 * Holds the icon and the add overlay; both view types share this one holder.
	 */
	public class PhotoViewHolder extends RecyclerView.ViewHolder {
		ImageView iconView;
		View addView;

		public PhotoViewHolder(View itemView) {
			super(itemView);
			iconView = (ImageView) itemView.findViewById(R.id.activity_edit_picture_item_icon);
			addView = itemView.findViewById(R.id.activity_edit_picture_item_add_view);
		}
	}

	/**
	 * Starts cropping for the picked path. The cropped path comes back to onActivityResult under
	 * 191 in the path extra.
	 */
	public void openPhotoClip(String path) {
		Intent intent = new Intent(this, PhotoClipActivity.class);
		intent.putExtra("path", path);
		startActivityForResult(intent, 191);
	}
}
