/*
 * Shows the home message tab: a ListView of recent IM conversations read from the NIM SDK, topped
 * by an optional horizontal strip of matched users fetched over HTTP. onViewCreated builds the
 * views and adapter, then loadData registers the SDK observers once and requests the strip. The
 * online-status observer waits for the first LOGINED event, then fetches and caches the friend
 * list before querying recent contacts, which onRecentContactsLoaded filters, tags and sorts into
 * recentContacts. SDK observers then patch that same list in place, and each change ends with a
 * sort, an adapter notification and, where asked, a badge refresh.
 */
package com.qy.viso.msg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import com.netease.nim.uikit.common.adapter.TAdapterDelegate;
import com.netease.nim.uikit.common.ui.drop.DropCover;
import com.netease.nim.uikit.common.ui.drop.DropManager;
import com.netease.nim.uikit.common.ui.listview.ListViewUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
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
import com.qy.viso.base.view.scrollview.SmoothLinearLayoutManager;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.MyMatchFriendsResponse;
import com.qy.viso.common.bean.http.MyRelevantMsgResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.dynamic.activity.DynamicListActivity;
import com.qy.viso.dynamic.activity.DynamicMsgActivity;
import com.qy.viso.main.activity.MainActivity;
import com.qy.viso.main.fragment.AbstractPageFragment;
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

import core.SpUtils;

/**
 * 主页消息列表模块
 */
