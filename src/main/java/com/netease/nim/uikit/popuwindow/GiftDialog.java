/*
 * Shows a bottom-anchored gift picker. Its panel is filled from GiftCache lists chosen by
 * fromType, and each gift the user taps is handed to the caller's GiftItemClickListener along with
 * the current quantity. The constructor inflates the layout, wires the quantity, coin and score
 * controls, and builds the receiver strip when multi-receiver mode is on. It then builds the gift
 * panel once and sends a wallet request whose reply fills the balance labels only if the dialog is
 * showing when it arrives. Panel section changes are turned into titles from GiftCache's V2 list
 * and forwarded to an OnSectionChangeListener. Every dismissal clears GiftCache.
 */
package com.netease.nim.uikit.popuwindow;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.bean.IMGiftBean;
import com.netease.nim.uikit.bean.IMGiftsBean;
import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nim.uikit.business.session.module.gift.GiftGridViewAdapter;
import com.netease.nim.uikit.business.session.module.gift.GiftPanel;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.impl.cache.GiftCache;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.qy.viso.R;
import com.qy.viso.agora.helper.AgoraAVChatType;
import com.qy.viso.common.bean.GiftModel;
import com.qy.viso.common.bean.http.BackpackGetResponse;
import com.qy.viso.common.bean.http.CoinResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.pay.activity.PayActivity;
import com.qy.viso.view.gift.GiftSelectNumItemLayout;
import com.qy.viso.view.gift.GiftSelectNumPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.AppContext;
import dialog.DialogFactory;
import app.ui.common.LoadingDialog;
import app.util.AppUtils;

public class GiftDialog extends Dialog {

    private Context mContext;
    private GiftItemClickListener listener;

    protected View bottomGiftLayout;
    private GiftPanel mGiftPanel;
    /**
     * Guards initGiftPanelLayout so the panel is built only once per dialog; it is set only after
     * init and the section listener are wired.
     */
    private boolean giftPanelBottomLayoutHasSetup = false;
    private TextView giftCoinText;
    private View giftCoinLayout;
    private TextView giftNumText, giftScoreText;
    private View giftScoreLayout;
    private GiftSelectNumPopup giftSelectNumPopupWindow;

    /**
     * When true, the constructor forces fromLiveRoom off and shows the receiver strip.
     */
    private boolean mMultiReceivers = false;
    private List<GiftReceiver> mReceiverList = new ArrayList<>();
    private ViewGroup mReceiverLayout = null;
    private ImageView mAllReceiverBtn = null;
    private RecyclerView mReceiverListView = null;
    private GiftReceiverAdapter mReceiverAdapter;
    /**
     * State of the select-all toggle. It starts false, so the first tap on the all button selects
     * everyone; setReceiverList forces it to true.
     */
    private boolean mReceiverAll = false;

    private View mTopView;
    private ImageView mTopImg;
    private View mTopLine;
    /**
     * Quantity passed with every gift tap. It starts at 1 and changes only through
     * setGiftSelectNum.
     */
    private int gift_num = 1;
    private View mNoticeView;
    private TextView mNoticeTextView;

    private int fromType = 0;// 0 个人 1房间
    private OnSectionChangeListener onSectionChangeListener;
    /**
     * Set only by showTop and used as the callee of the video-call check for backpack items with
     * getIsim() == 1. It is null until showTop runs.
     */
    private String receiverId;

    public GiftDialog(@NonNull Context context, boolean fromLiveRoom) {
        // Single-receiver mode with fromType 0, so the panel loads the one-to-one gift list.
        this(context, fromLiveRoom, false, 0);
    }

