// Stand-in for the NetEase IM SDK (not served): addresses of a private IM deployment.
package com.netease.nimlib.sdk;

public class ServerAddresses {
    /** Address of the load-balancing service that hands out link addresses. */
    public String lbs;
    /** Link address used when the load-balancing service cannot be reached. */
    public String defaultLink;
}
