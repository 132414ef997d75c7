// Stand-in for an internal class of the NetEase IM SDK (not served), used by the vendored
// com.netease.nimlib websocket code: fields of the login attempt a probe belongs to.
package com.netease.nimlib.report.model;

import java.util.HashMap;
import java.util.Map;

public class LoginEventModel {
    private final Map<String, String> fields = new HashMap<>();

    public Map<String, String> toMap() {
        return new HashMap<>(fields);
    }

    @Override
    public String toString() {
        return "LoginEventModel" + fields;
    }
}
