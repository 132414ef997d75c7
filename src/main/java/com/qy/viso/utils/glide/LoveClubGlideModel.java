/*
 * Configures Glide's caches and network stack for image loading: applyOptions sets a memory cache
 * of one tenth of the VM's maximum heap and an 80 MB (83,886,080-byte) disk cache in an internal
 * cache folder named image_cache. registerComponents routes every GlideUrl-to-InputStream load
 * through RedirectUrlLoader using a single OkHttp client. Glide calls applyOptions while building
 * its instance and registerComponents afterwards.
 */
package com.qy.viso.utils.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

import app.domain.DnsResolver;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import ssl.SslUtils;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import com.bumptech.glide.module.GlideModule;

public class LoveClubGlideModel implements GlideModule {
    @Override
    public void applyOptions(@NonNull Context context, @NonNull com.bumptech.glide.GlideBuilder builder) {
        //设置内存
        int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory()) / 10;
        // For example, a 256 MB maximum heap (268,435,456 bytes) gives 26,843,545 bytes of
        // in-memory cache.
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));

        //设置磁盘缓存大小，第二个参数是文件夹
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "image_cache", 80 * 1024 * 1024));
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // One client is built here and shared by every loader the factory creates; the 60,000 ms
        // read timeout is one minute, and TLS goes through SslUtils' socket factory, trust manager
        // and hostname verifier.
        final OkHttpClient client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .dns(DnsResolver.INSTANCE)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60000, TimeUnit.MILLISECONDS)
                .sslSocketFactory(SslUtils.getSocketFactory(), new SslUtils.AppTrustManager())
                .hostnameVerifier(new SslUtils.AppHostnameVerifier())
                .build();
        // Loads of GlideUrl models as InputStream are served by RedirectUrlLoader with the client
        // above.
        registry.replace(com.bumptech.glide.load.model.GlideUrl.class, InputStream.class, new RedirectUrlLoader.Factory(client));
    }
}
