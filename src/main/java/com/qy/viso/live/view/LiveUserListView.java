/*
 * Shows an action sheet listing audience members with avatar, name and an invite button.
 * UserAdapter builds one row per entry of its own userList. While binding, it reads isOwner and
 * hostList from the outer view to decide whether each row's invite button appears. Those values
 * therefore need to be set before rows are bound.
 */
package com.qy.viso.live.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.qy.viso.R;

import io.agora.vlive.protocol.model.model.SeatInfo;
import io.agora.vlive.protocol.model.response.AudienceListResponse;
import io.agora.vlive.ui.actionsheets.AbstractActionSheet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LiveUserListView extends AbstractActionSheet {
    /**
     * Raw list of SeatInfo.User entries, stored as given; isHostUser casts each element.
     */
    private List hostList = null;
    private UserAdapter adapter;
    private boolean isOwner;
    private int seatNo;

    public LiveUserListView(Context context) {
        super(context);
        init();
    }

    /**
     * Linear scan by id with equals. A null uid or null hostList returns false, and an element
     * that is not a SeatInfo.User makes the cast throw ClassCastException.
     */
    private boolean isHostUser(String uid) {
        if (uid != null && hostList != null) {
            Iterator iterator = this.hostList.iterator();

            while (iterator.hasNext()) {
                SeatInfo.User hostInfo = (SeatInfo.User) iterator.next();
                Log.d("dd", "xdf hostId " + hostInfo.userId);
                if (uid.equals(hostInfo.userId)) {
                    return true;
                }
            }
        }

        return false;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.action_room_host_in_audience_list, this, true);
        RecyclerView recycler = findViewById(R.id.live_room_action_sheet_host_in_audience_list_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recycler.setAdapter(adapter = new UserAdapter());
    }

    @Override
    public void setActionSheetListener(AbsActionSheetListener listener) {
    }

    public void setHostList(List<SeatInfo.User> hostList) {
        this.hostList = hostList;
    }

    public void setIsOwner(boolean isOwner) {
        this.isOwner = isOwner;
    }

    public void setSeatNo(int seatNo) {
        this.seatNo = seatNo;
    }

    public interface UserListListener extends AbsActionSheetListener {

    }

    private static class UserViewHolder extends RecyclerView.ViewHolder {
        private HeadImageView avatarView;
        private AppCompatTextView nameView;
        private AppCompatTextView inviteButton;

        UserViewHolder(View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.user_icon);
            nameView = itemView.findViewById(R.id.user_name);
            inviteButton = itemView.findViewById(R.id.invite_btn);
        }
    }

    /**
     * Keeps its own list of AudienceInfo rows; getItemCount reports its size and bindUser reads
     * from it by position.
     */
    private class UserAdapter extends RecyclerView.Adapter<UserViewHolder> {
        private List<AudienceListResponse.AudienceInfo> userList = new ArrayList<>();

        @NonNull
        @Override
        public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new UserViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_live_user, parent, false));
        }

        public void bindUser(UserViewHolder holder, int position) {
            AudienceListResponse.AudienceInfo info = userList.get(position);

            holder.nameView.setText(info.nickname);
            holder.nameView.setClickable(true);
            holder.nameView.setOnClickListener(v -> {
            });

            holder.avatarView.loadAvatar(info.talnevia);

            holder.avatarView.setClickable(true);
            holder.avatarView.setOnClickListener(v -> {
            });

            holder.inviteButton.setOnClickListener(v -> {
            });
            Log.d("xdf", "xdf is host " + isHostUser(info.userId) + ", " + isOwner);
            // Invite appears only when an owner views a non-host. Example: isOwner true with a
            // user whose id is in hostList gives GONE, and isOwner false gives GONE for every row.
            int visibility = isHostUser(info.userId) || !isOwner ? View.GONE : View.VISIBLE;
            holder.inviteButton.setVisibility(visibility);
        }

        @Override
        public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
            bindUser(holder, position);
        }

        @Override
        public int getItemCount() {
            return userList == null || userList.isEmpty() ? 0 : userList.size();
        }
    }
}
