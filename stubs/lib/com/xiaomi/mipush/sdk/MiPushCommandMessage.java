// Stand-in for the Xiaomi MiPush SDK (vendor jar, not served): the result of a push command such
// as registration.
package com.xiaomi.mipush.sdk;

public class MiPushCommandMessage {
}