    public GiftDialog(@NonNull Context context, boolean fromLiveRoom, boolean multiReceiver, int fromType) {
        super(context, R.style.DialogStyleBottom);
        mContext = context;
        mMultiReceivers = multiReceiver;
        this.fromType = fromType;
        // In multi-receiver mode the top header is hidden and the dim is removed, whatever the
        // caller passed.
        if (mMultiReceivers) {
            fromLiveRoom = false;
        }
        Window window = this.getWindow();
        // All view lookups, the panel build and the wallet request happen only inside this branch.
        // Without a window the fields stay null and the dialog shows nothing.
        if (window != null) {
            window.setContentView(R.layout.dialog_gift_layout);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(params);

            mTopView = findViewById(R.id.im_gift_top_layout);
            mTopImg = findViewById(R.id.im_gift_top_talnevia);
            mTopLine = findViewById(R.id.im_gift_top_line);
            mNoticeView = findViewById(R.id.im_gift_notice_layout);
            mNoticeTextView = findViewById(R.id.im_gift_notice);

            bottomGiftLayout = findViewById(R.id.im_gift_bottom_layout);
            giftNumText = findViewById(R.id.im_gift_bottom_num);
            giftCoinLayout = findViewById(R.id.im_gift_bottom_coin_layout);
            giftCoinText = findViewById(R.id.im_gift_bottom_coin);
            giftScoreLayout = findViewById(R.id.im_gift_bottom_score_layout);
            giftScoreText = findViewById(R.id.im_gift_bottom_score);

            giftNumText.setOnClickListener(clickListener);
            giftCoinLayout.setOnClickListener(clickListener);
            giftScoreLayout.setOnClickListener(clickListener);

            // The live-room header uses the dialog's default dim. Other callers get no dim and no
            // header row.
            if (fromLiveRoom) {
                mTopView.setVisibility(View.VISIBLE);
                mTopLine.setVisibility(View.VISIBLE);
            } else {
                window.setDimAmount(0.0f); //去掉遮罩
                mTopView.setVisibility(View.GONE);
                mTopLine.setVisibility(View.GONE);
            }

            mReceiverLayout = findViewById(R.id.layout_receivers);
            mAllReceiverBtn = findViewById(R.id.btn_all);
            mReceiverListView = findViewById(R.id.receiver_list);
            if (mMultiReceivers) {
                mReceiverLayout.setVisibility(View.VISIBLE);
                initMultiReceiverUI();
            } else {
                mReceiverLayout.setVisibility(View.GONE);
            }

            // Tapping this area closes the dialog through the dismiss override, which also clears
            // GiftCache.
            View view = findViewById(R.id.im_gift_empty_view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            // The panel is built before the wallet request. The request is asynchronous, and its
            // reply is dropped if it arrives before show() or after dismissal.
            addGiftPanelLayout();
            getCoin();
        }
    }

    /**
     * The coin and score areas behave alike: both dismiss the dialog, which clears GiftCache, and
     * then open PayActivity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == giftNumText) {
                //打开选择礼物数量的PopupWindow
                if (giftSelectNumPopupWindow == null) {
                    giftSelectNumPopupWindow = new GiftSelectNumPopup(mContext,
                            new GiftSelectNumPopup.OnGiftNumSelectListener() {
                                @Override
                                public void onItemClick(int position, GiftSelectNumItemLayout item) {
                                    giftSelectNumPopupWindow.setSelectedNum(item.getGiftNum());
                                    setGiftSelectNum(item.getGiftNum());
                                    giftSelectNumPopupWindow.dismiss();
                                }
                            }, gift_num);
                }
                giftSelectNumPopupWindow.showAt(giftNumText);
            } else if (view == giftCoinLayout || view == giftScoreLayout) {
                //点击金币
                dismiss();
                Intent intent = new Intent(mContext, PayActivity.class);
                mContext.startActivity(intent);
                // 启动充值页面
            }
        }
    };

    private GiftPanel.OnItemClickListener giftOnItemListener = new GiftPanel.OnItemClickListener() {
        @Override
        public void onBackPackItemClick(AdapterView<?> parent, View view, int position) {
            // The item is cast to BackpackGet, so the backpack grid's adapter must hold those
            // objects; a null item is ignored.
            BackpackGetResponse.BackpackGet backpackGet = (BackpackGetResponse.BackpackGet) ((GiftGridViewAdapter) parent.getAdapter()).getItem(position);
            if (backpackGet != null) {
                // Items with getIsim() == 1 never call sendGift. Once camera and microphone are
                // granted, they run a video call check for receiverId. Only a reply with result 1
                // calls listener.sendAVChatVideo(); a null reply shows a network-failure toast.
                if (backpackGet.getIsim() == 1) {
                    AndPermissionCheck permissionCheck = new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                            RechargeHelper helper = new RechargeHelper();
                            helper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
                                @Override
                                public void result(HttpBaseResponse httpBaseResponse) {
                                    if (httpBaseResponse == null) {
                                        AppUtils.showToast(R.string.fail_to_net);
                                        return;
                                    }
                                    if (httpBaseResponse.getResult() == 1) {
                                        listener.sendAVChatVideo();
                                    } else {
                                        AppUtils.showMessage(httpBaseResponse.getMsg());
                                    }
                                }
                            });
                            LoadingDialog progressDialog = DialogFactory.createLoadingDialog(mContext, "正在请求...", false);
                            helper.avChatCheck(mContext, progressDialog, receiverId, AgoraAVChatType.VIDEO, null, null);
                            // The dialog closes right after the check starts, without waiting for
                            // its result.
                            dismiss();
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                        }
                    });
                    permissionCheck.checkPermission(mContext, 100, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
                } else {
                    // In the backpack path the backpack record id fills aid and the gift id fills
                    // gid, with isBackpack true.
                    listener.sendGift(String.valueOf(backpackGet.getId()), backpackGet.getGiftid(), gift_num, backpackGet.getCoin(), backpackGet.getName(), true);
                }
            }
        }

        @Override
        public void onGiftItemClick(AdapterView<?> parent, View view, int position) {
            IMGiftBean.IMGift imGift = (IMGiftBean.IMGift) ((GiftGridViewAdapter) parent.getAdapter()).getItem(position);
            if (imGift != null) {
                // Here getGiftid() fills aid and the numeric id fills gid, the reverse order of
                // the backpack call above. Listeners must read the two slots with this in mind.
                listener.sendGift(imGift.getGiftid(), String.valueOf(imGift.getId()), gift_num, imGift.getCoin(), imGift.getName(), false);
            }
        }
    };

    /**
     * Sets only the coin label; the score label keeps its text.
     */
    public void updateCoin(int coin) {
        AppUtils.setFormattedCount(giftCoinText, coin);
    }

    public void updateCoin(int coin, int gold) {
        AppUtils.setFormattedCount(giftCoinText, coin);
        AppUtils.setFormattedCount(giftScoreText, gold);
    }

    /**
     * Posts the auth params to /user/wallet. The labels are updated only for result 1, non-null
     * data, and a dialog that is still showing.
     */
    private void getCoin() {
        final HashMap<String, String> params = AppUtils.buildAuthParams();
        final String url = ApiDomains.getApiUrl("/user/wallet");
        HttpRestClient.post(url, new RequestParams(params), new TypedJsonResponseHandler(CoinResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse httpBaseResponse) {
                if (httpBaseResponse.getResult() == 1) {
                    CoinResponse loginResponse = (CoinResponse) httpBaseResponse;
                    if (loginResponse.getData() != null && isShowing()) {
                        updateCoin(loginResponse.getData().getCoin(), loginResponse.getData().getGold());
                    }
                }
            }
        });
    }

