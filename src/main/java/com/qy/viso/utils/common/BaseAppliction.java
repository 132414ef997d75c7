/*
 * Multidex-enabled Application that exposes itself through a static getInstance, which returns
 * null until onCreate has run.
 */
package com.qy.viso.utils.common;

import androidx.multidex.MultiDexApplication;

public class BaseAppliction extends MultiDexApplication {

    private static BaseAppliction instance;

    public static BaseAppliction getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
