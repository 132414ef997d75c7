package com.qy.viso.common.constant;

/**
 * Endpoint URLs for the pages opened by app.location.PageJumper; same hosts as ApiDomains.
 */
public final class ApiConfig {
    private ApiConfig() {
    }

    public static String getApiUrl(String path) {
        return ApiDomains.getApiUrl(path);
    }
}
