/*
 * Lets the user pick a residence area in up to two levels, both fetched from the same area
 * endpoint: top-level areas use level "0" with an empty parent, and children use level "1" with
 * the tapped key as parent. The `level` field decides which list the shared displayList and
 * adapter show, and how taps and the cancel button behave. Selections build comma-joined ids and
 * names, such as "firstKey,childKey". Confirm posts the ids to the location update endpoint, and
 * on success caches the split ids in UserInfoCache and returns the joined names as "choiceValue".
 */
package com.qy.viso.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.common.bean.http.UserChoiceResponse;
import com.qy.viso.common.bean.http.UserChoiceResponse.ChoiceItem;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.me.adapter.ChoiceAdapter;
import com.qy.viso.me.adapter.ChoiceAdapter.SelectableItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import cache.UserInfoCache;
import app.util.AppUtils;

/**
 * 选择地址
 */
public class UserInfoChoiceAreaActivity extends BaseActivity implements View.OnClickListener{

    private RecyclerView recyclerView;
    /**
     * Top-level list kept after loadProvinces, so cancelling from level 2 can restore it without
     * another request.
     */
    private List allItems;
    /**
     * The same list instance is handed to the adapter, so loaders clear and refill it and then
     * notify, rather than replacing it.
     */
    private List displayList;
    private ChoiceAdapter adapter;

