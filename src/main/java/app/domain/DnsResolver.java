/*
 * Resolves hostnames for OkHttp. Hosts that DomainManager does not recognise go straight to system
 * DNS. For recognised hosts, blocked addresses are filtered out of the system DNS answer. When
 * nothing usable remains and DomainManager allows it, JSON DNS-over-HTTPS endpoints are queried in
 * turn, and each host's answers are cached for ten minutes. A successful fallback is recorded in
 * TraceEventQueue; otherwise the original system-DNS failure is rethrown. The DoH client resolves
 * through system DNS and calls IP-literal endpoints, so it never loops back into this resolver.
 */
package app.domain;

import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DnsResolver implements Dns {
    /**
     * The endpoints are IP literals, so reaching them needs no name lookup. They are tried in
     * array order, and the queried host is appended unescaped.
     */
    private static final String[] BOOTSTRAP_DNS_URLS = new String[]{
        "https://8.8.8.8/resolve?type=A&name=",
        "https://1.1.1.1/dns-query?type=A&name="
    };

    /**
     * Holds DoH answers keyed by host, and is shared by concurrent lookups. An expired entry is
     * not removed; it stays until a later successful DoH query for that host overwrites it.
     */
    private final Map cache = new ConcurrentHashMap<String, CachedAddresses>();

    /**
     * Built lazily by getClient with double-checked locking; volatile publishes the fully built
     * client to other threads.
     */
    private volatile OkHttpClient client;

    public static final DnsResolver INSTANCE = new DnsResolver();

    private DnsResolver() {
    }

    private OkHttpClient getClient() {
        OkHttpClient c = client;
        if (c == null) {
            synchronized (this) {
                c = client;
                if (c == null) {
                    // The 5 s call timeout caps how long one unreachable endpoint can hold up the
                    // lookup before the next endpoint is tried.
                    c = new OkHttpClient.Builder()
                            .dns(Dns.SYSTEM)
                            .connectTimeout(3, TimeUnit.SECONDS)
                            .readTimeout(3, TimeUnit.SECONDS)
                            .callTimeout(5, TimeUnit.SECONDS)
                            .build();
                    client = c;
                }
            }
        }
        return c;
    }

    @Override
    public java.util.List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // resolveHost either returns addresses or throws, so OkHttp receives a fixed-size list
        // view of that array.
        return Arrays.asList(resolveHost(hostname));
    }

    public InetAddress[] resolveHost(String host) throws UnknownHostException {
        if (TextUtils.isEmpty(host)) {
            throw new UnknownHostException("empty host");
        }
        DomainManager manager = DomainManager.getInstance();
        // Hosts outside every managed set and alias bypass filtering and DoH entirely. Before
        // DomainManager.init, no host is managed.
        if (!manager.isKnownDomain(host)) {
            return InetAddress.getAllByName(host);
        }
        UnknownHostException cause = null;
        try {
            // An answer made only of blocked addresses is treated like a lookup exception, so both
            // cases fall through to the DoH path.
            InetAddress[] addresses = filterBlocked(InetAddress.getAllByName(host));
            if (addresses.length > 0) return addresses;
            cause = new UnknownHostException(host + ": system DNS returned a blocked address");
        } catch (UnknownHostException e) {
            cause = e;
        }
        // When remote config disables DoH, the system-DNS error is rethrown unchanged.
        if (!manager.shouldUseDoh()) throw cause;

        InetAddress[] addresses = resolveViaDoh(host);
        if (addresses.length > 0) {
            // Both branches above assign cause before this point, so it is non-null here.
            TraceEventQueue.record("doh_used", host, cause.getMessage());
            return addresses;
        }
        // DoH errors are swallowed and only show up as an empty result, so the caller sees the
        // system-DNS cause.
        throw cause;
    }

    private static InetAddress[] filterBlocked(InetAddress[] addresses) {
        if (addresses == null) return new InetAddress[0];
        List<InetAddress> result = new ArrayList<>();
        for (InetAddress address : addresses) {
            if (!isBlockedAddress(address)) result.add(address);
        }
        return result.toArray(new InetAddress[0]);
    }

    private InetAddress[] resolveViaDoh(String host) {
        // A fresh cache hit skips the network. An expired entry falls through and is replaced only
        // if a query succeeds.
        CachedAddresses cached = (CachedAddresses) this.cache.get(host);
        if (cached != null && !cached.isExpired()) {
            return cached.addresses;
        }

        for (String urlPrefix : BOOTSTRAP_DNS_URLS) {
            Request request = new Request.Builder()
                    .url(urlPrefix + host)
                    .header("Accept", "application/dns-json")
                    .build();
            // try-with-resources closes each response, even on continue. A non-2xx status, a
            // missing body, an empty parse result or any exception moves on to the next endpoint.
            try (Response response = this.getClient().newCall(request).execute()) {
                if (!response.isSuccessful() || response.body() == null) continue;
                InetAddress[] addresses = parseDohResponse(host, response.body().string());
                if (addresses.length > 0) {
                    // Only non-empty results are cached, so a failed lookup is retried in full on
                    // the next call.
                    this.cache.put(host, new CachedAddresses(addresses));
                    return addresses;
                }
            } catch (Exception ignored) {
                // Try the next bootstrap resolver before failing the connection.
            }
        }
        // Returning an empty array, not throwing, signals that every endpoint failed; resolveHost
        // then rethrows the system cause.
        return new InetAddress[0];
    }

    /**
     * Accepts only responses whose Status is 0; a missing Status reads as -1 and is rejected.
     * Answer entries are kept only when type is 1 (an A record), data parses as dotted IPv4, and
     * the address is not blocked. Any JSON error yields an empty array rather than a partial list.
     */
    static InetAddress[] parseDohResponse(String host, String body) {
        List<InetAddress> result = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(body);
            if (json.optInt("Status", -1) != 0) return new InetAddress[0];
            JSONArray answers = json.optJSONArray("Answer");
            if (answers == null) return new InetAddress[0];
            for (int i = 0; i < answers.length(); i++) {
                JSONObject answer = answers.optJSONObject(i);
                if (answer == null || answer.optInt("type") != 1) continue;
                byte[] ip = parseIpv4(answer.optString("data"));
                if (ip != null) {
                    // Passing the host attaches the name to the address without another lookup.
                    // parseIpv4 guarantees the four-byte length that getByAddress requires.
                    InetAddress address = InetAddress.getByAddress(host, ip);
                    if (!isBlockedAddress(address)) result.add(address);
                }
            }
        } catch (Exception e) {
            return new InetAddress[0];
        }
        return result.toArray(new InetAddress[0]);
    }

    private static byte[] parseIpv4(String value) {
        if (TextUtils.isEmpty(value)) return null;
        // split drops trailing empty strings, so "10.0.0.1." still gives four parts.
        // Integer.parseInt accepts a leading '+'.
        String[] parts = value.trim().split("\\.");
        if (parts.length != 4) return null;
        byte[] ip = new byte[4];
        for (int i = 0; i < 4; i++) {
            try {
                int part = Integer.parseInt(parts[i]);
                if (part < 0 || part > 255) return null;
                // Values above 127 wrap when stored: 255 becomes byte -1. Readers recover 0–255
                // with & 0xFF.
                ip[i] = (byte) part;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return ip;
    }

    /**
     * Null, wildcard and loopback addresses count as blocked, as does any IPv4 address whose first
     * three octets match the fixed prefix. Other IPv6 addresses always pass.
     */
    static boolean isBlockedAddress(InetAddress address) {
        if (address == null || address.isAnyLocalAddress() || address.isLoopbackAddress()) return true;
        if (address instanceof Inet4Address) {
            byte[] ip = address.getAddress();
            return (ip[0] & 0xFF) == 146 && (ip[1] & 0xFF) == 112 && (ip[2] & 0xFF) == 61;
        }
        return false;
    }

    /**
     * The addresses array is handed directly to every caller that hits the cache.
     */
    private static final class CachedAddresses {
        final InetAddress[] addresses;
        final long createdAt;

        CachedAddresses(InetAddress[] addresses) {
            this.addresses = addresses;
            this.createdAt = System.currentTimeMillis();
        }

        boolean isExpired() {
            // Uses wall-clock time, so a device clock change can shorten or stretch the ten-minute
            // lifetime.
            return System.currentTimeMillis() - this.createdAt > TimeUnit.MINUTES.toMillis(10);
        }
    }
}
