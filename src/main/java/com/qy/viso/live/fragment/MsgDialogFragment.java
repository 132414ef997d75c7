package com.qy.viso.live.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import login.LoginManager;

import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.NIMInitManager;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.user.UserInfoObserver;
import com.netease.nim.uikit.bean.SystemMessageConfig;
import com.netease.nim.uikit.business.recent.viewholder.CommonRecentViewHolder;
import com.netease.nim.uikit.business.recent.viewholder.RecentContactAdapter;
import com.netease.nim.uikit.business.recent.viewholder.RecentViewHolder;
import com.netease.nim.uikit.business.recent.viewholder.TeamRecentViewHolder;
import com.netease.nim.uikit.business.session.activity.P2PDialogMessageActivity;
import com.netease.nim.uikit.common.adapter.TAdapterDelegate;
import com.netease.nim.uikit.common.ui.drop.DropCover;
import com.netease.nim.uikit.common.ui.drop.DropManager;
import com.netease.nim.uikit.common.ui.listview.ListViewUtil;
import com.netease.nim.uikit.db.KitDBHelper;
import com.netease.nim.uikit.popuwindow.RecentConstactsItemLongClickPopuWindow;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.qy.viso.R;
import com.qy.viso.VISOApplication;
import com.qy.viso.base.activity.SecretFriendActivity;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.MyMatchFriendsResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.dynamic.activity.DynamicListActivity;
import com.qy.viso.dynamic.activity.DynamicMsgActivity;
import com.qy.viso.msg.ChatMessageUtils;
import com.qy.viso.msg.SimpleRecentContact;
import com.qy.viso.msg.activity.ContactListActivity;
import com.qy.viso.msg.activity.IMStrangerActivity;
import com.qy.viso.msg.activity.OfficialMsgActivity;
import com.qy.viso.msg.adapter.MsgTopAdapter;
import com.qy.viso.msg.reminder.ReminderItem;
import com.qy.viso.msg.reminder.ReminderManager;
import com.qy.viso.msg.session.SessionHelper;
import com.qy.viso.vip.VipActivity;

import app.util.DeviceInfo;
import logging.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ui.dialog.ClearChatDialog;

import app.util.AppUtils;
import app.util.NetworkUtils;
import app.util.ScreenUtils;
import app.util.StoragePaths;

import core.SpUtils;