    /**
     * Builds the panel on the first call, then refreshes the backpack grid on every call.
     */
    private void addGiftPanelLayout() {
        if (!giftPanelBottomLayoutHasSetup) {
            initGiftPanelLayout();
        }
        if (mGiftPanel != null) {
            mGiftPanel.updateBackpack();
        }
    }

    private void initGiftPanelLayout() {
        if (giftPanelBottomLayoutHasSetup) {
            return;
        }
        // 加载配置的礼物数据
        List<GiftModel> giftList = new ArrayList<>();

        // pos is passed to GiftPanel.init: 2 for fromType 0 and 1 otherwise. Example: fromType 1
        // with 3 party gifts and 5 general gifts gives 8 gifts, the first party gift checked, and
        // pos 1.
        int pos = 2;
        if (fromType == 0) {
            if (GiftCache.getInstance().getGiftIm1V1List() != null && !GiftCache.getInstance().getGiftIm1V1List().isEmpty()) {
                giftList.addAll(GiftCache.getInstance().getGiftIm1V1List());
            }
        } else {
            if (GiftCache.getInstance().getGiftPartyList() != null && !GiftCache.getInstance().getGiftPartyList().isEmpty()) {
                giftList.addAll(GiftCache.getInstance().getGiftPartyList());
            }
            pos = 1;
        }

        // The general gift list always follows the type-specific list, so a type-specific gift,
        // when present, comes first.
        if (GiftCache.getInstance().getGiftList() != null) {
            giftList.addAll(GiftCache.getInstance().getGiftList());
        }

        if (!giftList.isEmpty()) {
            // addAll copies references, so this marks the cached GiftModel object itself as
            // checked.
            giftList.get(0).setChecked(true);
        }

        List<GiftModel> specialGiftList = new ArrayList<>();
        if (GiftCache.getInstance().getSpecialGiftList() != null) {
            specialGiftList.addAll(GiftCache.getInstance().getSpecialGiftList());
        }
        List<GiftModel> luckyGiftList = new ArrayList<>();
        if (GiftCache.getInstance().getLuckyGiftList() != null) {
            luckyGiftList.addAll(GiftCache.getInstance().getLuckyGiftList());
        }
        if (mGiftPanel == null) {
            mGiftPanel = new GiftPanel();
        }
        mGiftPanel.init(mContext, bottomGiftLayout, giftList, specialGiftList, luckyGiftList, giftOnItemListener, pos);
        // The panel's section index is matched by position to GiftCache.getGiftListV2(). An
        // out-of-range index or a null entry is ignored, and nothing is reported while no listener
        // is set.
        mGiftPanel.setOnSectionChangeListener((GiftPanel.OnSectionChangeListener) position -> {
            List<IMGiftsBean> list = GiftCache.getInstance().getGiftListV2();
            if (list != null && position >= 0 && position < list.size()) {
                IMGiftsBean pair = list.get(position);
                if (pair != null) {
                    if (onSectionChangeListener != null) {
                        onSectionChangeListener.onSectionChange(pair.getTitle());
                    }
                }
            }
        });

        giftPanelBottomLayoutHasSetup = true;
    }

