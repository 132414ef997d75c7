// Stand-in for an internal class of the NetEase IM SDK (not served), used by the vendored
// com.netease.nimlib websocket code: the link address to probe. An address marked available becomes
// the link address; marking it unavailable clears it.
package com.netease.nimlib.push.address;

import com.netease.nimlib.push.net.lbs.LbsAddress;

public class DefaultLinkAddressManager {
    private static final DefaultLinkAddressManager INSTANCE = new DefaultLinkAddressManager();
    private volatile LbsAddress linkAddress;

    public static DefaultLinkAddressManager getInstance() {
        return INSTANCE;
    }

    /** Null when no address is known. */
    public LbsAddress getLinkAddress() {
        return linkAddress;
    }

    public void markAvailable(String host, int port) {
        linkAddress = new LbsAddress(host, port);
    }

    public void markUnavailable(LbsAddress address) {
        if (address.equals(linkAddress)) {
            linkAddress = null;
        }
    }
}
