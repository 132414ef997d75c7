/*
 * Runs a gift picker panel with three parts: a horizontal strip of section titles taken from the
 * gift cache, a paged grid showing the gifts of the selected section, and a backpack pager whose
 * items are fetched from the server. init looks up the views, builds one gift list per title into
 * giftMap and shows the first section. A title tap or selectSection rebuilds the section pager,
 * hides the backpack and scrolls the title to the centre, while the backpack tab goes through
 * switchToGift to its view model, which fetches and shows the backpack. init must run first,
 * because every view field is null until it does.
 */
package com.netease.nim.uikit.business.session.module.gift;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.bean.IMGiftsBean;
import com.netease.nim.uikit.business.session.module.adapter.GiftTitleAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.impl.cache.GiftCache;
import com.qy.viso.R;
import com.qy.viso.common.bean.GiftModel;
import com.qy.viso.common.bean.UserLoginInfo;
import com.qy.viso.common.bean.http.BackpackGetResponse;
import com.qy.viso.common.constant.ApiDomains;
import com.qy.viso.common.net.HttpBaseResponse;
import com.qy.viso.common.net.HttpRestClient;
import com.qy.viso.common.net.TypedJsonResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.AppUtils;

/**
 * Acts as the click listener only for the backpack tab; onClick ignores every other view id.
 */
public class GiftPanel implements View.OnClickListener {
	/**
	 * Keys mGiftViewModels; switchToGift shows the model whose key matches the given type and
	 * hides every other model.
	 */
	public enum GitfType {
		COMMON, SPECIAL, LUCKY, PACKAGE
	}

	/**
	 * Index of the last backpack page the user selected. Only the backpack pager's listener writes
	 * it, and setBackpackShow uses it to restore that page after a reload.
	 */
	private int backpackSelectPage;
	private Context context;

	// 礼品
	private GiftPagerAdapter backpackAdapter;
	private View backpackPointIcon;
	private ViewPager backpackViewPager;
	private ViewGroup backpackIndicator;
	/**
	 * The same list instance is stored as backpackModel.data and handed to each backpack adapter.
	 * initBackpackPage clears and refills it in place so all of them keep seeing the current
	 * items.
	 */
	private List<GiftModel> mBackpackList = new ArrayList<>();

	private GiftPagerAdapter giftViewPagerV1Adapter;
	private ViewPager giftViewPagerV1;
	private ViewGroup giftViewPagerV1Indicator;

	private ViewPager giftViewPager;
	private ViewGroup giftIndicator;

	/**
	 * Maps a section title to the gifts shown for that section. If two sections share a title, the
	 * later one overwrites the earlier.
	 */
	private Map<String, List<GiftModel>> giftMap = new HashMap<>();

	private RecyclerView giftRecyclerView;
	private LinearLayoutManager giftTitleLayoutManager;
	private GiftTitleAdapter giftTitleAdapter;

	public void updateBackpack() {
		// 只有显示背包时才更新数据
		if (backpackViewPager.getVisibility() == View.VISIBLE) {
			getBackpackInfo();
		}
	}

	/**
	 * Sets the count of the first backpack item whose id matches, refreshes the grid on the page
	 * the pager currently shows, and restores the remembered page. It does nothing until a first
	 * fetch has created backpackAdapter. The cast holds because initBackpackPage fills the list
	 * only with BackpackGet items.
	 */
	public void updateBackpack(int giftId, int num) {
		if (backpackAdapter != null) {
			for (GiftModel giftModel : mBackpackList) {
				if (((BackpackGetResponse.BackpackGet) giftModel).getId() == giftId) {
					((BackpackGetResponse.BackpackGet) giftModel).setNum(num);
					((BaseAdapter) ((GridView) backpackAdapter.getPrimaryItem()).getAdapter()).notifyDataSetChanged();
					setBackpackShow();
					break;
				}
			}
		}
	}

	// 滚动标题栏使当前section居中
	private void centerGiftSection(int section) {
		if (giftRecyclerView == null || giftTitleLayoutManager == null) {
			return;
		}

		View view = giftTitleLayoutManager.findViewByPosition(section);
		if (view == null) {
			return;
		}

		int left = view.getLeft();
		int recyclerWidth = giftRecyclerView.getWidth();
		int childWidth = view.getWidth();

		// 剩余滚动距离
		int scrollDistance = left - (recyclerWidth - childWidth) / 2;

		giftRecyclerView.smoothScrollBy(scrollDistance, 0);
	}

