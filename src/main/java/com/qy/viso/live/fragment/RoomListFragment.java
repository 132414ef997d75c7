/*
 * Shows rooms in a two-column grid with pull-to-refresh, then tops the list up with recommended
 * users shown as home cards. A refresh runs loadConfig, which clears the list and the paging state
 * and fetches the party switch. If parties are open it requests the room list page by page, and
 * once the server signals the last page it moves on to pages of recommended users. Tapping a card
 * either opens the user's profile or checks whether the room needs a password before entering it.
 * The paging counters, the end flag and the adapter's list are shared by all these network
 * callbacks.
 */
package com.qy.viso.live.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.qy.viso.R;
import com.qy.viso.common.bean.GameInfo;
import com.qy.viso.common.bean.IsPwdRoomResponse;
import com.qy.viso.common.bean.RecommendUser;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.MatchCountryResponse;
import com.qy.viso.common.bean.http.pay.PayProportionResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.JsonResponseHandler;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.live.activity.LiveRoomActivity;
import com.qy.viso.live.view.layout.NpaGridLayoutManager;
import com.qy.viso.main.activity.LiveAndPartyPrepareActivity;
import com.qy.viso.me.activity.TaskScheduleActivity;
import com.qy.viso.me.activity.UserInfoActivity;

import io.agora.vlive.protocol.model.model.RoomInfo;
import io.agora.vlive.protocol.model.response.GetSealResponse;
import io.agora.vlive.protocol.model.response.LongResponse;
import io.agora.vlive.protocol.model.response.RoomListResponse;
import io.agora.vlive.ui.components.SquareRelativeLayout;
import io.agora.vlive.ui.components.VoiceIndicateGifView;
import io.agora.vlive.utils.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.Logger;
import app.util.AppUtils;
import app.util.ImageLoader;
import app.util.NumberParser;

/**
 * 直播房间列表，包括了列表和一些刷新的机制
 */
public class RoomListFragment extends Fragment
{
    private static final String TAG = "RoomListFragment";

    /**
     * Pixel gap between grid cells, read from a dimension resource in onCreate. The item
     * decoration uses the full gap at outer edges and half of it between neighbours.
     */
    private int roomSpacing;
    private Handler mainHandler;

    /*
     * 下拉刷新
     */
    private SwipeRefreshLayout refreshLayout;

    /*
     * 房间列表
     */
    private RecyclerView roomRecycler;
    private RoomListAdapter adapter;

    /**
     * Shown instead of the recycler whenever the adapter holds no items, as switched by
     * updateEmptyState.
     */
    private View emptyView;

    /**
     * Text on the empty view. It holds a fixed hint when parties are open, and otherwise the
     * message sent with the config.
     */
    private AppCompatTextView noDataText;

    private View networkErrorView;
    /**
     * Starts the seal check for opening a room, and stays disabled while that request runs. It is
     * hidden when the view is created.
     */
    private View startButton;

    /**
     * Rooms requested per page. A reply shorter than this marks the final page.
     */
    private final int pageSize = 50;
    /**
     * Zero-based index of the next room-list page. It is incremented whenever a request is sent,
     * not when one succeeds.
     */
    private int page = 0;
    /**
     * Number of recommended-user pages requested so far. The request sends userPage + 1, so the
     * first request asks for page 1.
     */
    private int userPage = 0;
    /**
     * Set once the room list is exhausted; from then on requestRoomList asks for recommended users
     * instead. loadConfig resets it.
     */
    private boolean roomListEnd = false;

    /**
     * Party switch from the config. When it is false, no rooms are requested and the empty view
     * shows the config's message.
     */
    private boolean partyOpen = false;

    /**
     * True when check_access returned a number above zero.
     */
    private boolean hasAccess = false;

    /**
     * Sent as the type parameter of each room-list request.
     */
    private int roomType = 0;

    /**
     * Gate for recommended users. While it is false, requestUserList returns without sending a
     * request and without advancing userPage.
     */
    private boolean userListEnabled = false;

    public RoomListFragment()
    {
    }

    public void onPageSelected ()
    {

    }

