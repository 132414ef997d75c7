/*
 * Presents a random video match entry that shows sample avatars, a free-coupon or cost badge, and
 * a match button. Views are built first, then the mission and coupon requests go out; a caller may
 * later pass avatars to showAnchors. Tapping match closes the dialog and hands off to
 * StartChatPermissionListener. That listener uses the user's sex and the talneVia stored by
 * loadMission to decide whether to call back into applyMission or open the apply screen directly.
 * The fields talneVia and context are package-visible for that listener.
 */
package app.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.location.PageJumper;

import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.qy.viso.R;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.bean.http.MatchAnchorResponse;
import com.qy.viso.common.bean.http.MissionResponse;
import com.qy.viso.common.bean.http.pay.PayProportionResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.mission.activity.MissionApplyActivity;

import java.util.HashMap;

import app.util.AppUtils;
import prefs.SessionPrefs;

/**
 * Dialog that starts a random video match. The constructor sends two requests at once. Their
 * results arrive later and update talneVia and freeText in whatever order they finish.
 */
public class StartChatDialog extends Dialog implements View.OnClickListener {

	private Window window;
	private RelativeLayout avatarContainer;
	private TextView descText;
	private RelativeLayout matchButton;
	private TextView freeText;
	/**
	 * Null until loadMission succeeds with data; the listener treats an empty value as not yet
	 * loaded.
	 */
	String talneVia;
	Context context;

	public StartChatDialog(Context context) {
		super(context, R.style.msDialogTheme);
		this.context = context;
		// initViews must run before the requests, because their callbacks write to freeText.
		initViews();
		loadMission();
		loadCouponInfo();
	}

