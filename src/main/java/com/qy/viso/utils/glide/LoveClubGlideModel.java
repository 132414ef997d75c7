package com.qy.viso.utils.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

import app.domain.DnsResolver;
import g3.f_2;
import g3.g_2;
import ssl.SslUtils;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.w_2;

import s3.b_2;

/**
 * Caps image caches and sends network image loads through RedirectUrlLoader with one shared
 * client.
 */
public class LoveClubGlideModel implements b_2 {
    @Override
    public void a(@NonNull Context context, @NonNull com.bumptech.glide.b_2 builder) {
        //设置内存
        int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory()) / 10;
        // A tenth of the heap limit, with integer division: 256 MB gives 26,843,545 bytes. The
        // disk limit below is 80 * 1024 * 1024 = 83,886,080 bytes.
        builder.c(new g_2(memoryCacheSize));

        //设置磁盘缓存大小，第二个参数是文件夹
        builder.b(new f_2(context, "image_cache", 80 * 1024 * 1024));
    }

    @Override
    public void b(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Built once and shared by every loader, so its DNS resolver, timeouts and SslUtils socket
        // setup apply to every image request.
        final w_2 client = new w_2.a_2()
                .Q(true)
                .d(DnsResolver.INSTANCE)
                .c(15, TimeUnit.SECONDS)
                .P(60000, TimeUnit.MILLISECONDS)
                .i0(SslUtils.getSocketFactory(), new SslUtils.AppTrustManager())
                .L(new SslUtils.AppHostnameVerifier())
                .a();
        // Loads of j3.g_2 models as InputStream are served by RedirectUrlLoader with the client
        // above.
        registry.r(j3.g_2.class, InputStream.class, new RedirectUrlLoader.Factory(client));
    }
}
