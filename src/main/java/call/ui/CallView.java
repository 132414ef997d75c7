package call.ui;

import android.view.TextureView;

import com.qy.viso.agora.helper.AgoraAVChatState;
import com.qy.viso.view.PanelHost;

/**
 * the contact between customClient and call page,based on this can has many different page
 * custom a call view for custom client
 *
 */
public interface CallView extends PanelHost {

    /**
     * set local render view
     */
    void setLocalRender(PanelHost.BeautyChangeListener beautyChangeListener);

    /**
     * option for mute,handle the mute response
     */
    void setMicMuted(boolean local);

    /**
     *
     * call callback this handle the call connect operation
     */
    void onCallConnected();

    /**
     * Supplies the size of the video area together with its top and bottom positions.
     * EmptyCallView ignores it, so pages that lay out around the video must override it.
     */
    void setVideoBounds(int width,int height,int top,int bottom);

    /**
     *  initRemoveVideoView,this can get the remove video surface
     */
    void setVideoTexture(TextureView videoView);

    /**
     *
     * call reset
     */
    void onCallReset();

    /**
     * call network status
     */
    void onNetworkStatus(int rx, int wx);

    /**
     * headPhone plugin listener
     */
    public void onHeadsetChanged();

    /**
     * speaker plugin listener
     */
    public void onSpeakerToggled();


    /**
     * Receives each AgoraAVChatState change of the call. EmptyCallView drops these, so a page that
     * reacts to state must override it.
     */
    void onChatStateChanged(AgoraAVChatState state);

    /**
     * switch current camera
     */
    void onSwitchCamera();


    /**
     * the call set speaker on
     */
    void setSpeakerOn(boolean speakerOn);


    /**
     * remote call uid;
     */
    void onRemoteUserStatus(int uid, boolean available);

    /**
     * this update the duration
     */
    public void onDurationTick(long millisel);

    /**
     * Told when the periodic snapshot content check of the call has finished.
     */
    void onSnapshotCheckDone();
}
