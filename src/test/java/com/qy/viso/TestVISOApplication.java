package com.qy.viso;

import android.content.Context;

import backend.Backend;

/**
 * The app as the tests run it: before the real start-up, the app's own domain setting (the remote
 * domain config that DomainManager reads) points it at the backend stand-in on this machine.
 */
public class TestVISOApplication extends VISOApplication {
    @Override
    public void onCreate() {
        getSharedPreferences("domain_manager", Context.MODE_PRIVATE).edit()
                .putString("remote_payload", Backend.get().domainConfig()).commit();
        super.onCreate();
    }
}
