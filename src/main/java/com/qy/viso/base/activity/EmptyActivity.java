/*
 * Finishes as soon as it is created, once BaseActivity's onCreate setup has run.
 */
package com.qy.viso.base.activity;

import android.os.Bundle;

public class EmptyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
