// Stand-in for the AgoraLive demo's io.agora.vlive code (vendored in part, not published): the
// background music panel: one row per MusicInfo (title and artist), the selected one marked.
// Tapping a row selects that track; tapping the selected row stops the music.
package io.agora.vlive.ui.actionsheets;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.agora.vlive.protocol.model.model.MusicInfo;

import java.util.ArrayList;
import java.util.List;

public class BackgroundMusicActionSheet extends AbstractActionSheet {

    public interface BackgroundMusicActionSheetListener extends AbsActionSheetListener {
        void onActionSheetMusicSelected(int index, String name, String path);

        void onActionSheetMusicStopped();
    }

    private final LinearLayout listLayout;
    private final List<MusicInfo> musicList = new ArrayList<>();
    private int selected = -1;
    private BackgroundMusicActionSheetListener listener;

    public BackgroundMusicActionSheet(Context context) {
        super(context);
        ScrollView scrollView = new ScrollView(context);
        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(listLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setActionSheetListener(AbsActionSheetListener listener) {
        if (listener instanceof BackgroundMusicActionSheetListener) {
            this.listener = (BackgroundMusicActionSheetListener) listener;
        }
    }

    /**
     * A null list shows no rows. Elements are MusicInfo.
     */
    public void setMusicList(List list) {
        musicList.clear();
        if (list != null) {
            for (Object o : list) {
                musicList.add((MusicInfo) o);
            }
        }
        rebuildRows();
    }

    /**
     * -1 marks nothing as selected.
     */
    public void setSelected(int index) {
        selected = index;
        rebuildRows();
    }

    private void rebuildRows() {
        listLayout.removeAllViews();
        int padding = dp(16);
        for (int i = 0; i < musicList.size(); i++) {
            final int index = i;
            final MusicInfo info = musicList.get(i);
            TextView row = new TextView(getContext());
            String singer = info.getSinger();
            row.setText(TextUtils.isEmpty(singer) || "<unknown>".equals(singer)
                    ? info.getName() : info.getName() + " - " + singer);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            row.setTypeface(null, i == selected ? Typeface.BOLD : Typeface.NORMAL);
            row.setSelected(i == selected);
            row.setOnClickListener(v -> onRowClicked(index, info));
            listLayout.addView(row, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void onRowClicked(int index, MusicInfo info) {
        if (index == selected) {
            selected = -1;
            rebuildRows();
            if (listener != null) {
                listener.onActionSheetMusicStopped();
            }
        } else {
            selected = index;
            rebuildRows();
            if (listener != null) {
                listener.onActionSheetMusicSelected(index, info.getName(), info.getUrl());
            }
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
