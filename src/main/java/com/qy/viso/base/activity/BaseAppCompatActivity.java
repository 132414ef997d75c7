/*
 * Applies the language from LanguageManager to the base context for AppCompat screens, just as
 * BaseActivity does.
 */
package com.qy.viso.base.activity;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import locale.LanguageManager;

public class BaseAppCompatActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageManager.getInstance().updateContext(newBase));
    }
}
