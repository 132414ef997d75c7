/*
 * Lets the user pick skill tags in a three-column grid and submit them. onCreate sets the titles
 * by the stored sex value and preselects any sids passed in the intent extra "sids". It then loads
 * the tag list from the server into SkillTagAdapter, which holds the selection. The OK button
 * joins the selected sids with commas and posts them. On success, a sex value of 2 opens the main
 * screen, any other value opens RecomAttentionActivity, and this screen finishes.
 */
package com.qy.viso.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.base.activity.BaseActivity;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.SkillLabelResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;
import com.qy.viso.login.adapter.SkillTagAdapter;

import java.util.HashMap;
import java.util.List;

import app.ui.common.GridSpacingDecoration;
import app.location.PageJumper;
import app.util.AppUtils;

public class SkillSelectActivity extends BaseActivity {
	private SkillTagAdapter skillAdapter;

	private void loadSkillLabels() {
		HashMap<String, String> map = AppUtils.buildAuthParams();
		String url = ApiDomains.getApiUrl("/u/skill/cfg");
		RequestParams params = new RequestParams(map);
		// The handler is built with SkillLabelResponse.class, which is why the cast below holds.
		// The adapter's list is replaced and the whole grid is redrawn.
		HttpRestClient.post(url, params, new TypedJsonResponseHandler(SkillLabelResponse.class) {
			@Override
			public void onSuccess(HttpBaseResponse response) {
				SkillLabelResponse r = (SkillLabelResponse) response;
				skillAdapter.setSkills(r.getData());
				skillAdapter.notifyDataSetChanged();
			}
		});
	}

	private void submitSkills() {
		HashMap<String, String> map = AppUtils.buildAuthParams();
		StringBuilder builder = new StringBuilder();
		List<String> selectedSkill = skillAdapter.getSelectedSids();

		// Returns with a toast before any request when nothing is selected, so the server never
		// receives an empty skills value.
		if (selectedSkill == null || selectedSkill.size() == 0) {
			AppUtils.showToast(R.string.choose_least_one);
			return;
		}

		// Joins the sids with commas and no trailing separator. For example, ["4", "9", "12"]
		// becomes "4,9,12", and a single sid is sent alone.
		for (int i = 0; i < selectedSkill.size(); i++) {
			if (i < selectedSkill.size() - 1) {
				builder.append(selectedSkill.get(i));
				builder.append(",");
			} else {
				builder.append(selectedSkill.get(i));
			}
		}

		map.put("skills", builder.toString());
		String url = ApiDomains.getApiUrl("/u/skill/set");
		RequestParams params = new RequestParams(map);

		HttpRestClient.post(url, params, new TypedJsonResponseHandler(HttpBaseResponse.class) {
			@Override
			public void onFailure(Throwable error) {
				AppUtils.showMessage(getString(R.string.fail_to_net));
			}

			@Override
			public void onSuccess(final HttpBaseResponse baseResponse) {
				if (baseResponse.getResult() == 1) {
					AppUtils.showToast(R.string.commit_success2);
					Intent intent = null;
					UserLoginInfo userInfo = UserLoginInfo.getInstance();
					// A sex value of 2 goes straight to the main page. Every other value goes to
					// RecomAttentionActivity.
					if (userInfo.getSex() == 2) {
						intent = PageJumper.getMainIntent(SkillSelectActivity.this);
						startActivity(intent);
					} else {
						intent = new Intent(SkillSelectActivity.this, RecomAttentionActivity.class);
						startActivity(intent);
					}
					// The fade is applied after startActivity and before finish, so it covers the
					// switch to the next screen.
					overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
					finish();

				} else {
					AppUtils.showMessage(baseResponse.getMsg());
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skill_select_layout);

		List<String> selectedHeartSids = getIntent().getStringArrayListExtra("sids");

		findViewById(R.id.top_back).setVisibility(View.GONE);

		TextView topTitle = (TextView) findViewById(R.id.top_title);
		TextView title = (TextView) findViewById(R.id.activity_skill_select_title);

		// Chooses the title strings by the same sex value of 2 that decides the next screen after
		// submitting.
		if (UserLoginInfo.getInstance().getSex() == 2) {
			topTitle.setText(R.string.my_features);
			title.setText(R.string.what_girl);
		} else {
			topTitle.setText(R.string.like_girl);
			title.setText(R.string.what_girl_your_meet);
		}

		RecyclerView skillList = (RecyclerView) findViewById(R.id.activity_skill_select_list);
		GridLayoutManager skillLm = new GridLayoutManager(this, 3);
		skillList.setLayoutManager(skillLm);
		skillList.setHasFixedSize(true);

		skillAdapter = new SkillTagAdapter(this, true);
		// Preselected sids are applied before the adapter is attached. The adapter keeps this
		// exact list and adds or removes sids in it directly.
		if (selectedHeartSids != null && selectedHeartSids.size() > 0) {
			skillAdapter.setSelectedSids(selectedHeartSids);
		}
		skillList.setAdapter(skillAdapter);
		// The span count of 3 must match the GridLayoutManager above.
		GridSpacingDecoration GridSpacingDecoration = new GridSpacingDecoration(3, 0, 17, 9);
		skillList.addItemDecoration(GridSpacingDecoration);

		findViewById(R.id.activity_skill_title).setVisibility(View.VISIBLE);
		findViewById(R.id.top_back).setOnClickListener((v) -> {
			finish();
		});
		findViewById(R.id.activity_skill_select_ok).setOnClickListener((v) -> {
			submitSkills();
		});
		loadSkillLabels();
	}
}