    /**
     * Gives each cell the full spacing on its outer edges and half of it on edges shared with a
     * neighbour, so two halves meet as one full gap. Cells in the first row get a full top, and
     * cells in the last row get a full bottom.
     */
    private class RoomListSpacingDecoration extends RecyclerView.ItemDecoration
    {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
        {
            super.getItemOffsets(outRect, view, parent, state);
            int childIndex = parent.getChildAdapterPosition(view);
            int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();

            // Even adapter positions are the left column and odd positions the right, matching the
            // span count of 2 set in onCreateView.
            boolean leftItem = (childIndex % 2 == 0);

            outRect.top = roomSpacing / 2;
            outRect.bottom = roomSpacing / 2;

            if (childIndex < 2)
            {
                outRect.top = roomSpacing;
            }
            else
            {
                // This counts the cells in the last row. With 7 items the remainder is 1, so only
                // index 6 gets the full bottom. With 8 items lastPageItems is 2, so indices 6 and
                // 7 both do.
                int lastPageItems = (itemCount % 2 == 0) ? 2 : (itemCount % 2);
                if (childIndex + lastPageItems >= itemCount)
                    outRect.bottom = roomSpacing;
            }

            if (leftItem)
            {
                outRect.left = roomSpacing;
                outRect.right = roomSpacing / 2;
            }
            else
            {
                outRect.left = roomSpacing / 2;
                outRect.right = roomSpacing;
            }
        }
    }

    /**
     * Asks the server whether the user has party access and stores the answer in hasAccess. It
     * runs on every onStart. A failure only logs, so hasAccess keeps its previous value.
     */
    private void checkAccess ()
    {
        Log.d(TAG, "xdf checkAccess");
        HashMap<String, String> params = AppUtils.buildAuthParams();
        HttpRestClient.post(ApiDomains.getApiUrl("/live/party/check_access"),
                new RequestParams(params),
                new JsonResponseHandler(LongResponse.class)
                {
                    // Not an override: onSuccess casts the parsed object and forwards it here.
                    public void handleResponse(LongResponse response)
                    {
                        Log.d(TAG, "xdf checkAccess success " + response.data);
                        hasAccess = response.data > 0;
                        onConfigLoaded();
                    }

                    @Override
                    public void onFailure(Throwable e)
                    {
                        Log.d(TAG, "xdf checkAccess failed");
                    }

                    @Override
                    public void onSuccess(Object o)
                    {
                        handleResponse((LongResponse) o);
                    }
                });
    }

    /**
     * Called after the access check and after the party config arrive. The body is empty, so both
     * calls do nothing.
     */
    private void onConfigLoaded ()
    {

    }

    /**
     * 查看房间是否是密码房间
     */
    private void checkRoomPassword (RoomInfo info)
    {
        // Posts the auth parameters plus the room id. IsPwdRoomHandler then either prompts for a
        // password or enters the room.
        Map<String, String> params = AppUtils.buildAuthParams();
        params.put("roomId", info.roomId);
        HttpRestClient.post(ApiDomains.getApiUrl("/live/party/isPwdRoom"), new RequestParams(params),
                new IsPwdRoomHandler(this, IsPwdRoomResponse.class, info));
    }

