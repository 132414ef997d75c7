/*
 * Sorts a failed request into a Type and holds that type in a per-thread slot while the failure
 * callback runs, so code called from it can ask isSilentType(). runWithType puts the previous
 * value back afterwards, so nested calls unwind correctly.
 */
package com.qy.viso.common.net;

import org.json.JSONException;

/**
 * 网络失败分类上下文，按线程记录当前失败类型
 */
public abstract class HttpFailureContext {
    public enum Type {
        NONE,
        NO_NETWORK,
        NETWORK,
        HTTP,
        PARSE,
        SILENT
    }

    private static final ThreadLocal<Type> currentType = new ThreadLocal<>();

    public static Type classify(int statusCode, Throwable throwable) {
        if (throwable instanceof JSONException) {
            return Type.PARSE;
        }
        // A positive status means the server answered, so 500 gives HTTP. A status of 0 means no
        // reply arrived, which gives NETWORK.
        return statusCode > 0 ? Type.HTTP : Type.NETWORK;
    }

    public static void runWithType(Type type, Runnable runnable) {
        ThreadLocal<Type> local = currentType;
        Type oldType = local.get();
        local.set(type);
        try {
            runnable.run();
        } finally {
            if (oldType == null) {
                local.remove();
            } else {
                local.set(oldType);
            }
        }
    }

    public static boolean isSilentType() {
        Type type = currentType.get();
        return type == Type.PARSE || type == Type.SILENT;
    }
}