public class MsgDialogFragment extends DialogFragment implements OnClickListener,
		ReminderManager.ReminderListener, TAdapterDelegate {

	private ListView messageListView;
	private View emptyBgView;

	private UserInfoObserver userInfoObserver;

	private List<RecentContact> recentContacts;
	private RecentContactAdapter contactAdapter;
	private Map<String, Integer> contactIndexMap;

	private RelativeLayout networkTipView;
	private RecentConstactsItemLongClickPopuWindow longClickPopup;

	private View topMoreView, topContactView;
	private TextView permissionTipsView;

	private MsgTopAdapter topAdapter;

	private int requestCode = 10001;

	private WeakReference activityRef;

	private boolean loggedIn;
	private boolean observersRegistered;

	private ClearChatDialog moreDialog;

	// 最近联系人是否加载过了
	private boolean recentLoaded = false;
	/**
	 * ***************************************** life cycle
	 * *******************************************
	 */
	private KitDBHelper dbHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyleBottom);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_msg_dialog, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		dbHelper = new KitDBHelper(getActivity());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		initHeaderViews(view);
		findViews();
		initMessageList();
		ensureObserversRegistered();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		registerObservers(false);
		registerDropCompletedListener(false);
		registerMsgUnreadInfoObserver(false);
	}

	@Override
	public void onStop() {

		super.onStop();
		VISOApplication.enabled = true;
		observeLoginStatus(false);
		if (topAdapter != null)
			topAdapter.setProviderExpanded(true);
	}

	@Override
	public void onStart() {

		super.onStart();

		Window dialogWindow = getDialog().getWindow();
		if (dialogWindow != null) {

			WindowManager m;
			Display d;
			WindowManager.LayoutParams p;

			// 设置window背景
			ColorDrawable cd = new ColorDrawable(
					getResources().getColor(R.color.transparent));
			dialogWindow.setBackgroundDrawable(cd);
			// 设置宽度
			DisplayMetrics dm = new DisplayMetrics();
			if (getActivity() != null) {

				m = getActivity().getWindowManager();
				if (m != null) {

					d = m.getDefaultDisplay();
					d.getMetrics(dm);
					p = dialogWindow.getAttributes();
					p.width = -1;
					p.height = (int) (ScreenUtils.getScreenHeightDefault()
							* 0.7);
					p.gravity = Gravity.BOTTOM;
					dialogWindow.setAttributes(p);
				}
			}
		}
	}

	@Override
	public void onResume() {

		super.onResume();
		observeLoginStatus(true);
		updateNetworkTip();
		if (contactAdapter != null) {
			notifyDataSetChanged();
		}

		if (loggedIn) {
			loadFriendList();
		}
		if (topAdapter != null)
			topAdapter.setProviderExpanded(false);
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	public void onDataReady() {

	}

	public void ensureObserversRegistered() {

		if (!observersRegistered) {

			observersRegistered = true;
			registerObservers(true);
			registerDropCompletedListener(true);
			refreshUnreadCount();
		}

		onDataReady();
	}

	/**
	 * ***************************** 未读数变化 ********************************
	 */

	// 未读数变化时回调
	@Override
	public void onReminderChanged(ReminderItem item) {

	}

	/**
	 * ******************************** 视图 ********************************
	 */
	@Override
	public boolean enabled(int position) {
		return true;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public Class viewHolderAtPosition(int position) {
		if (recentContacts.get(position).getSessionType() == SessionTypeEnum.Team) {
			return TeamRecentViewHolder.class;
		}
		return CommonRecentViewHolder.class;
	}

	DropCover.IDropCompletedListener dropCompletedListener = new DropCover.IDropCompletedListener() {
		@Override
		public void onCompleted(Object id, boolean explosive) {

		}
	};

	public void notifyDataSetChanged() {

		contactAdapter.notifyDataSetChanged();
		boolean empty = recentContacts.isEmpty() && recentLoaded;
		emptyBgView.setVisibility(empty ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.home_msg_top_more:
				if (moreDialog == null) {
					moreDialog = new ClearChatDialog((Context) activityRef.get());
					moreDialog.setClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							moreDialog.dismiss();
							if (recentContacts == null
									|| recentContacts.size() <= 0) {
								return;
							}
							if (view.getId() == R.id.dialog_clear_unread_btn) {
								for (RecentContact recent : recentContacts) {
									if (recent
											.getContactId()
											.equals(SystemMessageConfig
													.getCustomUid())) {
										continue;
									}
									if (recent
											.getContactId()
											.equals(SystemMessageConfig
													.getSystemMessageUid())) {
										continue;
									}
									NIMClient
											.getService(MsgService.class)
											.clearUnreadCount(
													recent.getContactId(),
													SessionTypeEnum.P2P);
								}
								refreshUnreadCount();
							} else if (view.getId() == R.id.dialog_clear_list_btn) {
								final DefaultDialog dialog = new DefaultDialog(
										(Context) activityRef.get());
								dialog.addTextContent(AppUtils
										.getStringRes(R.string.msg_clear_tips));
								dialog.setPositiveButtonText(
										AppUtils.getStringRes(R.string.ok3),
										new OnClickListener() {
											@Override
											public void onClick(View v) {
												dialog.dismiss();
												for (int i = recentContacts
														.size() - 1; i >= 0; i--) {
													if (!SystemMessageConfig
															.isOfficialIdShow(recentContacts
																	.get(
																			i)
																	.getContactId())) {
														SessionHelper
																.deleteSession(
																		recentContacts
																				.get(
																						i));
														recentContacts
																.remove(i);
													}
												}
												refreshMessages(true);
											}
										});
								dialog.setNegativeButtonText(
										AppUtils.getStringRes(R.string.cancel),
										new OnClickListener() {
											@Override
											public void onClick(View arg0) {
												dialog.dismiss();
											}
										});
								dialog.show();
							}
						}
					});
				}
				moreDialog.show();
				break;
			case R.id.tv_chat_permission_tips:
				Intent intent = new Intent(getActivity(), VipActivity.class);
				intent.putExtra("position", 1);
				startActivity(intent);
				break;
			case R.id.home_msg_top_contact:
				startActivity(new Intent(getActivity(), ContactListActivity.class));
				break;
		}
	}

	/**
	 * ******************************** 网络 ********************************
	 */

	private void updateNetworkTip() {
		boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(getContext());
		if (!isNetworkAvailable) {
			if (networkTipView != null) {
				networkTipView.setVisibility(View.VISIBLE);
				networkTipView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						NetworkUtils.openNetworkSettings(getContext());
					}
				});
			}
		} else {
			if (networkTipView != null) {
				networkTipView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * ****************************** 排序 ***********************************
	 */

	private static Comparator<RecentContact> recentContactComparator = new Comparator<RecentContact>() {

		@Override
		public int compare(RecentContact lhs, RecentContact rhs) {
			// 先比较置顶tag
			if (lhs.getContactId().equals("123460")) {
				return -1;
			}
			if (rhs.getContactId().equals("123460")) {
				return 1;
			}
			boolean b1 = (lhs.getTag() & 1) != 0;
			boolean b2 = (rhs.getTag() & 1) != 0;
			if (b1 && !b2) {
				return -1;
			} else if (!b1 && b2) {
				return 1;
			} else if (b1 && b2) {
				return Long.compare(rhs.getTime() - lhs.getTime(), 0);
			} else {
				return Long.compare(rhs.getTime(), lhs.getTime());
			}
		}
	};

	/**
	 * ************************** 初始化 ***************************
	 */

	private void initHeaderViews(View view) {
		activityRef = new WeakReference(getActivity());
		initTopViews(view);
	}

	private void initTopViews(View view) {
		topMoreView = view.findViewById(R.id.home_msg_top_more);
		topContactView = view.findViewById(R.id.home_msg_top_contact);
		topMoreView.setOnClickListener(this);
		topContactView.setOnClickListener(this);

		permissionTipsView = view.findViewById(R.id.tv_chat_permission_tips);
		permissionTipsView.setOnClickListener(this);
		permissionTipsView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		permissionTipsView.getPaint().setAntiAlias(true);

		String txt = (String) UserLoginInfo.getInstance().getSpUtils()
				.get("chat_free", "");
		permissionTipsView.setText(txt);
		boolean isVip = !TextUtils.isEmpty((String) UserLoginInfo.getInstance().getSpUtils()
				.get("vip_show", ""));
		if (isVip) {
			permissionTipsView.setVisibility(View.GONE);
		} else {
			permissionTipsView.setVisibility(UserLoginInfo.getInstance().getSex() == 1 ? View.VISIBLE : View.GONE);
		}
	}

	private boolean isMeetShowEnabled() {
		return (boolean) UserLoginInfo.getInstance().getSpUtils()
				.get("is_meet_show", false);
	}

	private boolean isMale() {
		return UserLoginInfo.getInstance().getSex() == 1;
	}

	private void findViews() {

		messageListView = (ListView) getView().findViewById(R.id.lvMessages);
		emptyBgView = getView().findViewById(R.id.emptyBg);
	}

	private void initMessageList() {

		refreshUnreadCount();
		recentContacts = new ArrayList<>();
		contactIndexMap = new HashMap<>(3);
		contactAdapter = new RecentContactAdapter(getContext(), recentContacts,
				this);
		messageListView.setAdapter(contactAdapter);
		messageListView.setItemsCanFocus(true);

		messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				RecentContact recent = (RecentContact) parent.getAdapter()
						.getItem(position);

				if (recent == null) {
					return;
				}

				switch (recent.getSessionType()) {
					case P2P:
						if (recent.getContactId().equals(
								SystemMessageConfig.getSystemMessageUid())) {
							Intent intent = new Intent(getActivity(),
									OfficialMsgActivity.class);
							startActivity(intent);
							ChatMessageUtils
									.clearUnread(
											SystemMessageConfig
													.getSystemMessageUid(),
											SessionTypeEnum.P2P,
											recent.getUnreadCount());
							notifyDataSetChanged();
							return;
						}
						if (recent.getContactId().equals("123460")) {
							Intent intent = new Intent(getActivity(),
									IMStrangerActivity.class);
							startActivityForResult(intent, requestCode);
							notifyDataSetChanged();
							return;
						}

						if (recent.getContactId().equals("10012")) {
							Intent intent = new Intent(getActivity(),
									DynamicListActivity.class);
							startActivityForResult(intent, requestCode);
							SpUtils.getInstance(
									(Context) activityRef
											.get(),
									"file_settings").put(
									"dynamic_point_talnevia", "");
							return;
						}

						if (recent.getContactId().equals("10013")) {
							Intent intent = new Intent(getActivity(),
									SecretFriendActivity.class);
							startActivityForResult(intent, requestCode);
							SpUtils.getInstance(
									(Context) activityRef
											.get(),
									"file_settings").put(
									"sweet_friend_point_talnevia", "");
							return;
						}
						if (recent.getContactId().equals("10011")) {
							Intent intent = new Intent(getActivity(),
									DynamicMsgActivity.class);
							startActivityForResult(intent, requestCode);
							return;
						}
						String name = "";
						try {
							name = recent.getFromNick();
						} catch (Exception e) {
							Logger.getInstance().logException(e);
						}
						StoragePaths.enabled = true;
						P2PDialogMessageActivity.start(getActivity(),
								recent.getContactId(), null, name,
								null);
						NIMClient
								.getService(MsgService.class)
								.clearUnreadCount(
										recent.getContactId(),
										SessionTypeEnum.P2P);
						NIMInitManager.getInstance().updateUnreadCount();
						notifyDataSetChanged();
						dismissAllowingStateLoss();
						break;
					default:
						break;
				}
			}
		});

		messageListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
												   View view, int position, long id) {
						if (position < messageListView.getHeaderViewsCount()) {
							return false;
						}
						showLongClickMenu((RecentContact) parent.getAdapter()
								.getItem(position));
						return true;
					}
				});
		messageListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				contactAdapter
						.onMutable(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);
			}
		});
	}

	protected void refreshViewHolderByIndex(final int index) {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				Object item = ListViewUtil.getViewHolderByIndex(messageListView, index);

				if (item == null) {
					return;
				}
				if (item instanceof RecentViewHolder) {
					RecentViewHolder holder = (RecentViewHolder) item;
					holder.refreshCurrentItem();
				}
			}
		});
	}

	private int getItemIndex(String uuid) {

		for (int i = 0; i < recentContacts.size(); i++) {
			RecentContact item = recentContacts.get(i);
			if (TextUtils.equals(item.getRecentMessageId(), uuid)) {
				return i;
			}
		}

		return -1;
	}

	// 长按菜单项
	private void showLongClickMenu(final RecentContact contact) {
		if (longClickPopup == null) {
			longClickPopup = new RecentConstactsItemLongClickPopuWindow(
					getActivity(), 100,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}

		longClickPopup
				.setOnPopuItemclickListener(new RecentConstactsItemLongClickPopuWindow.OnPopuItemclickListener() {
					@Override
					public void click(int position) {
						switch (position) {
							case 0:
								// 删除联系人

								if (contact
										.getContactId()
										.equals(SystemMessageConfig
												.getSystemMessageUid())) {
									dbHelper.deleteOfficialAll();
									recentContacts.remove(contact);
									NIMClient
											.getService(MsgService.class)
											.deleteRecentContact(contact);
									refreshMessages(true);

								} else {
									SessionHelper.deleteSession(contact);
									recentContacts.remove(contact);
									if (contact.getUnreadCount() > 0) {
										refreshMessages(true);
									} else {
										notifyDataSetChanged();
									}
									longClickPopup.dismiss();
								}
								break;
							default:
								break;
						}
					}
				});
		longClickPopup.showAtLocation((View) getView()
				.findViewById(R.id.fragment_msg_root), Gravity.CENTER, 0, 0);
	}

	/**
	 * ******************************** 刷新未读 ********************************
	 */
	Handler handler = new Handler(Looper.myLooper());

	Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			refreshUnreadCount();
		}
	};

	private void refreshUnreadCount() {
		Object activity = activityRef == null ? null : activityRef.get();

		if (activity != null) {
		}

		{
			NIMInitManager.getInstance().updateUnreadCount();
		}
	}

	private void addTag(RecentContact recent, long tag) {
		recent.setTag(recent.getTag() | tag);
	}

	private void removeTag(RecentContact recent, long tag) {
		recent.setTag(recent.getTag() & ~tag);
	}

	private boolean hasTag(RecentContact recent, long tag) {
		return (recent.getTag() & tag) == tag;
	}

	/**
	 * ********************** 收消息，处理状态变化
	 **********************
	 */

	Observer<List<RecentContact>> recentContactObserver = new Observer<List<RecentContact>>() {

		@Override
		public void onEvent(List<RecentContact> messages) {
			if (messages == null) {
				return;
			}
			onRecentContactChanged(messages);
		}

	};

	Observer<IMMessage> msgStatusObserver = new Observer<IMMessage>() {

		@Override
		public void onEvent(IMMessage imMessage) {
			int index = getItemIndex(imMessage.getUuid());
			if (index >= 0 && index < recentContacts.size()) {
				RecentContact item = recentContacts.get(index);
				item.setMsgStatus(imMessage.getStatus());
				refreshViewHolderByIndex(index);
			}
		}
	};

	private void onRecentContactChanged(List<RecentContact> messages) {
		int index;
		for (RecentContact r : messages) {
			index = -1;
			for (int i = 0; i < recentContacts.size(); i++) {
				if (r.getContactId()
						.equals(recentContacts.get(i).getContactId())
						&& r.getSessionType() == (recentContacts.get(i)
						.getSessionType())) {
					index = i;
					break;
				}
			}

			if (index >= 0) {
				recentContacts.remove(index);
			}

			if (UserLoginInfo.getInstance().isFriend(r.getContactId())) {
				if (UserLoginInfo.getInstance().isUp(r.getContactId())) {
					if (!hasTag(r, RECENT_TAG_STICKY))
						addTag(r, RECENT_TAG_STICKY);
				} else {
					if (hasTag(r, RECENT_TAG_STICKY))
						removeTag(r, RECENT_TAG_STICKY);
				}
				addRecentContact(r);
			} else {
				if (!isMeetShowEnabled()) {
					if ("911".equals(r.getContactId())) {
					} else {
						addRecentContact(r);
					}
				}
			}
		}
		refreshList(true);
	}

	private static final long RECENT_TAG_STICKY = 1; // 联系人置顶tag

	// 添加联系人
	private void addRecentContact(RecentContact contact) {
		if (contact.getContactId().equals(
				SystemMessageConfig.getSystemMessageUid())) {
			this.recentContacts.add(0, contact);
		} else if (this.recentContacts.size() > 1) {
			this.recentContacts.add(1, contact);
		} else {
			this.recentContacts.add(0, contact);
		}
		if(null != recentContacts && recentContacts.size() > 0){
			sortRecentContacts(recentContacts);
		}
		notifyDataSetChanged();
	}

	private void refreshList(boolean needUnread){
		if(null != recentContacts && recentContacts.size() > 0){
			sortRecentContacts(recentContacts);
		}
		notifyDataSetChanged();
		if (needUnread) {
			ChatMessageUtils.postThrottled(handler,refreshTask,"task_delay_msg", 3000);
		}
	}

	private long lastUpdateTime = 0L;

	private void refreshMessages(boolean needIndex) {
		if(null != recentContacts && recentContacts.size() > 0){
			sortRecentContacts(recentContacts);
		}
		notifyDataSetChanged();

		if (needIndex) {
			refreshUnreadCount();
		}
	}

	private List<RecentContact> pendingContacts;

	/**
	 * 监听在线状态
	 */
	private void observeLoginStatus(boolean enable) {
		NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(
				new Observer<StatusCode>() {
					public void onEvent(StatusCode status) {
						Logger.getInstance().log("netease_im",
								"User status changed to: " + status);

						if (!loggedIn) {

							if (DeviceInfo.getNetworkType(getActivity()) == -1) {

								requestMessages(false);
								return;
							}
							if (status == StatusCode.LOGINED) {
								loadFriendList();
								loggedIn = true;
							} else {
								if (status.wontAutoLogin()) {
									LoginManager.getInstance()
											.reportNeteaseFail();
								}
								requestMessages(false);
							}
						}
					}
				}, enable);
	}

	private void loadFriendList() {
		HashMap map = AppUtils.buildAuthParams();
		HttpRestClient.post(ApiDomains.getApiUrl("/social/friend/friendlist/v2"),
				new RequestParams(AppUtils.textParams(map)), new TypedJsonResponseHandler(
						MyMatchFriendsResponse.class) {
					@Override
					public void onFailure(Throwable error) {
						if (!recentLoaded) {
							requestMessages(false);
						}
					}

					@Override
					public void onSuccess(HttpBaseResponse response) {
						if (response != null && response.getResult() == 1) {
							MyMatchFriendsResponse res = (MyMatchFriendsResponse) response;
							if (res.getData() != null) {
								UserLoginInfo
										.getInstance()
										.setMsgCache(res.getData());
								requestMessages(false);
							}
						}
					}
				});
	}

	/**
	 * 请求最近联系人
	 */
	private void requestMessages(boolean delay) {

		NIMClient.getService(MsgService.class).queryRecentContacts()
				.setCallback(new RequestCallbackWrapper<List<RecentContact>>() {

					@Override
					public void onResult(int code, List<RecentContact> recents,
										 Throwable exception) {

						if (code != 200 || recents == null) {
							Logger.getInstance()
									.logError("获取最近联系人失败，code:" + code + ", recents:" + recents);

							onRecentContactsLoaded();
							return;
						}

						// 存储最近联系人列表
						pendingContacts = recents;
						recentLoaded = true;
						onRecentContactsLoaded();
					}
				});
	}

	private RecentContact strangerEntry = new SimpleRecentContact() {
		@Override
		public String getContactId() {
			return "123460";
		}

		@Override
		public boolean setLastMsg(IMMessage message) {
			return false;
		}

		@Override
		public String getFromAccount() {
			return AppUtils.getStringRes(R.string.want_to_know_people);
		}

		@Override
		public String getFromNick() {
			return AppUtils.getStringRes(R.string.want_to_know_people);
		}
	};

	private void onRecentContactsLoaded() {
		recentContacts.clear();
		if (pendingContacts != null) {
			boolean add = false;
			for (RecentContact r : pendingContacts) {
				if (isMeetShowEnabled()) {
					if (UserLoginInfo.getInstance().isFriend(r.getContactId()) || SystemMessageConfig.isOfficialIdShow(r.getContactId())) {
						if (r.getContactId().equals(SystemMessageConfig.getSystemMessageUid())) {
							this.recentContacts.add(0, r);
						} else {
							addRecentContact(r);
						}
					}
					if (r.getContactId().equals("123460")) {
						add = true;
					}
				} else {
					if (!isMale()) {
						if (UserLoginInfo.getInstance().isFriend(r.getContactId()) || SystemMessageConfig.isOfficialIdShow(r.getContactId()) || !"911".equals(r.getContactId())) {
							if (r.getContactId().equals(SystemMessageConfig.getSystemMessageUid())) {
								this.recentContacts.add(0, r);
							} else {
								addRecentContact(r);
							}
						}
					} else {
						if (UserLoginInfo.getInstance().isFriend(r.getContactId()) || SystemMessageConfig.isOfficialIdShow(r.getContactId()) || !"911".equals(r.getContactId())) {
							if (r.getContactId().equals(SystemMessageConfig.getSystemMessageUid())) {
								this.recentContacts.add(0, r);
							} else {
								addRecentContact(r);
							}
						}
						if (r.getContactId().equals("123460")) {
							add = true;
						}
					}
				}
				if (UserLoginInfo.getInstance().isUp(r.getContactId())) {
					if (!hasTag(r, RECENT_TAG_STICKY)) {
						addTag(r, RECENT_TAG_STICKY);
					}
				} else {
					if (hasTag(r, RECENT_TAG_STICKY)) {
						removeTag(r, RECENT_TAG_STICKY);
					}
				}
			}
			if (isMeetShowEnabled()) {
				if (!add) {
					if (strangerEntry.getContactId().equals(SystemMessageConfig.getSystemMessageUid())) {
						this.recentContacts.add(0, strangerEntry);
					} else {
						addRecentContact(strangerEntry);
					}
				}
			} else {
				if (isMale() && !add && isMeetShowEnabled()) {
					if (strangerEntry.getContactId().equals(SystemMessageConfig.getSystemMessageUid())) {
						this.recentContacts.add(0, strangerEntry);
					} else {
						addRecentContact(strangerEntry);
					}
				}
			}
			pendingContacts = null;
		} else {
			if (isMeetShowEnabled()) {
				if (strangerEntry.getContactId().equals(SystemMessageConfig.getSystemMessageUid())) {
					this.recentContacts.add(0, strangerEntry);
				} else {
					addRecentContact(strangerEntry);
				}
			} else if (isMale()) {
				if (strangerEntry.getContactId().equals(SystemMessageConfig.getSystemMessageUid())) {
					this.recentContacts.add(0, strangerEntry);
				} else {
					addRecentContact(strangerEntry);
				}
			}
		}
		refreshMessages(true);
	}

	private void registerDropCompletedListener(boolean register) {
		if (DropManager.getInstance().getDropCover() == null) {
			return;
		}
		if (register) {
			DropManager.getInstance().getDropCover()
					.addDropCompletedListener(dropCompletedListener);
		} else {
			DropManager.getInstance().getDropCover()
					.removeDropCompletedListener(dropCompletedListener);
		}
	}

	private void registerMsgUnreadInfoObserver(boolean register) {
		if (register) {
			ReminderManager.getInstance().addListener(this);
		} else {
			ReminderManager.getInstance().removeListener(this);
		}
	}

	private void registerObservers(boolean register) {
		MsgServiceObserve service = NIMClient
				.getService(MsgServiceObserve.class);
		// 对最近联系人的消息状态变更监听
		service.observeRecentContact(recentContactObserver, register);
		service.observeMsgStatus(msgStatusObserver, register);
		service.observeRecentContactDeleted(recentContactDeletedObserver,
				register);
		if (register) {
			registerUserInfoObserver();
		} else {
			unregisterUserInfoObserver();
		}
	}

	private Observer<RecentContact> recentContactDeletedObserver = new Observer<RecentContact>() {
		@Override
		public void onEvent(RecentContact messages) {
			if (messages != null) {
				for (RecentContact recentContact : recentContacts) {
					if (TextUtils.equals(recentContact.getContactId(),
							messages.getContactId())
							&& recentContact.getSessionType() == (messages
							.getSessionType())) {
						recentContacts.remove(recentContact);
						refreshMessages(true);
						break;
					}
				}
			} else {
				recentContacts.clear();
				refreshMessages(true);
			}

		}
	};

	// 注册/注销
	private void registerUserInfoObserver() {
		if (userInfoObserver == null) {
			userInfoObserver = new UserInfoObserver() {
				@Override
				public void onUserInfoChanged(List<String> accounts) {
					refreshMessages(false);
				}
			};
		}
		NimUIKit.getUserInfoObservable().registerObserver(userInfoObserver,
				true);
	}

	private void unregisterUserInfoObserver() {
		if (userInfoObserver != null) {
			NimUIKit.getUserInfoObservable().registerObserver(userInfoObserver,
					false);
		}
	}

	private static void sortRecentContacts(List<RecentContact> list) {
		try {
			if (list.size() == 0)
				return;
			Collections.sort(list, recentContactComparator);
		} catch (IllegalArgumentException ex) {
			Log.e("sortRecentContacts", "sortRecentContacts " + ex);
		}
	}

}
