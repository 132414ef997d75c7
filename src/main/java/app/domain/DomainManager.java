/*
 * Keeps one active domain set (API, image, upload and H5 base URLs), chosen from built-in sets or
 * from sets supplied by a remote JSON config, and publishes it to ApiDomains. init must run first;
 * until then the lookup helpers return false and rewriteUrl passes URLs through.
 * onConnectionFailed counts network errors on the active API host. Past a threshold, it probes
 * sets on a background thread, then switches to and persists the first reachable one. rewriteUrl
 * maps first-set hosts onto the active set or onto remote aliases.
 */
package app.domain;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.qy.viso.common.constant.ApiDomains;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONArray;
import org.json.JSONObject;

// 运行时故障检测与自动备域切换。
// 主备域方案：DOMAIN_SETS 为内置备用域，可通过远程 JSON 覆盖。
public final class DomainManager {
    /**
     * Sets are separated by ';', and each holds four '|'-separated https URLs in the order
     * api|image|upload|h5. These sets seed init and are also appended after any accepted remote
     * sets, so they remain fallback candidates.
     */
    private static final String DOMAIN_SETS = "https://api.primary.example|https://h5.primary.example/imgs|https://upload.primary.example|https://h5.primary.example;"
            + "https://api.backup.example|https://h5.backup.example/imgs|https://upload.backup.example|https://h5.backup.example";

    private static final String PREF_NAME = "domain_manager";
    private static final String KEY_ACTIVE_SPEC = "active_spec";
    private static final String KEY_REMOTE_PAYLOAD = "remote_payload";
    private static final String KEY_REMOTE_VER = "remote_ver";

    /**
     * PROBE_TIMEOUT_MS bounds the check of a single set. SWITCH_TIMEOUT_MS bounds the concurrent
     * search, which waits an extra 500 ms.
     */
    private static final int PROBE_TIMEOUT_MS = 4000;
    private static final int SWITCH_TIMEOUT_MS = 6000;

    /**
     * Two qualifying failures within 60 s trigger one switch attempt. The window restarts only
     * when a failure arrives more than 60 s after windowStartMs.
     */
    private static final int FAIL_THRESHOLD = 2;