	/**
	 * Posts the auth params to the bag endpoint. The reply arrives asynchronously: a result of 1
	 * rebuilds the backpack pages, and any other result shows the server's message.
	 */
	private void getBackpackInfo() {
		HashMap authParams = AppUtils.buildAuthParams();
		HttpRestClient.post(ApiDomains.getApiUrl("/u/bag/get"), new RequestParams(AppUtils.textParams(authParams)),
				new TypedJsonResponseHandler(BackpackGetResponse.class) {
					@Override
					public void onSuccess(HttpBaseResponse response) {
						if (response.getResult() == 1) {

							// Forwards taps on backpack grid items to the outer listener's
							// backpack callback, if one is set.
							initBackpackPage(((BackpackGetResponse) response).getData(), new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									if (onItemClickListener != null) {
										onItemClickListener.onBackPackItemClick(parent, view, position);
									}
								}
							});
						} else {
							AppUtils.showMessage(response.getMsg());
						}
					}
				});
	}

	private void initBackpackPage(List<BackpackGetResponse.BackpackGet> backpacks,
								  AdapterView.OnItemClickListener onItemClickListener) {
		// Null or empty data leaves the list empty, so the pager gets an adapter with no items
		// rather than keeping stale ones.
		mBackpackList.clear();
		if (backpacks != null && backpacks.size() > 0) {
			mBackpackList.addAll(backpacks);
		}

		// A new adapter is created on every fetch. The indicator is then redrawn for the new page
		// count, and setBackpackShow falls back to page 0 if the remembered page no longer exists.
		backpackAdapter = new GiftPagerAdapter(backpackViewPager, mBackpackList, onItemClickListener);
		//设置Viewpager
		backpackViewPager.setAdapter(backpackAdapter);
		initPageListener(backpackIndicator, backpackAdapter.getCount(), backpackViewPager);
		backpackAdapter.notifyDataSetChanged();
		setBackpackShow();
	}

	private void initGiftPage(List<GiftModel> data) {
		// 创建显示礼物的pageAaapter
		GiftPagerAdapter adapter = new GiftPagerAdapter(giftViewPager, data, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (onItemClickListener != null) {
					onItemClickListener.onGiftItemClick(parent, view, position);
				}
			}
		});
		//设置Viewpager
		giftViewPager.setAdapter(adapter);
		initPageListener(giftIndicator, giftViewPager.getAdapter().getCount(), giftViewPager);
	}


	private void initGiftV1Page(List<GiftModel> data) {
		// 创建显示礼物的pageAaapter
		giftViewPagerV1Adapter = new GiftPagerAdapter(giftViewPagerV1, data, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (onItemClickListener != null) {
					onItemClickListener.onGiftItemClick(parent, view, position);
				}
			}
		});
		//设置Viewpager
		giftViewPagerV1.setAdapter(giftViewPagerV1Adapter);
		initPageListener(giftViewPagerV1Indicator, giftViewPagerV1.getAdapter().getCount(), giftViewPagerV1);
	}


	/**
	 * The page count is captured when the listener is installed, so each init*Page call sets the
	 * adapter first and then calls this again. The indicator is drawn at page 0 straight away,
	 * because setting an adapter does not fire onPageSelected.
	 */
	private void initPageListener(final ViewGroup indicator, final int count, final ViewPager viewPager) {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {
			}

			@Override
			public void onPageSelected(int position) {
				// Only the backpack pager records its page, and it is told apart from the others
				// by its indicator view's id.
				if (indicator.getId() == R.id.im_backpack_bottom_indicator) {
					backpackSelectPage = position;
				}
				setIndicator(indicator, count, position);
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
		setIndicator(indicator, count, 0);
	}

	/**
	 * Ignores a section outside the title list. The post defers the work until pending layout has
	 * run. If the title is off screen, it is first scrolled to the left edge, and a second post
	 * waits for that layout before centring it.
	 */
	private void scrollGiftSectionToCenter(int section) {
		if (giftRecyclerView == null || giftTitleLayoutManager == null ||
				giftTitleAdapter == null || section < 0 || section >= giftTitleAdapter.getData().size()) {
			return;
		}

		// 延迟执行确保布局已完成
		giftRecyclerView.post(() -> {
			View view = giftTitleLayoutManager.findViewByPosition(section);

			if (view == null) {
				// 如果当前section不在可见范围内，先滚动到该位置
				giftTitleLayoutManager.scrollToPositionWithOffset(section, 0);

				// 等滚动后的布局完成再居中
				giftRecyclerView.post(() -> centerGiftSection(section));
				return;
			}

			centerGiftSection(section);
		});
	}

	/**
	 * Needs backpackAdapter to exist, so it is only reached after initBackpackPage or after the
	 * null check in updateBackpack.
	 */
	private void setBackpackShow() {
		// Restores the remembered backpack page while it is within the page count;
		// otherwise it falls back to the first page.
		if (backpackSelectPage < backpackAdapter.getCount()) {
			backpackViewPager.setCurrentItem(backpackSelectPage);
		} else {
			backpackViewPager.setCurrentItem(0);
		}
	}

	/**
	 * Rebuilds every dot on each call, and a count of 0 or 1 hides the indicator. Example: count 3
	 * and index 1 give three 4 dp dots, the second one dark, with a 15 px (not dp) left margin
	 * before the second and third dots.
	 */
	private void setIndicator(ViewGroup indicater, int count, int index) {
		if (count <= 1) {
			indicater.removeAllViews();
			indicater.setVisibility(View.GONE);
			return;
		}
		indicater.removeAllViews();
		indicater.setVisibility(View.VISIBLE);
		for (int i = 0; i < count; ++i) {
			View v = new ImageView(indicater.getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtil.dip2px(4),
					ScreenUtil.dip2px(4));
			if (i != 0) {
				lp.leftMargin = 15;
			}
			v.setLayoutParams(lp);
			v.setId(i);
			if (i == index) {
			v.setBackgroundResource(R.drawable.shape_oval_333333);
			} else {
			v.setBackgroundResource(R.drawable.shape_oval_dddddd);
			}

			indicater.addView(v);
		}
	}

	/**
	 * Puts the backpack tab back into its unselected look when a title takes over from the
	 * backpack, matching what GiftViewModel.hide does.
	 */
	private void sethintback() {
		GiftViewModel specialGiftModel = mGiftViewModels.get(GitfType.PACKAGE);
		specialGiftModel.line.setVisibility(View.INVISIBLE);
		specialGiftModel.label.setTextColor(context.getResources().getColor(R.color.gray_99));
	}

	private OnItemClickListener onItemClickListener;
	private OnSectionChangeListener onSectionChangeListener;
	private Map<GitfType, GiftViewModel> mGiftViewModels = new HashMap<>();

	/**
	 * Set by switchToGift to the last type requested.
	 */
	GitfType mCurrentGiftype = GitfType.COMMON;

	/**
	 * One bottom tab. view is the click target, line its underline and label its text. The base
	 * show and hide only change that look, and subclasses also swap which pager is visible.
	 */
	class GiftViewModel {
		public View view;
		public View line;
		public TextView label;
		public List<GiftModel> data;

		public void hide() {
			label.setTextColor(context.getResources().getColor(R.color.gray_99));
			line.setVisibility(View.INVISIBLE);
		}

		public void show() {
			label.setTextColor(context.getResources().getColor(R.color.black_light_333333));
			line.setVisibility(View.VISIBLE);
		}

		public void setShow(boolean show) {
			if (show) {
				show();
			} else {
				hide();
			}
		}
	}

	class NormalGiftViewModel extends GiftViewModel {
		public void show() {
			super.show();
			initGiftPage(data);
			backpackViewPager.setVisibility(View.GONE);
			backpackIndicator.setVisibility(View.GONE);

			giftViewPager.setVisibility(View.VISIBLE);
			giftIndicator.setVisibility(View.VISIBLE);

			giftViewPagerV1.setVisibility(View.GONE);
			giftViewPagerV1Indicator.setVisibility(View.GONE);
		}
	}

	/**
	 * Fetches fresh backpack data every time the tab is shown and makes only the backpack pager
	 * and indicator visible. Clearing the red dot also stores false, so later init calls keep the
	 * dot hidden.
	 */
	class BackpackGiftViewModel extends GiftViewModel {
		public void show() {
			super.show();
			getBackpackInfo();
			backpackViewPager.setVisibility(View.VISIBLE);
			backpackIndicator.setVisibility(View.VISIBLE);

			giftViewPager.setVisibility(View.GONE);
			giftIndicator.setVisibility(View.GONE);

			giftViewPagerV1.setVisibility(View.GONE);
			giftViewPagerV1Indicator.setVisibility(View.GONE);
			if (backpackPointIcon.getVisibility() == View.VISIBLE) {
				UserLoginInfo.getInstance().getSpUtils().put("im_backpack_point", false);
				backpackPointIcon.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * giftSource 1 puts the party gifts in front of the first section, 2 puts the 1v1 gifts there,
	 * and any other value adds nothing.
	 */
	public void init(Context context, View root, List<GiftModel> normalGiftModels,
					 List<GiftModel> specialGiftModels, List<GiftModel> packageGiftModels,
					 OnItemClickListener listener, int giftSource) {
		this.context = context;
		onItemClickListener = listener;

		//礼品盒标题
		giftRecyclerView = root.findViewById(R.id.gift_recy);
		giftTitleLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
		giftRecyclerView.setLayoutManager(giftTitleLayoutManager);

		giftTitleAdapter = new GiftTitleAdapter(R.layout.dialog_gift_layout_title_item);
		giftRecyclerView.setAdapter(giftTitleAdapter);

		// 背包
		BackpackGiftViewModel backpackModel = new BackpackGiftViewModel();
		backpackModel.data = mBackpackList;
		backpackModel.view = root.findViewById(R.id.im_backpack_bottom_menu);
		backpackModel.line = root.findViewById(R.id.im_backpack_bottom_menu_line);
		backpackModel.label = root.findViewById(R.id.im_backpack_bottom_menu_text);
		mGiftViewModels.put(GitfType.PACKAGE, backpackModel);

		// Only the PACKAGE entry exists at this point, so this makes the backpack tab visible and
		// routes its clicks to onClick.
		for (GitfType giftType : mGiftViewModels.keySet()) {
			GiftViewModel model = mGiftViewModels.get(giftType);

			model.view.setVisibility(View.VISIBLE);
			model.view.setOnClickListener(this);
		}

		// 初始化左右滑动礼物布局
		giftViewPager = root.findViewById(R.id.im_gift_bottom_viewPager);

		giftViewPagerV1 = root.findViewById(R.id.im_gift_bottom_viewPagerv1);
		giftViewPagerV1Indicator = root.findViewById(R.id.im_gift_bottom_indicatorv1);

		giftIndicator = root.findViewById(R.id.im_gift_bottom_indicator);

		backpackPointIcon = root.findViewById(R.id.im_backpack_bottom_menu_point);
		backpackViewPager = root.findViewById(R.id.im_backpack_bottom_viewPager);
		backpackIndicator = root.findViewById(R.id.im_backpack_bottom_indicator);

		// 背包红点提示
		if (UserLoginInfo.getInstance().getSex() == 1
				&& (boolean) UserLoginInfo.getInstance().getSpUtils().get("im_backpack_point", true)) {
			backpackPointIcon.setVisibility(View.VISIBLE);
		}

		// 设置默认显示
		giftViewPagerV1.setVisibility(View.VISIBLE);
		giftViewPagerV1Indicator.setVisibility(View.VISIBLE);
		giftViewPager.setVisibility(View.GONE);
		giftIndicator.setVisibility(View.GONE);

		List<String> titleList = new ArrayList<>();
		List<IMGiftsBean> giftListV2 = GiftCache.getInstance().getGiftListV2();
		if (giftListV2 != null && !giftListV2.isEmpty()) {
			for (IMGiftsBean imGiftsBean : giftListV2) {
				titleList.add(imGiftsBean.getTitle());
			}
			// Example with giftSource 1 and two sections: section 0 gets the party gifts followed
			// by its own gifts, and section 1 gets only its own gifts.
			for (int i = 0; i < giftListV2.size(); i++) {
				List<GiftModel> listD = new ArrayList<>();
				if (i == 0) {
					if (giftSource == 1) {
						//派对
						if (GiftCache.getInstance().getGiftPartyList() != null && !GiftCache.getInstance().getGiftPartyList().isEmpty()) {
							listD.addAll(GiftCache.getInstance().getGiftPartyList());
						}
					} else if (giftSource == 2) {
						//1v1
						if (GiftCache.getInstance().getGiftIm1V1List() != null && !GiftCache.getInstance().getGiftIm1V1List().isEmpty()) {
							listD.addAll(GiftCache.getInstance().getGiftIm1V1List());
						}
					}
				}
				listD.addAll(giftListV2.get(i).getList());
				giftMap.put(giftListV2.get(i).getTitle(), listD);
			}
		}
		giftTitleAdapter.setNewData(titleList);


		// With an empty cache the section pager never receives an adapter.
		if (giftListV2 != null && !giftListV2.isEmpty()) {
			initGiftV1Page(giftMap.get(giftListV2.get(0).getTitle()));
		}

		// No COMMON model is registered, so this only puts the backpack tab into its unselected
		// look.
		switchToGift(GitfType.COMMON);

		// Repeats the steps of selectSection and also notifies onSectionChangeListener. It reads
		// the title from the cache at tap time, so the tap matches giftMap only while the cache
		// still holds the same titles as when init ran.
		giftTitleAdapter.setGiftOnclick(position -> {
			// 显示礼物分页及指示器
			if (giftViewPagerV1 != null && giftViewPagerV1.getVisibility() == View.GONE) {
				giftViewPagerV1.setVisibility(View.VISIBLE);
				giftViewPagerV1Indicator.setVisibility(View.VISIBLE);
			}
			if (backpackViewPager != null && backpackViewPager.getVisibility() == View.VISIBLE) {
				backpackViewPager.setVisibility(View.GONE);
				backpackIndicator.setVisibility(View.GONE);

				sethintback();
			}

			giftTitleAdapter.setSelectedPosition(position);
			initGiftV1Page(giftMap.get(GiftCache.getInstance().getGiftListV2().get(position).getTitle()));
			switchToGift(GitfType.COMMON);

			scrollGiftSectionToCenter(position);

			Log.d("xdf gift", "xdf gift position "+position);
			if (onSectionChangeListener != null) {
				onSectionChangeListener.onSectionChange(position);
			}


		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.im_backpack_bottom_menu) {
			// 背包不选中任何标题
			if (giftTitleAdapter != null) {
				// Passing -1 clears the title highlight while the backpack is shown.
				giftTitleAdapter.setSelectedPosition(-1);
			}

			switchToGift(GitfType.PACKAGE);
		}
	}

	/**
	 * 外部选中某个 Section 并滚动到居中位置
	 */
	public void selectSection(int section) {
		// Ignores a negative or out-of-range section. Unlike a title tap, it does not notify
		// onSectionChangeListener.
		if (section < 0) {
			return;
		}
		List<IMGiftsBean> giftListV2 = GiftCache.getInstance().getGiftListV2();
		if (giftListV2 == null || section >= giftListV2.size()) {
			return;
		}

		// 显示礼物分页及指示器
		if (giftViewPagerV1 != null && giftViewPagerV1.getVisibility() == View.GONE) {
			giftViewPagerV1.setVisibility(View.VISIBLE);
			giftViewPagerV1Indicator.setVisibility(View.VISIBLE);
		}
		if (backpackViewPager != null && backpackViewPager.getVisibility() == View.VISIBLE) {
			backpackViewPager.setVisibility(View.GONE);
			backpackIndicator.setVisibility(View.GONE);

			sethintback();
		}

		if (giftTitleAdapter != null) {
			giftTitleAdapter.setSelectedPosition(section);
		}
		initGiftV1Page(giftMap.get(giftListV2.get(section).getTitle()));
		switchToGift(GitfType.COMMON);

		scrollGiftSectionToCenter(section);
	}

	public void setOnSectionChangeListener(OnSectionChangeListener listener) {
		onSectionChangeListener = listener;
	}

	/**
	 * Sets the matching model to shown and all others to hidden, so exactly one tab looks selected
	 * when the type has a registered model.
	 */
	public void switchToGift(GitfType giftType) {
		mCurrentGiftype = giftType;
		for (GitfType type : mGiftViewModels.keySet()) {
			GiftViewModel model = mGiftViewModels.get(type);
			model.setShow(type == giftType);
		}
	}

	/**
	 * Receives taps from the gift grids and the backpack grids on separate callbacks.
	 */
	public interface OnItemClickListener {
		void onGiftItemClick(AdapterView<?> parent, View view, int position);

		void onBackPackItemClick(AdapterView<?> parent, View view, int position);
	}

	public interface OnSectionChangeListener {
		void onSectionChange(int position);
	}
}
