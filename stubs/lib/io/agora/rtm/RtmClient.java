// Stand-in for Agora RTM 1.x (io.agora.rtm:rtm-sdk, not served): a client logged in to the
// messaging service under a user id. The service is the in-process hub kept by
// io.agora.vlive.agora.rtm.RtmMessageManager, so a client only names the logged-in user.
package io.agora.rtm;

public class RtmClient {
    private final String userId;

    public RtmClient(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
