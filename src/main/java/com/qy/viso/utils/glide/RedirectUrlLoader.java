package com.qy.viso.utils.glide;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.domain.DomainManager;
import j3.g_2;
import j3.j_2;
import j3.m_2;
import j3.n_2;
import j3.q_2;

import java.util.Map;

import okhttp3.e_2;

/**
 * Fetches each model from the address DomainManager maps its string to. If there is no distinct
 * mapping, the original model is fetched.
 */
public class RedirectUrlLoader implements m_2 {

    /**
     * The same instance is shared by every loader the factory creates.
     */
    private final e_2.a_2 callFactory;

    /**
     * The default factory for {@link RedirectUrlLoader}s.
     */
    public static class Factory implements n_2 {

        private e_2.a_2 callFactory;

        public Factory(e_2.a_2 callFactory) {
            this.callFactory = callFactory;
        }

        @Override
        public m_2 b(q_2 multiFactory) {
            return new RedirectUrlLoader(callFactory);
        }

        @Override
        public void teardown() {

        }
    }

    public RedirectUrlLoader(e_2.a_2 client) {
        callFactory = client;
    }

    public boolean isUrlSupported(g_2 model) {
        // Accepts every model unconditionally.
        return true;
    }

    @Override
    public m_2.a_2 b(Object o, int width, int height, d3.e_2 options) {
        return createLoadData((g_2) o, width, height, options);
    }

    public @Nullable
    m_2.a_2 createLoadData(g_2 model, int width, int height,
                                                      d3.e_2 options) {
        String orgiRul = model.h();
        String redirectUrl = DomainManager.getInstance().getRedirectUrl(orgiRul);
        g_2 loadModel;
        // A null or identical redirect keeps the original model and skips the copy.
        if (redirectUrl != null && !redirectUrl.equals(orgiRul)) {
            Map<String, String> rawPram = model.e();
            j_2.a_2 builder = new j_2.a_2();
            // Copies each entry of model.e() into the new model, so the redirected request keeps
            // them.
            for (Map.Entry<String, String> entry : rawPram.entrySet()) {
                builder.b(entry.getKey(), (String) entry.getValue());
            }
            loadModel = new g_2(redirectUrl, builder.c());
        } else {
            loadModel = model;
        }
        // The original model is passed first even when loadModel differs. Only loadModel is handed
        // to the fetcher.
        return new m_2.a_2(model, new c3.a_2(callFactory, loadModel));
    }

    @Override
    public boolean a(@NonNull Object o) {
        return isUrlSupported((g_2) o);
    }
}