    private static final long FAIL_WINDOW_MS = 60_000L;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool, so concurrent probes each get a thread. Daemon threads do not keep the
     * process alive.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "domain-manager");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Guards only failCount and windowStartMs.
     */
    private final Object lock = new Object();
    private int failCount;
    private long windowStartMs;
    /**
     * Allows one background switch attempt at a time; triggers that arrive while one runs are
     * dropped.
     */
    private final AtomicBoolean switching = new AtomicBoolean(false);

    private Context appContext;

    private abstract static class EventReporter {
        // 上报打点事件，失败则归还队列
        static void sendEvents(OkHttpClient client, String traceUrl, JSONArray events) {
            FormBody body = new FormBody.Builder()
                    .add("_app", "demoapp")
                    .add("version_code", String.valueOf(492))
                    .add("events", events.toString())
                    .build();
            Request req = new Request.Builder().url(traceUrl).post(body).build();
            try (Response resp = client.newCall(req).execute()) {
                if (!resp.isSuccessful()) TraceEventQueue.restore(events);
            } catch (Exception e) {
                TraceEventQueue.restore(events);
            }
        }
    }

    /**
     * These fields are replaced wholesale with immutable values, so readers get a consistent
     * snapshot without locking.
     */
    private volatile DomainSpec activeSpec;
    private volatile List<DomainSpec> domainSets = Collections.emptyList();
    private volatile boolean failover = true;
    private volatile boolean dohEnabled = true;
    private volatile Map<String, String> aliasMap = Collections.emptyMap();

    /**
     * Returns true when the payload is accepted. With activeSwitch, a version not newer than the
     * stored one is skipped; it returns true only when equal. For example, with stored ver 7, a
     * payload of ver 7 gives true, 6 gives false and 8 is applied. Without activeSwitch, as for
     * the cached payload at init, versions are not compared. expires is in seconds, and 0 means no
     * expiry.
     */
    private boolean applyRemoteConfig(String payload, boolean activeSwitch) {
        try {
            JSONObject json = new JSONObject(payload);
            if (!"demoapp".equals(json.optString("app"))) return false;
            long ver = json.optLong("ver", 0L);
            long cachedVer = getPrefs().getLong(KEY_REMOTE_VER, 0L);
            if (activeSwitch && ver <= cachedVer) return ver == cachedVer;
            long expires = json.optLong("expires", 0L);
            if (expires > 0 && expires < System.currentTimeMillis() / 1000L) return false;
            JSONArray arr = json.optJSONArray("sets");
            List sets = new ArrayList<DomainSpec>();
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    DomainSpec s = DomainSpec.parseSpec(arr.optString(i));
                    // Invalid or duplicate entries are skipped. If none is valid, the payload is
                    // rejected and the current config is untouched.
                    if (s != null && !sets.contains(s)) sets.add(s);
                }
            }
            if (sets.isEmpty()) return false;
            // boot holdback
            for (DomainSpec b : (List<DomainSpec>) DomainSpec.parseSpecList(DOMAIN_SETS)) {
                if (!sets.contains(b)) sets.add(b);
            }
            Map alias = new HashMap<>();
            JSONObject aliasJson = json.optJSONObject("alias");
            if (aliasJson != null) {
                Iterator<String> keys = aliasJson.keys();
                while (keys.hasNext()) {
                    String from = keys.next();
                    String to = aliasJson.optString(from);
                    // A pair is kept only when both sides are bare hostnames with a dot. Both are
                    // lowercased to match the output of extractHost.
                    if (isValidHost(from) && isValidHost(to))
                        alias.put(from.toLowerCase(), to.toLowerCase());
                }
            }
            // Fields are assigned only after parsing completes, so a malformed payload leaves the
            // previous config in place.
            domainSets = Collections.unmodifiableList(sets);
            aliasMap = Collections.unmodifiableMap(alias);
            failover = json.optBoolean("failover", true);
            dohEnabled = json.optBoolean("doh", true);
            getPrefs().edit().putLong(KEY_REMOTE_VER, ver).apply();
            // The current set is kept if it is still listed and failover is on. Otherwise the
            // first set is used, or, if it fails its probe, the first other set that passes. Those
            // probes block the calling thread for up to about 4 s plus 6.5 s.
            if (activeSwitch) {
                DomainSpec cur = activeSpec;
                if (cur == null || !domainSets.contains(cur) || !failover) {
                    DomainSpec target = domainSets.get(0);
                    if (failover && !probeConnectivity(target, PROBE_TIMEOUT_MS)) {
                        DomainSpec f = findFastestSpec(target, SWITCH_TIMEOUT_MS);
                        if (f != null) target = f;
                    }
                    switchTo(target, "config_v" + ver);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void publishActiveSpec() {
        DomainSpec spec = activeSpec;
        // h5Host is not pushed to ApiDomains.
        if (spec != null) ApiDomains.setDomains(spec.apiHost, spec.imageHost, spec.uploadHost);
    }

    private volatile OkHttpClient probeClient;

    /**
     * Probes resolve through DnsResolver, so they get blocked-address filtering and the DoH
     * fallback. Disabling retries makes a dead host fail fast. The lock is this, the same monitor
     * that init holds.
     */
    private OkHttpClient getProbeClient() {
        OkHttpClient c = probeClient;
        if (c == null) {
            synchronized (this) {
                c = probeClient;
                if (c == null) {
                    TimeUnit unit = TimeUnit.SECONDS;
                    c = new OkHttpClient.Builder()
                            .dns(DnsResolver.INSTANCE)
                            .connectTimeout(4L, unit)
                            .readTimeout(5L, unit)
                            .callTimeout(8L, unit)
                            .retryOnConnectionFailure(false)
                            .build();
                    probeClient = c;
                }
            }
        }
        return c;
    }

    private void reportTraceEvents() {
        DomainSpec spec = activeSpec;
        if (spec == null || TraceEventQueue.isEmpty()) return;
        // The whole queue is drained before the post; sendEvents puts it back if the post fails.
        JSONArray events = TraceEventQueue.drain();
        EventReporter.sendEvents(getProbeClient(), spec.apiHost + "/trace/domain_event", events);
    }

    public static DomainManager getInstance() {
        return INSTANCE;
    }

    private static final DomainManager INSTANCE = new DomainManager();

    private DomainManager() {
    }


    // 是否属于明确的网络故障
    private static boolean isNetworkError(Throwable t) {
        // Walks at most five levels of the cause chain, so a wrapped UnknownHostException still
        // counts. TLS failures count as network errors too.
        for (int i = 0; t != null && i < 5; t = t.getCause(), i++) {
            if (t instanceof UnknownHostException
                    || t instanceof ConnectException
                    || t instanceof NoRouteToHostException
                    || t instanceof SSLException
                    || t instanceof ConnectTimeoutException
                    || t instanceof HttpHostConnectException) {
                return true;
            }
        }
        return false;
    }

    private static boolean isValidHost(String host) {
        // Allows only letters, digits, dots and hyphens with at least one dot, so "localhost",
        // ports and IPv6 literals are rejected.
        return !TextUtils.isEmpty(host) && host.matches("[A-Za-z0-9.-]+") && host.contains(".");
    }

    // 简单的系统网络连通性检测
    private boolean isNetworkAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            // If the check throws, including when appContext is null, the network is assumed
            // available so failover can proceed.
            return true;
        }
    }

    private static boolean isEnabled() {
        // Runtime failover runs only while ApiDomains.localDomainIndex is 0.
        return ApiDomains.localDomainIndex == 0;
    }

    private boolean hasDomainSets() {
        return appContext != null && !domainSets.isEmpty();
    }

    private SharedPreferences getPrefs() {
        return appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    // 探测某组连通性（/check）。返回 5xx 或网络错误/超时视为不可达；
    // 其余响应视为可达，再继续探测图片域。
    private boolean probeConnectivity(DomainSpec spec, long timeoutMs) {
        // Any API status below 500, including 403 or 404, counts as reachable; the image host must
        // then pass as well. Each request gets its own timeout, so a full probe can take up to
        // twice timeoutMs.
        if (spec == null) return false;
        Request req = new Request.Builder().url(spec.apiHost + "/check").get().build();
        try (Response r = getProbeClient().newBuilder().callTimeout(timeoutMs, TimeUnit.MILLISECONDS).build().newCall(req).execute()) {
            if (r.code() >= 500) return false;
        } catch (Exception e) {
            return false;
        }
        return probeImage(spec, timeoutMs);
    }

    private boolean probeImage(DomainSpec spec, long timeoutMs) {
        if (spec.imageHost == null || spec.imageHost.isEmpty()) return true;
        Request req = new Request.Builder().url(spec.imageHost + "/images/hideRankBoy.jpg").head().build();
        try (Response r = getProbeClient().newBuilder().callTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .followRedirects(false).followSslRedirects(false).build().newCall(req).execute()) {
            String contentType = r.header("Content-Type", "");
            boolean ok = r.code() == 200 && contentType != null && contentType.startsWith("image/");
            if (!ok) Log.w("DomainManager", "image probe failed " + spec.getPrimaryHost() + " code=" + r.code() + " type=" + contentType);
            return ok;
        } catch (Exception e) {
            Log.w("DomainManager", "image probe error " + spec.getPrimaryHost() + " " + e.getClass().getSimpleName());
            return false;
        }
    }

    // 并发探测所有备用组，返回第一个可用的组（任一成功即终止其余）
    private DomainSpec findFastestSpec(DomainSpec skip, long timeoutMs) {
        // remove relies on DomainSpec.equals; a null skip removes nothing.
        List<DomainSpec> candidates = new ArrayList<>(domainSets);
        candidates.remove(skip);
        if (candidates.isEmpty()) return null;

        CompletionService cs = new ExecutorCompletionService(executor);
        List<Future> futures = new ArrayList<>();
        for (DomainSpec spec : candidates) {
            futures.add(cs.submit(() -> probeConnectivity(spec, timeoutMs) ? spec : null));
        }

        long deadline = System.currentTimeMillis() + timeoutMs + 500;
        try {
            // Each iteration takes the next finished probe. A null result means that set failed,
            // so waiting continues for the rest until the deadline. With timeoutMs 6000, waiting
            // stops 6.5 s after submission.
            for (int i = 0; i < candidates.size(); i++) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) break;
                Future f = cs.poll(left, TimeUnit.MILLISECONDS);
                if (f == null) break;
                DomainSpec r = (DomainSpec) f.get();
                if (r != null) return r;
            }
            return null;
        } catch (Exception e) {
            // Any exception, including an interrupt or a failed future, ends the search with null.
            return null;
        } finally {
            // Cancels with interrupt every probe still running once a winner is found or the
            // search ends.
            for (Future f : futures) f.cancel(true);
        }
    }

    private void switchTo(DomainSpec newSpec, String reason) {
        DomainSpec oldSpec = activeSpec;
        // Switching to null or to the current set is a no-op, so nothing is persisted or recorded.
        if (newSpec == null || newSpec.equals(oldSpec)) return;
        activeSpec = newSpec;
        getPrefs().edit().putString(KEY_ACTIVE_SPEC, newSpec.toKey()).apply();
        publishActiveSpec();
        TraceEventQueue.record("switch", newSpec.getPrimaryHost(), (oldSpec == null ? "" : oldSpec.getPrimaryHost()) + " " + reason);
        Log.i("DomainManager", "switch " + (oldSpec == null ? "-" : oldSpec.getPrimaryHost()) + " -> "
                + newSpec.getPrimaryHost() + " (" + reason + ")");
    }

    /**
     * Synchronized and idempotent: the first non-null context wins. The cached remote payload is
     * applied without a version check or switch, and is deleted if rejected. A saved active set is
     * restored only while failover is on and the set is still listed. init does no network I/O.
     * appContext is set before the boot check, so an empty boot list leaves the manager inert for
     * good.
     */
    public synchronized void init(Context source) {
        if (appContext != null || source == null) return;
        appContext = source.getApplicationContext();
        List boot = DomainSpec.parseSpecList(DOMAIN_SETS);
        if (boot.isEmpty()) {
            Log.e("DomainManager", "DOMAIN_SETS 配置无效");
            return;
        }
        domainSets = boot;
        SharedPreferences prefs = getPrefs();
        String cachedPayload = prefs.getString(KEY_REMOTE_PAYLOAD, null);
        if (cachedPayload != null && !applyRemoteConfig(cachedPayload, false)) {
            prefs.edit().remove(KEY_REMOTE_PAYLOAD).apply();
        }
        DomainSpec initial = DomainSpec.parseSpec(prefs.getString(KEY_ACTIVE_SPEC, null));
        if (!failover || initial == null || !domainSets.contains(initial)) initial = domainSets.get(0);
        activeSpec = initial;
        publishActiveSpec();
    }

    public boolean isKnownHost(String url) {
        String host = DomainSpec.extractHost(url);
        // 未初始化或无效 URL 时返回 false
        if (host == null || !hasDomainSets()) return false;

        // Compares only each set's API host; aliases are ignored here, unlike isKnownDomain.
        for (DomainSpec spec : domainSets) {
            if (host.equals(spec.getPrimaryHost())) {
                return true;
            }
        }
        return false;
    }

    public boolean shouldUseDoh() {
        return dohEnabled && hasDomainSets();
    }

    public boolean isKnownDomain(String host) {
        if (TextUtils.isEmpty(host) || !hasDomainSets()) return false;
        // Matches any of the four hosts of any set, plus alias keys and alias targets.
        String lower = host.toLowerCase();
        for (DomainSpec spec : domainSets) {
            for (String h : spec.getHosts()) {
                if (lower.equals(h)) return true;
            }
        }
        return aliasMap.containsKey(lower) || aliasMap.containsValue(lower);
    }

    // 运行时请求失败回调。
    // 进入窗口阈值后切换到下一个可用备用组。
    void onConnectionFailed(String host, IOException e) {
        // A failure counts only when failover is on, the manager is enabled, the host equals the
        // active API host ignoring case, the error is a network error and the device reports a
        // network.
        DomainSpec current = activeSpec;
        if (!failover || current == null || host == null) return;
        if (!isEnabled() || !host.equalsIgnoreCase(current.getPrimaryHost()) || !isNetworkError(e) || !isNetworkAvailable())
            return;

        synchronized (lock) {
            long now = System.currentTimeMillis();
            if (now - windowStartMs > FAIL_WINDOW_MS) {
                windowStartMs = now;
                failCount = 0;
            }
            // For example, a second ConnectException 10 s after the first reaches the threshold:
            // the counter resets and a switch attempt starts.
            if (++failCount < FAIL_THRESHOLD) return;
            failCount = 0;
        }
        if (!switching.compareAndSet(false, true)) return;

        String reason = e.getClass().getSimpleName();
        executor.execute(() -> {
            try {
                DomainSpec failed = activeSpec;
                // The failed set is re-probed first; if it now passes, it stays active and nothing
                // is recorded.
                if (probeConnectivity(failed, PROBE_TIMEOUT_MS)) return;
                DomainSpec fastest = findFastestSpec(failed, SWITCH_TIMEOUT_MS);
                if (fastest != null) {
                    switchTo(fastest, "runtime:" + reason);
                    reportTraceEvents();
                } else {
                    TraceEventQueue.record("all_failed", failed.getPrimaryHost(), "runtime:" + reason);
                }
            } finally {
                switching.set(false);
            }
        });
    }

    // 请求成功回调，当前不做处理
    void onConnectionSucceeded(String host) {
    }

    // 按别名或当前激活组改写 URL 的 host
    public String rewriteUrl(String url) {
        if (TextUtils.isEmpty(url) || !hasDomainSets()) return url;
        String host = DomainSpec.extractHost(url);
        if (host == null) return url;
        String aliased = aliasMap.get(host);
        DomainSpec active = activeSpec;
        DomainSpec boot = domainSets.get(0);
        if (aliased == null && active != null && !active.equals(boot)) {
            String[] bh = boot.getHosts();
            String[] ah = active.getHosts();
            for (int j = 0; j < bh.length; j++) {
                if (host.equals(bh[j])) {
                    aliased = ah[j];
                    break;
                }
            }
        }
        if (aliased == null || aliased.equals(host)) return url;
        try {
            // encodedAuthority replaces the whole authority, so an original port or user info is
            // dropped while the path and query stay.
            return Uri.parse(url).buildUpon().encodedAuthority(aliased).build().toString();
        } catch (Exception ignored) {
            return url;
        }
    }
}