    private void initMultiReceiverUI() {
        mAllReceiverBtn.setClickable(true);
        mAllReceiverBtn.setOnClickListener((View v) -> {
            // Select-all overwrites every receiver's flag, so receivers picked one by one are lost
            // when it is toggled.
            mReceiverAll = !mReceiverAll;
            if (mReceiverAll) {
                mAllReceiverBtn.setImageResource(R.drawable.icon_gift_all_user_sel);
                for (GiftReceiver r : mReceiverList) {
                    r.selected = true;
                }
            } else {
                mAllReceiverBtn.setImageResource(R.drawable.icon_gift_all_user_dis);
                for (GiftReceiver r : mReceiverList) {
                    r.selected = false;
                }
            }

            if (mReceiverAdapter != null) {
                mReceiverAdapter.notifyDataSetChanged();
            }
        });

        // The adapter starts with the current, usually empty, list. setReceiverList later hands it
        // the caller's list.
        mReceiverAdapter = new GiftReceiverAdapter(mReceiverList);
        mReceiverAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Positions index mReceiverList. This matches the adapter because setReceiverList
            // gives both the same list object. A single tap does not change mReceiverAll or the
            // all icon.
            GiftReceiver receiver = mReceiverList.get(position);
            receiver.selected = !receiver.selected;
            mReceiverAdapter.notifyDataSetChanged();
        });
        mReceiverListView.setAdapter(mReceiverAdapter);
        mReceiverListView.setHasFixedSize(true);
        mReceiverListView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
    }

    /**
     * Only the label and future sends change. The popup's own highlight is updated by the caller
     * before this runs.
     */
    private void setGiftSelectNum(int num) {
        gift_num = num;
        giftNumText.setText(gift_num + "");
    }

    private static final String TAG = "GiftDialog";

    @Override
    public void dismiss() {
        // The cache is cleared on every dismissal path: the empty-area tap, the pay areas and the
        // backpack video path.
        super.dismiss();
        GiftCache.getInstance().clear();
    }

    /**
     * Returns a new list of the flagged receivers. It is empty when none are flagged or no list
     * was ever set.
     */
    public List<GiftReceiver> getSelectedReceivers() {
        List<GiftReceiver> selectedList = new ArrayList<>();
        if (mReceiverList != null) {
            for (GiftReceiver r : mReceiverList) {
                if (r.selected) {
                    selectedList.add(r);
                }
            }
        }
        return selectedList;
    }

    public void setListener(GiftItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Makes the notice area clickable with the given handler. It does nothing if the view was not
     * found.
     */
    public void setNoticeCallback(View.OnClickListener clickListener) {
        if (mNoticeView == null) {
            return;
        }
        mNoticeView.setClickable(true);
        mNoticeView.setOnClickListener(clickListener);
    }

    public void setNoticeText(String text) {
        Log.d("xdf", "xdf section notice " + text);
        if (mNoticeTextView == null || mNoticeView == null) {
            Log.d(TAG, "xdf notice view null " + mNoticeView + ", " + mNoticeTextView);
            return;
        }
        // Empty or null text hides the notice area; any other text shows it.
        if (StringUtil.isEmpty(text)) {
            mNoticeView.setVisibility(View.GONE);
        } else {
            mNoticeTextView.setText(text);
            mNoticeView.setVisibility(View.VISIBLE);
        }
    }

    public void setOnSectionChangeListener(OnSectionChangeListener onSectionChangeListener) {
        this.onSectionChangeListener = onSectionChangeListener;
    }

    /**
     * The list is replaced by reference, so select-all then acts on the caller's list. The icon
     * shows "all selected" regardless of the receivers' flags, and mReceiverAll is set to match it.
     */
    public void setReceiverList(List<GiftReceiver> receiverList) {
        mReceiverList = receiverList;
        mReceiverAll = true;
        mAllReceiverBtn.setImageResource(R.drawable.icon_gift_all_user_sel);
        if (mReceiverAdapter != null) {
            mReceiverAdapter.setNewData(receiverList);
        }
    }

    /**
     * Selects the first V2 entry whose title equals sectionName and reports the name to the
     * listener. A null name, a missing panel or no match does nothing.
     */
    public void showSection(String sectionName) {
        if (mGiftPanel != null && sectionName != null) {
            List<IMGiftsBean> list = GiftCache.getInstance().getGiftListV2();
            if (list != null) {
                for (int i = 0; i < list.size(); ++i) {
                    IMGiftsBean pair = list.get(i);
                    if (pair == null) {
                        continue;
                    }
                    if (sectionName.equals(pair.getTitle())) {
                        mGiftPanel.selectSection(i);

                        if (onSectionChangeListener != null) {
                            onSectionChangeListener.onSectionChange(sectionName);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Stores the receiver id for the backpack video path even when the top header is hidden, then
     * loads the avatar into the header image with a default circle placeholder.
     */
    public void showTop(String accId, String imageUrl) {
        receiverId = accId;
        AppUtils.loadCircleImage(AppContext.getContext(), imageUrl, R.drawable.default_circle_bg, mTopImg);
    }

    public interface GiftItemClickListener {
        /**
         * aid and gid are filled in different orders by the backpack and normal gift paths.
         * isBackpack tells the two apart.
         */
        void sendGift(String aid, String gid, int num, int cost, String name, boolean isBackpack);

        void sendAVChatVideo();
    }

    public interface OnSectionChangeListener {
        void onSectionChange(String sectionName);
    }

    /**
     * The adapter shows selectedCoverResId when selected is true and normalCoverResId otherwise.
     * Both default to the drawables below unless the caller changes them.
     */
    public static class GiftReceiver {
        public int normalCoverResId = R.drawable.gift_ccl_off_0;
        public int selectedCoverResId = R.drawable.gift_ccl_0;
        public String talnevia;
        public String name;
        public String userId;
        public boolean selected = false;

        public GiftReceiver() {
        }

        @Override
        public String toString() {
            return userId + " " + name;
        }
    }

    public void updateBackpack(int backpackGiftId, int num) {
        // Does nothing if the panel was never built, which happens only when the dialog had no
        // window.
        if (mGiftPanel != null) {
            mGiftPanel.updateBackpack(backpackGiftId, num);
        }
    }

}
