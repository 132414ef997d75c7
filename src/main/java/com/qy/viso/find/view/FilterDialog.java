/*
 * Bottom-anchored dialog that lets the user pick match filters from server-provided
 * FilterResponse.FilterData and save them. In sex mode it shows a sex grid, plus a language grid
 * when the data has languages, and hides the area grid; otherwise it shows only the area grid,
 * while the age segmented control appears in both modes. Each pick is held as the chosen item's
 * sid in a string field, and the grids' adapters read those fields to decide highlighting. The OK
 * button posts the picks, and only a server result of 1 sets confirmed and dismisses, so a caller
 * can check isConfirmed once the dialog closes.
 */
package com.qy.viso.find.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.loopj.android.http.RequestParams;
import com.qy.viso.R;
import com.qy.viso.base.view.SegmentedView;
import com.qy.viso.common.bean.FilterItem;
import com.qy.viso.common.bean.http.FilterResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ui.common.GridSpacingDecoration;
import app.util.AppUtils;

public class FilterDialog extends Dialog implements View.OnClickListener {
	private RecyclerView sexList;
	private RecyclerView areaList;
	private RecyclerView langList;
	private TextView sexTitle;
	private TextView areaTitle;
	private TextView langTitle;
	private SegmentedView ageSegment;
	private Context context;

	// true性别过滤，false区域过滤
	private boolean sexMode;
	/**
	 * Set only after a successful save; closing the dialog any other way leaves it false.
	 */
	private boolean confirmed;

	/**
	 * The selected sids are replaced from the data in setupViews; in sex mode selectedArea never
	 * changes, and selectedLang changes only when a language list is shown.
	 */
	private String selectedSex = "";
	private String selectedLang = "";
	private List<FilterItem> sexItems;
	private List<FilterItem> langItems;
	private FilterAdapter sexAdapter;
	private FilterAdapter langAdapter;

	private String selectedArea = "";
	private String selectedAge = "";
	private List<FilterItem> areaItems;
	private FilterAdapter areaAdapter;
	/**
	 * Reassigned in setupViews; the age listener reads this field when a segment is picked, so it
	 * sees the server list.
	 */
	private List<FilterItem> ageItems = new ArrayList<>();

	public FilterDialog(Context context, boolean sexMode, FilterResponse.FilterData data) {
		super(context, R.style.DialogStyleBottom);
		this.context = context;
		this.sexMode = sexMode;
		setupViews(data);
	}

	private void setupViews(FilterResponse.FilterData data) {
		Window window = getWindow();
		// With no window nothing is set up, every view field stays null and the OK button never
		// gets a listener.
		if (window != null) {
			window.setContentView(R.layout.dialog_filter_layout);
			window.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
			langTitle = findViewById(R.id.dialog_filter_lang_title);
			langList = findViewById(R.id.dialog_filter_lang_list);

			sexTitle = findViewById(R.id.dialog_filter_sex_title);
			sexList = findViewById(R.id.dialog_filter_sex_list);

			areaTitle = findViewById(R.id.dialog_filter_area_title);
			areaList = findViewById(R.id.dialog_filter_area_list);

			if (sexMode) {
				sexList = findViewById(R.id.dialog_filter_sex_list);
				sexList.addItemDecoration(new GridSpacingDecoration(3, 12, 0, 12));
				sexList.setLayoutManager(new GridLayoutManager(context, 3));

				sexItems = new ArrayList<>();
				sexItems.addAll(data.getSex().getList());
				selectedSex = data.getSex().getSelected();
				sexAdapter = new FilterAdapter(R.layout.filter_item_layout, sexItems, true);
				sexList.setAdapter(sexAdapter);
				sexAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
						FilterItem item = sexItems.get(position);
						// Re-tapping the current pick returns early and skips a redraw; a new pick
						// updates selectedSex and redraws every item so the old pick loses its
						// highlight.
						if (selectedSex != null && selectedSex.equals(item.getSid())) {
							return;
						}
						selectedSex = item.getSid();
						sexAdapter.notifyDataSetChanged();
					}
				});

