/*
 * Lets the user pick an app language from a fixed list shown in a RecyclerView and save it. The
 * starting row comes from the current language code; taps only move selectedIndex and redraw the
 * two affected rows, and the save button is visible while the choice differs from originalIndex.
 * Saving posts the chosen code to the server; on result 1 it stores the item's numeric id in
 * LanguageManager, calls ActivityTracker.finishAll and starts WelcomeActivity so screens are
 * rebuilt in the new language.
 */
package com.qy.viso.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.tools.DoubleUtils;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.welcome.WelcomeActivity;

import app.util.AppUtils;
import lifecycle.ActivityTracker;
import locale.LanguageManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 语言设置
 */

public class LanguageSettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Row order and numeric ids differ: the id given to LanguageManager (4 for "vi", which sits at
     * index 20) is not the row index, while the server receives the code string.
     */
    private final List languages = Arrays.asList(
            new LanguageItem(1, "zh-CN", "简体中文"),
            new LanguageItem(2, "zh-TW", "繁體中文"),
            new LanguageItem(3, "en", "English"),
            new LanguageItem(6, "ar", "العربية"),
            new LanguageItem(7, "bn", "বাংলা"),
            new LanguageItem(8, "de", "Deutsch"),
            new LanguageItem(9, "es", "Español"),
            new LanguageItem(10, "fil", "Filipino"),
            new LanguageItem(11, "fr", "Français"),
            new LanguageItem(12, "hi", "हिन्दी"),
            new LanguageItem(13, "in", "Bahasa Indonesia"),
            new LanguageItem(14, "it", "Italiano"),
            new LanguageItem(15, "ja", "日本語"),
            new LanguageItem(16, "ko", "한국어"),
            new LanguageItem(17, "ms", "Bahasa Melayu"),
            new LanguageItem(18, "pt", "Português (Brasil)"),
            new LanguageItem(19, "ru", "Русский"),
            new LanguageItem(20, "th", "ไทย"),
            new LanguageItem(21, "tr", "Türkçe"),
            new LanguageItem(22, "ur", "اردو"),
            new LanguageItem(4, "vi", "Tiếng Việt")
    );

    private LanguageAdapter adapter;
    private View saveButton;

    /**
     * Both are row indexes into languages; originalIndex stays at the language in effect when the
     * screen opened, selectedIndex follows taps.
     */
    private int originalIndex;
    private int selectedIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_settings);
        initViews();
    }

    // Falls back to the English entry when the code is not in the list
    private int findLanguageIndex(String languageCode) {
        // Remembers the index of "en" while scanning, which is 2 in this list, so an unmatched
        // code returns 2; an exact match returns at once, e.g. "zh-CN" gives 0 before "en" is
        // reached.
        int index = 0;
        for (int i = 0; i < languages.size(); i++) {
            final LanguageItem item = (LanguageItem) languages.get(i);
            if (item.code.equals("en")) {
                index = i;
            }
            if (item.code.equals(languageCode)) {
                return i;
            }
        }
        return index;
    }

    private void saveLanguage() {
        // Drops a tap that comes too soon after the previous one so repeated taps send only one
        // request.
        if (DoubleUtils.isFastDoubleClick()) {
            return;
        }
        // Nothing is sent when the choice equals the language in effect or the index falls outside
        // the list.
        if (originalIndex == selectedIndex || selectedIndex >= languages.size() || selectedIndex < 0) {
            return;
        }
        final LanguageItem item = (LanguageItem) languages.get(selectedIndex);

        HashMap paramsMap = AppUtils.buildAuthParams();
        paramsMap.put("lang_set", item.code);
        HttpRestClient.post(ApiDomains.getApiUrl("/user/set_lang"), new RequestParams(AppUtils.textParams(paramsMap)),
                new TypedJsonResponseHandler(HttpBaseResponse.class) {
                    @Override
                    public void onFailure(Throwable error) {
                        AppUtils.showToast(R.string.fail_to_net);
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse responseData) {
                        dismissProgressDialog();
                        if (responseData.getResult() == 1) {
                            // LanguageManager receives the item's id, not its code or row index.
                            LanguageManager.getInstance().setLanguage(item.id, true);
                            // 清除AppUtils.setAppContext保存的context
                            AppUtils.setAppContext(null);
                            gotoWelcome();
                        } else {
                            AppUtils.showMessage(responseData.getMsg());
                        }
                    }
                });
    }

    private void gotoWelcome() {
        // ActivityTracker.finishAll runs first, then the welcome screen starts as the new entry
        // point.
        ActivityTracker.finishAll();
        startActivity(new Intent(this, WelcomeActivity.class));
    }

    /**
     * Ignores a tap on the row already selected; otherwise both old and new rows are redrawn so
     * the selection icon moves, e.g. going from 2 to 5 refreshes rows 2 and 5 only.
     */
    private void selectLanguage(int index) {
        if (selectedIndex == index) {
            return;
        }
        final int oldIndex = selectedIndex;
        selectedIndex = index;

        adapter.notifyItemChanged(oldIndex);
        adapter.notifyItemChanged(selectedIndex);

        // Tapping the original row again hides the save button.
        saveButton.setVisibility(selectedIndex != originalIndex ? View.VISIBLE : View.GONE);
    }

    public void initViews() {
        ((TextView) findViewById(R.id.top_title)).setText(AppUtils.getStringRes(R.string.language));
        findViewById(R.id.top_back).setOnClickListener(this);
        saveButton = findViewById(R.id.language_settings_save);
        saveButton.setOnClickListener(this);

        final String current = LanguageManager.getInstance().getCurrentLanguageCode();
        // Both start at the current language, so nothing counts as changed until a different row
        // is tapped.
        originalIndex = selectedIndex = findLanguageIndex(current);

        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.language_settings_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LanguageAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.language_settings_save:
                saveLanguage();
                break;
            case R.id.top_back:
                finish();
                break;
        }
    }

    private class LanguageAdapter extends RecyclerView.Adapter<LanguageViewHolder> {

        @Override
        public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language_settings, parent, false);
            return new LanguageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(LanguageViewHolder holder, int position) {
            // The selection icon is drawn only for the row at selectedIndex, which is why
            // selectLanguage must notify both the old and new positions.
            holder.bind((LanguageItem) languages.get(position), position == selectedIndex);
        }

        @Override
        public int getItemCount() {
            return languages.size();
        }
    }

    private class LanguageViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;
        private final ImageView selectIcon;

        private LanguageViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.language_settings_item_name);
            selectIcon = (ImageView) itemView.findViewById(R.id.language_settings_item_select);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than at bind time because recycled
                    // holders serve different rows; NO_POSITION during an adapter update is
                    // skipped.
                    final int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        selectLanguage(position);
                    }
                }
            });
        }

        private void bind(LanguageItem item, boolean selected) {
            nameView.setText(item.name);
            selectIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Fixed value for one row: the numeric id given to LanguageManager, the code sent as lang_set,
     * and the label written in that language's own script.
     */
    private static class LanguageItem {

        private final int id;
        private final String code;
        private final String name;

        private LanguageItem(int id, String code, String name) {
            this.id = id;
            this.code = code;
            this.name = name;
        }
    }
}
