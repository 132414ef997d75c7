/*
 * Shows a list of options for one profile attribute, chosen by the "choiceType" extra (languages,
 * skills, three tag classes or an industry), and saves the user's selection to the server.
 * onCreate sets the title, reads the already-saved keys from UserInfoCache into selectedValues,
 * and starts one load. The loader marks the matching items as selected and appends them to items,
 * the same list the adapter was built on. Taps toggle selection within maxChoice. The confirm
 * button joins the selected keys with commas and posts them through the save method for the type.
 * A successful save updates the cache, and finishWithResult returns the selected values to the
 * caller.
 */
package com.qy.viso.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.common.bean.Skill;
import com.qy.viso.common.bean.http.SkillLabelResponse;
import com.qy.viso.common.bean.http.TagChoiceResponse;
import com.qy.viso.common.bean.http.UserChoiceResponse;
import com.qy.viso.common.bean.http.my.IndustryResponse;
import com.qy.viso.common.bean.http.my.UpdateNameResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.me.adapter.ChoiceAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import cache.UserInfoCache;
import app.util.AppUtils;

/**
 * 用户选择页面.
 */
public class UserInfoChoiceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 所有备选项
     */
    private List items;

    /**
     * Keys already saved for this attribute, read from UserInfoCache in onCreate and not
     * reassigned afterwards; they are used only to pre-select loaded items by key.
     */
    private List selectedValues;

    private RecyclerView recyclerView;

    /**
     * Built over items itself, so the loaders append to that list and then notify the adapter
     * instead of handing it new data.
     */
    private ChoiceAdapter adapter;

    /**
     * 选择项的最大支持量.
     */
    private int maxChoice = 3;

    /**
     * 选择类型，决定加载和提交的数据
     */
    private int choiceType = 10011;
    /**
     * Tag class id as a string from the "class_id" extra; loadTags sends it as is, and the confirm
     * handler parses it to an int for the three tag types.
     */
    private String classId;

    /**
     * Fetches every language option. With result 1 the list is marked and appended; any other
     * result is ignored here and leaves the list unchanged.
     */
    private void loadLanguages() {
        Map<String, String> params = AppUtils.buildAuthParams();
        HttpRestClient.post(ApiDomains.getApiUrl("/u/country/getLanguage"),
                new RequestParams(params), new TypedJsonResponseHandler(UserChoiceResponse.class) {

                    @Override public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                        	UserChoiceResponse languages = (UserChoiceResponse) response;
                            List<UserChoiceResponse.ChoiceItem> allLanguages = languages.getData();
                            markSelected(allLanguages);
                            items.addAll(allLanguages);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Same load pattern as loadLanguages, applied to the skill options.
     */
    private void loadSkills() {
        Map<String, String> params = AppUtils.buildAuthParams();
        HttpRestClient.post(ApiDomains.getApiUrl("/u/skill/cfg"),
                new RequestParams(params), new TypedJsonResponseHandler(SkillLabelResponse.class) {

                    @Override public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                        	SkillLabelResponse languages = (SkillLabelResponse) response;
                            List<Skill> skills = languages.getData();
                            markSelected(skills);
                            items.addAll(skills);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Choice types 10014 to 10016 share this endpoint and are told apart only by the class_id
     * sent, so classId must be set for them.
     */
    private void loadTags() {
        Map<String, String> params = AppUtils.buildAuthParams();
        params.put("class_id", classId);
        HttpRestClient.post(ApiDomains.getApiUrl("/account/get_all_tag"),
                new RequestParams(params), new TypedJsonResponseHandler(TagChoiceResponse.class) {

					@Override
					public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                        	TagChoiceResponse languages = (TagChoiceResponse) response;
                            List<TagChoiceResponse.TagItem> skills = languages.getData();
                            markSelected(skills);
                            items.addAll(skills);
                            adapter.notifyDataSetChanged();
                        }
					}
                });
    }

    /**
     * 标记选中的项目
     */
    private void markSelected(List items) {
        // With no saved keys nothing is pre-selected. Otherwise every loaded item is treated as a
        // ChoiceAdapter.SelectableItem, and an item is selected when selectedValues contains its
        // key; for example, saved keys "3" and "7" mark those two items and leave the rest as they
        // were.
        if (selectedValues == null || selectedValues.size() == 0) {
            return;
        }
        List<ChoiceAdapter.SelectableItem> itemList = items;
        for (ChoiceAdapter.SelectableItem item : itemList) {
            String itemKey = item.getKey();
            if (selectedValues.contains(itemKey)) {
                item.setSelect(true);
            }
        }
    }

    /**
     * On success the cache gets the sent comma string split back into keys ("3,7" becomes "3" and
     * "7") before the screen closes with the result.
     */
    private void saveSkills(String skills) {
        Map<String, String> params = AppUtils.buildAuthParams();
        params.put("skills", skills);
        
        HttpRestClient.post(ApiDomains.getApiUrl("/u/skill/set"),
                new RequestParams(params), new TypedJsonResponseHandler(HttpBaseResponse.class) {

                    @Override public void onFailure(Throwable error) {
                        AppUtils.showMessage(getString(R.string.fail_to_net));
                    }

                    @Override public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            UserInfoCache.getInstance().setSkills(Arrays.asList(skills.split(",")));
                            finishWithResult();
                        } else {
                            AppUtils.showMessage(response.getMsg());
                        }
                    }
                });
    }

    /**
     * Joins the keys of the adapter's selected items with commas and no trailing comma: keys 3 and
     * 7 give "3,7", a single key gives "3", and no selection gives an empty string, which the
     * confirm handler rejects.
     */
    public String getSelectedKeys() {
        List<ChoiceAdapter.SelectableItem> itemList = adapter.getSelectedItems();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < itemList.size(); i++) {
            builder.append(itemList.get(i).getKey());
            if (i != itemList.size() - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * Uses the same join over getValue instead of getKey; only finishWithResult calls it, so the
     * caller receives values while the server receives keys.
     */
    public String getSelectedValues() {
        List<ChoiceAdapter.SelectableItem> itemList = adapter.getSelectedItems();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < itemList.size(); i++) {
            builder.append(itemList.get(i).getValue());
            if (i != itemList.size() - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * Same load pattern as the other loaders, but it also shows a network-failure message when the
     * request fails.
     */
    public void loadIndustries() {
        Map<String, String> params = AppUtils.buildAuthParams();
        HttpRestClient.post(ApiDomains.getApiUrl("/account/get_all_trade"),
                new RequestParams(params), new TypedJsonResponseHandler(IndustryResponse.class) {

                    @Override public void onFailure(Throwable error) {
                        AppUtils.showMessage(getString(R.string.fail_to_net));
                    }

                    @Override public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                        	IndustryResponse industryResponse = (IndustryResponse) response;
                            List<IndustryResponse.Industry> industries = industryResponse.getData();
                            markSelected(industries);
                            items.addAll(industries);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Shared end of every successful save. "choiceValue" carries the comma-joined values of the
     * selection as it stands at this moment.
     */
    public void finishWithResult() {
        AppUtils.showToast(R.string.commit_success2);
        Intent intent = new Intent();
        Log.e("TAG", "onSuccessUpload: "+getSelectedValues());
        intent.putExtra("choiceValue", getSelectedValues());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Only class ids 1, 2 and 3 update a cache list; any other id still finishes with a result but
     * caches nothing. A non-1 result shows the server message and closes the screen without a
     * result, whereas the other saves stay open in that case.
     */
    public void saveTag(int tagClassId, String tags) {
        Map<String, String> params = AppUtils.buildAuthParams();
        params.put("class_id", tagClassId+"");
        params.put("tag", tags);
        HttpRestClient.post(ApiDomains.getApiUrl("/account/update_tag"),
                new RequestParams(params), new TypedJsonResponseHandler(HttpBaseResponse.class) {

                    @Override public void onFailure(Throwable error) {
                        AppUtils.showMessage(getString(R.string.fail_to_net));
                    }

                    @Override public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            if (tagClassId == 1) {
                                UserInfoCache.getInstance().setTagsClass1(Arrays.asList(tags.split(",")));
                            } else if (tagClassId == 2) {
                                UserInfoCache.getInstance().setTagsClass2(Arrays.asList(tags.split(",")));
                            } else if (tagClassId == 3) {
                                UserInfoCache.getInstance().setTagsClass3(Arrays.asList(tags.split(",")));
                            }
                            finishWithResult();
                        } else {
                            AppUtils.showMessage(response.getMsg());
                            finish();
                        }
                    }
                });
    }

    /**
     * Success needs both result 1 and non-null data; with null data nothing is cached and the
     * screen stays open. The cache stores the trade id as a one-element string list.
     */
    public void saveTrade(int tradeId) {
        Map<String, String> params = AppUtils.buildAuthParams();
        params.put("trade_id", tradeId+"");
        HttpRestClient.post(ApiDomains.getApiUrl("/account/update_trade"),
                new RequestParams(params), new TypedJsonResponseHandler(UpdateNameResponse.class) {

                    @Override public void onFailure(Throwable error) {
                        AppUtils.showMessage(getString(R.string.fail_to_net));
                    }

                    @Override public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                        	UpdateNameResponse updateNameResponse = (UpdateNameResponse) response;
                            if (updateNameResponse.getData() != null) {
                                UserInfoCache.getInstance().setTradeIds(Collections.singletonList("" + tradeId));
                                finishWithResult();
                            }
                        } else {
                            AppUtils.showMessage(response.getMsg());
                        }
                    }
                });
    }

    /**
     * On success the progress dialog is dismissed and the cache is rebuilt from getSelectedKeys()
     * at response time, not from the language argument.
     */
    public void saveLanguages(String language) {
        Map<String, String> params = AppUtils.buildAuthParams();
        params.put("speak_lang", language);
        HttpRestClient.post(ApiDomains.getApiUrl("/account/update_lang"),
                new RequestParams(params), new TypedJsonResponseHandler(UserChoiceResponse.class) {

                    @Override public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            dismissProgressDialog();
                            UserInfoCache.getInstance().setLanguages(Arrays.asList(getSelectedKeys().split(",")));
                            finishWithResult();
                        } else {
                            AppUtils.showMessage(response.getMsg());
                        }
                    }
                });
    }

    @Override public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.titlebar_cancle_btn) {
            finish();
        } else if (vId == R.id.titlebar_yes_btn) {
            // Holds the joined keys of the current selection for every choice type; an empty
            // selection stops here with a toast.
            String languages = getSelectedKeys();
            if (TextUtils.isEmpty(languages)) {
                AppUtils.showToast(R.string.choose_least_one);
                return;
            }
            // Any choiceType other than the ones listed passes the empty check but starts no save.
            if (choiceType == 10011) {
                saveLanguages(languages);
            } else if (choiceType == 10013) {
                saveSkills(languages);
            } else if (choiceType == 10014 || choiceType == 10015
                    || choiceType == 10016) {
                // The three tag types share saveTag and differ only by classId, which must parse
                // as an int here.
                saveTag(Integer.valueOf(classId), languages);
            } else if (choiceType == 10017) {
                // The joined key string is parsed as a single integer trade id, which holds when
                // exactly one item is selected.
                saveTrade(Integer.valueOf(languages));
            }
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_choice);
        // When the extras are missing, the defaults are type 10011 (languages) and at most 3
        // selections.
        choiceType = getIntent().getIntExtra("choiceType", 10011);
        maxChoice = getIntent().getIntExtra("maxChoice", 3);
        classId = getIntent().getStringExtra("class_id");
            recyclerView = findViewById(R.id.activity_user_info_choice_recycler);
            TextView textView = findViewById(R.id.titlebar_title_tv);
            findViewById(R.id.titlebar_cancle_btn).setOnClickListener(this);
            findViewById(R.id.titlebar_yes_btn).setOnClickListener(this);
            // The adapter holds this same list, which the loaders fill later.
            items = new ArrayList();
            adapter = new ChoiceAdapter(items);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener((adapter, view, position) -> {
                ChoiceAdapter.SelectableItem item = this.adapter.getItem(position);
                if (item == null) {
                    return;
                }
                // Tapping the item that is already selected deselects it, so single mode can end
                // with nothing selected. The whole list is redrawn because another row may have
                // changed.
                if (maxChoice == 1) { // 单选模式，此时需要遍历data列表，取消已选中的项
                    List<ChoiceAdapter.SelectableItem> list = this.adapter.getData();
                    for (ChoiceAdapter.SelectableItem innerItem : list) {
                        if (item == innerItem) {
                            item.setSelect(!item.isSelect());
                        } else {
                            innerItem.setSelect(false);
                        }
                    }
                    this.adapter.notifyDataSetChanged();
                } else { // 多选模式，仅切换自身状态即可
                    item.setSelect(!item.isSelect());
                    // The item is toggled first and then checked. If the adapter reports the
                    // selection is over maxChoice, the toggle is undone and a message shows.
                    // Example: with maxChoice 3 and three items selected, a fourth tap makes four,
                    // the check fails, and the item reverts.
                    if (this.adapter.isWithinLimit(maxChoice)) {
                        this.adapter.notifyItemChanged(position);
                    } else {
                        item.setSelect(!item.isSelect());
                        AppUtils.showMessage(getString(R.string.max_choose_index, maxChoice));
                    }
                }
            });

            // Each type sets the title, takes its saved keys from the cache for pre-selection, and
            // starts its load. An unknown type gets no title, no saved keys and no load.
            if (choiceType == 10011) {
                textView.setText(AppUtils.getStringRes(R.string.choose_language));
                selectedValues = UserInfoCache.getInstance().getLanguages();
                loadLanguages();
            } else if (choiceType == 10013) {
                textView.setText(AppUtils.getStringRes(R.string.choose_skill));
                selectedValues = UserInfoCache.getInstance().getSkills();
                loadSkills();
            } else if (choiceType == 10014) {
            	 textView.setText(AppUtils.getStringRes(R.string.choose_sport));
            	 selectedValues = UserInfoCache.getInstance().getSports();
                 loadTags();
            } else if (choiceType == 10015) {
           	     textView.setText(AppUtils.getStringRes(R.string.choose_food));
           	     selectedValues = UserInfoCache.getInstance().getFoods();
                 loadTags();
            } else if (choiceType == 10016) {
           	     textView.setText(AppUtils.getStringRes(R.string.choose_music));
           	     selectedValues = UserInfoCache.getInstance().getMusics();
                 loadTags();
            } else if (choiceType == 10017) {
                textView.setText(AppUtils.getStringRes(R.string.choose_occupation));
                selectedValues = UserInfoCache.getInstance().getOccupations();
                loadIndustries();
            }
    }
}
