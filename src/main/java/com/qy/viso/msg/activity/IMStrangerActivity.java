package com.qy.viso.msg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.netease.nim.uikit.popuwindow.RecentConstactsItemLongClickPopuWindow;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.base.view.dialog.DefaultDialog;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.msg.reminder.ReminderItem;
import com.qy.viso.msg.reminder.ReminderManager;
import com.qy.viso.msg.session.SessionHelper;

import logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ui.dialog.ClearChatDialog;

import app.util.AppUtils;

/**
 * Lists recent sessions, leaving out official accounts and friends. Entries whose tag has bit 0
 * set come first, then newer ones.
 */
public class IMStrangerActivity extends BaseActivity implements View.OnClickListener, ReminderManager.ReminderListener, TAdapterDelegate {
    private List<RecentContact> recentContacts;
    private boolean loaded = false;
    private List<RecentContact> contacts;
    private RecentContactAdapter adapter;
    private ListView listView;
    private Map<String, Long> contactMap;
    private RelativeLayout topBackLayout, topRightLayout;
    private TextView titleView;
    private ImageView topRightImage;
    private UserInfoObserver userInfoObserver;
    private RecentConstactsItemLongClickPopuWindow longClickPopup;

    private ClearChatDialog moreDialog;
    private View emptyView;


    /**
     * 先按标记位（tag 的最低位）排序，再按时间倒序
     */
    private static Comparator<RecentContact> contactComparator = new Comparator<RecentContact>() {
        @Override
        public int compare(RecentContact o1, RecentContact o2) {
            long time1 = o1.getTime();
            long time2 = o2.getTime();
            // Bit 0 is the priority mark. For A (tag 1, time 100) and B (tag 0, time 200), A sorts
            // first. When both have tag 0, B sorts first because it is newer.
            long weight1 = o1.getTag() & 1L;
            long weight2 = o2.getTag() & 1L;
            long weight = weight1 - weight2;
            if (weight != 0) {
                return weight > 0 ? -1 : 1;
            }
            long time = time1 - time2;
            // Returns the sign of the time difference rather than casting the long difference to
            // int, which could overflow.
            return time == 0 ? 0 : (time > 0 ? -1 : 1);
        }
    };

    private void addTag(RecentContact recent, long tag) {
        recent.setTag(recent.getTag() | tag);
    }

    private void removeTag(RecentContact recent, long tag) {
        // Clears only the bits set in tag. For example, tag 3 with removeTag(1) becomes 2.
        recent.setTag(~tag & recent.getTag());
    }

    /**
     * Matches on the session's latest message id. Returns the first match, or -1.
     */
    private int indexOfMessage(String uuid) {
        for (int i = 0; i < contacts.size(); i++) {
            if (TextUtils.equals(contacts.get(i).getRecentMessageId(), uuid)) {
                return i;
            }
        }
        return -1;
    }