				// Language options appear only when the data has a non-empty language list;
				// otherwise langAdapter stays null and FilterAdapter.convert treats every adapter
				// as a non-language one.
				if (data.getLang() != null && data.getLang().getList().size() > 0) {


					langTitle.setVisibility(View.VISIBLE);
					langList.setVisibility(View.VISIBLE);
					langList.addItemDecoration(new GridSpacingDecoration(3, 12, 0, 12));
					langList.setLayoutManager(new GridLayoutManager(context, 3));

					langItems = new ArrayList<>();
					langItems.addAll(data.getLang().getList());
					selectedLang = data.getLang().getSelected();
					langAdapter = new FilterAdapter(R.layout.filter_item_layout, langItems, true);
					langList.setAdapter(langAdapter);
					langAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
						@Override
						public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
							FilterItem item = langItems.get(position);
							if (selectedLang != null && selectedLang.equals(item.getSid())) {
								return;
							}
							selectedLang = item.getSid();
							langAdapter.notifyDataSetChanged();
						}
					});
				}

				areaTitle.setVisibility(View.GONE);
				areaList.setVisibility(View.GONE);
			} else {
				sexTitle.setVisibility(View.GONE);
				sexList.setVisibility(View.GONE);

				areaTitle = findViewById(R.id.dialog_filter_area_title);
				areaList = findViewById(R.id.dialog_filter_area_list);
				areaList.addItemDecoration(new GridSpacingDecoration(3, 12, 0, 12));
				areaList.setLayoutManager(new GridLayoutManager(context, 3));

				areaItems = new ArrayList<>();
				areaItems.addAll(data.getArea().getList());
				selectedArea = data.getArea().getSelected();
				areaAdapter = new FilterAdapter(R.layout.filter_item_layout, areaItems, false);
				areaList.setAdapter(areaAdapter);
				areaAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
						FilterItem item = areaItems.get(position);
						if (selectedArea != null && selectedArea.equals(item.getSid())) {
							return;
						}
						selectedArea = item.getSid();
						areaAdapter.notifyDataSetChanged();
					}
				});
			}

			ageSegment = findViewById(R.id.dialog_filter_age);
			ageSegment.setOnItemSelectedListener(new SegmentedView.SegmentedItemSelectedListener() {
				@Override
				public void onItemSelected(int index, String text) {
					selectedAge = ageItems.get(index).getSid();
				}
			});
			// ageItems is replaced after the listener is attached, which works because the
			// listener looks the index up in the field only when a segment is picked.
			ageItems = data.getAge().getList();
			selectedAge = data.getAge().getSelected();
			int selectedAgeIndex = 0;
			List<String> ageOptions = new ArrayList<>();
			// Finds the segment to preselect: with age sids a, b, c and b selected, index 1 is
			// chosen; no match leaves index 0, and selectedAge must be non-null because equals is
			// called on it.
			for (int i = 0; i < ageItems.size(); i++) {
				if (selectedAge.equals(ageItems.get(i).getSid())) {
					selectedAgeIndex = i;
				}
				ageOptions.add(ageItems.get(i).getTitle());
			}
			ageSegment.setTexts(ageOptions);
			ageSegment.setCurrentIndex(selectedAgeIndex);
			findViewById(R.id.ok_btn).setOnClickListener(this);
		}
	}

	private void submitFilter() {
		// Starts from the shared auth parameters; sex mode posts sex and lang to the match path,
		// the other mode posts area to the videopa path, and age is sent in both.
		HashMap<String, String> params = AppUtils.buildAuthParams();
		String path;
		if (sexMode) {
			params.put("sex", selectedSex);
			params.put("lang", selectedLang);
			path = "/v1-1/match/setCfg";
		} else {
			params.put("area", selectedArea);
			path = "/live/videopa/setCfg";
		}
		params.put("age", selectedAge + "");
		HttpRestClient.post(ApiDomains.getApiUrl(path), new RequestParams(params),
				new TypedJsonResponseHandler(FilterResponse.class) {
					@Override
					public void onFailure(Throwable throwable) {
						AppUtils.showToast(R.string.fail_to_net);
					}

					@Override
					public void onSuccess(HttpBaseResponse response) {
						FilterResponse result = (FilterResponse) response;
						// Any other result code shows the server's message and leaves the dialog
						// open with confirmed false.
						if (result.getResult() == 1) {
							confirmed = true;
							dismiss();
						} else {
							AppUtils.showMessage(result.getMsg());
						}
					}
				});
	}

	@Override
	public void onClick(View view) {
		// Only the OK button is registered with this listener, so other ids fall through
		// unhandled.
		switch (view.getId()) {
			case R.id.ok_btn:
				submitFilter();
				break;
		}
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	/**
	 * isSexList picks whether selectedSex or selectedArea decides the highlight, except that the
	 * language adapter follows selectedLang. The highlighted
	 * item gets the main colours and the rest get the grey style.
	 */
	private class FilterAdapter extends BaseQuickAdapter<FilterItem, BaseViewHolder> {
		boolean isSexList;

		protected void convert(BaseViewHolder baseViewHolder, FilterItem item) {
			TextView textView = baseViewHolder.getView(R.id.dialog_filter_item_text);
			textView.setText(item.getTitle());
			// For example, with selectedSex and selectedLang both equal to one sid, the sex grid
			// and the language grid each highlight their own item with that sid, because the
			// language adapter skips the selectedSex clause and its isSexList of true keeps it off
			// the area clause.
			if ((this == langAdapter && selectedLang != null && selectedLang.equals(item.getSid())) || (this != langAdapter && isSexList && selectedSex != null && selectedSex.equals(item.getSid())) || (!isSexList && selectedArea != null && selectedArea.equals(item.getSid()))) {
				textView.setTextColor(mContext.getResources().getColor(R.color.main_btn_text_color));
				textView.setBackgroundResource(R.drawable.shape_rect_corners_5_main);
			} else {
				textView.setTextColor(mContext.getResources().getColor(R.color.black_light_333333));
				textView.setBackgroundResource(R.drawable.shape_rect_corners_5_eeeeee);
			}
		}

		/**
		 * isSex is true for the sex and language grids and false for the area grid.
		 */
		FilterAdapter(int layoutResId, List<FilterItem> data, boolean isSex) {
			super(layoutResId, data);
			isSexList = isSex;
		}
	}
}