	/**
	 * Package-visible so the permission listener can call it. Result 1 opens MissionApplyActivity
	 * with talneVia, -10008 offers a pay prompt, and any other result shows the server message.
	 */
	final void applyMission() {
		HashMap<String, String> params = AppUtils.buildAuthParams();
		// Asks the server to apply with mission type 4. The outcome is handled asynchronously
		// through context rather than this dialog's window, which lets it run after the match
		// button has dismissed the dialog.
		params.put("type", "4");
		RequestParams requestParams = new RequestParams(params);
		HttpRestClient.post(ApiDomains.getApiUrl("/social/mission/ask"), requestParams, new TypedJsonResponseHandler(HttpBaseResponse.class) {
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				AppUtils.showToast(R.string.fail_to_net);
			}

			@Override
			public void onSuccess(HttpBaseResponse response) {
				if(response.getResult()==1){
					Intent intent= new Intent(context, MissionApplyActivity.class);
					// talneVia is read when the response arrives, so it carries whatever
					// loadMission has stored by then.
					intent.putExtra("talnevia",talneVia);
					context.startActivity(intent);
					return;
				}
				if(response.getResult()==-10008){
					DefaultDialog defaultDialog = new DefaultDialog(context);
					defaultDialog.setCanceledOnTouchOutside(true);
					defaultDialog.addTextContent(response.getMsg());
					defaultDialog.setPositiveButtonText(AppUtils.getStringRes(R.string.pay), v -> {
						defaultDialog.dismiss();
						PageJumper.openPayDialog();
					});
					defaultDialog.setNegativeButtonText(AppUtils.getStringRes(R.string.cancel), v -> defaultDialog.dismiss());
					defaultDialog.show();
					return;
				}
				AppUtils.showMessage(response.getMsg());
			}
		});
	}

	//加载视频券信息
	private void loadCouponInfo(){
		HashMap<String, String> params = AppUtils.buildAuthParams();
		HttpRestClient.post(ApiDomains.getApiUrl("/cfg/initCfg"), new RequestParams(params), new TypedJsonResponseHandler(PayProportionResponse.class) {
			// A network failure is ignored, so freeText keeps whatever visibility the layout gave
			// it.
			@Override
			public void onFailure(Throwable error) {

			}

			@Override
			public void onSuccess(HttpBaseResponse response) {
				if (response.getResult() == 1) {
					PayProportionResponse response1=(PayProportionResponse)response;
					// Both data and its party config must be present, even though only the coupon
					// count and mission cost are read here.
					if(response1.getData()!=null&&response1.getData().getPartyConf()!=null){
						String couponCount =response1.getData().getVideoCouponNum();
						// The raw value, possibly null or empty, is saved before it is normalised
						// below.
						SessionPrefs.setVideoCouponNum(couponCount);
						try{
							// Empty counts become 0. A non-numeric count throws in parseInt, the
							// exception is swallowed, and freeText stays unchanged. Example: "3"
							// shows the free label plus " x 3", while "0" falls through to the
							// mission cost, and with no cost the badge is hidden.
							couponCount=TextUtils.isEmpty(couponCount)?"0":couponCount;
							if(Integer.parseInt(couponCount)>0){
								freeText.setVisibility(View.VISIBLE);
								freeText.setText(context.getString(R.string.random_free) + " x " + couponCount);
							}else if(!TextUtils.isEmpty(response1.getData().getMissionCost())){
								freeText.setVisibility(View.VISIBLE);
								freeText.setText(response1.getData().getMissionCost());
							}else{
								freeText.setVisibility(View.GONE);
							}
						}catch (Exception e){
						}
					}
				}
			}
		});

	}

	private void loadMission() {
		HashMap<String, String> params = AppUtils.buildAuthParams();
		// Supplies talneVia. Until this succeeds, a permission grant for a user with sex 1 ends in
		// a network-failure toast.
		HttpRestClient.post(ApiDomains.getApiUrl("/social/mission/"), new RequestParams(params), new TypedJsonResponseHandler(MissionResponse.class) {
			@Override
			public void onFailure(Throwable error) {
				AppUtils.showMessage(AppUtils.getStringRes(R.string.fail_to_net));
			}

			@Override
			public void onSuccess(HttpBaseResponse response) {
				if (response.getResult() == 1) {
					MissionResponse missionResponse = (MissionResponse) response;
					if (missionResponse.getData() != null) {
						setTalneVia(missionResponse.getData());
					}
				} else if (response.getResult() == -3) {
					try{
						DefaultDialog dialog = new DefaultDialog(context);
						dialog.addTextContent(response.getMsg());
						dialog.setPositiveButtonText(AppUtils.getStringRes(R.string.understood), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
					}catch (Exception e){
						AppUtils.showMessage(response.getMsg());
					}
				}else{
					AppUtils.showMessage(response.getMsg());
				}
			}
		});
	}


	private void initViews() {
		window = getWindow();
		if (window != null) {
			window.setContentView(R.layout.dialog_main_start_chat);
			WindowManager.LayoutParams p = window.getAttributes();
			p.width = WindowManager.LayoutParams.WRAP_CONTENT;
			p.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(p);
		}
		matchButton = findViewById(R.id.rela_match);
		freeText = findViewById(R.id.tv_free);
		// The dialog closes before the permission check runs. The outcome for request code 200
		// goes to StartChatPermissionListener, which reads context and talneVia back from this
		// dialog.
		matchButton.setOnClickListener(view -> {
			StartChatDialog.this.dismiss();
			AndPermissionCheck andPermissionCheck = new AndPermissionCheck(new StartChatPermissionListener(StartChatDialog.this));
			andPermissionCheck.checkPermission(context, 200, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		});
		// The close icon only dismisses; no request is cancelled, so callbacks still in flight
		// will still write to the hidden dialog's views.
		findViewById(R.id.imageCloce).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		avatarContainer = findViewById(R.id.rl_avatar_container);
		descText = findViewById(R.id.tv_start_chat_desc);
	}

	/**
	 * Assumes data is non-null; loadMission checks it before calling.
	 */
	private void setTalneVia(MissionResponse.MissionData data) {
		this.talneVia = data.getTalnevia();
	}

	/**
	 * Replaces the description and rebuilds the avatar row from scratch on each call, so repeat
	 * calls do not stack avatars. A null bean changes nothing, and a null face list leaves the row
	 * empty.
	 */
	public void showAnchors(MatchAnchorResponse.MatchAnchorBean bean) {
		if (bean != null) {
			descText.setText(bean.getDesc());
			avatarContainer.removeAllViews();
			if (bean.getGirlFace() != null) {
				// Exactly five faces get a symmetric layout: 60 dp at each edge, 70 dp inset 60
				// dp, and an 80 dp one centered. Children added later draw on top, so the centered
				// index 4, added last, overlaps its neighbours.
				if (bean.getGirlFace().size() == 5) {
					for (int i = 0; i < bean.getGirlFace().size(); i++) {
						View avatarItem = LayoutInflater.from(context).inflate(R.layout.dialog_main_start_chat_avatar_item, null);
						avatarContainer.addView(avatarItem);
						HeadImageView headImageView = avatarItem.findViewById(R.id.my_avatar_photo);
						headImageView.loadAvatar(bean.getGirlFace().get(i));
						// Inflating with a null parent leaves no layout params; the cast works
						// because addView above has just given the view RelativeLayout params.
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) avatarItem.getLayoutParams();
						if (i == 0) {//左
							params.width = ScreenUtil.dip2px(60);
							params.height = ScreenUtil.dip2px(60);
							params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
							params.addRule(RelativeLayout.CENTER_VERTICAL);
							params.leftMargin = ScreenUtil.dip2px(10);
						} else if (i == 1) {//最右
							params.width = ScreenUtil.dip2px(60);
							params.height = ScreenUtil.dip2px(60);
							params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							params.addRule(RelativeLayout.CENTER_VERTICAL);
							params.rightMargin = ScreenUtil.dip2px(10);
						} else if (i == 2) {//左边第2
							params.width = ScreenUtil.dip2px(70);
							params.height = ScreenUtil.dip2px(70);
							params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
							params.addRule(RelativeLayout.CENTER_VERTICAL);
							params.leftMargin = ScreenUtil.dip2px(60);
						} else if (i == 3) {//右边第2
							params.width = ScreenUtil.dip2px(70);
							params.height = ScreenUtil.dip2px(70);
							params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							params.addRule(RelativeLayout.CENTER_VERTICAL);
							params.rightMargin = ScreenUtil.dip2px(60);
						} else if (i == 4) {//中间
							params.width = ScreenUtil.dip2px(80);
							params.height = ScreenUtil.dip2px(80);
							params.addRule(RelativeLayout.CENTER_IN_PARENT);
							params.addRule(RelativeLayout.CENTER_VERTICAL);
						}
					}

				} else {
					// Any other count stacks 80 dp avatars from the left, each 40 dp further in:
					// index 0 at 10 dp, 1 at 50 dp, 2 at 90 dp, so neighbours overlap by half
					// their width.
					for (int i = 0; i < bean.getGirlFace().size(); i++) {
						View avatarItem = LayoutInflater.from(context).inflate(R.layout.dialog_main_start_chat_avatar_item, null);
						avatarContainer.addView(avatarItem);
						HeadImageView headImageView = avatarItem.findViewById(R.id.my_avatar_photo);
						headImageView.loadAvatar(bean.getGirlFace().get(i));
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) avatarItem.getLayoutParams();
						params.width = ScreenUtil.dip2px(80);
						params.height = ScreenUtil.dip2px(80);
						params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						params.addRule(RelativeLayout.CENTER_VERTICAL);
						params.leftMargin = ScreenUtil.dip2px(10 + i * 40);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.dialog_signin_btn:
				applyMission();
				dismiss();
				break;
			default:
				break;
		}
	}
}