    // 1: top-level areas are shown, 2: sub-areas of the chosen top-level area are shown
    private int level = 1;
    /**
     * Previously stored location ids, read once in onCreate: index 0 is a top-level key and index
     * 1, when present, is a sub-area key.
     */
    private List savedSelection;
    /**
     * Gates the confirm button; pre-checked items from the cache do not set it, so the user must
     * tap an item before confirming.
     */
    private boolean hasSelection = false;
    private TextView confirmView;
    /**
     * Last tapped top-level item, kept so a level-2 pick can be prefixed with it.
     */
    private String firstKey;
    private String firstValue;
    /**
     * Comma-joined keys, e.g. top "11" plus child "1101" gives "11,1101"; sent as live_location
     * and split back into a list on success.
     */
    private String selectedIds;
    private String selectedNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_choice);
        savedSelection = UserInfoCache.getInstance().getLiveLocation();
        initViews();
        findViewById(R.id.titlebar_cancle_btn).setOnClickListener(this);
        confirmView = findViewById(R.id.titlebar_yes_btn);
        confirmView.setOnClickListener(this);
        // Confirm stays hidden until a top-level item is tapped, and cancelling back to level 1
        // hides it again.
        confirmView.setVisibility(View.GONE);
        TextView titleView = findViewById(R.id.titlebar_title_tv);
        allItems = new ArrayList<>();
        displayList = new ArrayList<>();
        adapter = new ChoiceAdapter(displayList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setAdapter(adapter);
        // The lambda parameter `adapter` shadows the field, so `this.adapter` is used below to
        // reach the activity's adapter.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            ChoiceItem choiceItem = (ChoiceItem) adapter.getItem(position);
            if (level == 1) {
                firstKey = choiceItem.getKey();
                firstValue = choiceItem.getValue();
                confirmView.setVisibility(View.VISIBLE);
                // Single choice: the tapped item (matched by reference) toggles, and every other
                // item on screen is cleared; tapping a selected item again deselects it and
                // empties ids and names.
                for (SelectableItem item : this.adapter.getData()) {
                    if (item == choiceItem) {
                        choiceItem.setSelect(!choiceItem.isSelect());
                        if (choiceItem.isSelect()) {
                            hasSelection = true;
                            selectedIds = choiceItem.getKey();
                            selectedNames = choiceItem.getValue();
                        } else {
                            hasSelection = false;
                            selectedIds = null;
                            selectedNames = null;
                        }
                    } else {
                        item.setSelect(false);
                    }
                }
                this.adapter.notifyDataSetChanged();
                // The switch to level 2 depends only on hasNextLevel, not on whether the tap
                // selected or deselected, and firstKey/firstValue are set in both cases.
                if (choiceItem.hasNextLevel()) {
                    level = 2;
                    loadChildren(choiceItem.getKey());
                } else {
                    // A leaf top-level item keeps level 1, and its key alone is the final
                    // selection.
                    level = 1;
                }
            } else if (choiceItem != null) {
                for (SelectableItem item : this.adapter.getData()) {
                    if (item == choiceItem) {
                        choiceItem.setSelect(!choiceItem.isSelect());
                        if (choiceItem.isSelect()) {
                            hasSelection = true;
                            // E.g. first item "11"/"A" and child "1101"/"B" give ids "11,1101" and
                            // names "A,B".
                            selectedIds = firstKey + "," + choiceItem.getKey();
                            selectedNames = firstValue + "," + choiceItem.getValue();
                        } else {
                            hasSelection = false;
                            // Deselecting the child falls back to the top-level values, but
                            // hasSelection is false, so confirm still refuses.
                            selectedIds = firstKey;
                            selectedNames = firstValue;
                        }
                    } else {
                        item.setSelect(false);
                    }
                }
                this.adapter.notifyDataSetChanged();
            }
        });
        titleView.setText(AppUtils.getStringRes(R.string.choose_resident));
        loadProvinces();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.activity_user_info_choice_recycler);
    }

    private void loadProvinces() {
        HashMap params = AppUtils.buildAuthParams();
        // Level "0" with an empty parent asks for the top-level areas.
        params.put("level", "0");
        params.put("parent", "");
        HttpRestClient.post(ApiDomains.getApiUrl("/u/country/getArea"), new RequestParams(AppUtils.textParams(params)),
                new TypedJsonResponseHandler(UserChoiceResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse httpResponse) {
                // Only result 1 fills the list; any other result leaves it empty.
                if (httpResponse.getResult() == 1) {
                    UserChoiceResponse response = (UserChoiceResponse) httpResponse;
                    allItems = response.getData();
                    // Pre-checks the top-level item whose key equals the first cached id.
                    if (savedSelection != null && savedSelection.size() != 0) {
                        for (SelectableItem item : (List<SelectableItem>) allItems) {
                            if (item.getKey().equals(savedSelection.get(0))) {
                                item.setSelect(true);
                            }
                        }
                    }
                    displayList.clear();
                    displayList.addAll(allItems);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void loadChildren(String parentKey) {
        // Shows progress, which is dismissed at the start of onSuccess.
        loading();
        HashMap params = AppUtils.buildAuthParams();
        params.put("level", "1");
        params.put("parent", parentKey);
        HttpRestClient.post(ApiDomains.getApiUrl("/u/country/getArea"), new RequestParams(AppUtils.textParams(params)),
                new TypedJsonResponseHandler(UserChoiceResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse httpResponse) {
                dismissProgressDialog();
                if (httpResponse.getResult() == 1) {
                    UserChoiceResponse response = (UserChoiceResponse)httpResponse;
                    List<ChoiceItem> data = response.getData();
                    // With no children, level goes back to 1 and the top-level list, never
                    // cleared, stays on screen.
                    if (data == null) {
                        level = 1;
                        return;
                    }
                    if (savedSelection != null && savedSelection.size() != 0) {
                        for (SelectableItem item : data) {
                            // The size check guards index 1 when the cached selection has only a
                            // top-level id.
                            if (savedSelection.size()>1&&(item.getKey()).equals(savedSelection.get(1))) {
                                item.setSelect(true);
                            }
                        }
                    }
                    displayList.clear();
                    displayList.addAll(data);
                    adapter.notifyDataSetChanged();
                } else {
                    // A non-1 result reverts to level 1 while the top-level list is still
                    // displayed.
                    level = 1;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_cancle_btn:
                // At level 1, cancel closes the screen; at level 2 it restores the top-level list,
                // whose items keep the select flags set when tapped. hasSelection and the ids are
                // not reset here.
                if (level == 1) {
                    finish();
                    return;
                }
                level = 1;
                confirmView.setVisibility(View.GONE);
                displayList.clear();
                displayList.addAll(allItems);
                adapter.notifyDataSetChanged();
                return;
            case R.id.titlebar_yes_btn:
                if (!hasSelection) {
                    AppUtils.showToast(R.string.choose_least_one);
                    return;
                }
                // Sends the ids (one or two comma-joined keys), not the names.
                updateLocation(selectedIds);
                return;
            default:
                return;
        }
    }

    public void updateLocation(String locationId) {
        HashMap params = AppUtils.buildAuthParams();
        params.put("live_location", locationId);
        HttpRestClient.post(ApiDomains.getApiUrl("/account/update_location"), new RequestParams(AppUtils.textParams(params)),
                new TypedJsonResponseHandler(UserChoiceResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Only result 1 caches the ids, returns the names and closes; other results leave
                // the screen open.
                if (response.getResult() == 1) {
                    dismissProgressDialog();
                    Intent intent = new Intent();
                    intent.putExtra("choiceValue", selectedNames);
                    // Splitting on commas rebuilds the same [top, child] layout that
                    // savedSelection reads on the next open.
                    UserInfoCache.getInstance().setLiveLocation(Arrays.asList(selectedIds.split(",")));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

}
