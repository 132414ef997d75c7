package com.qy.viso;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;

import backend.Backend;

/**
 * The app as the tests run it: before the real start-up, the app's own domain setting (the remote
 * domain config that DomainManager reads) points it at the backend stand-in on this machine, and
 * the manifest's content providers (Facebook's SDK start-up, the file provider) are created, as
 * Android does first.
 */
public class TestVISOApplication extends VISOApplication {
    @Override
    public void onCreate() {
        getSharedPreferences("domain_manager", Context.MODE_PRIVATE).edit()
                .putString("remote_payload", Backend.get().domainConfig()).commit();
        installProviders();
        super.onCreate();
    }

    /** Creates the manifest's content providers before the app starts, as Android does. */
    @SuppressWarnings("unchecked")
    private void installProviders() {
        try {
            ProviderInfo[] providers = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
            for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
                Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(info.name)).create(info);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
