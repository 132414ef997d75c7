package com.qy.viso.common.constant;

/**
 * Base URLs of the server. The hosts are not fixed here: app.domain.DomainManager publishes the
 * active domain set (api, image, upload) through setDomains, and every request URL is built from
 * it, so a domain switch takes effect on the next request.
 */
public final class ApiDomains {
    /**
     * Server environment: 0 is the online servers (runtime domain failover is on), 1 the offline
     * test servers.
     */
    public static int localDomainIndex = 0;

    private static volatile String apiDomain = "";
    private static volatile String imageDomain = "";
    private static volatile String uploadDomain = "";

    private ApiDomains() {
    }

    /**
     * Called once at start-up, before DomainManager publishes its active set.
     */
    public static void initDomain() {
        localDomainIndex = 0;
    }

    public static void setDomains(String api, String image, String upload) {
        apiDomain = api;
        imageDomain = image;
        uploadDomain = upload;
    }

    /**
     * path starts with "/", e.g. "/cfg/initCfg".
     */
    public static String getApiUrl(String path) {
        return apiDomain + path;
    }

    public static String buildUrl(String path) {
        return getApiUrl(path);
    }

    /**
     * A file on the image host, e.g. "/images/hideRankBoy.jpg" or "/svga/fireworks.svga".
     */
    public static String getImageUrl(String path) {
        return imageDomain + path;
    }

    /**
     * Picture of a gift of the live-room gift list.
     */
    public static String getGiftImageUrl(int giftId) {
        return imageDomain + "/gift/" + giftId + ".png";
    }

    /**
     * Picture of a gift of the IM (chat and call) gift list.
     */
    public static String getImgiftImageUrl(String giftId) {
        return imageDomain + "/imgift/" + giftId + ".png";
    }

    public static String getIMGiftUrl(String giftId) {
        return getImgiftImageUrl(giftId);
    }

    /**
     * Image upload endpoint on the upload host; takes a multipart "file" part.
     */
    public static String getIndexImageUrl() {
        return uploadDomain + "/upload/image";
    }
}