    private void setupListView() {
        updateUnreadCount();

        this.contacts = new ArrayList<>();
        this.contactMap = new HashMap<>(3);
        adapter = new RecentContactAdapter(this, contacts, this);
        listView.setAdapter(adapter);
        listView.setItemsCanFocus(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RecentContact recentContact = (RecentContact) parent.getAdapter().getItem(position);
                NIMClient.getService(MsgService.class).getTotalUnreadCount();
                // Only P2P sessions open a chat. Clicks on any other session type do nothing.
                switch (recentContact.getSessionType()) {
                    case P2P:
                        // Stays null if reading the nickname throws, and the chat is then started
                        // with a null title.
                        String title = null;
                        try {
                            title = recentContact.getFromNick();
                        } catch (Exception e) {

                        }
                        NIMClient.getService(MsgService.class).clearUnreadCount(recentContact.getContactId(), SessionTypeEnum.P2P);
                        NIMInitManager.getInstance().updateUnreadCount();
                        refreshEmptyView();
                        SessionHelper.startP2PChat(IMStrangerActivity.this, recentContact.getContactId(), null, title);
                        break;
                    default:
                        break;
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows return false, so their long press is not consumed.
                if (position < listView.getHeaderViewsCount()) {
                    return false;
                } else {
                    RecentContact recent = (RecentContact) parent.getAdapter().getItem(position);
                    showLongClickMenu(recent);
                }
                return true;
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The adapter is flagged only while the list is flinging.
                adapter.onMutable(scrollState == SCROLL_STATE_FLING);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * True only when every bit in flag is set.
     */
    private boolean hasTag(RecentContact recent, long flag) {
        return (recent.getTag() & flag) == flag;
    }

    /**
     * Applies an incremental change. An existing row with the same contact id and session type is
     * replaced, and every merged item has bit 0 cleared.
     */
    private void mergeRecentContacts(List<RecentContact> items) {
        for (RecentContact item : items) {
            int index = -1;
            for (int i = 0; i < contacts.size(); i++) {
                if (item.getContactId().equals(contacts.get(i).getContactId())
                        && item.getSessionType() == (contacts.get(i).getSessionType())) {
                    index = i;
                    break;
                }
            }
            // The old row is removed before filtering. A contact that is now official or a friend
            // therefore disappears rather than keeping a stale row.
            if (index >= 0) {
                contacts.remove(index);
            }

            if (SystemMessageConfig.isOfficialId(item.getContactId())) continue;
            if (UserLoginInfo.getInstance().isFriend(item.getContactId())) continue;

            if (hasTag(item, 1L)) {
                removeTag(item, 1L);
            }
            contacts.add(item);
        }
        refreshList(true);
    }

    /**
     * Rebuilds the list from the last query result and then drops that result, so each result is
     * applied only once.
     */
    private void reloadRecentContacts() {
        contacts.clear();
        if (recentContacts != null) {
            for (RecentContact item : recentContacts) {
                if (SystemMessageConfig.isOfficialId(item.getContactId())) continue;
                if (UserLoginInfo.getInstance().isFriend(item.getContactId())) continue;
                // Contacts for which isUp is true get bit 0 set and sort ahead of all others.
                // Everyone else has the bit cleared.
                if (UserLoginInfo.getInstance().isUp(item.getContactId())) {
                    if (!hasTag(item, 1L)) {
                        addTag(item, 1L);
                    }
                } else {
                    if (hasTag(item, 1L)) {
                        removeTag(item, 1L);
                    }
                }
                contacts.add(item);
            }
            recentContacts = null;
        }

        refreshList(true);
    }

    /**
     * Passing false skips the global unread update. This is used when only profile data changed.
     */
    private void refreshList(boolean isUnread) {
        sortContacts(contacts);
        refreshEmptyView();
        if (isUnread) {
            updateUnreadCount();
        }
    }

    DropCover.IDropCompletedListener dropListener = new DropCover.IDropCompletedListener() {
        @Override
        public void onCompleted(Object o, boolean isStick) {
        }

    };

    /**
     * 最近联系人变化
     */
    Observer<List<RecentContact>> recentContactObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recentContacts) {
            if (recentContacts == null) return;
            mergeRecentContacts(recentContacts);
        }
    };

    /**
     * 消息状态变化观察者
     */
    Observer<IMMessage> messageStatusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage msg) {
            int index = indexOfMessage(msg.getUuid());
            // A negative index means no row shows this message.
            if (index < 0 || index >= contacts.size()) {
                return;
            }

            RecentContact item = contacts.get(index);
            item.setMsgStatus(msg.getStatus());
            refreshItem(index);
        }
    };

    /**
     * 最近联系人被删除，为空时表示全部删除
     */
    Observer<RecentContact> recentDeletedObserver = new Observer<RecentContact>() {
        @Override
        public void onEvent(RecentContact recentContact) {
            // A null event means every recent session was deleted. Otherwise only the first
            // matching row is removed.
            if (recentContact != null) {
                for (RecentContact app : contacts) {
                    if (TextUtils.equals(app.getContactId(), recentContact.getContactId()) &&
                            app.getSessionType() == recentContact.getSessionType()) {
                        // Breaking right after the removal ends the for-each before it can touch
                        // the changed list.
                        contacts.remove(app);
                        refreshList(true);
                        break;
                    }
                }
            } else {
                contacts.clear();
                refreshList(true);
            }
        }
    };


    /**
     * 按标记位和时间排序
     */
    private void sortContacts(List<RecentContact> list) {
        if (list.size() == 0) {
            return;
        }
        Collections.sort(list, contactComparator);
    }

    private void initViews() {
        topBackLayout = (RelativeLayout) findViewById(R.id.top_back);
        titleView = (TextView) findViewById(R.id.top_title);
        topBackLayout.setOnClickListener(this);
        titleView.setText(AppUtils.getStringRes(R.string.want_to_know_people));
        topRightLayout = (RelativeLayout) findViewById(R.id.top_right);
        topRightImage = (ImageView) findViewById(R.id.top_right_img);
        topRightImage.setImageDrawable(getResources().getDrawable(R.drawable.chat_more));
        topRightLayout.setVisibility(View.VISIBLE);
        topRightLayout.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.lvMessages);
        emptyView = findViewById(R.id.emptyBg);
        registerReminderListener(true);
    }

    /**
     * 注册用户资料变化观察者
     */
    private void registerUserInfoObserver() {
        if (userInfoObserver == null) {
            userInfoObserver = new UserInfoObserver() {
                @Override
                public void onUserInfoChanged(List<String> accounts) {
                    refreshList(false);
                }
            };
        }
        NimUIKit.getUserInfoObservable().registerObserver(userInfoObserver, true);
    }

    private void unregisterUserInfoObserver() {
        if (userInfoObserver != null) {
            // Passing false to registerObserver unregisters the observer.
            NimUIKit.getUserInfoObservable().registerObserver(userInfoObserver, false);
        }
    }

    private void registerObservers(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeRecentContact(recentContactObserver, register);
        service.observeMsgStatus(messageStatusObserver, register);
        service.observeRecentContactDeleted(recentDeletedObserver, register);

        if (register) {
            registerUserInfoObserver();
        } else {
            unregisterUserInfoObserver();
        }
    }

    public void refreshEmptyView() {
        adapter.notifyDataSetChanged();
        // Stays hidden until the first successful query sets loaded, so an empty state does not
        // flash before data arrives.
        boolean isShowEmpty = contacts.isEmpty() && loaded;
        if (isShowEmpty) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    protected void refreshItem(final int position) {
        // The holder lookup and refresh run on the UI thread. The instanceof check also skips a
        // null holder.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Object holder = ListViewUtil.getViewHolderByIndex(listView, position);
                if (holder instanceof RecentViewHolder) {
                    ((RecentViewHolder) holder).refreshCurrentItem();
                }
            }
        });
    }

    /**
     * 未读数变化
     */
    @Override
    public void onReminderChanged(ReminderItem reminderItem) {
    }

    private void showLongClickMenu(final RecentContact contact) {
        if (longClickPopup == null) {
            longClickPopup = new RecentConstactsItemLongClickPopuWindow(this, 100, RelativeLayout.LayoutParams.FILL_PARENT);
        }
        // The popup is reused, so the listener is replaced on every show to act on the contact
        // just long-pressed.
        longClickPopup.setOnPopuItemclickListener(new RecentConstactsItemLongClickPopuWindow.OnPopuItemclickListener() {
            @Override
            public void click(int i) {
                switch (i) {
                    case 0:
                        SessionHelper.deleteRecent(contact);
                        contacts.remove(contact);
                        // The global unread count is recomputed only if the removed session had
                        // unread messages.
                        if (contact.getUnreadCount() > 0) {
                            refreshList(true);
                        } else {
                            refreshEmptyView();
                        }
                        longClickPopup.dismiss();
                        break;
                }
            }
        });
        longClickPopup.showAtLocation((View) findViewById(R.id.fragment_msg_root), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // -1 is Activity.RESULT_OK.
        setResult(-1, intent);
        finish();
    }

    @Override
    public boolean enabled(int position) {
        return true;
    }

    @Override
    public int getViewTypeCount() {
        // Two holder types: team sessions and everything else. This must agree with
        // viewHolderAtPosition.
        return 2;
    }

    @Override
    public Class viewHolderAtPosition(int position) {
        if (contacts.get(position).getSessionType() == SessionTypeEnum.Team) {
            return TeamRecentViewHolder.class;
        }
        return CommonRecentViewHolder.class;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.top_back) {
            Intent intent = new Intent();
            setResult(-1, intent);
            finish();
        } else if (view.getId() == R.id.top_right) {
            if (moreDialog == null) {
                moreDialog = new ClearChatDialog(IMStrangerActivity.this);
                moreDialog.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moreDialog.dismiss();
                        // The dialog is already dismissed, so an empty list simply ends here.
                        if (contacts == null || contacts.size() <= 0) {
                            return;
                        }
                        if (v.getId() == R.id.dialog_clear_unread_btn) {
                            for (RecentContact recentContact : contacts) {
                                // Unread counts are cleared by the session's contact id and
                                // always as P2P.
                                NIMClient.getService(MsgService.class).clearUnreadCount(recentContact.getContactId(), SessionTypeEnum.P2P);
                            }

                            updateUnreadCount();
                        } else if (v.getId() == R.id.dialog_clear_list_btn) {
                            final DefaultDialog dialog = new DefaultDialog(IMStrangerActivity.this);
                            dialog.addTextContent(AppUtils.getStringRes(R.string.msg_clear_tips));

                            dialog.setPositiveButtonText(AppUtils.getStringRes(R.string.ok3), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    for (RecentContact recentContact : contacts) {
                                        SessionHelper.deleteRecent(recentContact);
                                    }
                                    // The local list is emptied at once instead of waiting for the
                                    // deletion observer.
                                    contacts.clear();
                                    refreshEmptyView();
                                }
                            });
                            dialog.setNegativeButtonText(AppUtils.getStringRes(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    }
                });
            }
            // A failure to show the dialog is logged rather than thrown.
            try {
                moreDialog.show();
            } catch (Exception e) {
                Logger.getInstance().logException(e);
            }
        }
    }

    /**
     * *********************** 生命周期 **********************
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_msg_stranger);
        initViews();
        registerReminderListener(true);
        updateUnreadCount();
        setupListView();
        registerObservers(true);
        registerDropListener(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        registerObservers(false);
        registerDropListener(false);
        registerReminderListener(false);
    }

    private void registerDropListener(boolean register) {
        // Without a drop cover, neither add nor remove happens.
        if (DropManager.getInstance().getDropCover() == null) {
            return;
        }
        if (register) {
            DropManager.getInstance().getDropCover().addDropCompletedListener(dropListener);
        } else {
            DropManager.getInstance().getDropCover().removeDropCompletedListener(dropListener);
        }
    }

    /**
     * 注册未读消息数量观察者
     */
    private void registerReminderListener(boolean register) {

        if (register) {
            ReminderManager.getInstance().addListener(this); //注册监听
        } else {
            ReminderManager.getInstance().removeListener(this);
        }
    }

    /**
     * 刷新消息列表
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the list on every resume, with a 250 ms delay.
        queryRecentContacts(true);
        if (adapter != null) {
            refreshEmptyView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 更新未读数
     */
    private void updateUnreadCount() {
        NIMInitManager.getInstance().updateUnreadCount();
    }


    /**
     * 查询最近联系人列表数据
     */
    private void queryRecentContacts(boolean nativeCache) {
        // The Handler is created on the UI thread here, so the query is posted back to it.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NIMClient.getService(MsgService.class).queryRecentContacts()
                        .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                            @Override
                            public void onResult(int code, List<RecentContact> recents, Throwable e) {
                                // Only code 200 with a list counts as success. On failure, both
                                // the list and loaded stay unchanged.
                                if (code != 200 || recents == null) {
                                    return;
                                }
                                IMStrangerActivity.this.recentContacts = recents;
                                // Set before the reload so that an empty result can show the empty
                                // view.
                                loaded = true;
                                reloadRecentContacts();
                            }
                        });
            }
        }, nativeCache ? 250 : 0);
    }
}