public class ReMsgFragment extends AbstractPageFragment implements View.OnClickListener,
	ReminderManager.ReminderListener, TAdapterDelegate {

	/**
	 * Set once by loadData, so the SDK observers, drop listener and first badge update are
	 * registered a single time however often loadData runs.
	 */
	private boolean observersRegistered;

	/**
	 * Underlined tip that opens VipActivity; setupHeaderViews shows it only when no "vip_show"
	 * value is stored and the stored sex is 1.
	 */
	private TextView permissionTipsView;

	/**
	 * Adapter, list, header and banner for the top strip; all are created in initTopHeader, and a
	 * null topHeaderView means no header is attached to messageListView.
	 */
	private MsgTopAdapter topAdapter;
	private RecyclerView topRecyclerView;
	private View topHeaderView;
	private RelativeLayout pushLayout;
	private View emptyView;//空数据
	private View moreEntryView;
	//两个入口
	private View contactEntryView;

	/**
	 * True only after a successful recent-contact query. It keeps the empty view hidden before the
	 * first real load and stops requestFriendList's fallback from querying again.
	 */
	private boolean recentLoaded = false;
	// 最近联系人列表
	private List recentContacts;
	/**
	 * Bit in RecentContact.getTag() marking a pinned conversation; it is set or cleared from
	 * UserLoginInfo.isUp before sorting.
	 */
	public static final long RECENT_TAG_STICKY = 1; // 联系人置顶tag
	/**
	 * Orders the list as: the "123460" entry first, then pinned entries, then the rest, newest
	 * first inside each group. Example: a pinned contact at time 5 comes before an unpinned one at
	 * time 9, and two pinned contacts at 9 and 5 sort 9 first.
	 */
	private static Comparator recentContactComparator = new Comparator() {

		public int compareRecent(RecentContact r1, RecentContact r2) {
			if (r1.getContactId().equals("123460"))
				return -1;
			if (r2.getContactId().equals("123460"))
				return 1;
			if ((r1.getTag() & RECENT_TAG_STICKY) != 0 && (r2.getTag() & RECENT_TAG_STICKY) != 0) {
				// The difference is compared with 0, so a positive result (r2 newer) puts r2
				// ahead, the same newest-first rule as the unpinned branch.
				return Long.compare(r2.getTime() - r1.getTime(), 0);
			} else if ((r1.getTag() & RECENT_TAG_STICKY) != 0 && (r2.getTag() & RECENT_TAG_STICKY) == 0) {
				return -1;
			} else if ((r1.getTag() & RECENT_TAG_STICKY) == 0 && (r2.getTag() & RECENT_TAG_STICKY) != 0) {
				return 1;
			} else {
				return Long.compare(r2.getTime(), r1.getTime());
			}
		}

		@Override
		public int compare(Object lhs, Object rhs) {
			return compareRecent((RecentContact) lhs, (RecentContact) rhs);
		}
	};


	/**
	 * Reads the stored "is_meet_show" flag, default false; it decides which conversations
	 * onRecentContactsLoaded and onRecentContactChanged keep and whether the synthetic stranger
	 * entry is added.
	 */
	private boolean isMeetShow() {
		return (boolean) UserLoginInfo.getInstance().getSpUtils().get("is_meet_show", false);
	}

	/**
	 * True when the stored sex value equals 1; used with isMeetShow to choose the filtering
	 * branch.
	 */
	private boolean isMale() {
		return UserLoginInfo.getInstance().getSex() == 1;
	}

	/**
	 * Created on the first tap of the more entry and reused afterwards, so its click listener is
	 * attached only once.
	 */
	private ClearChatDialog moreMenuDialog;
	// view
	private ListView messageListView;
	/**
	 * Weak reference to the hosting activity, used for contexts and cast to MainActivity in
	 * updateUnreadBadge; it is checked for null only there.
	 */
	private WeakReference activityRef;
	// other
	private UserInfoObserver userInfoObserver;
	// adapter
	private RecentContactAdapter contactAdapter;
	/**
	 * Created in onActivityCreated; the long-click delete uses it to remove all stored official
	 * messages.
	 */
	private KitDBHelper dbHelper;
	/**
	 * Holds the SDK query result between the requestMessages callback and onRecentContactsLoaded,
	 * which resets it to null once consumed.
	 */
	private List loadedContacts;
	private Map contactMap;
	/**
	 * Built on the first long press and reused; its item listener is replaced on every press so it
	 * acts on the contact just pressed.
	 */
	private RecentConstactsItemLongClickPopuWindow longClickPopup;

	/**
	 * Request code passed to startActivityForResult for the special entries opened from the list.
	 */
	private int requestCode = 10001;

	// 拖拽效果view处理类
	DropCover.IDropCompletedListener dropCompletedListener = new DropCover.IDropCompletedListener() {
		@Override
		public void onCompleted(Object id, boolean explosive) {

		}
	}
		;

	/**
	 * Must run before anything reads activityRef, because initTopHeader and the dialogs take their
	 * context from it.
	 */
	private void setupViews(View view) {
		activityRef = new WeakReference(getActivity());
		setupHeaderViews(view);
	}

	/**
	 * 查找页面控件
	 */
	private void findViews() {
		// Uses getView(), so it is only valid after onCreateView has returned, which is why
		// onViewCreated calls it.
		this.messageListView =  getView().findViewById(R.id.lvMessages);
		this.emptyView = getView().findViewById(R.id.emptyBg);

	}
	/**
	 * IM 是否已登录
	 */
	private boolean loggedIn;
	/**
	 * Registers the online-status observer on every resume; onStop removes it again. The friend
	 * list is refreshed here only after the observer has seen a LOGINED event.
	 */
	@Override
	public void onResume() {
		super.onResume();
		observeOnlineStatus(true);
		updateNetworkBanner();
		if (contactAdapter != null) {
			notifyDataSetChanged();
		}
		if(loggedIn){
			requestFriendList();
		}
		if(topAdapter!=null){
			topAdapter.setProviderExpanded(false);
		}
	}

	/**
	 * Pairs with onResume: the status observer is removed and the top adapter's expanded state is
	 * set back to true.
	 */
	@Override
	public void onStop() {
		super.onStop();
		VISOApplication.enabled=true;
		observeOnlineStatus(false);
		if(topAdapter!=null){
			topAdapter.setProviderExpanded(true);
		}

	}

	/**
	 * 按消息 id 查找会话位置
	 */
	private int getItemIndex(String messageId) {
		// Linear scan matching each entry's recent message id; returns -1 when none matches, which
		// msgStatusObserver treats as nothing to update.
		for (int i = 0; i < recentContacts.size(); i++) {
			RecentContact item = (RecentContact) recentContacts.get(i);
			if (TextUtils.equals(item.getRecentMessageId(), messageId)) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * [页面效果]刷新[条目]
	 */
	protected void refreshViewHolderByIndex(final int index) {
		// Runs on the UI thread; ListViewUtil maps the index to a row holder, and any result that
		// is not a RecentViewHolder is ignored.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Object item = ListViewUtil.getViewHolderByIndex(messageListView, index);
				if (item instanceof RecentViewHolder) {
					((RecentViewHolder) item).refreshCurrentItem();
				}
			}
		});
	}

	@Override
	public int getViewTypeCount() {
		// Two types, one for each holder class that viewHolderAtPosition can return.
		return 2;
	}

	@Override
	public Class viewHolderAtPosition(int position) {
		// Team sessions get TeamRecentViewHolder; every other session type uses
		// CommonRecentViewHolder.
		if (((RecentContact) recentContacts.get(position)).getSessionType() == SessionTypeEnum.Team) {
			return TeamRecentViewHolder.class;
		} else {
			return CommonRecentViewHolder.class;
		}
	}

	@Override
	public boolean enabled(int position) {
		return true;
	}

	/**
	 * 处理长按会话条目列表效果
	 * @param recentContact 会话
	 */
	private void showLongClickMenu(final RecentContact recentContact) {
		// The popup is 100 wide and full height and is shown centred over the fragment root.
		if (longClickPopup == null) {
			longClickPopup = new RecentConstactsItemLongClickPopuWindow(getActivity(),100,WindowManager.LayoutParams.MATCH_PARENT);
		}
		longClickPopup.setOnPopuItemclickListener(new RecentConstactsItemLongClickPopuWindow.OnPopuItemclickListener() {
			@Override
			public void click(int index) {
				// Only menu index 0 (delete) is handled; any other index does nothing.
				switch (index){
					case 0:

						// The system message entry also clears its locally stored official
						// messages and is deleted through the SDK directly; other entries go
						// through SessionHelper.deleteRecent.
						if (recentContact.getContactId().equals(SystemMessageConfig.getSystemMessageUid())) {
							dbHelper.deleteOfficialAll();
							recentContacts.remove(recentContact);
							NIMClient.getService(MsgService.class).deleteRecentContact(recentContact);
							refreshMessages(true);
							longClickPopup.dismiss();

						} else {

							SessionHelper.deleteRecent(recentContact);
							recentContacts.remove(recentContact);
							// Only a deleted entry with unread messages needs the badge refreshed;
							// otherwise re-rendering the list is enough.
							if (recentContact.getUnreadCount() > 0) {
								refreshMessages(true);
							} else {
								notifyDataSetChanged();
							}
							longClickPopup.dismiss();
						}

						break;
				}
			}
		});
		longClickPopup.showAtLocation((View) getView().findViewById(R.id.fragment_msg_root), Gravity.CENTER,0,0);
	}


	/**
	 * 注册/注销拖拽监听器
	 */
	private void registerDropCompletedListener(boolean register) {

		// Nothing to do when DropManager has no cover.
		if (DropManager.getInstance().getDropCover() == null)
			return;

		if (register) {
			DropManager.getInstance().getDropCover().addDropCompletedListener(dropCompletedListener);
		} else {
			DropManager.getInstance().getDropCover().removeDropCompletedListener(dropCompletedListener);
		}
	}

	/**
	 * 注册/注销未读消息数量观察者
	 */
	private void registerMsgUnreadInfoObserver(boolean register) {
		// Adds or removes this fragment as a ReminderManager listener; onReminderChanged is its
		// callback.
		if (register) {
			ReminderManager.getInstance().addListener(this);
		} else {
			ReminderManager.getInstance().removeListener(this);
		}
	}

	/**
	 * Fragments are created through this factory with an empty argument bundle.
	 */
	public static ReMsgFragment newInstance() {
		Bundle args = new Bundle();
		ReMsgFragment fragment = new ReMsgFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * 插入会话并重新排序
	 */
	private void insertRecentContact(RecentContact recent){
		// The system message entry goes to the front; others go to index 1 when the list has more
		// than one item, else index 0. This spot is temporary, since the sort below reorders the
		// list. Example: with 3 items a new contact lands at 1, then the comparator moves it.
		if(recent.getContactId().equals(SystemMessageConfig.getSystemMessageUid())){
			recentContacts.add(0,recent);
		}
		else{
			if(recentContacts.size()>1){
				recentContacts.add(1,recent);
			}else{
				recentContacts.add(0,recent);
			}

		}

		if (recentContacts != null && recentContacts.size() > 0){
			sortRecentContacts(recentContacts);
		}
		notifyDataSetChanged();
	}

	/**
	 * 监听用户状态变化
	 *
	 * @param register 是否注册
	 */
	private Observer<StatusCode> onlineStatusObserver;

	/**
	 * The observer is created once, so the same instance is passed when registering in onResume
	 * and unregistering in onStop.
	 */
	private void observeOnlineStatus(boolean register) {
		if (onlineStatusObserver == null) onlineStatusObserver = new Observer<StatusCode>() {

			@Override
			public void onEvent(StatusCode statusCode) {
				Logger.getInstance().log("netease_im", "User status changed to: " + statusCode);
				// Acts only until loggedIn becomes true. With network type -1, or any status other
				// than LOGINED, the local recent list is loaded at once. A status that won't
				// auto-login is also reported to LoginManager. LOGINED fetches the friend list
				// first and sets loggedIn, so later events are ignored.
				if(!loggedIn){
					int netWorkType = DeviceInfo.getNetworkType(getActivity());
					if (netWorkType == -1) {
						requestMessages(false);
					} else {
						if (statusCode == StatusCode.LOGINED) {
							requestFriendList();
							loggedIn = true;
						} else if (statusCode.wontAutoLogin()) {
							LoginManager.getInstance().reportNeteaseFail();
							requestMessages(false);
						}else{
							requestMessages(false);
						}
					}
				}




			}
		};
		NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, register);
	}

	/**
	 * Like refreshMessages, but the badge update is handed to ChatMessageUtils.postThrottled with
	 * key "task_delay_msg" and 3000 ms on handler instead of running at once.
	 */
	private void refreshList(boolean refreshBadge) {
		if (recentContacts != null && recentContacts.size() > 0) {
			sortRecentContacts(recentContacts);
		}

		notifyDataSetChanged();

		if (refreshBadge) {
			ChatMessageUtils.postThrottled(handler, refreshTask, "task_delay_msg", 3000);
		}
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment; refreshTask is posted to it.
	 */
	Handler handler = new Handler(Looper.myLooper());

	Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			updateUnreadBadge();
		}
	}
		;

	/**
	 * 更新最近联系人列表标签未读数
	 */
	private void updateUnreadBadge() {
		// Skipped when the activity is gone; the cast assumes the host is MainActivity. The NIM
		// unread count is updated either way.
		if (activityRef != null && activityRef.get() != null) {
			((MainActivity)activityRef.get()).refreshUnreadCount();
		}
		NIMInitManager.getInstance().updateUnreadCount();
	}

	/**
	 * 绑定header
	 */
	private void setupHeaderViews(View view) {
		// Wires the two top entries to onClick and sets up the permission tip from stored values.
		this.moreEntryView = view.findViewById(R.id.home_msg_top_more);
		this.contactEntryView = view.findViewById(R.id.home_msg_top_contact);
		this.moreEntryView.setOnClickListener(this);
		this.contactEntryView.setOnClickListener(this);

		permissionTipsView = (TextView) view.findViewById(R.id.tv_chat_permission_tips);
		permissionTipsView.setOnClickListener(this);
		permissionTipsView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		permissionTipsView.getPaint().setAntiAlias(true);
		// Tip text comes from the stored "chat_free" value, default empty.
		String tip = (String) UserLoginInfo.getInstance().getSpUtils().get("chat_free", "");
		permissionTipsView.setText(tip);
		String vip_show = (String) UserLoginInfo.getInstance().getSpUtils().get("vip_show", "");
		// Any non-empty "vip_show" hides the tip; otherwise only sex 1 sees it.
		if (!TextUtils.isEmpty(vip_show)) {
			permissionTipsView.setVisibility(View.GONE);
		} else {
			permissionTipsView.setVisibility(UserLoginInfo.getInstance().getSex() == 1 ? View.VISIBLE : View.GONE);
		}
	}


	private void requestFriendList() {
		// Posts the auth params to the friend-list endpoint. On result 1 with data, the friend
		// data is cached before recent contacts are queried. Any other outcome, including failure,
		// queries them only if no load has succeeded yet.
		HashMap rawParams = AppUtils.buildAuthParams();
		HttpRestClient.post(ApiDomains.getApiUrl("/social/friend/friendlist/v2"), new RequestParams(AppUtils.textParams(rawParams)), new TypedJsonResponseHandler(MyMatchFriendsResponse.class) {
			@Override
			public void onSuccess(HttpBaseResponse response) {
				if (response != null) {
					if (response.getResult() == 1) {
						MyMatchFriendsResponse friendListResponse = (MyMatchFriendsResponse) response;
						if (friendListResponse.getData() != null) {

							UserLoginInfo.getInstance().setMsgCache(friendListResponse.getData());
							requestMessages(false);
							return;
						}
					}
				}
				if (!recentLoaded) {
					requestMessages(false);
				}
			}

			@Override
			public void onFailure(Throwable e) {
				if (!recentLoaded) {
					requestMessages(false);
				}
			}
		});
	}

	/**
	 * Sets the given bits with OR; the other tag bits are kept.
	 */
	private void addTag(RecentContact recent, long tag) {
		recent.setTag(recent.getTag() | tag);
	}


	/**
	 * 加载会话列表
	 */
	private void requestMessages(boolean delay) {
		// The delay flag is not read here. On a non-200 code or null list, onRecentContactsLoaded
		// still runs with loadedContacts null, so the list is rebuilt with at most the stranger
		// entry.
		NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {

			@Override
			public void onResult(int code, List<RecentContact> recents, Throwable e) {
				// recents参数即为最近联系人列表（最近会话列表）
				if (code != 200 || recents == null) {
					Logger.getInstance().debug("获取最近联系人失败，code:" + code + ", recents:" + recents);
					onRecentContactsLoaded();
					return;
				}
				ReMsgFragment.this.loadedContacts = recents;
				recentLoaded = true;
				onRecentContactsLoaded();

			}
		});

	}

	/**
	 * A null or empty list removes the header; otherwise the header is made sure to exist and its
	 * adapter is refilled.
	 */
	private void showTopList(List relevantList) {
		if(relevantList==null||relevantList.size()<=0){
			removeTopHeader();
		}else{
			initTopHeader();
			if (topAdapter != null) {
				topAdapter.refreshData(relevantList);
			}
		}
	}


	/**
	 * Clearing topHeaderView lets initTopHeader build a fresh header the next time there is data.
	 */
	private void removeTopHeader(){
		if (messageListView != null) {
			if (messageListView.getHeaderViewsCount() > 0&& topHeaderView!=null) {
				messageListView.removeHeaderView(topHeaderView);
			}
		}
		this.topHeaderView = null;
	}


	private void initTopHeader() {
		// Builds only when no header exists, so repeated showTopList calls reuse one header and
		// adapter.
		if (topHeaderView == null &&  messageListView.getHeaderViewsCount() == 0) {
			topHeaderView = LayoutInflater.from(((Context)activityRef.get())).inflate(R.layout.my_list_layout, null);
			topRecyclerView = (RecyclerView)topHeaderView.findViewById(R.id.msg_top_my_list);
			pushLayout =(RelativeLayout) topHeaderView.findViewById(R.id.rel_push);

			topRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
				@Override
				public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
					// The first item gets a 13 dp left inset and every item a 16 dp right inset,
					// so the strip starts 13 dp from the edge with 16 dp gaps.
					if (parent.getChildLayoutPosition(view) == 0) {
						outRect.left = ScreenUtil.dip2px(13);
					}else{
						outRect.left = 0;
					}
					outRect.right = ScreenUtil.dip2px(16);
				}
			});
			topRecyclerView.setFocusableInTouchMode(false);
			SmoothLinearLayoutManager linearLayoutManager = new SmoothLinearLayoutManager(((Context)activityRef.get()));
			linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
			topRecyclerView.setLayoutManager(linearLayoutManager);
			topRecyclerView.setHasFixedSize(true);
			// Starts empty; showTopList fills it through refreshData right after this returns.
			topAdapter = new MsgTopAdapter(new ArrayList<>());
			topRecyclerView.setAdapter(topAdapter);
			// Called once pushLayout exists, so a new header shows the banner that matches the
			// current network state.
			updateNetworkBanner();
			messageListView.addHeaderView(topHeaderView);
		}
	}

	/**
	 * Shows the banner when the network is off, and a tap opens network settings; it does nothing
	 * before a header exists, since pushLayout is still null.
	 */
	private void updateNetworkBanner(){
		if (!NetworkUtils.isEnabled(getContext())) {
			if(pushLayout!=null){
				pushLayout.setVisibility(View.VISIBLE);
				pushLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NetworkUtils.openSettings(getContext());

					}
				});

			}
		}else{
			if(pushLayout!=null){
				pushLayout.setVisibility(View.GONE);

			}
		}
	}
	/**
	 * Needs the inherited dataLoaded and visible flags both true. The first passing call registers
	 * the observers and drop listener and refreshes the badge; every call asks for the top strip,
	 * which throttles itself to one request a minute.
	 */
	@Override
	public void loadData() {
		if (!dataLoaded) {
			return;
		}
		if (!visible) {
			return;
		}
		if (!observersRegistered) {
			observersRegistered = true;
			registerObservers(true);
			registerDropCompletedListener(true);
			updateUnreadBadge();
		}

		requestRelevantMessages();
	}

	@Override
	public void reloadFromTop() {

	}


	@Override
	public void onPreload() {
		super.onPreload();
		// Preloading also asks for the top strip, under the same one-minute throttle.
		requestRelevantMessages();
	}

	/**
	 * 刷新会话列表
	 */
	public void notifyDataSetChanged() {
		// contactAdapter, recentContacts and emptyView must already exist, which findViews and
		// initMessageList ensure. The empty view shows only when the list is empty after a
		// successful load.
		contactAdapter.notifyDataSetChanged();
		boolean isEmpty = recentContacts.isEmpty()&&recentLoaded;
		emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dbHelper = new KitDBHelper(getActivity());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_chat_permission_tips:
				Intent intent = new Intent(getActivity(), VipActivity.class);
				// Opens the VIP screen with extra "position" set to 1.
				intent.putExtra("position", 1);
				startActivity(intent);
				break;
			case R.id.home_msg_top_more:
				if (moreMenuDialog == null) {
					moreMenuDialog = new ClearChatDialog((Context)(activityRef.get()));
					moreMenuDialog.setClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							moreMenuDialog.dismiss();
							// The dialog closes first; an empty list makes both actions no-ops.
							if (recentContacts == null || recentContacts.size() <= 0) {
								return;
							}
							if (view.getId() == R.id.dialog_clear_unread_btn) {
								for (RecentContact contact : (List<RecentContact>) recentContacts) {
									// Clears unread counts for P2P sessions, skipping the custom
									// and system message ids, then refreshes the badge.
									if (!contact.getContactId().equals(SystemMessageConfig.getCustomUid()) && !contact.getContactId().equals(SystemMessageConfig.getSystemMessageUid())) {
										NIMClient.getService(MsgService.class).clearUnreadCount(contact.getContactId(), SessionTypeEnum.P2P);
									}
								}
								updateUnreadBadge();
							} else if (view.getId() == R.id.dialog_clear_list_btn) {
								final DefaultDialog dialog = new DefaultDialog((Context)activityRef.get());
								dialog.addTextContent(AppUtils.getStringRes(R.string.msg_clear_tips));
								dialog.setPositiveButtonText(AppUtils.getStringRes(R.string.ok3), new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										dialog.dismiss();

										// Walks backwards so that removing index i leaves the
										// entries not yet visited in place. Entries for which
										// isOfficialIdShow is true are kept.
										for (int i =recentContacts.size()-1;i>=0;i--) {
											if (!SystemMessageConfig.isOfficialIdShow(((RecentContact)recentContacts.get(i)).getContactId())) {
												SessionHelper.deleteRecent(((RecentContact)recentContacts.get(i)));
												recentContacts.remove(i);
											}
										}
										refreshMessages(true);
									}
								});
								dialog.setNegativeButtonText(AppUtils.getStringRes(R.string.cancel), new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										dialog.dismiss();
									}
								});
								dialog.show();
							}
						}
					});
				}
				moreMenuDialog.show();
				break;
			case R.id.home_msg_top_contact:
				Intent intent1 = new Intent(getActivity(), ContactListActivity.class);
				startActivity(intent1);
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_msg, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Order matters: setupViews sets activityRef and the header controls, findViews looks up
		// the list, and initMessageList creates the adapter before loadData can fill it.
		super.onViewCreated(view, savedInstanceState);
		setupViews(view);
		findViews();
		initMessageList();
		dataLoaded = true;
		visible = true;
		loadData();
	}

	/**
	 * Re-renders rows only, leaving the empty view as is; it does nothing before initMessageList
	 * has run.
	 */
	public void refreshAdapter() {
		if(contactAdapter!=null){

			contactAdapter.notifyDataSetChanged();
		}
	}


	/**
	 * 初始化消息列表
	 */
	private void initMessageList() {
		// A fresh list and adapter are made each time the view is created; the adapter holds this
		// same list object, so later in-place edits show up after notifyDataSetChanged.
		updateUnreadBadge();
		this.recentContacts = new ArrayList();
		this.contactMap = new HashMap(3);
		this.contactAdapter = new RecentContactAdapter(getContext(), recentContacts, this);
		this.messageListView.setAdapter(this.contactAdapter);
		this.messageListView.setItemsCanFocus(true);
		this.messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions come through the ListView's adapter, which counts header rows; a
				// header row yields null here and is ignored.
				RecentContact recent = (RecentContact) parent.getAdapter().getItem(position);
				if (recent == null) {
					return;
				}

				// Only P2P sessions are handled; team sessions fall through and a tap on them does
				// nothing.
				switch (recent.getSessionType()) {
					case P2P:
						// The system message entry opens the official message screen, and its
						// unread count is cleared through ChatMessageUtils.
						if (recent.getContactId().equals(SystemMessageConfig.getSystemMessageUid())) {
							Intent intent = new Intent(getActivity(), OfficialMsgActivity.class);
							startActivity(intent);
							ChatMessageUtils.clearUnread(SystemMessageConfig.getSystemMessageUid(), SessionTypeEnum.P2P, recent.getUnreadCount());
							notifyDataSetChanged();
						}else if(recent.getContactId().equals("123460")){
							Intent intent = new Intent(getActivity(), IMStrangerActivity.class);
							startActivityForResult(intent,requestCode);
							notifyDataSetChanged();
						}  else if (recent.getContactId().equals("10012")) {
							Intent intent = new Intent(getActivity(), DynamicListActivity.class);
							startActivityForResult(intent,requestCode);
							// Resets the stored point value to an empty string in the
							// "file_settings" store when the entry is opened.
							SpUtils.getInstance((Context)activityRef.get(), "file_settings").put("dynamic_point_talnevia", "");
						} else if (recent.getContactId().equals("10013")) {
							Intent intent = new Intent(getActivity(), SecretFriendActivity.class);
							startActivityForResult(intent,requestCode);
							SpUtils.getInstance((Context)activityRef.get(), "file_settings").put("sweet_friend_point_talnevia", "");
						} else if (recent.getContactId().equals("10011")) {
							Intent intent = new Intent(getActivity(), DynamicMsgActivity.class);
							startActivityForResult(intent,requestCode);

						} else {
							// The nick stays empty if getFromNick throws; the exception is logged
							// and the chat still opens.
							String nick = "";
							try {
								nick =recent.getFromNick();
							} catch (Exception e) {
								Logger.getInstance().printException(e);
							}
							// Opens a P2P chat and clears that session's unread count straight
							// away.
							SessionHelper.startP2PChat(getActivity(), recent.getContactId(),null,  nick);
							NIMClient.getService(MsgService.class).clearUnreadCount(recent.getContactId(), SessionTypeEnum.P2P);
							notifyDataSetChanged();
						}
						break;
				}
			}
		});

		// 注册长按消息事件
		this.messageListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Header rows are not conversations, so long presses on them are not consumed.
				if (i < messageListView.getHeaderViewsCount()) {
					return false; // 头部点击事件或者点击无效，直接返回。
				}
				RecentContact recentContact = (RecentContact) adapterView.getAdapter().getItem(i);
				// 弹出长按菜单
				showLongClickMenu(recentContact);
				return true;
			}
		});
		this.messageListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Tells the adapter when the list is flinging; any other scroll state passes
				// false.
				contactAdapter.onMutable(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});


	}

	/**
	 * 通知消息提醒
	 */
	@Override
	public void onReminderChanged(ReminderItem item) {

	}

	/**
	 * For each changed contact, any entry with the same id and session type is removed first, so
	 * the reinsert does not duplicate it. Friends are always reinserted, with the pinned bit
	 * synced from isUp. Non-friends come back only when isMeetShow is false and the id is not
	 * "911", so with isMeetShow true a changed non-friend leaves the list.
	 */
	private void onRecentContactChanged(List<RecentContact> recents) {
		int index;
		for (RecentContact r : recents) {
			index = -1;
			for (int i = 0; i < recentContacts.size(); i++) {
				if (r.getContactId().equals(((RecentContact) recentContacts.get(i)).getContactId()) && r.getSessionType() == ((RecentContact) recentContacts.get(i)).getSessionType()) {
					index = i;
					break;
				}
			}

			if (index >= 0) {
				recentContacts.remove(index);
			}

			if (UserLoginInfo.getInstance().isFriend(r.getContactId())) {
				if (UserLoginInfo.getInstance().isUp(r.getContactId())) {
					if (!hasTag(r, RECENT_TAG_STICKY)) {
						addTag(r, RECENT_TAG_STICKY);
					}
				} else {
					if (hasTag(r, RECENT_TAG_STICKY)) {
						removeTag(r, RECENT_TAG_STICKY);
					}
				}
				insertRecentContact(r);
			}else{
				if(!isMeetShow()&&!("911".equals(r.getContactId()))){
					insertRecentContact(r);
				}
			}

		}

		refreshList(true);
	}

	private boolean hasTag(RecentContact recent, long tag) {
		// True only when every bit in tag is set.
		return (recent.getTag() & tag) == tag;
	}
	/**
	 * Rebuilds the list from scratch. With isMeetShow true, only friends and ids accepted by
	 * isOfficialIdShow are kept. Otherwise the condition also accepts any id other than "911", so
	 * every contact except "911" is kept, and "911" too if it is a friend or official.
	 * insertRecentContact sorts and notifies after each insertion.
	 */
	private void onRecentContactsLoaded() {
		recentContacts.clear();
		if (loadedContacts != null) {
			boolean find = false;
			for (RecentContact recent : (List<RecentContact>) loadedContacts) {
				if(isMeetShow()){
					if (UserLoginInfo.getInstance().isFriend(recent.getContactId()) || SystemMessageConfig.isOfficialIdShow(recent.getContactId())) {
						if(recent.getContactId().equals(SystemMessageConfig.getSystemMessageUid())){
							recentContacts.add(0,recent);
						}else{
							insertRecentContact(recent);
						}

					}
					if(recent.getContactId().equals("123460")){
						find = true;
					}
				}else{
					if(isMale()){
						if (UserLoginInfo.getInstance().isFriend(recent.getContactId()) || SystemMessageConfig.isOfficialIdShow(recent.getContactId())||!("911".equals(recent.getContactId()))) {
							if(recent.getContactId().equals(SystemMessageConfig.getSystemMessageUid())){
								recentContacts.add(0,recent);
							}else{
								insertRecentContact(recent);
							}

						}
						if(recent.getContactId().equals("123460")){
							find = true;
						}
					}else{
						if (UserLoginInfo.getInstance().isFriend(recent.getContactId()) || SystemMessageConfig.isOfficialIdShow(recent.getContactId())||!("911".equals(recent.getContactId()))) {
							if(recent.getContactId().equals(SystemMessageConfig.getSystemMessageUid())){
								recentContacts.add(0,recent);
							}else{
								insertRecentContact(recent);
							}

						}
					}
				}

				// The pinned bit is synced for every loaded contact, kept or not; the final
				// refreshMessages sort uses these updated tags.
				if (UserLoginInfo.getInstance().isUp(recent.getContactId())) {
					if (!hasTag(recent, RECENT_TAG_STICKY)) {
						addTag(recent, RECENT_TAG_STICKY);
					}
				} else {
					if (hasTag(recent, RECENT_TAG_STICKY)) {
						removeTag(recent, RECENT_TAG_STICKY);
					}
				}

			}
			// When the SDK list had no "123460" entry and isMeetShow is true, the synthetic
			// strangerContact stands in for it.
			if (isMeetShow()) {
				if (!find){
					if(strangerContact.getContactId().equals(SystemMessageConfig.getSystemMessageUid())){
						recentContacts.add(0,strangerContact);
					}else{
						insertRecentContact(strangerContact);
					}
				}
			}else{
				if(isMale()){
					if(!find){
						if(isMeetShow()){
							if(strangerContact.getContactId().equals(SystemMessageConfig.getSystemMessageUid())){
								recentContacts.add(0,strangerContact);
							}else{
								insertRecentContact(strangerContact);
							}
						}
					}
				}

			}
			// Consumed, so a failed query later takes the null branch below instead of reusing
			// stale results.
			loadedContacts = null;
		} else {
			// With no loaded list, only the stranger entry is added, when isMeetShow is true or
			// the stored sex is 1.
			if (isMeetShow()) {
				if(strangerContact.getContactId().equals(SystemMessageConfig.getSystemMessageUid())){
					recentContacts.add(0,strangerContact);
				}else{
					insertRecentContact(strangerContact);
				}
			}else{
				if(isMale()){
					if(strangerContact.getContactId().equals(SystemMessageConfig.getSystemMessageUid())){
						recentContacts.add(0,strangerContact);
					}else{
						insertRecentContact(strangerContact);
					}
				}
			}

		}

		refreshMessages(true);
	}

	/**
	 * Synthetic conversation with id "123460" whose account and nick both come from the
	 * want_to_know_people string; setLastMsg always returns false.
	 */
	private RecentContact strangerContact = new SimpleRecentContact() {
		@Override
		public String getContactId() {
			return "123460";
		}

		@Override
		public boolean setLastMsg(IMMessage msg) {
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

	/**
	 * Sorting always happens when the list is non-empty; the flag only decides whether the unread
	 * badge is refreshed too.
	 */
	private void refreshMessages(boolean reSort) {
		if (recentContacts != null && recentContacts.size() > 0){
			sortRecentContacts(recentContacts);
		}

		notifyDataSetChanged();
		if (reSort) {
			updateUnreadBadge();
		}
	}

	private void removeTag(RecentContact recent, long tag) {
		recent.setTag(recent.getTag() & ~tag);
	}

	/**
	 * 更新消息状态
	 */
	Observer msgStatusObserver = new Observer<IMMessage>() {
		@Override
		public void onEvent(IMMessage message) {
			// Matches the message uuid against each entry's recent message id; on a hit the status
			// is written into the entry and only that row is redrawn.
			int index = getItemIndex(message.getUuid());
			if (index >= 0 && index < recentContacts.size()) {
				RecentContact item = (RecentContact) recentContacts.get(index);
				item.setMsgStatus(message.getStatus());
				refreshViewHolderByIndex(index);
			}
		}
	};

	//会话删除观察者
	Observer recentDeletedObserver = new Observer<RecentContact>() {
		@Override
		public void onEvent(RecentContact messageItem) {
			// A null event means every conversation was deleted, so the list is cleared. Otherwise
			// the first entry with the same id and session type is removed; the break right after
			// removal stops the for-each before it would touch the modified list.
			if (messageItem != null) {
				for (RecentContact contact : (List<RecentContact>)recentContacts) {
					if (TextUtils.equals(contact.getContactId(), messageItem.getContactId()) &&
							contact.getSessionType() == messageItem.getSessionType()) {
						recentContacts.remove(contact);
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


	/**
	 * 更新最后一条会话记录
	 */
	Observer recentContactObserver = new Observer<List<RecentContact>>() {
		@Override
		public void onEvent(List<RecentContact> recentContacts) {
			// The parameter shadows the field; null events are ignored.
			if (recentContacts == null) {
				return;
			}
			onRecentContactChanged(recentContacts);
		}
	};

	/**
	 * 注册/注销消息观察者
	 */
	private void registerObservers(boolean register) {
		// The same observer instances are passed whether registering or unregistering, so the SDK
		// can match them on removal.
		MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
		service.observeRecentContact(recentContactObserver, register);
		service.observeMsgStatus(msgStatusObserver, register);
		service.observeRecentContactDeleted(recentDeletedObserver, register);
		if (register) {
			registerUserInfoObserver();
		} else {
			unregisterUserInfoObserver();
		}

	}

	private void sortRecentContacts(List list) {
		// Collections.sort throws IllegalArgumentException when it detects an inconsistent
		// comparator; here that is only logged and the list keeps its current order.
		try {
			if (list.size() == 0) {
				return;
			}
			Collections.sort(list, recentContactComparator);
		} catch (IllegalArgumentException e) {

			Log.e("sortRecentContacts", "sortRecentContacts " + e);
		}
	}

	/**
	 * 用户基本信息变更
	 */
	private void registerUserInfoObserver() {
		// Created once and reused; a user info change re-sorts and re-renders without touching the
		// badge.
		if (userInfoObserver == null) {
			userInfoObserver = new UserInfoObserver() {
				@Override
				public void onUserInfoChanged(List<String> accounts) {
					refreshMessages(false);
				}
			};
		}
		NimUIKit.getUserInfoObservable().registerObserver(userInfoObserver, true);

	}

	private void unregisterUserInfoObserver() {
		if (userInfoObserver != null) {
			// Unregistering goes through registerObserver with false, the same call used to
			// register.
			NimUIKit.getUserInfoObservable().registerObserver(userInfoObserver, false);
		}
	}


	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Keeps the inherited visible flag in step with the fragment's hidden state before running
		// the hooks; loadData checks that flag.
		if (hidden) {
			this.visible = false;
			onHidden();
		} else {
			this.visible = true;
			onVisible();
		}
	}

	@Override
	protected void onHidden() {
		super.onHidden();
		if(topAdapter!=null){
			topAdapter.setProviderExpanded(true);
		}
	}

	@Override
	protected void onVisible() {
		super.onVisible();
		if(topAdapter!=null){
			topAdapter.setProviderExpanded(false);
		}
		// Re-queries recent contacts every time the tab becomes visible again.
		requestMessages(false);
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes loadData's registrations; the online-status observer is removed in onStop
		// instead.
		registerObservers(false);
		registerDropCompletedListener(false);
		registerMsgUnreadInfoObserver(false);
	}

	/**
	 * Starts at 0, so the first request always passes the throttle.
	 */
	private long lastRelevantRequestTime = 0;

	/**
	 * 获取匹配的好友
	 */
	public void requestRelevantMessages() {
		long currentTime = TimeUtil.currentTimeMillis();
		// Allows one request per 60000 ms. Example: after a request at 70000, a call at 100000
		// sees 30000 < 60000 and returns. The time is saved before posting, so a failed request
		// also waits a full minute.
		if((currentTime - lastRelevantRequestTime)<60000){
			return;
		}
		lastRelevantRequestTime = currentTime;
		final HashMap rawParams = AppUtils.buildAuthParams();
		HttpRestClient.post(ApiDomains.getApiUrl("/v1-1/match/my_list_v2"), new RequestParams(AppUtils.textParams(rawParams)), new TypedJsonResponseHandler(MyRelevantMsgResponse.class) {
			@Override
			public void onSuccess(HttpBaseResponse response) {

				// Anything but result 1 with non-null data, including a failure, clears the strip
				// through showTopList(null).
				MyRelevantMsgResponse relevantMsgResponse = (MyRelevantMsgResponse) response;
				if(response.getResult() == 1){
					if (relevantMsgResponse.getData() != null) {
						showTopList(relevantMsgResponse.getData());
					}else{
						showTopList(null);
					}
				}else{
					showTopList(null);
				}
			}

			@Override
			public void onFailure(Throwable e) {
				showTopList(null);
			}
		});
	}
}
