/*
 * Builds a one-row grid of live-room tool buttons chosen by room type and the viewer's role, and
 * routes icon taps to a ToolListener. Toggle state for audio, video, open and in-ear monitoring
 * lives in this view. A tap flips that state in the view holder and then calls onToolClicked. The
 * public setters overwrite the state from outside and rebind every cell through
 * notifyDataSetChanged.
 */
package com.qy.viso.live.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qy.viso.R;

import io.agora.vlive.ui.actionsheets.AbstractActionSheet;

import java.util.ArrayList;
import java.util.List;

public class LiveToolView extends AbstractActionSheet {
    private ToolListener listener;
    private int verticalMargin;
    private RecyclerView recycler;

    /**
     * Raw list of ToolItem objects in display order; the adapter casts each entry back to
     * ToolItem.
     */
    private List items = new ArrayList<>();
    private boolean audioMuted;
    private boolean audioLocked;
    private boolean videoMuted;
    private boolean isOpen;
    private boolean inEarMonitoring;

    /**
     * mLiveType 2 gives owners beauty, speaker, rotate and music. mLiveType 1 gives speaker to
     * owners and speakers, and music to owners. In both types, owners or editable users also get
     * edit, and in type 1 they also get open. Any other type leaves the sheet empty. Example: in
     * type 1, a speaker who is neither owner nor editable sees only the speaker item.
     */
    public LiveToolView(Context context, int mLiveType, boolean isOwner, boolean isSpeaker, boolean isEditable) {
        super(context);
        if (mLiveType == 2) {
            if (isOwner) {
                items.add(new ToolItem(0, R.drawable.icon_beauty, R.string.party_tool_beauty));
                items.add(new ToolItem(1, R.drawable.action_sheet_tool_speaker, R.string.party_tool_speaker));
                items.add(new ToolItem(2, R.drawable.icon_rotate, R.string.party_tool_rotate));
                // music
                items.add(new ToolItem(6, R.drawable.icon_action_sheet_music, R.string.party_tool_music));
            }
            // edit
            if (isOwner || isEditable) {
                items.add(new ToolItem(7, R.drawable.live_bottom_btn_chat, R.string.party_tool_edit));
            }

        } else if (mLiveType == 1) {
            if (isOwner || isSpeaker)
                items.add(new ToolItem(1, R.drawable.action_sheet_tool_speaker, R.string.party_tool_speaker));
            if (isOwner) {
                items.add(new ToolItem(6, R.drawable.icon_action_sheet_music, R.string.party_tool_music));
            }
            // edit
            if (isOwner || isEditable) {
                items.add(new ToolItem(7, R.drawable.live_bottom_btn_chat, R.string.party_tool_edit));
                items.add(new ToolItem(8, R.drawable.action_sheet_tool_open, R.string.party_tool_open));
            }
        }
        verticalMargin = getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);

