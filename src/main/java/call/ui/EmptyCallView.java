/*
 * Gives every method declared in CallView an empty body. A subclass then overrides only the
 * callbacks it cares about, and all other events are silently ignored. The class is abstract, so
 * it must be subclassed before use.
 */
package call.ui;

import android.view.TextureView;

import com.qy.viso.agora.helper.AgoraAVChatState;
import com.qy.viso.view.PanelHost;

/**
 * Provide a empty view for custom client override  which impl {@link CallView}
 *
 */

public abstract class EmptyCallView implements CallView {
    @Override
    public void setLocalRender(PanelHost.BeautyChangeListener beautyChangeListener) {

    }

    @Override
    public void setMicMuted(boolean local) {

    }

    @Override
    public void onCallConnected() {

    }

    @Override
    public void setVideoBounds(int width, int height, int top, int bottom) {

    }

    @Override
    public void onCallReset() {

    }

    @Override
    public void onNetworkStatus(int rx, int wx) {

    }

    @Override
    public void onHeadsetChanged() {

    }

    @Override
    public void onSpeakerToggled() {

    }

    /**
     * State changes are dropped unless a subclass overrides this.
     */
    @Override
    public void onChatStateChanged(AgoraAVChatState state) {

    }

    @Override
    public void onSwitchCamera() {

    }

    @Override
    public void setSpeakerOn(boolean speakerOn) {

    }

    @Override
    public void onRemoteUserStatus(int uid, boolean available) {

    }

    /**
     * Duration ticks are dropped unless a subclass overrides this.
     */
    @Override
    public void onDurationTick(long millisel) {

    }

    @Override
    public void onSnapshotCheckDone() {

    }

}