    /**
     * Switches between the grid and the empty view by the adapter's item count, so it must run
     * after each change to the list. A count of 0 shows the empty view.
     */
    private void updateEmptyState ()
    {
        roomRecycler.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Sends the typed password with the room id to checkPwd, and only a result of 1 enters the
     * room. Otherwise the server's message is shown if there is one. A null reply, or one with no
     * message, does nothing. PasswordSubmitListener calls this after dismissing the dialog.
     */
    final void checkPassword (RoomInfo info, String pwd)
    {
        Map<String, String> params = AppUtils.buildAuthParams();
        params.put("roomId", info.roomId);
        params.put("pwd", pwd);
        HttpRestClient.post(ApiDomains.getApiUrl("/live/party/checkPwd"),
                new RequestParams(params),
                new JsonResponseHandler(HttpBaseResponse.class)
                {
                    @Override
                    public void onSuccess(Object o)
                    {
                        onSuccess((HttpBaseResponse) o);
                    }

                    public void onSuccess(HttpBaseResponse response)
                    {
                        if(response != null && response.getResult() == 1)
                        {
                            enterLiveRoom(info);
                        }
                        else
                        {
                            if(response != null && !TextUtils.isEmpty(response.getMsg()))
                            {
                                AppUtils.showMessage(response.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error)
                    {
                        AppUtils.showToast(R.string.fail_to_net);
                    }
                });
    }

    /**
     * Looks up the card's views once per inflated item_live_room layout, so binding does not
     * search the view tree again. The six hostAvatars slots cap how many host faces one card can
     * show.
     */
    private static class RoomViewHolder extends RecyclerView.ViewHolder
    {
        ImageView liveIcon;
        ImageView pkIcon;
        HeadImageView gameIcon;
        VoiceIndicateGifView voiceIndicator;
        View countContainer;
        AppCompatTextView countText;
        AppCompatTextView roomNameText;

        ImageView infoFlagIcon;

        ImageView avatarImage;

        SquareRelativeLayout background;

        HeadImageView[] hostAvatars = new HeadImageView[6];

        RoomViewHolder(View view)
        {
            super(view);
            liveIcon = view.findViewById(R.id.live_icon);
            pkIcon = view.findViewById(R.id.live_pk);
            gameIcon = view.findViewById(R.id.game_icon);
            voiceIndicator = view.findViewById(R.id.voice_icon);
            countContainer = view.findViewById(R.id.live_room_count_container);
            countText = view.findViewById(R.id.live_room_list_item_count);
            roomNameText = view.findViewById(R.id.live_room_list_item_room_name);
            infoFlagIcon = view.findViewById(R.id.info_flag);
            avatarImage = view.findViewById(R.id.room_avatar);
            background = view.findViewById(R.id.live_room_list_item_background);

            hostAvatars[0] = view.findViewById(R.id.host1);
            hostAvatars[1] = view.findViewById(R.id.host2);
            hostAvatars[2] = view.findViewById(R.id.host3);
            hostAvatars[3] = view.findViewById(R.id.host4);
            hostAvatars[4] = view.findViewById(R.id.host5);
            hostAvatars[5] = view.findViewById(R.id.host6);
        }
    }

    /**
     * Raw-typed adapter whose items are cast to RoomInfo when read, so anything added to rooms
     * must be a RoomInfo.
     */
    private class RoomListAdapter extends RecyclerView.Adapter
    {
        private List rooms = new ArrayList<RoomInfo>();

        /**
         * Appends roomList, emptying the list first when clear is true, then redraws every item.
         * showRooms passes false, so pages accumulate.
         */
        void setRooms(List roomList, boolean clear)
        {
            if(clear)
            {
                rooms.clear();
            }
            rooms.addAll(roomList);

            notifyDataSetChanged();
        }

        void clearRooms()
        {
            rooms.clear();
            notifyDataSetChanged();
        }

        /**
         * Returns the adapter's own list object, which isOwnerInList scans for duplicate owners.
         */
        List getRooms ()
        {
            return rooms;
        }

        public RoomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            return new RoomViewHolder(LayoutInflater.from(getContext()).
                    inflate(R.layout.item_live_room, parent, false));
        }
        public int getItemCount()
        {
            return rooms.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
        {
            RoomViewHolder viewHolder = (RoomViewHolder) holder;
            bindRoom(viewHolder, position);
        }

        /**
         * Fills one card. The size check returns early for a position that is no longer in the
         * list.
         */
        public void bindRoom(RoomViewHolder holder, int position)
        {
            if(rooms.size() <= position)
            {
                return;
            }

            RoomInfo info = (RoomInfo) rooms.get(position);

            // Shows up to six host avatars and hides the rest. For example, 8 hosts fill all six
            // slots, while 2 hosts show slots 0 and 1 and hide 2 to 5. The hiding loop runs on
            // every bind because a recycled holder keeps the visibility from its previous room.
            int hostCount = 0;
            if(info.hosts != null && info.hosts.size() > 0)
            {
                Log.d(TAG, "xdf hosts = " + info.hosts.size());
                hostCount = info.hosts.size();
                if(hostCount > holder.hostAvatars.length)
                {
                    hostCount = holder.hostAvatars.length;
                }
                for(int i = 0; i < hostCount; i++)
                {
                    holder.hostAvatars[i].loadAvatar(info.hosts.get(i).talnevia);
                    holder.hostAvatars[i].setVisibility(View.VISIBLE);
                }
            }

            for(int i = hostCount; i < holder.hostAvatars.length; i++)
            {
                holder.hostAvatars[i].setVisibility(View.GONE);
            }

            // A room with no name is labelled with its first host's nickname. Without hosts, the
            // empty name is set as it is.
            if(StringUtil.isEmpty(info.roomName) && info.hosts != null && !info.hosts.isEmpty())
            {
                holder.roomNameText.setText(info.hosts.get(0).nickname);
            }
            else
            {
                holder.roomNameText.setText(info.roomName);
            }

            // The owner flag image is loaded only when a flag URL is present, and is hidden
            // otherwise.
            if(StringUtil.isEmpty(info.ownerFlag))
            {
                holder.infoFlagIcon.setVisibility(View.GONE);
            }
            else
            {
                holder.infoFlagIcon.setVisibility(View.VISIBLE);
                ImageLoader.loadImageDefault(holder.infoFlagIcon, info.ownerFlag);
            }

            // With current users above zero the voice animation runs. With none it is stopped as
            // well as hidden, so a recycled card does not keep animating.
            if(info.currentUsers > 0)
            {
                holder.countContainer.setVisibility(View.GONE);
                holder.countText.setText(String.valueOf(info.currentUsers));
                holder.voiceIndicator.setVisibility(View.VISIBLE);
                holder.voiceIndicator.start();
            }
            else
            {
                holder.countContainer.setVisibility(View.GONE);
                holder.voiceIndicator.stop();
                holder.voiceIndicator.setVisibility(View.GONE);
            }

            // Home cards hide the live icon. Type 1 selects the party icon and any other type the
            // live icon. The PK badge shows only when isPk is 1.
            holder.liveIcon.setVisibility(info.isHome ? View.GONE : View.VISIBLE);
            holder.liveIcon.setImageResource(info.type == 1 ? R.drawable.icon_list_party : R.drawable.icon_list_live);
            holder.pkIcon.setVisibility(info.isPk == 1 ? View.VISIBLE : View.GONE);
            Log.d(TAG, "xdf pk icon visible");

            // Without an avatar URL, a built-in profile icon is chosen by passing the room id to
            // UserUtil.
            if(StringUtil.isEmpty(info.avatar))
            {
                holder.avatarImage.setImageResource(UserUtil.getUserProfileIcon(info.roomId));
            }
            else
            {
                Log.d(TAG, "xdf avatar " + info.avatar);
                ImageLoader.loadImageDefault(holder.avatarImage, info.avatar);
            }

            // The click reads the list again at the captured position, after a bounds check,
            // because the list may have been cleared or refilled since binding. Home cards open
            // the owner's profile, and other rooms go through the password check.
            holder.itemView.setOnClickListener(v -> {
                if (position < rooms.size())
                {
                    RoomInfo info1 = (RoomInfo) rooms.get(position);
                    if (info1.isHome)
                    {
                        getFragment().openOwnerProfile(info1);
                    }
                    else
                    {
                        getFragment().joinRoom((RoomInfo) rooms.get(position));
                    }
                }
            });

            // Looks the game up by gameId. No match hides the badge; otherwise a remote icon is
            // preferred over the bundled resource id.
            GameInfo gameInfo = GameInfo.getGameInfo(info.gameId);
            if(gameInfo == null)
            {
                holder.gameIcon.setVisibility(View.GONE);
            }
            else
            {
                if(!StringUtil.isEmpty(gameInfo.icon))
                {
                    holder.gameIcon.loadAvatar(gameInfo.icon);
                }
                else
                {
                    holder.gameIcon.setImageResource(gameInfo.iconResId);
                }
                holder.gameIcon.setVisibility(View.VISIBLE);
            }
        }

        private RoomListFragment getFragment ()
        {
            return RoomListFragment.this;
        }
    }

    /**
     * Each room entered from the list goes through the password check first. enterLiveRoom is
     * reached only from the password callbacks.
     */
    private void joinRoom (RoomInfo info)
    {
        checkRoomPassword(info);
    }

    /**
     * Home cards carry the recommended user's id as ownerId, which goes to the profile screen as
     * touid.
     */
    private void openOwnerProfile (RoomInfo info)
    {
        Intent intent = new Intent(getActivity(), UserInfoActivity.class);
        intent.putExtra("touid", info.ownerId);
        startActivity(intent);
    }

    /**
     * Linear scan of the loaded cards by owner id, used to skip recommended users who already have
     * a card. With n cards loaded, each check costs up to n comparisons.
     */
    private boolean isOwnerInList (int ownerId)
    {
        List<RoomInfo> rooms = adapter.getRooms();
        if(rooms == null)
        {
            return false;
        }

        for(RoomInfo info : rooms)
        {
            if(info.ownerId == ownerId)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Network callbacks may arrive off the main thread, so all view updates are posted to the UI
     * thread. Rooms are appended, never replaced; clearing happens only in loadConfig. A response
     * that arrives after the fragment left its activity is dropped.
     */
    private void showRooms (List rooms)
    {
        if (getActivity() == null)
            return;
        getActivity().runOnUiThread(() -> {
            networkErrorView.setVisibility(View.GONE);

            adapter.setRooms(rooms, false);
            updateEmptyState();

            // Stops the pull-to-refresh spinner once a batch lands.
            if (refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(false);
        });
    }

    /*
     * 推荐用户列表请求
     */
    private void requestUserList ()
    {
        if (!userListEnabled)
            return;

        HashMap<String, String> params = AppUtils.buildAuthParams();
        // userPage starts at 0, so the first call asks for page 1 and the next for page 2.
        params.put("page", String.valueOf(userPage + 1));
        params.put("sid", "discover");
        Log.d(TAG, "xdf requestUserList " + params);

        HttpRestClient.post(ApiDomains.getApiUrl("/v1-1/match/country"),
                new RequestParams(params),
                new TypedJsonResponseHandler(MatchCountryResponse.class)
                {
                    @Override
                    public void onSuccess(HttpBaseResponse response)
                    {
                        Log.d(TAG, "xdf params response " + response.getResult());
                        MatchCountryResponse userResponse = (MatchCountryResponse) response;
                        if(response.getResult() == 1)
                        {
                            List<RoomInfo> rooms = new ArrayList<>();
                            // Each recommended user becomes a home card. isHome sends taps to the
                            // profile, roomId holds the uid string, and a single host entry
                            // supplies one host avatar. Users whose parsed id matches an owner
                            // already on screen are skipped.
                            for(RecommendUser user : userResponse.getData())
                            {
                                int uid = NumberParser.parseIntOrZero(user.getUid());
                                if(isOwnerInList(uid))
                                {
                                    continue;
                                }

                                RoomInfo info = new RoomInfo();
                                info.isHome = true;
                                info.roomName = user.getNickname();
                                info.roomId  = user.getUid();
                                info.ownerId = uid;
                                info.avatar = user.getTalnevia();
                                info.hosts = new ArrayList<>();
                                RoomInfo.RoomUser hostUser = new RoomInfo.RoomUser();
                                hostUser.uid = uid;
                                hostUser.nickname = info.roomName;
                                hostUser.talnevia = user.getTalnevia();
                                info.hosts.add(hostUser);
                                rooms.add(info);
                            }
                            showRooms(rooms);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable)
                    {
                        throwable.printStackTrace();
                    }
                });
        // userPage advances as soon as the request is sent, whatever the outcome, so the next call
        // asks for the following page.
        userPage++;
    }

    private void requestRoomList ()
    {
        Log.d(TAG, "xdf requestRoomList");
        // Once roomListEnd is set, each further call is redirected to recommended users.
        if (roomListEnd)
        {
            requestUserList();
            return;
        }

        // Sends the current page and then advances page at once; the handler runs later and sees
        // the incremented value.
        Map<String, String> params = AppUtils.buildAuthParams();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("type", String.valueOf(roomType));
        HttpRestClient.post(ApiDomains.getApiUrl("/live/party/room_list"),
                new RequestParams(params),
                new JsonResponseHandler(RoomListResponse.class)
                {
                    public void handleResponse(RoomListResponse response)
                    {
                        // A missing reply or a code other than 1 is dropped without touching the
                        // list.
                        if (response == null || response.code != 1)
                            return;

                        Log.d(TAG, "xdf requestRoomList total " + response.data.list.size());
                        showRooms(response.data.list);

                        // page was advanced when the request was sent, so it counts this page too.
                        int loaded = page * pageSize;
                        // Example with pageSize 50 and a total of 120: pages 0 and 1 give 50 rooms
                        // each. Page 2 returns 20 rooms and loaded becomes 150, which reaches the
                        // total, so the room list ends and the first user page is requested.
                        if (loaded >= response.data.total || response.data.list.size() < pageSize)
                        {
                            roomListEnd = true;
                            requestUserList();
                        }
                    }


                    @Override
                    public void onFailure(Throwable error)
                    {
                        Log.d(TAG, "xdf requestRoomList failed");
                        AppUtils.showToast(R.string.fail_to_net);
                    }

                    @Override
                    public void onSuccess(Object o)
                    {
                        handleResponse((RoomListResponse) o);
                    }
                });
        page++;
    }

    /**
     * 通过刷新界面来获取房间列表，第一步：获取Config信息中，关闭和开启房间的设置
     *
     */
    private void loadConfig ()
    {
        // The null check covers a call made before onCreateView created the adapter.
        if (adapter != null)
            adapter.clearRooms();
            // Paging restarts from room page 0 and user page 0, and the end flag is cleared, so
            // the next requests start over.
            page = 0;
            userPage = 0;
            roomListEnd = false;
            HashMap<String, String> params = AppUtils.buildAuthParams();
            HttpRestClient.post(ApiDomains.getApiUrl("/cfg/initCfg"), new RequestParams(params),
                    new TypedJsonResponseHandler(PayProportionResponse.class)
                    {
                        @Override
                        public void onFailure(Throwable error)
                        {
                            refreshLayout.setRefreshing(false);
                            AppUtils.showToast(R.string.fail_to_net);
                        }

                        @Override
                        public void onSuccess(HttpBaseResponse response)
                        {
                            Log.d(TAG, "xdf result " + response.getResult());
                            if (response.getResult() == 1)
                            {
                                PayProportionResponse configResponse = (PayProportionResponse) response;
                                // Without party settings, the refresh just ends and the list stays
                                // cleared.
                                if (configResponse.getData() == null || configResponse.getData().getPartyConf() == null)
                                {
                                    refreshLayout.setRefreshing(false);
                                    return;
                                }

                                Log.d(TAG, "xdf result " + response.getResult() + ", open " + configResponse.getData().getPartyConf().getIsOpen());
                                // The party switch decides what follows. An isOpen of 1 starts
                                // paging rooms; anything else shows the config's message on the
                                // empty view and stops the spinner.
                                partyOpen = configResponse.getData().getPartyConf().getIsOpen() == 1;

                                onConfigLoaded();

                                if (partyOpen)
                                {
                                    noDataText.setText(R.string.room_list_no_data_hint);
                                    requestRoomList();
                                }
                                else
                                {
                                    noDataText.setText(configResponse.getData().getPartyConf().getMsg());
                                    updateEmptyState();
                                    refreshLayout.setRefreshing(false);
                                }
                            }
                        }
                    });
    }

    /**
     * Package-private so the password handlers can call it. is-room-owner is true when the room's
     * owner id equals the logged-in user's uid.
     */
    final void enterLiveRoom (RoomInfo info)
    {
        Intent intent = new Intent(getActivity(), LiveRoomActivity.class);
        intent.putExtra("is-room-owner", info.ownerId == UserLoginInfo.getInstance().getUid());
        intent.putExtra("room-name", info.roomName);
        intent.putExtra("room-id", info.roomId);
        intent.putExtra("room-type", info.type);
        startActivity(intent);
    }

    private void requestSeal ()
    {
        // Disables the start button until the seal check answers, so repeated taps do not send
        // parallel requests. Both the success and failure paths enable it again.
        startButton.setEnabled(false);
        HashMap<String, String> params = AppUtils.buildAuthParams();
        HttpRestClient.post(ApiDomains.getApiUrl("/live/party/get_seal_v2"),
                new RequestParams(params),
                new JsonResponseHandler(GetSealResponse.class)
                {
                    @Override
                    public void onSuccess(Object o)
                    {
                        onSuccess((GetSealResponse) o);
                    }

                    public void onSuccess(GetSealResponse sealResponse)
                    {
                        // Result -2 shows the message and opens the task schedule. Any other
                        // result besides 1 shows the message only. Result 1 opens the prepare
                        // screen on tab 2.
                        if(sealResponse.result == -2)
                        {
                            AppUtils.showMessage(sealResponse.msg);
                            Intent intent = new Intent(getActivity(), TaskScheduleActivity.class);
                            startActivity(intent);
                        }
                        else if(sealResponse.result != 1)
                        {
                            AppUtils.showMessage(sealResponse.msg);
                        }
                        else
                        {
                            LiveAndPartyPrepareActivity.startWithTab(getActivity(), 2);
                        }
                        startButton.setEnabled(true);
                    }

                    @Override
                    public void onFailure(Throwable error)
                    {
                        Log.d(TAG, "xdf getSeal failed");
                        Logger.getInstance().logException(error);
                        AppUtils.showToast(R.string.fail_to_net);
                        startButton.setEnabled(true);
                    }
                });
    }

    public void setRoomType (int type)
    {
        // Takes effect on the next room-list request; rooms already loaded are kept.
        roomType = type;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mainHandler = new Handler(Looper.getMainLooper());

        // getActivity() is available here because onCreate runs after the fragment is attached.
        roomSpacing = getActivity().getResources().getDimensionPixelSize(R.dimen.live_room_spacing);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_room_list, container, false);

        /*
         * 对SwipeRefreshLayout进行个性进行设置
         */
        refreshLayout = view.findViewById(R.id.host_in_swipe);
        refreshLayout.setNestedScrollingEnabled(false);
        // A pull restarts everything through loadConfig, which clears the list and the paging
        // state.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                loadConfig();
            }
        });

        /*
         * 对房间列表进行初始化
         */
        roomRecycler = view.findViewById(R.id.host_in_room_list_recycler);
        roomRecycler.setVisibility(View.VISIBLE);

        // Two spans, which RoomListSpacingDecoration relies on when splitting items into left and
        // right columns.
        NpaGridLayoutManager layoutManager = new NpaGridLayoutManager(getContext(), 2);
        roomRecycler.setLayoutManager(layoutManager);
        adapter = new RoomListAdapter();
        roomRecycler.setAdapter(adapter);

        roomRecycler.addItemDecoration(new RoomListSpacingDecoration());

        roomRecycler.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
            {
                switch(newState)
                {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        refreshLayout.isRefreshing();
                        break;

                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;

                    // Loading more is triggered when a fling starts settling while the list can
                    // still scroll up, that is, when it is not at the top. Each such fling sends
                    // one more room page, or a user page once rooms are exhausted.
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Log.d(TAG, "xdf scroll " + recyclerView.canScrollVertically(1) + ", " + recyclerView.canScrollVertically(-1));
                        if(recyclerView.canScrollVertically(-1))
                        {
                            requestRoomList();
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        emptyView = view.findViewById(R.id.no_data_bg);
        noDataText = view.findViewById(R.id.no_data_text);
        networkErrorView = view.findViewById(R.id.network_error_bg);
        networkErrorView.setVisibility(View.GONE);

        startButton = view.findViewById(R.id.live_room_start_btn);
        startButton.setVisibility(View.GONE);

        if(startButton != null)
        {
            startButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    requestSeal();
                }
            });
        }

        // The adapter is still empty here, so the empty view shows until the first rooms arrive.
        updateEmptyState();
        /*
         * 获取init中直播房间的开关设置
         */
        loadConfig();
        return view;
    }


    @Override
    public void onStart()
    {
        super.onStart();

        Log.d(TAG, "xdf roomList onStart");
        // The access check repeats each time the fragment starts, separately from the list loading
        // begun in onCreateView.
        checkAccess();
    }
}
