/*
 * Lets the user pick a country or area dialing entry from a searchable, letter-sectioned list and
 * returns the choice to the caller as a result. When the "filterCode" extra is set, only codes
 * held in AllowedCodeStore are shown; if that store is empty, the list is fetched from the server
 * first, and the fixed fallback list is used on any failure. Views are built only after the
 * allowed codes are known. buildCountryList fills both countryCodes and indexList. The side index
 * scrolls the main list, and typed text fills a separate search list that shares the same click
 * listener.
 */
package com.qy.viso.login.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import login.AllowedCodeStore;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.base.view.areacode.AreaIndexView;
import com.qy.viso.base.view.areacode.LinearLayoutManagerWithSmoothScroller;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import logging.Logger;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import sa.AreaCodeAdapter;
import sa.AreaCodeItem;
import sa.DividerItemDecoration;
import sa.SectionHeaderDecoration;

/**
 * Screen for choosing an area code. Its layout is set in initViews rather than onCreate, so
 * nothing is shown until the allowed codes are available.
 */
public class AreaCodeActivity extends BaseActivity {


    private RecyclerView recyclerView, searchRecyclerView;
    private AreaIndexView indexView;
    private EditText searchInput;
    /**
     * Raw list of AreaCodeItem as built by buildCountryList: common entries first, then the sorted
     * entries. Both scrollToIndex and filterSearch read it.
     */
    private List countryCodes;
    /**
     * Distinct section index strings in sorted order. It is filled as a side effect of
     * buildCountryList and excludes the common-entries label, because those entries are inserted
     * after it is built.
     */
    private List indexList;
    private String commonUserLabel = AppUtils.getStringRes(R.string.common_user);
    /**
     * Backing list of searchAdapter. It is cleared and refilled in place, so the adapter sees
     * changes after notifyDataSetChanged without being recreated.
     */
    private ArrayList searchResults = new ArrayList();
    /**
     * Kept as a field so scrollToIndex can jump the main list to a section.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Copied from the "filterCode" extra in onCreate. When false, isCodeAllowed accepts every code
     * and no fetch happens.
     */
    private boolean filterByCode = false;

    private AreaCodeAdapter adapter;
    private AreaCodeAdapter searchAdapter;

    /**
     * Shared by the main and search adapters. It returns the picked item's name and code in the
     * "area" and "area_code" extras with RESULT_OK, then closes the screen.
     */
    private AreaCodeAdapter.ItemClickListener itemClickListener = new AreaCodeAdapter.ItemClickListener() {
        @Override
        public void onItemClick(AreaCodeItem item) {
            Intent intent = new Intent();
            intent.putExtra("area", item.getName());
            intent.putExtra("area_code", item.getCode());
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the filter flag before checking the store, because a cached code list matters only
        // when filtering.
        Intent i = getIntent();
        filterByCode = i.getBooleanExtra("filterCode", false);

        int[] codes = AllowedCodeStore.getInstance().getCodes();
        // Views are built at once when not filtering or when a non-empty code list is already
        // cached. Otherwise the codes are fetched and initViews runs from the response path.
        if (!filterByCode || (codes != null && codes.length != 0)) {
            initViews();
        } else {
            fetchAreaCodes();
        }
    }

    /**
     * Returns true when filtering is off or the store holds null. Otherwise it does a linear
     * search. With codes {60, 86}, code 86 passes and 1 is rejected; an empty array rejects
     * everything.
     */
    private boolean isCodeAllowed(int code) {
        if (!filterByCode) {
            return true;
        }
        int[] codes = AllowedCodeStore.getInstance().getCodes();
        if (codes == null) return true;
        for (int i = 0; i < codes.length; ++i) {
            if (codes[i] == code) return true;
        }
        return false;
    }

    /**
     * Response type handed to TypedJsonResponseHandler, whose data array carries the allowed
     * codes.
     */
    public class AreaCodeListResponse extends HttpBaseResponse {
        public AreaCodeListResponse() {
        }

        public int[] data;
    }

    /**
     * Posts an empty parameter map. On every failure path (network error, result other than 1,
     * unexpected response type, null or empty data) it shows a message and falls back to
     * useDefaultCodes, so the screen always ends up built.
     */
    private void fetchAreaCodes() {
        HashMap<String, String> rawParams = new HashMap<>();
        String url = ApiDomains.getApiUrl("/passport/area_code_list");
        RequestParams params = new RequestParams(rawParams);
        HttpRestClient.post(url, params, new TypedJsonResponseHandler(AreaCodeListResponse.class) {

            @Override
            public void onFailure(Throwable error) {
                AppUtils.showToast(R.string.fail_to_net);
                useDefaultCodes();
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() != 1) {
                    AppUtils.showMessage(response.getMsg());
                    useDefaultCodes();
                    return;
                }
                if (!(response instanceof AreaCodeListResponse)) {
                    AppUtils.showMessage("Error parsing response.");
                    useDefaultCodes();
                    return;
                }
                int[] codes = ((AreaCodeListResponse) response).data;
                if (codes == null || codes.length == 0) {
                    AppUtils.showToast(R.string.fail_to_net);
                    useDefaultCodes();
                    return;
                }
                AllowedCodeStore.getInstance().setCodes(codes);
                // The reply can arrive after the activity has stopped running. The code is still
                // cached, but views are built only while the activity runs.
                if (isActivityRunning()) {
                    initViews();
                }
            }
        });
    }

