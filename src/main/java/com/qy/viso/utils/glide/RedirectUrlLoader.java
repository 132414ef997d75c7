/*
 * Glide model loader that lets DomainManager rewrite each image URL before it is fetched.
 * createLoadData takes the model's URL string and asks rewriteUrl for a replacement; if a
 * different, non-null URL comes back, it builds a new GlideUrl carrying the original headers. The
 * fetch then runs through OkHttpStreamFetcher on the call factory that Factory hands down. The
 * load stays keyed on the original model, so cached results remain under the original URL.
 */
package com.qy.viso.utils.glide;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.domain.DomainManager;
import com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.util.Map;

import okhttp3.Call;

public class RedirectUrlLoader implements ModelLoader {

    private final Call.Factory callFactory;

    /**
     * The default factory for {@link RedirectUrlLoader}s.
     */
    public static class Factory implements ModelLoaderFactory {

        private Call.Factory callFactory;

        /**
         * Keeps the call factory and passes that same instance to each loader it builds.
         */
        public Factory(Call.Factory callFactory) {
            this.callFactory = callFactory;
        }

        @Override
        public ModelLoader build(MultiModelLoaderFactory multiFactory) {
            return new RedirectUrlLoader(callFactory);
        }

        @Override
        public void teardown() {

        }
    }

    public RedirectUrlLoader(Call.Factory client) {
        callFactory = client;
    }

    /**
     * Always true, so handles claims every model; the cast in handles relies on Glide passing only
     * GlideUrl models, the class this loader is registered for.
     */
    public boolean isUrlSupported(GlideUrl model) {
        return true;
    }

    @Override
    public ModelLoader.LoadData buildLoadData(Object o, int width, int height, Options options) {
        return createLoadData((GlideUrl) o, width, height, options);
    }

    public @Nullable
    ModelLoader.LoadData createLoadData(GlideUrl model, int width, int height,
                                                      Options options) {
        String orgiRul = model.toStringUrl();
        String redirectUrl = DomainManager.getInstance().rewriteUrl(orgiRul);
        GlideUrl loadModel;
        // A null result or an identical string means no rewrite, and the original model is fetched
        // as it is.
        if (redirectUrl != null && !redirectUrl.equals(orgiRul)) {
            Map<String, String> rawPram = model.getHeaders();
            LazyHeaders.Builder builder = new LazyHeaders.Builder();
            // Headers are copied one by one so the request to the rewritten address carries the
            // same headers as the original.
            for (Map.Entry<String, String> entry : rawPram.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
            loadModel = new GlideUrl(redirectUrl, builder.build());
        } else {
            loadModel = model;
        }
        // The first argument is the cache key; passing model rather than loadModel keeps cache
        // hits when only the address is rewritten.
        return new ModelLoader.LoadData(model, new OkHttpStreamFetcher(callFactory, loadModel));
    }

    @Override
    public boolean handles(@NonNull Object o) {
        return isUrlSupported((GlideUrl) o);
    }
}
