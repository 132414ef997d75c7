package listener;

import com.qy.viso.live.activity.LiveRoomActivity;
import com.qy.viso.live.view.LiveWebview;

import java.lang.ref.WeakReference;

/**
 * Action-sheet listener of the live room's task web sheet (LiveWebview). The sheet reports nothing
 * back yet (WebListener has no callbacks); the room is held weakly so the sheet never keeps it alive.
 */
public class LiveWebviewListener implements LiveWebview.WebListener {

    private final WeakReference<LiveRoomActivity> roomRef;

    public LiveWebviewListener(LiveRoomActivity room) {
        roomRef = new WeakReference<>(room);
    }
}
