/*
 * Hosts a slide-in drawer listing audience members with avatar, nickname, an optional honour frame
 * and an invite button. show and hide run a MotionLayout transition and record the open state in
 * shown, which isShown returns. The adapter reads seatNo, hostList, canInvite and showInvite only
 * while binding rows, so callers set those before setUserList. Taps on a name or avatar, and on
 * invite, go to the DrawerListener.
 */
package com.qy.viso.live.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;
import com.opensource.svgaplayer.SVGAImageView;
import com.qy.viso.R;

import io.agora.vlive.protocol.model.model.SeatInfo;
import io.agora.vlive.protocol.model.response.AudienceListResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.util.ImageLoader;
import app.util.StoragePaths;
import app.util.SvgaLoader;

public class LiveUserDrawerView extends FrameLayout {
    private static final String TAG = "LiveUserDrawerView";
    private DrawerListener listener = null;

    /**
     * Raw list of SeatInfo.User entries, stored as given by setHostList; isHostUser casts each
     * element.
     */
    private List hostList = null;
    private int seatNo;
    private boolean shown = false;
    private MotionLayout drawerLayout;
    private boolean showInvite = false;
    private boolean canInvite;
    private LiveUserDrawerView.InviteAdapter adapter = null;

    public LiveUserDrawerView(@NonNull Context context) {
        this(context, null);
    }

    public LiveUserDrawerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveUserDrawerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_live_user_drawer, this, true);
        drawerLayout = findViewById(R.id.drawer_layout);

        RecyclerView recycler = findViewById(R.id.rv_audience_list);
        recycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recycler.setAdapter(adapter = new InviteAdapter());
    }

    private class InviteAdapter extends RecyclerView.Adapter {
        private List<AudienceListResponse.AudienceInfo> userList = new ArrayList<>();

        /**
         * Replaces every row and rebinds the whole list. A null users list clears the old rows and
         * then makes addAll throw NullPointerException.
         */
        void setUsers(List<AudienceListResponse.AudienceInfo> users) {
            userList.clear();

            userList.addAll(users);
            this.notifyDataSetChanged();
        }

        @NonNull
        @Override
        public LiveUserDrawerView.InviteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new LiveUserDrawerView.InviteViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_live_user_invite, parent, false));
        }

        public void bindUser(LiveUserDrawerView.InviteViewHolder holder, int position) {
            AudienceListResponse.AudienceInfo info = userList.get(position);

            holder.nicknameView.setText(info.nickname);
            holder.nicknameView.setClickable(true);
            // The lambdas capture this row's info, so rebinding a recycled holder replaces them
            // with the new user's handlers.
            holder.nicknameView.setOnClickListener(v -> {
                if (listener != null) listener.onUserClicked(info);
            });

            ImageLoader.loadCircleImage(holder.avatarView, info.talnevia);
            holder.avatarView.setClickable(true);
            holder.avatarView.setOnClickListener(v -> {
                if (listener != null) listener.onUserClicked(info);
            });

            // Chooses the frame view by suffix. A head value ending in StoragePaths.animType plays
            // in the SVGA view. Any other non-empty value loads as a still image with Glide. A
            // missing honour or an empty head hides both frame views.
            if (info.getHonour() == null || TextUtils.isEmpty(info.getHonour().getHead())) {
                holder.frameView.setVisibility(View.GONE);
                holder.svgaFrameView.setVisibility(View.GONE);
            } else {
                if (info.getHonour().getHead().endsWith(StoragePaths.animType)) {
                    holder.frameView.setVisibility(View.GONE);
                    holder.svgaFrameView.setVisibility(View.VISIBLE);
                    SvgaLoader.loadSvga(getContext(), holder.svgaFrameView, info.getHonour().getHead());
                } else {
                    holder.frameView.setVisibility(View.VISIBLE);
                    // A recycled holder may have shown an animated frame before, so its animation
                    // is cleared before the SVGA view is hidden.
                    holder.svgaFrameView.clearAnimation();
                    holder.svgaFrameView.setVisibility(View.GONE);
                    Glide.with(getContext()).load(info.getHonour().getHead()).into(holder.frameView);
                }
            }

            holder.inviteButton.setClickable(true);
            holder.inviteButton.setOnClickListener(v -> {
                Log.d(TAG, "xdf invite button clicked");
                if (listener != null) {
                    // seatNo is read at tap time, so the value set last through setSeatNo is used
                    // even for rows bound earlier.
                    listener.onInvite(seatNo, info.userId, info.nickname);
                }
            });
            Log.d("xdf", "xdf is host " + isHostUser(info.userId) + ", " + canInvite);
            // Invite shows only when showInvite and canInvite are both true and the user is not in
            // hostList. Example: showInvite true, canInvite true, and a user found in hostList
            // gives GONE.
            if (showInvite) {
                int visibility = isHostUser(info.userId) || !canInvite ? View.GONE : View.VISIBLE;
                holder.inviteButton.setVisibility(visibility);
            } else {
                holder.inviteButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            LiveUserDrawerView.InviteViewHolder viewHolder = (LiveUserDrawerView.InviteViewHolder) holder;
            bindUser(viewHolder, position);
        }

        @Override
        public int getItemCount() {
            return userList == null || userList.isEmpty() ? 0 : userList.size();
        }
    }

    private static class InviteViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatarView;
        private ImageView frameView;
        private TextView nicknameView;
        private SVGAImageView svgaFrameView;
        private AppCompatTextView inviteButton;

        InviteViewHolder(View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.iv_talnevia);
            frameView = itemView.findViewById(R.id.iv_talnevia_frame);
            nicknameView = itemView.findViewById(R.id.tv_nickname);
            inviteButton = itemView.findViewById(R.id.tv_loading_join);
            svgaFrameView = itemView.findViewById(R.id.sv_talnevia_frame);

        }
    }

    /**
     * Linear scan that compares ids with equals; a null id or an unset hostList counts as not a
     * host.
     */
    private boolean isHostUser(String userId) {
        if (userId != null && hostList != null) {
            Iterator iterator = this.hostList.iterator();

            while (iterator.hasNext()) {
                SeatInfo.User hostInfo = (SeatInfo.User) iterator.next();
                Log.d("dd", "xdf hostId " + hostInfo.userId);
                if (userId.equals(hostInfo.userId)) {
                    return true;
                }
            }
        }

        return false;
    }

    public void hide() {
        drawerLayout.transitionToStart();
        shown = false;
    }

    @Override
    public boolean isShown() {
        return shown;
    }

    public void show() {
        drawerLayout.transitionToEnd();
        shown = true;
    }

    /**
     * These setters only store the value. Rows already bound keep their invite visibility until
     * they are bound again, for example by the next setUserList.
     */
    public void setCanInvite(boolean canInvite) {
        this.canInvite = canInvite;
    }

    public void setHostList(List<SeatInfo.User> hostList) {
        this.hostList = hostList;
        if (hostList != null)
            Log.d("xdf", "xdf hostlist " + hostList.size());
    }

    public void setLiveUserListViewListener(LiveUserDrawerView.DrawerListener listener) {
        this.listener = listener;
    }

    public void setSeatNo(int seatNo) {
        this.seatNo = seatNo;
    }

    public void setShowInvite(boolean showInvite) {
        this.showInvite = showInvite;
    }

    public void setUserList(List<AudienceListResponse.AudienceInfo> users) {
        adapter.setUsers(users);
    }

    public interface DrawerListener {
        void onUserClicked(AudienceListResponse.AudienceInfo user);

        void onInvite(int seatNo, String userId, String nickName);
    }
}
