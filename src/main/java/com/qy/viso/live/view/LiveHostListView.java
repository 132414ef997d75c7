/*
 * Shows an action sheet listing other hosts' live rooms so the current host can send a PK
 * invitation, with two optional rule tabs on top. The constructor inflates the list and tabs, then
 * immediately posts a room-list request. A successful reply is filtered by showInviteHosts and
 * appended to the adapter. The owner filter reads ownerId when the reply arrives, so setOwnerId
 * must run before then. Row clicks, tab clicks and invites go to the HostListListener given
 * through setActionSheetListener.
 */
package com.qy.viso.live.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.qy.viso.R;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.JsonResponseHandler;

import app.util.AppUtils;
import io.agora.vlive.protocol.model.model.RoomInfo;
import io.agora.vlive.protocol.model.response.PKRuleResponse;
import io.agora.vlive.protocol.model.response.RoomListResponse;
import io.agora.vlive.ui.actionsheets.AbstractActionSheet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LiveHostListView extends AbstractActionSheet {
    private static final String TAG = LiveHostListView.class.getSimpleName();

    private HostListAdapter hostAdapter;

    private HostListListener listener;

    private PKRuleResponse.PKRule pkRule;

    /**
     * Stays 0 until setOwnerId runs; rooms whose owner uid equals this value are left out of the
     * list.
     */
    private int ownerId = 0;

    private List hostList = null;

    /**
     * init must come before the request so that the adapter exists when showInviteHosts runs.
     */
    public LiveHostListView(Context context, PKRuleResponse.PKRule pkRule) {
        super(context);
        this.pkRule=pkRule;
        init();
        requestRoomList();
    }

    /**
     * Asks for the first page of up to 50 rooms, on top of the fields from
     * AppUtils.buildAuthParams.
     */
    private void requestRoomList() {
        Map params = AppUtils.buildAuthParams();
        params.put("page",String.valueOf(0));
        params.put("pageSize",String.valueOf(50));
        params.put("type",String.valueOf(2));
        Log.d(TAG, "xdf requestRoomList " + params);

        HttpRestClient.post(ApiDomains.getApiUrl("/live/pk/getRoomList"),
                new RequestParams(AppUtils.textParams(params)), new JsonResponseHandler(RoomListResponse.class) {
                    public void handleResponse(RoomListResponse data) {
                        Log.d(TAG, "xdf requestRoomList success");
                        // A null body or any code other than 1 is dropped without a message; only
                        // a failed request shows a toast.
                        if (data == null || data.code != 1) {
                            return;
                        }
                        showInviteHosts(data.data.list);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        Log.d(TAG, "xdf requestRoomList failed");
                        error.printStackTrace();
                        AppUtils.showToast(R.string.fail_to_net);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        // Casts the parsed object to RoomListResponse and passes it on.
                        handleResponse((RoomListResponse) result);
                    }
                });
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.action_room_host_list, this, true);

        RecyclerView hostsRecycler = findViewById(R.id.live_room_action_sheet_host_in_audience_list_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        hostsRecycler.setLayoutManager(manager);
        hostAdapter = new HostListAdapter();
        hostsRecycler.setAdapter(hostAdapter);


        // Without a rule, the tab texts keep their layout defaults and the tabs get no click
        // handlers.
        if(pkRule!=null){
            ((TextView)findViewById(R.id.tab1Title)).setText(pkRule.playDesc);
            ((TextView)findViewById(R.id.tab1Content)).setText(pkRule.playSubDesc);


            ((TextView)findViewById(R.id.tab2Title)).setText(pkRule.taskDesc);
            ((TextView)findViewById(R.id.tab2Content)).setText(pkRule.taskSubDesc);

            View tab1 = findViewById(R.id.tab1);
            tab1.setClickable(true);
            tab1.setOnClickListener(view->{
                if(listener!=null){
                    listener.onTab1Click();
                }
            });
            View tab2 = findViewById(R.id.tab2);
            tab2.setClickable(true);
            tab2.setOnClickListener(view->{
                if(listener!=null){
                    listener.onTab2Click();
                }
            });
        }

    }

    /**
     * Appends rather than replaces, so calling it twice with the same list shows each room twice.
     * For example, with rooms owned by uid 7, uid 12 and no owner, and ownerId 12, only the uid-7
     * room is kept.
     */
    public void showInviteHosts(List hosts) {
        RoomInfo info;
        RoomInfo.RoomUser user;
        List list = new ArrayList();
        // skip rooms without an owner and the room owned by the current user
        for (Object host : hosts) {
            info = (RoomInfo)host;
            user = info.getOwner();
            if (user == null || user.uid == ownerId) {
                continue;
            }
            Log.d(TAG, "xdf join user " + user.uid + " owner " + ownerId + ", " + info.ownerId);
            list.add(host);
        }
        Log.d(TAG, "xdf invite host count " + list.size());
        hostAdapter.addHosts(list);
    }

    @Override
    public void setActionSheetListener(AbsActionSheetListener listener) {
        if (listener instanceof HostListListener) {
            this.listener = (HostListListener) listener;
        }
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public interface HostListListener extends AbsActionSheetListener {
        void onJoinRoom(String roomId, String channel, int uid, String name);
        void onUserClick(RoomInfo.RoomUser user);


        void onTab1Click();

        void onTab2Click();

    }

    /**
     * Holds rows as raw RoomInfo objects that showInviteHosts has already filtered.
     */
    private class HostListAdapter extends RecyclerView.Adapter {
        private List hosts;

        HostListAdapter() {
            hosts = new ArrayList();
        }

        /**
         * notifyDataSetChanged rebinds every row, not just the new ones.
         */
        void addHosts(List hosts) {
            this.hosts.addAll(hosts);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View itemView = inflater.inflate(R.layout.item_live_user, parent, false);
            return new HostViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            HostViewHolder hostHolder = (HostViewHolder) holder;
            bindHost(hostHolder, position);
        }

        @Override
        public int getItemCount() {
            Log.d(TAG, "xdf invite host item count " + hosts.size());
            return hosts == null ? 0 : hosts.size();
        }

        /**
         * The null-owner check repeats the filter in showInviteHosts. Both the name and the avatar
         * report the owner to onUserClick. The invite button passes the room id, channel name,
         * owner uid and nickname to onJoinRoom.
         */
        public void bindHost(HostViewHolder hostHolder, int position) {
            RoomInfo roomInfo = (RoomInfo) hosts.get(position);
            RoomInfo.RoomUser user = roomInfo.getOwner();
            if (user == null) {
                return;
            }

            Log.d(TAG, "xdf room is PK " + roomInfo.isPk);

            hostHolder.nameView.setText(user.nickname);
            hostHolder.nameView.setClickable(true);
            hostHolder.nameView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onUserClick(user);
                }
            });
            hostHolder.avatarView.loadAvatar(user.talnevia);
            hostHolder.avatarView.setClickable(true);
            hostHolder.avatarView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onUserClick(user);
                }
            });
            hostHolder.inviteButton.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onJoinRoom(roomInfo.roomId, roomInfo.getChannelName(),
                            user.uid, user.nickname);
                }
            });
            // Set on every bind because a recycled holder keeps whatever visibility it last had.
            hostHolder.inviteButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Static, so it holds no reference to the sheet. The lookups run once per created row and are
     * reused on every rebind.
     */
    private static class HostViewHolder extends RecyclerView.ViewHolder {
        HeadImageView avatarView;
        AppCompatTextView nameView;
        AppCompatTextView inviteButton;

        HostViewHolder(View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.user_icon);
            nameView = itemView.findViewById(R.id.user_name);
            inviteButton = itemView.findViewById(R.id.invite_btn);
        }
    }
}