        LayoutInflater.from(getContext()).inflate(R.layout.action_tool, this, true);
        recycler = findViewById(R.id.live_room_action_sheet_tool_recycler);
        // The span count equals the item count, so all tools share one row. max(1, ...) keeps the
        // span at least 1 when no items were added, because GridLayoutManager rejects a span count
        // below 1.
        recycler.setLayoutManager(new GridLayoutManager(getContext(), Math.max(1, items.size())));
        recycler.setAdapter(new ToolAdapter());
        recycler.addItemDecoration(new ToolSpacingDecoration());
    }

    /**
     * Runs after the holder has updated the local toggle state, so speaker, video and open
     * callbacks receive the new value. In-ear monitoring works the other way: the requested value
     * is sent first, and the state and activated flag change only if the listener returns true.
     * With no listener the tap is ignored here, but the holder's state change has already
     * happened.
     */
    private void onToolClicked(View view, int itemId) {
        ToolListener listener = this.listener;
        if (listener != null) {
            switch (itemId) {
                case 0:
                    listener.onBeautyClicked();
                    return;
                case 1:
                    // Sends audioMuted as the holder left it for this tap. When audioLocked is
                    // true the holder did not flip it, so the previous value is sent again.
                    listener.onSpeakerToggled(audioMuted);
                    return;
                case 2:
                    listener.onRotateClicked();
                    return;
                case 3:
                    listener.onVideoMuteToggled(videoMuted);
                    return;
                case 4:
                    if (listener.onInEarMonitorToggled(!inEarMonitoring)) {
                        inEarMonitoring = !inEarMonitoring;
                        view.setActivated(inEarMonitoring);
                    }
                    break;
                case 6:
                    listener.onMusicClicked();
                    return;
                case 7:
                    listener.onEditClicked();
                    return;
                case 8:
                    listener.onOpenToggled(isOpen);
                    return;
                default:
                    break;
            }
        }
    }

    private class ToolViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView nameView;
        AppCompatImageView iconView;

        /**
         * Item id of the cell this holder is currently bound to, read by the click lambda at tap
         * time so recycled holders act on their current item.
         */
        int itemId;

        ToolViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.live_room_action_sheet_tool_item_name);
            iconView = view.findViewById(R.id.live_room_action_sheet_tool_item_icon);
            // The listener sits on the icon, but the activated and clickable flags are set on the
            // whole item view, the same view onBindViewHolder updates.
            iconView.setOnClickListener(v -> {
                if (itemId == 3) {
                    videoMuted = !videoMuted;
                    view.setActivated(!videoMuted);
                } else if (itemId == 1) {
                    // While the owner has locked audio, audioMuted stays as it is, yet
                    // onToolClicked below is still called.
                    if (!audioLocked) {
                        audioMuted = !audioMuted;
                        view.setActivated(!audioMuted);
                        view.setClickable(!audioLocked);
                    }
                    Log.d("xdf", "xdf become itemView muted by owner" + audioLocked);
                } else if (itemId == 8) {
                    isOpen = !isOpen;
                    view.setActivated(isOpen);
                }
                onToolClicked(v, itemId);
            });
        }

        void bind(int itemId) {
            this.itemId = itemId;
        }
    }

    // item ids: 0 beauty, 1 speaker, 2 rotate, 3 video, 4 in-ear monitoring, 6 music, 7 edit, 8 open
    static class ToolItem {
        int iconRes;
        int nameRes;
        int itemId;

        public ToolItem(int itemId, int iconRes, int nameRes) {
            this.itemId = itemId;
            this.iconRes = iconRes;
            this.nameRes = nameRes;
        }
    }

    private class ToolAdapter extends RecyclerView.Adapter {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ToolViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.action_tool_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ToolViewHolder viewHolder = (ToolViewHolder) holder;
            // Only logs, leaving the cell with whatever it was bound to before.
            if (position >= items.size()) {
                Log.w("xdf", "invalid position");
                return;
            }
            ToolItem item = (ToolItem) items.get(position);
            viewHolder.bind(item.itemId);

            viewHolder.nameView.setText(item.nameRes);
            viewHolder.iconView.setImageResource(item.iconRes);

            // to set state
            if (item.itemId == 3) {
                // Activated means video is on, so the flag is the inverse of videoMuted.
                holder.itemView.setActivated(!videoMuted);
            } else if (item.itemId == 1) {
                holder.itemView.setActivated(!audioMuted);
                // 设置主持人点击无效
                holder.itemView.setClickable(!audioLocked);
            } else if (item.itemId == 4) {
                holder.itemView.setActivated(inEarMonitoring);
            } else if (item.itemId == 8) {
                holder.itemView.setActivated(isOpen);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private class ToolSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Adds verticalMargin above and below every cell; horizontal spacing comes only from
            // the grid columns.
            outRect.top = verticalMargin;
            outRect.bottom = verticalMargin;
        }
    }

    public interface ToolListener extends AbsActionSheetListener {
        void onSpeakerToggled(boolean enabled);
        void onVideoMuteToggled(boolean muted);
        void onBeautyClicked();
        void onRotateClicked();
        void onMusicClicked();
        void onEditClicked();
        void onOpenToggled(boolean open);
        boolean onInEarMonitorToggled(boolean enabled);
    }

    @Override
    public void setActionSheetListener(AbsActionSheetListener listener) {
        // A listener of any other type, or null, is ignored, and the previous ToolListener stays
        // in place.
        if (listener instanceof ToolListener) {
            this.listener = (ToolListener) listener;
        }
    }

    /**
     * Stores both the mute state and the owner lock. When rebound, a locked speaker cell becomes
     * not clickable, and a tap on it no longer flips audioMuted.
     */
    public void setAudioMuted(boolean muted, boolean audioLocked) {
        this.audioMuted = muted;
        this.audioLocked = audioLocked;

        recycler.getAdapter().notifyDataSetChanged();
    }

    public void setVideoMuted(boolean muted) {
        this.videoMuted = muted;
        recycler.getAdapter().notifyDataSetChanged();
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
        recycler.getAdapter().notifyDataSetChanged();
    }

    public void setEnableInEarMonitoring(boolean enableInEarMonitoring) {
        this.inEarMonitoring = enableInEarMonitoring;
        recycler.getAdapter().notifyDataSetChanged();
    }
}