    /**
     * Builds the whole screen. It must run once the allowed codes are settled, since
     * buildCountryList filters through isCodeAllowed.
     */
    private void initViews() {
        setContentView(R.layout.activity_area_code_layout);

        ((TextView) findViewById(R.id.top_title)).setText(
                AppUtils.getStringRes(R.string.please_select_country));
        findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AreaCodeActivity.this.finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.activity_areacode_recycler_view);
        indexView = (AreaIndexView) findViewById(R.id.activity_areacode_index_view);
        layoutManager = new LinearLayoutManagerWithSmoothScroller(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Sizes are given in dp and converted to pixels with dip2px before being handed to the
        // decoration.
        SectionHeaderDecoration decoration = new SectionHeaderDecoration(
                ScreenUtil.dip2px(30),
                ContextCompat.getColor(this, R.color.color_f5f5f5),
                ScreenUtil.dip2px(15),
                ContextCompat.getColor(this, R.color.black_light_333333));
        recyclerView.addItemDecoration(decoration);
        recyclerView.addItemDecoration(new DividerItemDecoration(
                new ColorDrawable(ContextCompat.getColor(this, R.color.color_f5f5f5)), 0, 0));
        // Must run before setIndexList, because buildCountryList is what assigns indexList.
        countryCodes = buildCountryList();
        indexView.setIndexList(indexList);
        adapter = new AreaCodeAdapter(countryCodes, itemClickListener);
        recyclerView.setAdapter(adapter);
        indexView.setOnSelectedListener(new AreaIndexView.OnSelectedListener() {
            @Override
            public void onSelected(String index) {
                scrollToIndex(index);
            }
        });

        searchRecyclerView = (RecyclerView) findViewById(R.id.activity_areacode_search_recycler_view);
        LinearLayoutManager searchLayoutManager =
                new LinearLayoutManagerWithSmoothScroller(this);
        searchLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        searchRecyclerView.setLayoutManager(searchLayoutManager);
        searchRecyclerView.addItemDecoration(new DividerItemDecoration(
                new ColorDrawable(ContextCompat.getColor(this, R.color.color_f5f5f5)), 0, 0));

        searchInput = (EditText) findViewById(R.id.activity_areacode_input);
        // Tapping the field explicitly opens the soft keyboard for it.
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.toggleSoftInput(true, AreaCodeActivity.this, searchInput);
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the text, re-runs the search and updates the
                // search list's visibility.
                filterSearch(s.toString());
            }
        });
    }

    /**
     * Each resource entry is split on ":" and must yield at least four parts, with an integer
     * first part, or parseInt or the array access throws. Entries whose first part fails
     * isCodeAllowed are dropped. The rest are sorted by index, then by name.
     */
    private List buildCountryList() {
        List list = new ArrayList();
        String countryCodes[] = getResources().getStringArray(R.array.phone_country_codes);
        for (int i = 0; i < countryCodes.length; i++) {
            String codes[] = countryCodes[i].split(":");

            if (!isCodeAllowed(Integer.parseInt(codes[0]))) {
                continue;
            }

            AreaCodeItem item = new AreaCodeItem(codes[0], codes[1], codes[2], codes[3]);
            list.add(item);
        }
        // Raw Comparator. The Object overload casts and delegates to the typed overload, so the
        // list must contain only AreaCodeItem.
        Collections.sort(list, new Comparator() {
            public int compare(AreaCodeItem o1, AreaCodeItem o2) {
                int result = o1.getIndex().compareTo(o2.getIndex());
                if (result == 0) {
                    return o1.getName().compareTo(o2.getName());
                }
                return result;
            }

            @Override
            public int compare(Object lhs, Object rhs) {
                return compare((AreaCodeItem) lhs, (AreaCodeItem) rhs);
            }
        });
        indexList = new ArrayList();
        AreaCodeItem item;
        String currentIndex = null;
        // Marks the first item of each index group as a section start and records that index once.
        // For sorted indexes A, A, B this adds "A" and "B" and flags items 0 and 2.
        for (int i = 0; i < list.size(); i++) {
            item = (AreaCodeItem) list.get(i);
            String index = item.getIndex();
            if (!TextUtils.equals(index, currentIndex)) {
                currentIndex = index;
                indexList.add(index);
                item.setSectionStart(true);
            }
        }

        // 常用地区插入到列表顶部
        int headerIndex = 0;
        // Entries go in at an increasing headerIndex, so they stay in resource order ahead of the
        // sorted list. Only the first one gets true as the last constructor argument. Their index
        // is commonUserLabel, which keeps them out of indexList.
        String commonUserCodes[] = getResources()
                .getStringArray(R.array.phone_country_codes_default);
        for (int i = 0; i < commonUserCodes.length; i++) {
            String codes[] = commonUserCodes[i].split(":");
            if (!isCodeAllowed(Integer.parseInt(codes[0]))) {
                continue;
            }
            AreaCodeItem item2 = new AreaCodeItem(
                    codes[0], codes[1], codes[2], commonUserLabel, headerIndex == 0 ? true : false);
            list.add(headerIndex, item2);
            headerIndex++;
        }
        return list;
    }

    /**
     * Lazily creates the search adapter on first use. It then collects names that contain the text
     * (a case-sensitive substring match), skipping common-label entries so no country appears
     * twice. Empty text leaves no results, which hides the search list.
     */
    private void filterSearch(String text) {
        searchResults.clear();
        if (searchAdapter == null) {
            searchAdapter = new AreaCodeAdapter(searchResults, itemClickListener);
            searchRecyclerView.setAdapter(searchAdapter);
        }
        if (!TextUtils.isEmpty(text)) {
            for (AreaCodeItem item : (List<AreaCodeItem>) countryCodes) {
                if (item.getIndex().equals(commonUserLabel)) {
                    continue;
                }
                if (item.getName().contains(text)) {
                    searchResults.add(item);
                }
            }
        }
        if (searchResults.size() > 0) {
            if (searchRecyclerView.getVisibility() != View.VISIBLE) {
                searchRecyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            searchRecyclerView.setVisibility(View.GONE);
        }
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * Finds the first item whose index equals the selected one and scrolls it to the top. If two
     * common entries lead the list and "A" starts right after them, position is 2. An unmatched
     * index leaves position at -1 and does nothing.
     */
    private void scrollToIndex(String index) {
        Logger.getInstance().log("index:" + index);
        int position = -1;
        for (int i = 0; i < countryCodes.size(); i++) {
            if (((AreaCodeItem) countryCodes.get(i)).getIndex().equals(index)) {
                position = i;
                break;
            }
        }
        Logger.getInstance().log("position:" + position);

        if (-1 == position) {
            return;
        }
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    /**
     * Stores a fixed code list as the allowed set for this and later openings, then builds the
     * views only if the activity is still running.
     */
    private void useDefaultCodes() {
        AllowedCodeStore.getInstance().setCodes(
                new int[] { 60, 63, 65, 81, 82, 84, 86, 673, 886, 852, 853 });
        if (isActivityRunning()) {
            initViews();
        }
    }
}
