/*
 * A value type for one domain set of four https base URLs (api, image, upload, h5). It is parsed
 * from "a|b|c|d" text, with sets joined by ';'. Equality uses the same joined key that
 * DomainManager persists. Parsing accepts only exactly four https URLs that have hosts, and strips
 * trailing slashes so a URL with or without them gives equal specs. Hosts are extracted lowercased
 * through Uri parsing.
 */
package app.domain;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DomainSpec {
    public final String apiHost;
    public final String imageHost;
    public final String uploadHost;
    public final String h5Host;

    private DomainSpec(String apiHost, String imageHost, String uploadHost, String h5Host) {
        this.apiHost = trimTrailingSlashes(apiHost);
        this.imageHost = trimTrailingSlashes(imageHost);
        this.uploadHost = trimTrailingSlashes(uploadHost);
        this.h5Host = trimTrailingSlashes(h5Host);
    }

    /**
     * Returns null for empty input, a URL without a host, or a parse failure.
     */
    public static String extractHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            String host = Uri.parse(url.trim()).getHost();
            return host == null ? null : host.toLowerCase();
        } catch (Exception ignored) {
            return null;
        }
    }

    static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url.trim());
            // A path is allowed, as in an image base URL; the scheme check ignores case.
            return "https".equalsIgnoreCase(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost());
        } catch (Exception ignored) {
            return false;
        }
    }

    public static DomainSpec parseSpec(String spec) {
        if (TextUtils.isEmpty(spec)) {
            return null;
        }
        // split drops trailing empty strings, so "a|b|c|" yields three parts and is rejected.
        String[] parts = spec.trim().split("\\|");
        if (parts.length != 4) {
            return null;
        }
        for (String part : parts) {
            if (!isValidUrl(part)) {
                return null;
            }
        }
        return new DomainSpec(parts[0], parts[1], parts[2], parts[3]);
    }

    /**
     * Invalid items are skipped silently and duplicates by key are dropped, keeping order. The
     * result is a mutable list, except for empty input, which returns the immutable empty list.
     */
    public static List parseSpecList(String sets) {
        if (TextUtils.isEmpty(sets)) {
            return Collections.emptyList();
        }
        List result = new ArrayList<DomainSpec>();
        for (String item : sets.split(";")) {
            DomainSpec spec = parseSpec(item);
            if (spec != null && !result.contains(spec)) {
                result.add(spec);
            }
        }
        return result;
    }

    private static String trimTrailingSlashes(String value) {
        // Whitespace is trimmed first, then every trailing slash is removed: "a//" becomes "a".
        String trimmed = value.trim();
        while (trimmed.endsWith("/")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed;
    }

    public String getPrimaryHost() {
        // The API host serves as the set's identity for failure matching, logs and trace events.
        return extractHost(apiHost);
    }

    // 返回四个站点的 host
    String[] getHosts() {
        return new String[]{extractHost(apiHost), extractHost(imageHost), extractHost(uploadHost), extractHost(h5Host)};
    }

    @Override
    public boolean equals(Object o) {
        // Compares all four URLs, so two sets that share an API host but differ in any other URL
        // are unequal; hashCode uses the same key.
        return o instanceof DomainSpec && toKey().equals(((DomainSpec) o).toKey());
    }

    public String toKey() {
        return apiHost + "|" + imageHost + "|" + uploadHost + "|" + h5Host;
    }

    @Override
    public int hashCode() {
        return toKey().hashCode();
    }

    @Override
    public String toString() {
        return toKey();
    }
}
